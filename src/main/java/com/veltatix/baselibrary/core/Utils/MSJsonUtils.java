/*
 * Thin static wrappers over fastjson's JSON class: toJson writes any object, getData reads one
 * object of a class, and getArrayData reads a list of them.
 */
package com.veltatix.baselibrary.core.Utils;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * JSON to and from objects, with fastjson. A parse error gives null.
 */
public class MSJsonUtils {

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    public static <T> T getData(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> List<T> getArrayData(String json, Class<T> clazz) {
        try {
            return JSON.parseArray(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
