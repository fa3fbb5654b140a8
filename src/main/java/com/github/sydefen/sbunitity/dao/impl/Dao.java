/*
 * Spring repository that forwards each named MyBatis statement and its parameter to the injected
 * SqlSessionTemplate, returning its rows or affected-row count; selectPage wraps one query in
 * PageHelper paging and packs the result into a PageResp.
 */
package com.github.sydefen.sbunitity.dao.impl;

import com.github.sydefen.sbunitity.dao.IDao;
import com.github.sydefen.sbunitity.dao.PageReq;
import com.github.sydefen.sbunitity.dao.PageResp;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.stereotype.Repository;

@Repository("Dao")
public class Dao implements IDao {

    @Resource(name = "sqlSessionTemplate")
    private SqlSessionTemplate sqlSessionTemplate;

    @Override
    public Object selectOne(String statement, Object parameter){
        return sqlSessionTemplate.selectOne(statement, parameter);
    }

    @Override
    public List selectList(String statement, Object parameter){
        return sqlSessionTemplate.selectList(statement, parameter);
    }

    @Override
    public PageResp selectPage(String statement, PageReq pageReq) {
        // PageHelper binds this page setting to the current thread and applies it to the next
        // query run, so no other query may run before the selectList below.
        Page<Map> page = PageHelper.startPage(pageReq.getPage(), pageReq.getPageSize(), pageReq.getQueryCount());
        String orderBy = pageReq.getOrderBy();
        // A null or empty orderBy keeps the statement's own ordering.
        if (orderBy != null && !orderBy.equals("")) {
            page.setOrderBy(orderBy);
        }
        // The PageReq itself is the statement parameter, so the mapped SQL can read its fields.
        List lst = sqlSessionTemplate.selectList(statement, pageReq);
        PageInfo lstPageInfo = new PageInfo(lst);

        return new PageResp(lstPageInfo, pageReq.getQueryCount());
    }

    @Override
    public int insert(String statement, Object parameter){
        return sqlSessionTemplate.insert(statement, parameter);
    }

    @Override
    public int update(String statement, Object parameter){
        return sqlSessionTemplate.update(statement, parameter);
    }

    @Override
    public int delete(String statement, Object parameter){
        return sqlSessionTemplate.delete(statement, parameter);
    }
}
