/*
 * Integer selection set that can select a whole range of consecutive numbers in one call.
 */
package com.veltatix.util.select;

import java.util.ArrayList;
import java.util.List;

public class SelectIntegerSet extends SelectSet<Integer>{
    //设置可选择范围
    public void setSelectRange(int start,int end){
        if(end>start){
            List<Integer> list = new ArrayList<>();
            // Adds start through end minus one, so (2,5) selects 2, 3 and 4 and keeps earlier
            // selections.
            for (int i = start; i < end; i++) {
                list.add(i);
            }
            this.addAll(list);
        }
    }
}
