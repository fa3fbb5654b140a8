/*
 * A HashMap whose page, pageSize, orderBy and queryCount entries are read and written through
 * typed accessors. Because of this, the same object also passes straight through as the mapper's
 * parameter map.
 */
package com.github.sydefen.sbunitity.dao;

import com.github.sydefen.sbunitity.tools.Conv;

import java.util.HashMap;

/**
 * 分页请求，同时是查询参数的Map（可作为mapper语句的参数）
 */
public class PageReq extends HashMap<Object, Object> {
    private static final long serialVersionUID = 1L;

    public int getPage() {
        return Conv.toInt(get("page"));
    }

    public void setPage(int page) {
        put("page", page);
    }

    public int getPageSize() {
        return Conv.toInt(get("pageSize"));
    }

    public void setPageSize(int pageSize) {
        put("pageSize", pageSize);
    }

    public String getOrderBy() {
        // The stored value is cast directly, so a non-String value under orderBy throws
        // ClassCastException.
        return (String) get("orderBy");
    }

    public void setOrderBy(String orderBy) {
        put("orderBy", orderBy);
    }

    /**
     * 是否查询总记录数，未指定时为true
     */
    public boolean getQueryCount() {
        // A missing key means true. A present key, even one holding null, is decided by
        // Conv.toBool.
        return !containsKey("queryCount") || Conv.toBool(get("queryCount"));
    }
}
