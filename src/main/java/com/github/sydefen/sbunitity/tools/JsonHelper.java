package com.github.sydefen.sbunitity.tools;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.Map;

/**
 * JSON 序列化与解析（Jackson）；失败时返回null
 */
public class JsonHelper {
    private static final ObjectMapper mapper = new ObjectMapper();

    public static String toStr(Object obj) {
        try {
            return mapper.writeValueAsString(obj);
        } catch (Exception ex) {
            return null;
        }
    }

    public static Map toMap(String json) {
        try {
            return mapper.readValue(json, Map.class);
        } catch (Exception ex) {
            return null;
        }
    }

    public static List toList(String json) {
        try {
            return mapper.readValue(json, List.class);
        } catch (Exception ex) {
            return null;
        }
    }
}
