/*
 * Thin static wrappers over fastjson that turn JSON text into a bean of a given class and a bean
 * back into JSON text.
 */
package com.belverel.datacenter.datadevelop.business.util.utils;

import com.alibaba.fastjson.JSON;

public class FastJsonUtils {

    public static <T> T getJsonToBean(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public static String getBeanToJson(Object bean) {
        return JSON.toJSONString(bean);
    }
}
