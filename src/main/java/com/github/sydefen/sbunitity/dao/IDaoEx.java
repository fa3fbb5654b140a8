package com.github.sydefen.sbunitity.dao;

/**
 * 自封装数据库访问接口
 */
public interface IDaoEx {
    /**
     * 按完整sql语句（或表名）和条件组取第一条记录
     * @param sql 完整sql语句或表名
     * @param condGroup 条件组
     * @return 记录Map，无记录时为null
     */
    Object selectOne(String sql, CondGroup condGroup);
}
