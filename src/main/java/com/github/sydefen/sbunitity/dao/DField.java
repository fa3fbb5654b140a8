package com.github.sydefen.sbunitity.dao;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.apache.ibatis.type.JdbcType;

/**
 * 实体属性与数据库字段的对应说明
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface DField {
    /** 数据库字段名或子查询(select ...)，为空时取属性名 */
    String value() default "";

    /** 字段所属表的别名，为空时取表别名，"*"表示不加别名 */
    String alias() default "";

    /** 主键类型 */
    TKeyType keyField() default TKeyType.NONE;

    /** 虚字段，不参与查询和修改 */
    boolean virtual() default false;

    /** 查询列表时是否获取 */
    boolean listSelect() default true;

    /** 只查询，不插入和修改 */
    boolean selectOnly() default false;

    /** 是否插入 */
    boolean insert() default true;

    /** 是否修改 */
    boolean update() default true;

    /** 值为null时插入或修改的表达式，如 now() */
    String defaultVal() default "";

    /** 值的数据库类型 */
    JdbcType jdbcType() default JdbcType.UNDEFINED;
}
