/*
 * Prefixes bare column names in condition groups and ORDER BY text with the alias an entity class
 * gives that column. It uses the same @DField value, fieldMaps and alias rules as
 * EntityReflection. Both public methods build the lookup from getFieldAlias lazily, at most once
 * per call, and only when some unqualified name needs it. Names already containing a dot, or
 * columns with no alias, are left unchanged.
 */
package com.github.sydefen.sbunitity.dao.impl;

import com.github.sydefen.sbunitity.dao.CondGroup;
import com.github.sydefen.sbunitity.dao.CondGroupItem;
import com.github.sydefen.sbunitity.dao.CondItem;
import com.github.sydefen.sbunitity.dao.DField;
import com.github.sydefen.sbunitity.dao.DTable;
import com.github.sydefen.sbunitity.tools.Conv;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class FieldAlias {
    /**
     * Rewrites each CondItem field in place, e.g. user_name becomes u.user_name when that column's
     * alias is u. A null group or one with no conditions returns at once. Lookup is
     * case-insensitive because the map keys are lower-cased.
     */
    public static void formatCondGroup(Class clazz, CondGroup condGroup){
        if (condGroup==null || !condGroup.hasCondition()){
            return;
        }
        Map<String,String> fieldAliasMap=null;

        for (CondGroupItem condGroupItem : condGroup.getItems()) {
            for (CondItem condItem : condGroupItem.getConditions()) {
                String field=condItem.getField();
                if (Conv.isEmpty(field)){
                    continue;
                }
                if (field.indexOf(".")>0){
                    continue;
                }
                if (fieldAliasMap==null) {
                    fieldAliasMap=getFieldAlias(clazz);
                }
                if (fieldAliasMap==null){
                    continue;
                }
                String alias=fieldAliasMap.get(field.toLowerCase());
                if (Conv.isEmpty(alias)){
                    continue;
                }
                condItem.setField(alias+"."+field);
            }
        }
    }

    /**
     * Splits on commas and treats the text after the last space as the sort direction, defaulting
     * to ASC. Example: "user_name desc,t.id" gives "u.user_name desc, t.id ASC" when user_name has
     * alias u. Returns null for null or empty input.
     */
    public static String formatOrderBy(Class clazz, String orderBy){
        if (orderBy==null || orderBy.length()==0){
            return null;
        }
        Map<String,String> fieldAliasMap=null;
        StringBuilder sb=new StringBuilder();
        String[] orderByItems=orderBy.split(",");
        for (String orderItem : orderByItems) {
            String field;
            String sort;
            orderItem=orderItem.trim();
            int nPos1=orderItem.lastIndexOf(" ");
            if (nPos1>0){
                field=orderItem.substring(0,nPos1).trim();
                sort=orderItem.substring(nPos1+1).trim();
            }
            else{
                field= orderItem;
                sort="ASC";
            }
            if (field.indexOf(".")<0) {
                if (fieldAliasMap == null) {
                    fieldAliasMap = getFieldAlias(clazz);
                }
                if (fieldAliasMap!=null) {
                    String alias = fieldAliasMap.get(field.toLowerCase());
                    if (!Conv.isEmpty(alias)) {
                        field = alias + "." + field;
                    }
                }
            }
            if (sb.length()>0){
                sb.append(", ");
            }
            sb.append(field).append(" ").append(sort);
        }
        return sb.toString();
    }
    /**
     * Maps each lower-cased column name to the field's own alias, or to the table alias when that
     * is empty; "*" means no alias. Columns without any alias are left out, and the result is
     * never null.
     */
    private static Map<String,String> getFieldAlias(Class cls){
        Map<String,String> result=new HashMap<>();
        String strTableAlias=null;
        Map<String,String> fieldMaps=null;

        DTable ta = (DTable) cls.getAnnotation(DTable.class);
        if (ta != null) {
            strTableAlias = ta.alias();
            if (ta.fieldMaps().length>0){
                fieldMaps=new HashMap<>();
                for (String s : ta.fieldMaps()) {
                    int npos=s.indexOf("=");
                    if (npos>0){
                        String sk=s.substring(0,npos).trim();
                        String sv=null;
                        if (npos<s.length()-1){
                            sv=s.substring(npos+1).trim();
                        }
                        fieldMaps.put(sk,sv);
                    }
                }
            }
        }
        Field[] fields = EntityReflection.getDeclaredFields(cls);
        for (int i=0;i<fields.length;i++) {
            String fieldName=null;
            Field f=fields[i];
            DField fa = f.getAnnotation(DField.class);
            if (fa!=null){
                fieldName=fa.value();
            }
            if (Conv.isEmpty(fieldName)){
                fieldName=f.getName();
            }

            // Here fieldMaps is applied to the resolved name, so a @DField value can be remapped
            // as well. A column mapped to an empty value is dropped.
            if (fieldMaps!=null && fieldMaps.containsKey(fieldName)){
                fieldName=fieldMaps.get(fieldName);
                if (Conv.isEmpty(fieldName)){
                    continue;
                }
            }

            String fieldAlias=null;
            if (fa!=null){
                fieldAlias=fa.alias();
            }
            if ("*".equals(fieldAlias)){
                fieldAlias="";
            }
            else if (Conv.isEmpty(fieldAlias)){
                fieldAlias=strTableAlias;
            }
            if (!Conv.isEmpty(fieldAlias)){
                result.put(fieldName.toLowerCase(),fieldAlias);
            }
        }
        return result;
    }
}
