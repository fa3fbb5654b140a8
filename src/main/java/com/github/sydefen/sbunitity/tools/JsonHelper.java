/*
 * Thin fastjson wrappers that turn an object into JSON text, text into a map, and text into a
 * list. Each one catches any Exception and returns null, so a null result gives no reason.
 */
package com.github.sydefen.sbunitity.tools;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

/**
 * JSON 序列化与解析（fastjson）；失败时返回null
 */
public class JsonHelper {
    public static String toStr(Object obj) {
        try {
            return JSON.toJSONString(obj);
        } catch (Exception ex) {
            return null;
        }
    }

    public static Map toMap(String json) {
        try {
            return JSON.parseObject(json);
        } catch (Exception ex) {
            return null;
        }
    }

    public static List toList(String json) {
        try {
            return JSON.parseArray(json);
        } catch (Exception ex) {
            return null;
        }
    }
}
