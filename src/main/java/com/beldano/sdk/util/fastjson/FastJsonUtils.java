package com.beldano.sdk.util.fastjson;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * JSON through fastjson. Beans are read through their public fields and no-arg constructors.
 */
public class FastJsonUtils {

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    /**
     * Throws on malformed JSON.
     */
    public static <T> T toObj(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    /**
     * The list is a java.util.ArrayList (fastjson's parseArray builds one), which callers cast to.
     * JSON "null" or blank input gives null.
     */
    public static <T> List<T> toList(String json, Class<T> clazz) {
        return JSON.parseArray(json, clazz);
    }
}
