/*
 * Turns front-end paging input into a PageReq and drives the PageHelper library around one query.
 * The getPageReq overloads that take an object round-trip it through JSON into a Map. The Map
 * overloads funnel into the three-argument version, which reads page, size and sort from alias
 * keys and can copy the other keys across as filter conditions. Call startPage just before the
 * query so PageHelper pages it; getPageResp then wraps the returned list. parseMultipleQuerys
 * separately rewrites "s__"-prefixed keys of a request map in place.
 */
package com.github.sydefen.sbunitity.tools;

import com.github.sydefen.sbunitity.dao.PageReq;
import com.github.sydefen.sbunitity.dao.PageResp;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PagerHelper
{
    /**
     * Keys treated as paging or sorting controls; when filter parameters are copied they are
     * skipped, so a filter named e.g. "order" or "page" never reaches the PageReq as a condition.
     */
    public static final String m_reqFields[] = {
        "pageSize", "limit", "method", "rows", "page", "current", "total", "sidx", "sord", "order", "field", "orderBy"
    };

    /**
     * 从前端传入对象获取分页请求对象
     *
     * @param obj
     * @return
     */
    public static PageReq getPageReq(Object obj) {
        if (obj == null) return new PageReq();

        // The JSON round-trip turns any bean or map into a plain Map before parsing with filter
        // copying on.
        String objStr = JsonHelper.toStr(obj);
        Map reqMap = JsonHelper.toMap(objStr);
        return getPageReq(reqMap, null, true);
    }

    public static PageReq getPageReq(PageReq oldPageReq, Object obj)
    {
        if (obj != null)
        {
            String objStr = JsonHelper.toStr(obj);
            Map reqMap = JsonHelper.toMap(objStr);
            // Merges raw values without reparsing, so page, size and sort keys in obj are not
            // mapped onto the paging fields; oldPageReq must be non-null whenever obj is non-null.
            oldPageReq.putAll(reqMap);
        }
        return oldPageReq;
    }

    /**
     * 从前端传入的Map中解析分页请求
     *
     * @param reqMap
     * @return
     */
    public static PageReq getPageReq(Map reqMap) {
        return getPageReq(reqMap, null, true);
    }

    public static PageReq getPageReq(Map reqMap, Boolean hasRequestParams) {
        return getPageReq(reqMap, null, hasRequestParams);
    }

    /**
     * 从前端传入的Map中解析分页请求
     * @param reqMap
     * @param result
     * @param hasRequestParams
     * @return
     */
    public static PageReq getPageReq(Map reqMap, PageReq result, Boolean hasRequestParams) {
        // Defaults when keys are absent: page 0, size 50, no sort. In each pair below the first
        // key wins: "page" over "current", "limit" over "pageSize", "field" over "sidx", "order"
        // over "sord".
        int nPage = 0;
        int nPageSize = 50;
        String orderField = null;
        String orderDesc = null;

        // A supplied result keeps its existing entries, gains the copied filter keys and has its
        // page, size and, if valid, sort overwritten.
        if (result == null) result = new PageReq();

        if (reqMap.containsKey("page")) {
            nPage = Conv.toInt(reqMap.get("page"));
        } else if (reqMap.containsKey("current")) {
            nPage = Conv.toInt(reqMap.get("current"));
        }

        if (reqMap.containsKey("limit")) {
            nPageSize = Conv.toInt(reqMap.get("limit"));
        } else if (reqMap.containsKey("pageSize")) {
            nPageSize = Conv.toInt(reqMap.get("pageSize"));
        }

        if (reqMap.containsKey("field")) {
            orderField = Conv.toStr(reqMap.get("field"));
        } else if (reqMap.containsKey("sidx")) {
            orderField = Conv.toStr(reqMap.get("sidx"));
        }

        if (reqMap.containsKey("order")) {
            orderDesc = Conv.toStr(reqMap.get("order"));
        } else if (reqMap.containsKey("sord")) {
            orderDesc = Conv.toStr(reqMap.get("sord"));
        }

        // A null flag counts as false, so only paging and sorting are set.
        if (hasRequestParams != null && hasRequestParams) {
            Iterator keyIterator = reqMap.keySet().iterator();
            while (keyIterator.hasNext()) {
                Object key = keyIterator.next();
                Boolean isFound = false;
                for (int i = 0; i < m_reqFields.length; i++) {
                    if (m_reqFields[i].equals(key)) {
                        isFound = true;
                        break;
                    }
                }

                if (!isFound) {
                    // An "s__" key is copied only when its value's text starts with "[", parsed
                    // into a List. Empty or scalar values are dropped. Example: "s__status" =
                    // ["111","222"] is stored as a two-element list under "s__status".
                    if (key.toString().startsWith("s__")) {//多重查询条件，如状态不定，有多个状态时，值为数组, 如"status": ["111", "222", "333"]
                        String tmp = Conv.toStr(reqMap.get(key));
                        if (!Conv.isEmpty(tmp) && tmp.startsWith("[")) {
                            result.put(key, JsonHelper.toList(tmp));
                        }
                    } else {
                        result.put(key, reqMap.get(key));
                    }
                }
            }
        }

        result.setPage(nPage);
        result.setPageSize(nPageSize);

        // 排序字段只接受字段名（字母、数字、下划线、点），排序方式只接受asc、desc，其他文本不写入ORDER BY
        if (orderField != null && orderField.matches("[\\w.]+")) {
            if (orderDesc != null && orderDesc.matches("(?i)asc|desc")) {
                // Example: field "name" with order "DESC" gives "name DESC"; with order "random"
                // only "name" is used; field "name;drop" sets no sort at all.
                result.setOrderBy(orderField + " " + orderDesc);
            } else {
                result.setOrderBy(orderField);
            }
        }

        return result;
    }

    /**
     * 设置查询分页参数，注意一定是写在查询语句之前
     *
     * @param pageReq
     */
    public static <E> Page<E> startPage(PageReq pageReq) {
        // The true flag makes PageHelper also run a count query. PageHelper keeps this setting for
        // the current thread, so the query must run next on the same thread.
        Page<E> page = PageHelper.startPage(pageReq.getPage(), pageReq.getPageSize(), true);
        String orderBy = pageReq.getOrderBy();
        if (orderBy != null && !orderBy.equals("")) {
            page.setOrderBy(orderBy);
        }
        return page;
    }

    public static <E> Page<E> startPage(Map reqMap) {
        // Parses with filter copying on; only page, size and sort are used here.
        return startPage(getPageReq(reqMap));
    }

    public static <E> Page<E> startPage(int pageNum,
                                        int pageSize,
                                        String orderBy,
                                        boolean queryCount) {
        Page<E> page = PageHelper.startPage(pageNum, pageSize, queryCount);
        if (orderBy != null && !orderBy.equals("")) {
            page.setOrderBy(orderBy);
        }
        return page;
    }

    /**
     * 设置返回分页结果
     *
     * @param pageReq
     */
    public static PageResp getPageResp(PageReq pageReq, List lst) {
        return getPageResp(pageReq, lst, true);
    }

    public static PageResp getPageResp(PageReq pageReq, List lst, boolean queryCount) {
        // PageInfo reads totals from the list when it is the Page returned by the paged query;
        // queryCount is passed on to PageResp.
        PageInfo lstPageInfo = new PageInfo(lst);
        return new PageResp(lstPageInfo, queryCount);
    }

    public static void parseMultipleQuerys(Map reqMap)
    {
        if (reqMap == null) return;

        // Keys are copied to an array first so the puts and removes below do not disturb iteration
        // over the live key set.
        Object[] keys = reqMap.keySet().toArray();
        for (Object key : keys)
        {
            String sKey = Conv.toStr(key);

            if (sKey.startsWith("s__")) {
                String sValue = Conv.toStr(reqMap.get(key));

                // Strips the three-character prefix, e.g. "s__status" becomes "status".
                String sKey2 = sKey.substring(3);

                if (Conv.isEmpty(sValue)) {
                    reqMap.remove(sKey);
                }
                else
                {
                    List lst = JsonHelper.toList(sValue);
                    if (lst == null || lst.size() == 0) {
                        reqMap.remove(sKey);
                    } else if (lst.size() == 1) {
                        reqMap.put(sKey2, Conv.toStr(lst.get(0)));
                        reqMap.remove(sKey);
                    } else {
                        // Two or more values stay as a List under the prefixed key, and any bare
                        // key is removed so only the list applies.
                        reqMap.put(key, lst);

                        if (reqMap.containsKey(sKey2)) reqMap.remove(sKey2);
                    }
                }
            }
        }
    }
}
