/*
 * Generic select, insert, update and delete statements, each driven by a single info map. The
 * caller fills that map with the SQL or table name, the fields, the conditions and any ordering or
 * limit.
 */
package com.github.sydefen.sbunitity.dao.mapper;

import java.util.List;
import java.util.Map;

/**
 * DaoEx使用的通用CRUD语句，见同包的CrudMapper.xml。
 * 参数info: sql、tableName、fields(List&lt;FieldInfo&gt;)、condgroup、orderBy、limit
 */
public interface CrudMapper {
    List<Map<String, Object>> selectData(Map info);

    int insertData(Map info);

    /**
     * 插入并把生成的主键放入info的"_id"
     */
    int insertAndGetKey(Map info);

    int updateData(Map info);

    int deleteData(Map info);
}
