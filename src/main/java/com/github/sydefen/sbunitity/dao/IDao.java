/*
 * Each method takes a MyBatis statement id plus a parameter object. selectPage takes a PageReq,
 * which is itself the parameter map, and wraps the result in a PageResp.
 */
package com.github.sydefen.sbunitity.dao;

import java.util.List;

/**
 * 按MyBatis语句id访问数据库
 */
public interface IDao {
    Object selectOne(String statement, Object parameter);

    List selectList(String statement, Object parameter);

    PageResp selectPage(String statement, PageReq pageReq);

    int insert(String statement, Object parameter);

    int update(String statement, Object parameter);

    int delete(String statement, Object parameter);
}
