/*
 * One comparison of a field against a value using a TCondType. After construction only the field
 * name can change; the value and comparison stay as built.
 */
package com.github.sydefen.sbunitity.dao;

/**
 * 单个条件: field 比较符 value
 */
public class CondItem {
    private String field;
    private Object value;
    private TCondType condType;

    public CondItem(String field, Object value, TCondType condType) {
        this.field = field;
        this.value = value;
        this.condType = condType;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public Object getValue() {
        return value;
    }

    public TCondType getCondType() {
        return condType;
    }
}
