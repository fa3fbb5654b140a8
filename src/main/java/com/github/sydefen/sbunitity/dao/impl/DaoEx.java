package com.github.sydefen.sbunitity.dao.impl;

import com.github.sydefen.sbunitity.dao.CondGroup;
import com.github.sydefen.sbunitity.dao.CondGroupItem;
import com.github.sydefen.sbunitity.dao.DTable;
import com.github.sydefen.sbunitity.dao.FieldInfo;
import com.github.sydefen.sbunitity.dao.IDaoEx;
import com.github.sydefen.sbunitity.dao.PageReq;
import com.github.sydefen.sbunitity.dao.PageResp;
import com.github.sydefen.sbunitity.dao.mapper.CrudMapper;
import com.github.sydefen.sbunitity.tools.Conv;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.stereotype.Repository;

/**
 * 自封装数据库访问接口实现CRUD
 */
@Repository("DaoEx")
@MapperScan("com.github.sydefen.sbunitity.dao.mapper")
public class DaoEx implements IDaoEx{
    @Resource
    private CrudMapper crudMapper;

    /**
     *
     * @param clazz （必须）表或视图实体类
     * @param keyValues （必须） 主键值,如果联合主键，此处为数组
     * @return
     */
    public <T> T selectOne(Class<T> clazz, Object keyValues){
        String strSQL = EntityReflection.getSelectSql(clazz, null,false);

        Map info = new HashMap<>();
        info.put("sql", strSQL);

        String keyFields = EntityReflection.getKeyField(clazz, false);
        CondGroup condGroup = new CondGroup();
        condGroup.addItem(new CondGroupItem(keyFields, keyValues));
        info.put("condgroup", condGroup);
        //多条件组合（复杂查询）
        List<Map<String, Object>> results = crudMapper.selectData(info);
        if (results==null || results.size()==0) return null;

        return EntityReflection.mapToObject(results.get(0), clazz);
    }

    /**
     *
     * @param clazz （必须）表或视图实体类
     * @param condGroup （必须）查询条件组
     * @return
     */
    public <T> T selectOne(Class<T> clazz, CondGroup condGroup){
        return selectOne(clazz, null, condGroup,  null);
    }


    /**
     * 获取满足条件表达式的第一条记录，如果查询结果有多条，只返回第一条记录
     * @param clazz  表或视图实体类
     * @param sql  完整sql主体，即select 后，from前的字段名列表。
     *             注：这里字段名列表是实体属性名列表，而不是数据库表的列名列表。
     * 如果此处未指定自定义sql语句, sql参数传入null就行。
     * @param condGroup  条件组信息
     * @param orderBy  排序字段信息
     * @return
     */
    public <T> T selectOne(Class<T> clazz, String sql,  CondGroup condGroup, String orderBy){
        String strSQL;
        //如果指定了sql语句
        if (sql!=null){
            String sTmp = sql.toLowerCase().trim();
            //完整sql（主体）
            if (sTmp.startsWith("select")) {
                //完整的SQL语句
                if (sTmp.contains(" from ")) strSQL = sql;
                //sql中不包括From,视为部分sql语句（select部分）,需要组装成完整sql语句：
                else strSQL = sql + " FROM " + EntityReflection.getTableName(clazz) +" t";
            }
            //from _User_Related t where or like
            else if (sql.endsWith("*")){
                strSQL = "SELECT * FROM " + sql.substring(0, sql.length()-1) + " t";
            }
            //仅包括查询条件
            else strSQL = EntityReflection.getSelectSql(clazz, sql,false);
        }
        else{
            //仅包括实体表名
            strSQL = EntityReflection.getSelectSql(clazz, null, false);
        }
        FieldAlias.formatCondGroup(clazz,condGroup);

        Map info = new HashMap<>();
        info.put("sql", strSQL);

        info.put("condgroup", condGroup);
        if (!Conv.isEmpty(orderBy)) info.put("orderBy", orderBy);

        info.put("limit", "LIMIT 1");
        //多条件组合（复杂查询）
        List<Map<String, Object>> results = crudMapper.selectData(info);
        if (results==null || results.size()==0) return null;

        return EntityReflection.mapToObject(results.get(0), clazz);
    }

    /**
     * @param clazz （必须）表或视图实体类
     * @param condGroup （必须）查询条件组信息
     * @return
     */
    public <T>   List<T> selectObjects(Class<T> clazz, CondGroup condGroup){
        return selectObjects(clazz, null, condGroup, null, 0);
    }

    /**
     *
     * @param clazz （必须）表或视图实体类
     * @param condGroup （必须）查询条件组
     * @param orderBy  （可选）排序字段信息
     * @param limit  （可选）返回记录数
     * @return
     */
    public <T>   List<T> selectObjects(Class<T> clazz, CondGroup condGroup, String orderBy, int limit){
        return selectObjects(clazz, null, condGroup, orderBy, limit);
    }

    /**
     * 获取单表的满足条件的多条记录集合
     * @param clazz （必须）表或视图实体类
     * @param sql  完整sql主体，即select 后，from前的字段名列表。
     *             注：这里字段名列表是实体属性名列表，而不是数据库表的列名列表。
     * 如果此处未指定自定义sql语句, sql参数传入null就行。
     * @param condGroup （必须）查询条件组
     * @param orderBy  （可选）排序字段信息
     * @param limit  （可选）返回记录数
     * @return
     */
    public <T>   List<T> selectObjects(Class<T> clazz, String sql, CondGroup condGroup, String orderBy, int limit){
        List<Map<String, Object>> results = selectList(clazz, sql, condGroup, orderBy, limit);
        return EntityReflection.arrayToObjectList(results, clazz);
    }

    /**
     * 按查询分页结合，此过程不会查询模型中的大字段
     * @param clazz （必须）表或视图实体类
     * @param pageReq  分页信息
     * @param condGroup （必须）查询条件组信息
     * @return
     */
    public PageResp selectPage(Class clazz, PageReq pageReq, CondGroup condGroup){
        return selectPage(clazz, null, pageReq, condGroup);
    }

    /**
     * 分页查询数据
     * @param clazz （必须）查询数据的实体类
     * @param sql  完整sql语句或sql片段（主体）。此参数占位时用null
     * @param pageReq 分页信息
     * @param condGroup  查询条件组信息
     * @return PageResp对象,其包括了数据列表和分页信息
     */
    public PageResp selectPage(Class clazz, String sql, PageReq pageReq, CondGroup condGroup){
        String strSQL;
        //如果指定了sql语句
        if (sql!=null){
            String sTmp = sql.toLowerCase().trim();
            //完整sql（主体）
            if (sTmp.startsWith("select")) {
                //完整的SQL语句
                if (sTmp.contains(" from ")) strSQL = sql;
                //sql中不包括From
                else strSQL = sql + " FROM " + EntityReflection.getTableName(clazz) +" t";
            }

            //from _User_Related t where or like
            else if (sql.endsWith("*")){
                strSQL = "SELECT * FROM " + sql.substring(0, sql.length()-1) + " t";
            }
            //仅包括查询条件
            else strSQL = EntityReflection.getSelectSql(clazz, sql, true);
        }
        else{
            strSQL = EntityReflection.getSelectSql(clazz, null, true);
        }

        FieldAlias.formatCondGroup(clazz,condGroup);

        Map info = new HashMap<>();
        info.put("sql", strSQL);
        info.put("condgroup", condGroup);

        Page<Map> page = PageHelper.startPage(pageReq.getPage(), pageReq.getPageSize(), pageReq.getQueryCount());
        String orderBy = pageReq.getOrderBy();
        if (orderBy != null && !orderBy.equals("")) {
            orderBy = FieldAlias.formatOrderBy(clazz,orderBy);
            page.setOrderBy(orderBy);
        }
        List<Map<String, Object>> results = crudMapper.selectData(info);

        PageInfo lstPageInfo = new PageInfo(results);
        return new PageResp(lstPageInfo, pageReq.getQueryCount());
    }

    /**
     * 获取单表的满足条件的多条记录集合
     * @param clazz （必须）要查询数据的表或视图实体类
     * @param condGroup （必须）查询条件组
     * @return
     */
    public List<Map<String, Object>> selectList(Class clazz, CondGroup condGroup){
        return selectList(clazz, null, condGroup, null, 0);
    }

    /**
     * 获取单表的满足条件的多条记录集合
     * @param clazz （必须）要查询数据的表或视图实体类
     * @param condGroup （必须）查询条件组
     * @param orderBy  （可选）排序字段信息
     * @param limit  （可选）返回记录数
     * @return
     */
    public List<Map<String, Object>> selectList(Class clazz, CondGroup condGroup, String orderBy, int limit){
        return selectList(clazz, null, condGroup, orderBy, limit);
    }

    /**
     * 获取单表的满足条件的多条记录集合
     * @param clazz （必须）要查询数据的表或视图实体类
     * @param sql  完整sql语句或sql片段（主体）。此参数占位时用null
     * @param condGroup （必须）查询条件组
     * @return
     */
    public List<Map<String, Object>> selectList(Class clazz, String sql, CondGroup condGroup){
        return selectList(clazz, sql, condGroup, null, 0);
    }

    /**
     *  获取单表的定制或满足条件的多行记录,按照找到的顺序返回记录集合
     * @param clazz （必须）
     * @param sql  完整sql语句或sql片段（主体）。此参数占位时用null
     * @param condGroup （必须）组合查询条件组
     * @param orderBy  （可选）排序字段信息
     * @param limit  （可选）返回记录数
     * @return
     */
    public List<Map<String, Object>> selectList(Class clazz, String sql, CondGroup condGroup, String orderBy, int limit){
        String strSQL;
        //如果指定了sql语句
        if (sql!=null){
            String sTmp = sql.toLowerCase().trim();
            //完整sql（主体）
            if (sTmp.startsWith("select")) {
                //完整的SQL语句
                if (sTmp.contains(" from ")) strSQL = sql;
                //sql中不包括From
                else strSQL = sql + " FROM " + EntityReflection.getTableName(clazz) +" t";
            }
            //from _User_Related t where or like
            else if (sql.endsWith("*")){
                strSQL = "SELECT * FROM " + sql.substring(0, sql.length()-1) + " t";
            }
            //仅包括查询条件
            else strSQL = EntityReflection.getSelectSql(clazz, sql, true);
        }
        else{
            strSQL = EntityReflection.getSelectSql(clazz, null, true);
        }

        FieldAlias.formatCondGroup(clazz,condGroup);
        orderBy = FieldAlias.formatOrderBy(clazz,orderBy);
        Map info = new HashMap<>();
        info.put("sql", strSQL);

        info.put("condgroup", condGroup);
        info.put("orderBy", orderBy);

        if (limit>0) info.put("limit", String.format("LIMIT %d", limit));

        //多条件组合（复杂查询）
        return crudMapper.selectData(info);
    }

    /**
     * 向数据库增加一条数据。对象成员变量的数据类型和名称必须和数据库表字段的数据类型和名称对应（a_b---AB）。
     * 如果模型属性名和数据库字段名不一致，可将此字段作为排除项，排除在操作之外，然后根据此参数重载增加其他方法。
     * 数据库字段名从表对象实体类定义上获取，如果数据库字段名和实体类属性名不一致，用Field注解说明
     * 实体类名和表名对应，除了用注解说明，还可规定实体类名的骆驼命名法（去掉下划线后首字母大写）对应数据库表名的单词间下划线法。
     * @param obj 要添加的对象
     * @return 受影响的记录条数
     */
    public int insert(Object obj){
        return insert(obj, null, false);
    }

    /**
     * 向数据库增加一条数据
     * @param obj 要添加的对象
     * @param filterFields 排除或限定属性名列表（数组）
     * @param isExclude true-表示排除属性列表 false-表示限定属性列表
     * @return 受影响的记录条数
     */
    public int insert(Object obj, String[] filterFields, boolean isExclude){
        Class clazz = obj.getClass();
        List<FieldInfo> fieldList = EntityReflection.getFieldValues(obj, false, filterFields, isExclude) ;
        String tableName = EntityReflection.getTableName(clazz);

        Map info = new HashMap<>();
        info.put("tableName", tableName);
        info.put("fields", fieldList);

        //主键自动增长
        String keyField = EntityReflection.getKeyField(clazz, true);
        int nRet;
        if(keyField!=null){
            int nPos1 = keyField.indexOf(",");
            if (nPos1>0) keyField = keyField.substring(0, nPos1);
            nPos1 = keyField.indexOf(".");
            if (nPos1>0) keyField = keyField.substring(nPos1+1);
            nRet = crudMapper.insertAndGetKey(info);
            setKeyValue(obj, keyField, info.get("_id"));
        }
        else nRet = crudMapper.insertData(info);
        return nRet;
    }

    /**
     * 把数据库生成的主键写回对象的属性：先按Long，属性不接受Long时按int
     */
    private static void setKeyValue(Object obj, String keyField, Object keyValue) {
        Field f = null;
        try {
            f = obj.getClass().getDeclaredField(keyField);
            f.setAccessible(true);  //设置些属性是可以访问的
            f.set(obj, Conv.toInt64(keyValue));
        } catch (Exception ex) {
            if(f!=null && ex.getMessage()!=null && ex.getMessage().contains("Long")){
                try {
                    f.set(obj, Conv.toInt(keyValue));
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 依据对象变量的方法（名称：set + 属性名、get + 属性名）修改对象包括的数据；
     * 数据库修改的记录依据传入的 CondGroup 实例修改。
     * 这里主键和非主键没有区别对待（通常非主键字段不会有太多的数据相同的情况，避免不必要的复杂性）。
     * @param obj 要修改的对象
     * @param condGroup 修改条件组信息
     * @return 受影响的记录条数
     */
    public int update(Object obj, CondGroup condGroup){
        return update(obj, condGroup, null, false);
    }

    /**
     * 依据对象变量的方法（名称：set + 属性名、get + 属性名）修改对象包括的数据；
     * 数据库修改的记录依据自定义条件修改。
     *这里主键和非主键没有区别对待（通常非主键字段不会有太多的数据相同的情况，避免不必要的复杂性）。
     * @param obj 要修改的对象
     * @param condGroup 修改条件组，如果未定义将依据对象中的主键名称、主键方法从对象中获取条件值
     * @param filterFields 排除或限定属性名列表（数组）
     * @param isExclude true-表示排除属性列表 false-表示限定属性列表
     * @return 受影响的记录条数
     */
    public int update(Object obj, CondGroup condGroup, String[] filterFields, boolean isExclude){
        List<FieldInfo> fieldList = EntityReflection.getFieldValues(obj,true, filterFields, isExclude);
        String tableName = EntityReflection.getTableName(obj.getClass()) ;

        Map info = new HashMap<>();
        info.put("tableName", tableName);
        info.put("fields", fieldList);

        //依传入条件修改
        if(condGroup==null) condGroup = EntityReflection.getConditions(obj,true, false);
        if (!condGroup.hasCondition()) return 0;    //修改无条件代价高昂，未赋修改条件返回零。
        info.put("condgroup", condGroup);

        return crudMapper.updateData(info);
    }

    /**
     * 依据查询条件修改记录
     * @param clazz （必须）表或视图实体类
     * @param fields 更新字段和更新值列表(自定义)。如果字段名和属性名不同，此处要用属性名
     * @param condGroup （必须）修改条件组
     * @return 受影响的记录条数
     */
    public int update(Class clazz, Map fields, CondGroup condGroup){
        List<FieldInfo> fieldList = EntityReflection.getFieldValuesFromMap(fields, null );
        String tableName = EntityReflection.getTableName(clazz) ;

        Map info = new HashMap<>();
        info.put("tableName", tableName);
        info.put("fields", fieldList);

        //依传入条件修改

        if (!condGroup.hasCondition()) return 0;    //修改无条件代价高昂，未赋修改条件返回零。
        info.put("condgroup", condGroup);

        return crudMapper.updateData(info);
    }

    /**
     * 物理删除数据。这里不采取逻辑删除方式（逻辑删除是在行政关联上的需要，数据库上可通过其他方式例如挪表实现，避免不必要的复杂性）。
     * @param clazz （必须）要删除记录所在的表或视图实体类
     * @param condGroup （必须）删除条件组
     * @return 受影响的记录条数
     */
    public int delete(Class clazz, CondGroup condGroup) {
        String tableName = EntityReflection.getTableName(clazz);

        Map info = new HashMap<>();
        info.put("tableName", tableName);
        if (!condGroup.hasCondition()) return 0;    //删除无条件代价高昂，未赋删除条件返回零。
        info.put("condgroup", condGroup);

        return crudMapper.deleteData(info);
    }

    /**
     * 按主键值物理删除数据。这里不采取逻辑删除方式（逻辑删除是在行政关联上的需要，数据库上可通过其他方式例如挪表实现，避免不必要的复杂性）。
     * @param clazz （必须）要删除记录所在的表或视图实体类
     * @param keyValues 主键值
     * @return 受影响的记录条数
     */
    public int delete(Class clazz, Object keyValues){
        String tableName = EntityReflection.getTableName(clazz);

        Map info = new HashMap<>();
        info.put("tableName", tableName);

        String keyFields = EntityReflection.getKeyField(clazz, false).replaceAll("[^,]*\\.", "");
        CondGroup condGroup = new CondGroup();
        condGroup.addItem(new CondGroupItem(keyFields, keyValues));
        info.put("condgroup", condGroup);

        return crudMapper.deleteData(info);
    }

    /**
     * 判断是否存在指定条件的记录
     * @param clazz （必须）数据实体类
     * @param condGroup （必须） 查询条件组信息
     * @return 存在返回true,否则返回false
     */
    public boolean exists(Class clazz, CondGroup condGroup){
        String keyFields = EntityReflection.getKeyField(clazz, false);
        DTable ta = (DTable) clazz.getAnnotation(DTable.class);
        String strSQL = "SELECT " + keyFields
                + " FROM " + EntityReflection.getTableName(clazz) + " " + (ta == null || Conv.isEmpty(ta.alias()) ? "t" : ta.alias());

        FieldAlias.formatCondGroup(clazz, condGroup);

        Map info = new HashMap<>();
        info.put("sql", strSQL);
        info.put("condgroup", condGroup);

        List<Map<String, Object>> results = crudMapper.selectData(info);
        if (results!=null && results.size()>0) return true;
        else return false;
    }


///-------------------------------------- end of CRUD-- ------------------------------------------------//
    /**
     * 生成条件组对象[便于对象初始化之后的链式操作,例如条件组的add方法操作]
     * @param map 键值对
     * @return 条件组
     */
    public CondGroup createConditions(Map map){
        return MapReflection.getConditions(map);
    }

//----------------------------------灵巧实现CRUD-（主键没有约定也可以）----------------------------------------------//

    /**
     *  获取单表的定制或满足条件的多行记录,按照找到的顺序返回记录，如果多条则取第一条。
     * @param sql  完整sql语句
     * @param condGroup 条件组
     * @return Object对象
     */
    public Object selectOne(String sql, CondGroup condGroup){

        Map info = new HashMap<>();

        String sTmp = sql.toLowerCase().trim();
        //完整sql（主体）
        if (!sTmp.startsWith("select")) {
            sql = "SELECT * FROM " + sql + " t";
        }

        info.put("sql", sql);
        info.put("condgroup", condGroup);

        //多条件组合（复杂查询）
        List<Map<String, Object>> results = crudMapper.selectData(info);
        if (results==null || results.size()==0) return null;

        return results.get(0);
    }

    /**
     * 获取单表的满足条件的多条记录集合
     * @param sql  完整sql语句
     * @param condGroup 条件组
     * @return 列表
     */
    public List selectList(String sql, CondGroup condGroup){
        return selectList(sql, condGroup, null);
    }

    /**
     * 获取单表的满足条件的多条记录集合
     * @param sql  完整sql语句
     * @param condGroup 条件组
     * @return 列表
     */
    public List selectList(String sql, CondGroup condGroup, String orderBy){
        Map info = new HashMap<>();

        String sTmp = sql.toLowerCase().trim();
        //完整sql（主体）
        if (!sTmp.startsWith("select")) {
            sql = "SELECT * FROM " + sql + " t";
        }

        info.put("sql", sql);
        info.put("condgroup", condGroup);
        info.put("orderBy", orderBy);

        //多条件组合（复杂查询）
        return crudMapper.selectData(info);
    }

    /**
     *  按查询分页结合
     * @param sql 完整sql语句
     * @param pageReq 分页参数
     * @param condGroup 查询条件组信息
     * @return 分页结果
     */
    public PageResp selectPage(String sql, PageReq pageReq, CondGroup condGroup){
        Map info = new HashMap<>();

        String sTmp = sql.toLowerCase().trim();
        //完整sql（主体）
        if (!sTmp.startsWith("select")) {
            sql = "SELECT * FROM " + sql + " t";
        }

        info.put("sql", sql);
        info.put("condgroup", condGroup);

        Page<Map> page = PageHelper.startPage(pageReq.getPage(), pageReq.getPageSize(), pageReq.getQueryCount());
        String orderBy = pageReq.getOrderBy();
        if (orderBy != null && !orderBy.equals("")) {
            page.setOrderBy(orderBy);
        }
        List<Map<String, Object>> results = crudMapper.selectData(info);

        PageInfo lstPageInfo = new PageInfo(results);
        return new PageResp(lstPageInfo, pageReq.getQueryCount());
    }

    /**
     * 向数据库增加一条数据
     * @param tableName 表名
     * @param obj 要添加的一条记录的值（对象，字段名：字段值）
     * @return
     */
    public int insert(String tableName, Object obj){
         return insert(tableName, obj, null, null, false);
    }

    /**
     * 向数据库增加一条数据
     * @param tableName 表名
     * @param obj 要添加的一条记录的值（对象，字段名：字段值）
     * @param autoKeyField 自增长主键
     * @return
     */
    public int insert(String tableName, Object obj, String autoKeyField){
        return insert(tableName, obj, autoKeyField,  null, false);
    }

    /**
     * 向数据库增加一条数据
     * @param tableName 表名
     * @param obj 要添加的一条记录的值（对象，字段名：字段值）
     * @param autoKeyField 自增长主键
     * @param filterFields 排除或限定字段名
     * @param isExclude true-表示排除字段列表 false-表示限定字段名列表
     * @return
     */
    public int insert(String tableName, Object obj, String autoKeyField, String[] filterFields, boolean isExclude){
        List<FieldInfo> fieldList;
        boolean isMap = false;
        if (obj instanceof Map) {
            fieldList = MapReflection.getFieldValues((Map)obj,false,  filterFields, isExclude) ;
            isMap =true;
        }
        else fieldList = EntityReflection.getFieldValues(obj, false, filterFields, isExclude) ;

        Map info = new HashMap<>();
        info.put("tableName", tableName);
        info.put("fields", fieldList);
        //主键自动增长
        int nRet;
        if(!Conv.isEmpty(autoKeyField)){
            nRet = crudMapper.insertAndGetKey(info);
            //object类型
            if (isMap) ((Map)obj).put(autoKeyField, info.get("_id"));
            else setKeyValue(obj, autoKeyField, info.get("_id"));
        }
        else nRet = crudMapper.insertData(info);
        return nRet;
    }

    /**
     * 依据对象变量的方法（名称：set + 属性名、get + 属性名）修改对象包括的数据；
     * 数据库修改的记录依据传入的 CondGroup 实例修改。
     *这里主键和非主键没有区别对待（通常非主键字段不会有太多的数据相同的情况，避免不必要的复杂性）。
     * @param obj 要修改字段和字段值或记录对象
     * @param condGroup 修改记录查询条件组
     * @return 修改记录条数
     */
    public int update(String tableName, Object obj, CondGroup condGroup){
        return update(tableName, obj, condGroup, null, false);
    }

    /**
     * 依据对象变量的方法（名称：set + 属性名、get + 属性名）修改对象包括的数据；
     * 数据库修改的记录依据自定义条件修改。
     *这里主键和非主键没有区别对待（通常非主键字段不会有太多的数据相同的情况，避免不必要的复杂性）。
     * @param obj 要修改字段和字段值或记录对象
     * @param condGroup 修改记录查询条件组
     * @param filterFields 排除或限定字段名
     * @param isExclude true-表示排除字段列表 false-表示限定字段名列表
     * @return 修改记录条数
     */
    public int update(String tableName, Object obj, CondGroup condGroup, String[] filterFields, boolean isExclude){
        List<FieldInfo> fieldList;
        if (obj instanceof Map) {
            fieldList = MapReflection.getFieldValues((Map)obj,true,  filterFields, isExclude) ;
        }
        else fieldList = EntityReflection.getFieldValues(obj, true, filterFields, isExclude) ;

        Map info = new HashMap<>();
        info.put("tableName", tableName);
        info.put("fields", fieldList);

        //依传入条件修改
        if (condGroup == null  || !condGroup.hasCondition())  return 0;    //修改无条件代价高昂，未赋修改条件返回零。
        info.put("condgroup", condGroup);

        return crudMapper.updateData(info);
    }

    /**
     * 物理删除数据。这里不采取逻辑删除方式（逻辑删除是在行政关联上的需要，数据库上可通过其他方式例如挪表实现，避免不必要的复杂性）。
     * @param tableName 表名
     * @param condGroup 删除记录查询条件组，不可缺少，除非将分页条件做为查询条件
     * @return 删除记录条数
     */
    public int delete(String tableName, CondGroup condGroup){
        Map info = new HashMap<>();
        info.put("tableName", tableName);
        if (condGroup == null  || !condGroup.hasCondition())  return 0;    //删除无条件代价高昂，未赋删除条件返回零。
        info.put("condgroup", condGroup);

        return crudMapper.deleteData(info);
    }

    /**
     * 判断是否存在关联数据
     * @param tableName 表名
     * @param keyField 主键字段名
     * @param condGroup 查询条件组
     * @return 存在返回true
     */
    public boolean exists(String tableName, String keyField,  CondGroup condGroup){
        if (keyField==null) keyField = "1";
        String strSQL = "SELECT " + keyField
                + " FROM " + tableName +" t";
        Map info = new HashMap<>();
        info.put("sql", strSQL);
        info.put("condgroup", condGroup);

        List<Map<String, Object>> results = crudMapper.selectData(info);
        if (results!=null && results.size()>0) return true;
        else return false;
    }

}
