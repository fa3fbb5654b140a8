/*
 * Comparison kinds for a condition; each constant holds the SQL operator text it stands for.
 */
package com.github.sydefen.sbunitity.dao;

/**
 * 单个条件的比较方式
 */
public enum TCondType {
    /** 等于 */
    EQ("="),
    /** 小于等于 */
    LE("<="),
    /** 大于等于 */
    GE(">=");

    private final String operator;

    TCondType(String operator) {
        this.operator = operator;
    }

    /**
     * SQL比较符，由CrudMapper.xml读取
     */
    public String getOperator() {
        return operator;
    }
}
