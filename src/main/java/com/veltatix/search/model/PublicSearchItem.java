/*
 * Serializable search result group: a raw fastjson array, a type code, an end index and a child
 * list that starts empty.
 */
package com.veltatix.search.model;

import com.alibaba.fastjson.JSONArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PublicSearchItem<T>  implements Serializable {
    public JSONArray list;
    public int type;
    public String endIdx;
    public List<PublicSearchItem> processedList = new ArrayList<>();
}
