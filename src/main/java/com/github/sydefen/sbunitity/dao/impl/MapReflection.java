/*
 * Builds conditions and insert/update field lists from a Map instead of an entity. getConditions
 * makes one equality item for each non-null entry, keyed by the key's string form. getFieldValues
 * filters a copy of the map by key and passes that copy to EntityReflection.
 */
package com.github.sydefen.sbunitity.dao.impl;

import com.github.sydefen.sbunitity.dao.CondGroup;
import com.github.sydefen.sbunitity.dao.CondGroupItem;
import com.github.sydefen.sbunitity.dao.FieldInfo;
import com.github.sydefen.sbunitity.tools.Conv;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * EntityReflection 的 Map 形式：键为字段名
 */
public class MapReflection {
    /**
     * 每个非null值生成一个相等条件
     */
    public static CondGroup getConditions(Map map) {
        CondGroup condGroup = new CondGroup();
        for (Object key : map.keySet()) {
            Object value = map.get(key);
            if (value != null) {
                condGroup.addItem(new CondGroupItem(Conv.toStr(key), value));
            }
        }
        return condGroup;
    }

    /**
     * 插入或修改的字段值，取值同 EntityReflection.getFieldValuesFromMap（null值忽略，以"$:"开头的字符串作为表达式）
     * @param isUpdate Map中没有主键信息，插入和修改取值相同
     */
    public static List<FieldInfo> getFieldValues(Map map, boolean isUpdate, String[] filterFields, boolean isExclude) {
        // The copy keeps the caller's map unchanged by the removal below and keeps the source
        // map's iteration order.
        Map fields = new LinkedHashMap(map);
        if (filterFields != null && filterFields.length > 0) {
            // A key is removed when its membership in the list equals isExclude. With true, listed
            // keys go; with false, only listed keys stay. For example, {a,b,c} with [a] and false
            // leaves {a}. A null or empty list keeps every key.
            fields.keySet().removeIf(key -> Arrays.asList(filterFields).contains(Conv.toStr(key)) == isExclude);
        }
        return EntityReflection.getFieldValuesFromMap(fields, null);
    }
}
