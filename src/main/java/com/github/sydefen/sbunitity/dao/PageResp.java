/*
 * Copies the current page's list, page number and page size from a PageHelper PageInfo. It takes
 * the total and the page count from that PageInfo only when a count was queried.
 */
package com.github.sydefen.sbunitity.dao;

import com.github.pagehelper.PageInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 分页结果：当前页的记录和分页信息
 */
public class PageResp implements Serializable {
    private static final long serialVersionUID = 1L;

    private List list;
    private int page;
    private int pageSize;
    /** 总记录数，未查询总数时为-1 */
    private long total;
    /** 总页数，未查询总数时为-1 */
    private int pages;

    public PageResp(PageInfo pageInfo, boolean queryCount) {
        this.list = pageInfo.getList();
        this.page = pageInfo.getPageNum();
        this.pageSize = pageInfo.getPageSize();
        // When queryCount is false, the PageInfo total and pages are ignored and -1 is stored
        // instead. Callers therefore have to check for -1 before showing totals.
        this.total = queryCount ? pageInfo.getTotal() : -1;
        this.pages = queryCount ? pageInfo.getPages() : -1;
    }

    public List getList() {
        return list;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public long getTotal() {
        return total;
    }

    public int getPages() {
        return pages;
    }
}
