/*
 * Turns a field name and value into one or more CondItems that all share one comparison type. The
 * two-argument constructor uses EQ. A comma-separated field list paired with an Object[] value is
 * split into one condition per field.
 */
package com.github.sydefen.sbunitity.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * 条件组的一项，其中所有条件都须满足
 */
public class CondGroupItem {
    private final List<CondItem> conditions = new ArrayList<>();

    public CondGroupItem(String field, Object value) {
        this(field, value, TCondType.EQ);
    }

    /**
     * @param field 字段名，联合主键时为逗号分隔的字段列表，如 "a,b"
     * @param value 值，联合主键时为与字段对应的数组
     * @param condType 比较方式
     */
    public CondGroupItem(String field, Object value, TCondType condType) {
        String[] fields = field.split(",");
        // Splits only when there are several names and the value is an array. For example, "a, b"
        // with {1, 2} gives a=1 and b=2, with each name trimmed. A single name, or a value that is
        // not an array, keeps the whole field string untrimmed as one condition.
        if (fields.length > 1 && value instanceof Object[]) {
            Object[] values = (Object[]) value;
            for (int i = 0; i < fields.length; i++) {
                // Each field takes the value at the same index. Extra values are ignored, and
                // fewer values than fields throws ArrayIndexOutOfBoundsException.
                conditions.add(new CondItem(fields[i].trim(), values[i], condType));
            }
        } else {
            conditions.add(new CondItem(field, value, condType));
        }
    }

    public List<CondItem> getConditions() {
        return conditions;
    }
}
