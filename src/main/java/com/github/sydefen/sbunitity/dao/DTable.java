package com.github.sydefen.sbunitity.dao;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 实体类与数据库表的对应说明
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface DTable {
    /** 表名，为空时取类名 */
    String value() default "";

    /** 表别名 */
    String alias() default "";

    /** 完整的查询语句，指定后替代生成的查询 */
    String sql() default "";

    /** 查询的from部分 */
    String from() default "";

    /** 查询列表的from部分，为空时取from */
    String listFrom() default "";

    /** 属性名到字段名的映射，如 "name=user_name"，"name="表示忽略该属性 */
    String[] fieldMaps() default {};
}
