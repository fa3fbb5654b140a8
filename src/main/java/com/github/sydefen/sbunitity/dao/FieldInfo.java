/*
 * Holds one column name and value for an insert or update, both fixed at construction. The
 * expression flag starts false, so a value is treated as a parameter until setIsExpression(true)
 * is called.
 */
package com.github.sydefen.sbunitity.dao;

/**
 * 插入或修改的字段及其值；表达式值按原文写入SQL，其他值作为参数
 */
public class FieldInfo {
    private String name;
    private Object value;
    private boolean isExpression;

    public FieldInfo(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public boolean getIsExpression() {
        return isExpression;
    }

    public void setIsExpression(boolean isExpression) {
        this.isExpression = isExpression;
    }
}
