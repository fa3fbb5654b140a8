package com.github.sydefen.sbunitity.dao;

/**
 * 字段的主键类型
 */
public enum TKeyType {
    /** 非主键 */
    NONE,
    /** 自增主键，插入时由数据库生成并回写对象 */
    AUTO,
    /** 插入时生成带横线的UUID */
    UUID,
    /** 插入时生成32位不带横线的UUID */
    UUID32
}
