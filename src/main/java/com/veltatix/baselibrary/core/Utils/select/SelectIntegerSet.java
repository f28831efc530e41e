/*
 * Integer selection set that can select a run of consecutive indexes in one call.
 */
package com.veltatix.baselibrary.core.Utils.select;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 列表选中集合
 */
public class SelectIntegerSet extends SelectSet<Integer> {

    /**
     * End is exclusive: setSelectRange(2, 5) adds 2, 3 and 4 with one callback; when end is not
     * above start, nothing is added and no callback fires.
     */
    public void setSelectRange(int start, int end) {
        if (end > start) {
            List<Integer> integers = new ArrayList<>();
            for (int j = start; j < end; j++) {
                integers.add(j);
            }
            addAll(integers);
        }
    }
}
