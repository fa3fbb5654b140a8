/*
 * Copies nested structures of Maps and Lists, optionally rewriting every map key to upper or lower
 * case at every depth. It also flattens lists of row maps into comma-joined strings or into a set
 * of one column's values. copyList and copyMap recurse into each other for every nested Map or
 * Collection, so containers are copied deeply while other values are placed in the new structures
 * as the same objects.
 */
package com.github.sydefen.sbunitity.tools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 扩展方法，控制Map和List中所有Map里面key的大小写转换，以便得到固定的格式
 */
public class ListMapHelper {

    /**
     * 扩展方法，控制copy所有, k有字母的话会转换为大写或小写
     * @param list 源List
     * @param keyCase null-不变，up-转换大写，low-转换小写
     * @return 结果
     */
    public static List copyList(List list,String keyCase){
        List newList = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            Object o = list.get(i);
            if (o instanceof Map){
                newList.add(copyMap((Map)o,keyCase));
            }else if (o instanceof Collection){
                newList.add(copyList(new ArrayList((Collection)o),keyCase));
            }else {
                newList.add(o);
            }
        }
        return newList;

    }
    /**
     * 扩展方法，控制copy所有, k有字母的话会转换为大写或小写
     * @param map 源Map
     * @param keyCase null-不变，up-转换大写，low-转换小写
     * @return 结果
     */
    public static Map copyMap(Map map,String keyCase){
        Map newMap = new HashMap();

        for (Object key: map.keySet()){
            Object v = map.get(key);
            // Any non-null keyCase other than "up" (in any case) lowercases, and converted keys
            // pass through Conv.toStr, so non-String keys become Strings.
            if (keyCase!=null){
                if ("up".equalsIgnoreCase(keyCase)){
                    key = Conv.toStr(key).toUpperCase();
                }else{
                    key = Conv.toStr(key).toLowerCase();
                }
            }
            if (v instanceof Map){
                // Keys that differ only in case collapse into one entry: "Name" and "NAME" both
                // become "NAME", and the value written last in the source's iteration order wins.
                newMap.put(key,copyMap((Map)v,keyCase));
            }else if (v instanceof Collection){
                newMap.put(key,copyList(new ArrayList((Collection)v),keyCase));
            }else {
                newMap.put(key,v);
            }
        }
        return newMap;
    }

    public static Map copyMap(Map map){
        return copyMap(map,null);
    }

    /**
     * 把 List<Map>对象格式化成多个String的列表
     * @param dataList
     * @return
     */
    public static List<String> toSimpleList(List dataList){
        List<String> result = new ArrayList<>();

        if (dataList == null || dataList.size() ==0){
            return result;
        }

        for (Object obj: dataList){
            Map map = (Map)obj;
            String row = null;
            for (Object key: map.keySet()){
                // Values are joined with commas in the map's key iteration order, and a map with
                // no keys adds a null row.
                if (row == null){
                    row = Conv.toStr(map.get(key));
                }else{
                    row = row+","+ Conv.toStr(map.get(key));
                }
            }
            result.add(row);
        }

        return result;
    }

    /**
     * 把 List<Map>对象的所有满足条件的列转换为set对象
     * @param dataList
     * @param fieldName
     * @return
     */
    public static Set<String> toSimpleSet(List dataList,String fieldName){
        if (dataList == null || dataList.size() ==0){
            return new HashSet<String>();
        }
        // 未指定字段名时取第一行的第一个key
        if (Conv.isEmpty(fieldName)){
            // Because isEmpty is used, a fieldName of "0" or "null" also triggers this default.
            Map map = (Map)dataList.get(0);
            for (Object key: map.keySet()){
                fieldName = Conv.toStr(key);
                break;
            }
        }
        // This local is never reassigned, so the lambda can capture it; rows without the field
        // contribute "" through Conv.toStr.
        String field = fieldName;
        return (Set<String>)dataList.stream().map(i->Conv.toStr(((Map)i).get(field))).collect(Collectors.toSet());
    }

}
