/*
 * Turns annotated entity classes into SQL text and value lists, and turns row maps back into
 * entity instances. It reads @DTable and @DField through reflection to build SELECT text, key
 * column lists, WHERE condition groups and insert/update column-value lists. Every operation finds
 * fields through getDeclaredFields, so inherited non-static fields take part too. A column name
 * comes from the @DField value or else the Java field name. It may then be remapped by the table's
 * fieldMaps and prefixed by a column or table alias. Values bound for SQL pass through
 * getFieldJdbcValue to match the declared JdbcType.
 */
package com.github.sydefen.sbunitity.dao.impl;

import com.github.sydefen.sbunitity.dao.CondGroup;
import com.github.sydefen.sbunitity.dao.CondGroupItem;
import com.github.sydefen.sbunitity.dao.DField;
import com.github.sydefen.sbunitity.dao.DTable;
import com.github.sydefen.sbunitity.dao.FieldInfo;
import com.github.sydefen.sbunitity.dao.TKeyType;
import com.github.sydefen.sbunitity.encrypt.HashEnc;
import com.github.sydefen.sbunitity.tools.Conv;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.type.JdbcType;

public class EntityReflection
{
	private static Boolean isSubQueryStr(String fieldInfo){
		if (fieldInfo.toLowerCase().startsWith("select ")){
			return true;
		}
		return false;
	}

	public static String getTableName(Class cls) {
		String strTableName = null;
		DTable fa = (DTable) cls.getAnnotation(DTable.class);
		if (fa != null) {
			strTableName = fa.value();
		}
		if (Conv.isEmpty(strTableName)) {
			strTableName = cls.getName().toLowerCase();
			strTableName = strTableName.substring(strTableName.lastIndexOf(".") + 1);
		}
		return strTableName;
	}

	/**
	 * Walks from cls up through every superclass, so subclass fields come first and inherited ones
	 * follow in generated SQL.
	 */
	public static Field[] getDeclaredFields(Class cls) {
		List<Field> fieldList = new ArrayList<>();
		Class tempClass = cls;
		while (tempClass != null) {
			for (Field f : tempClass.getDeclaredFields()) {
				//静态字段（如serialVersionUID）不是表的字段
				if (!Modifier.isStatic(f.getModifiers())) fieldList.add(f);
			}
			tempClass = tempClass.getSuperclass();
			//父类的字段也加入进来
		}
		return fieldList.toArray(new Field[fieldList.size()]);
	}
	public static String getKeyField(Class cls,boolean isAutoOnly) {
		String strTableAlias=null;
		DTable ta= (DTable)cls.getAnnotation(DTable.class);
		if (ta!=null){
			strTableAlias=ta.alias();
		}
		Field[] fields = getDeclaredFields(cls);
		String keyFields=null;
		for (int i=0;i<fields.length;i++) {
			String fieldName=null;
			Field f=fields[i];

			DField fa = f.getAnnotation(DField.class);
			if (fa!=null){
				fieldName=fa.value();
			}
			if (fa==null || fa.keyField()== TKeyType.NONE){
				continue; //非主键字段忽略
			}
			if (isAutoOnly && fa.keyField()!= TKeyType.AUTO){
				continue;//只获取自增字段, 但该属性不是自增字段,执行忽略
			}
			if (Conv.isEmpty(fieldName)){
				fieldName=f.getName();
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
				fieldName=fieldAlias+"."+fieldName;
			}
			if (keyFields==null){
				keyFields=fieldName;
			}
			else{
				keyFields=keyFields+","+fieldName;
			}
		}
		return keyFields;
	}
	public static String getSelectSql(Class cls,String strFroms,boolean isList){
		String strTableAlias=null;
		String strTableName = null;
		String strSQL=null;
		Map<String,String> fieldMaps=null;
		if (Conv.isEmpty(strFroms)) {
			DTable ta = (DTable) cls.getAnnotation(DTable.class);
			if (ta != null) {
				strSQL=ta.sql();
				if (!Conv.isEmpty(strSQL)) {
					return strSQL;
				}
				strTableName = ta.value();
				strTableAlias = ta.alias();
				if (isList) {
					strFroms = ta.listFrom();
					if (Conv.isEmpty(strFroms)) {
						strFroms = ta.from();
					}
				} else {
					strFroms = ta.from();
				}
				// Entries have the form key=column: "userName=user_name" maps userName to
				// user_name, "userName=" stores null so the column is dropped, and entries without
				// "=" or starting with "=" are ignored.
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
			if (Conv.isEmpty(strTableName)) {
				strTableName = cls.getName().toLowerCase();
				int nPos1=strTableName.lastIndexOf(".");
				if (nPos1>0){
					strTableName=strTableName.substring(nPos1+1);
				}
			}
		}
		Field[] fields = getDeclaredFields(cls);
		StringBuilder sb=new StringBuilder();
		for (int i=0;i<fields.length;i++) {
			String fieldName=null;
			Field f=fields[i];
			DField fa = f.getAnnotation(DField.class);
			if (fa!=null){
				if (fa.virtual()){
					continue;//如果是虚字段，则忽略
				}
				if (isList && !fa.listSelect()){
					continue;//查询列表时，该字段不获取，则忽略
				}
				fieldName=fa.value();
			}
			boolean hasAs=false;
			boolean isSubSQL=false;
			if (Conv.isEmpty(fieldName)) {
				fieldName = f.getName();
			}
			else{
				isSubSQL=isSubQueryStr(fieldName);
			}
			if ("serialVersionUID".equals(fieldName)){
				continue;
			}
			// The lookup uses the resolved name, so a @DField value can be remapped here too.
			if (fieldMaps!=null && fieldMaps.containsKey(fieldName)){
				fieldName=fieldMaps.get(fieldName);
				if (Conv.isEmpty(fieldName)){
					continue;
				}
			}
			// Compared before quoting and prefixing, so a renamed column gets "AS" plus the Java
			// field name, which mapToObject relies on. Example: @DField("user_name") on userName
			// with table alias u yields u.`user_name` AS userName.
			if (!fieldName.equals(f.getName())){
				hasAs=true;
			}

			if (sb.length()>0){
				sb.append(", ");
			}
			// Subquery text is wrapped in parentheses and never quoted or alias-prefixed, giving
			// (select ...) AS fieldName.
			if (isSubSQL) {
				fieldName="("+fieldName+")";
			}
			else {
				fieldName = "`" + fieldName + "`";
				String fieldAlias = null;
				if (fa != null) {
					fieldAlias = fa.alias();
				}
				if ("*".equals(fieldAlias)) {
					fieldAlias = "";
				} else if (Conv.isEmpty(fieldAlias)) {
					fieldAlias = strTableAlias;
				}
				if (!Conv.isEmpty(fieldAlias)) {
					fieldName = fieldAlias + "." + fieldName;
				}
			}

			if (hasAs){
				sb.append(fieldName).append(" AS ").append(f.getName());
			}
			else{
				sb.append(fieldName);
			}
		}
		String strFields=sb.toString();
		String strFrom=null;
		if (!Conv.isEmpty(strFroms)){
			strFrom=strFroms;
		}
		else {
			strFrom=strTableName;
			if (!Conv.isEmpty(strTableAlias)){
				strFrom+=" "+strTableAlias;
			}
		}
		strSQL="SELECT "+strFields+"\n"
				+ "FROM "+strFrom;

		return strSQL;
	}
	private static Object getFieldJdbcValue(Object value,JdbcType jdbcType){
		if (value==null){
			return null;
		}
		Object fieldValue=null;
		if (jdbcType==JdbcType.BIT || jdbcType==JdbcType.SMALLINT || jdbcType==JdbcType.INTEGER || jdbcType==JdbcType.TINYINT){
			fieldValue= Conv.toInt(value);
		} else if (jdbcType==JdbcType.BIGINT){
			fieldValue= Conv.toInt64(value);
		}
		else if (jdbcType==JdbcType.REAL || jdbcType==JdbcType.FLOAT || jdbcType==JdbcType.DOUBLE || jdbcType==JdbcType.NUMERIC){
			fieldValue= Conv.toDouble(value);
		}
		else if (jdbcType==JdbcType.VARCHAR || jdbcType==JdbcType.NVARCHAR || jdbcType==JdbcType.CHAR || jdbcType==JdbcType.NCHAR || jdbcType==JdbcType.BLOB){
			fieldValue= Conv.toStr(value);
		}
		else if (jdbcType==JdbcType.DECIMAL){
			String s=Conv.toStr(value);
			if (Conv.isEmpty(s)){
				fieldValue=new BigDecimal("0");
			}
			else {
				fieldValue = new BigDecimal(s);
			}
		}
		else{
			fieldValue=value;
		}
		return fieldValue;
	}
	/**
	 * Adds one CondGroupItem per field with a non-null value, so unset fields add no filter. The
	 * table alias applies only when hasAlias is set, while a field's own alias applies regardless.
	 */
	public static CondGroup getConditions(Object obj, boolean keyFieldOnly, boolean hasAlias){
		String strTableAlias=null;
		Map<String,String> fieldMaps=null;
		Class cls = obj.getClass();
		DTable ta= (DTable)cls.getAnnotation(DTable.class);
		if (ta!=null){
			if (hasAlias) {
				strTableAlias = ta.alias();
			}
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

		Field[] fields = getDeclaredFields(cls);

		CondGroup condGroup=new CondGroup();

		for (int i=0;i<fields.length;i++) {
			String fieldName=null;
			Field f=fields[i];
			DField fa = f.getAnnotation(DField.class);
			if (fa!=null){
				// Grouping is (keyFieldOnly and not a key) or virtual, so virtual fields are
				// dropped even when keyFieldOnly is false.
				if (keyFieldOnly && (fa.keyField()==null || fa.keyField()==TKeyType.NONE) || fa.virtual()){
					continue;//只获取主键字段但该属性不是主键字段，或是虚字段,执行忽略
				}
				fieldName=fa.value();
			}
			else{
				if (keyFieldOnly){
					continue;//只获取主键字段, 但该属性不是主键字段,执行忽略
				}
			}

			boolean isSubSQL=false;
			if (Conv.isEmpty(fieldName)) {
				fieldName = f.getName();
				// Unlike getSelectSql, fieldMaps is consulted only when the name came from the
				// Java field, not from a @DField value.
				if (fieldMaps!=null && fieldMaps.containsKey(fieldName)){
					fieldName=fieldMaps.get(fieldName);
					if (Conv.isEmpty(fieldName)){
						continue;
					}
				}
			}
			else{
				isSubSQL=isSubQueryStr(fieldName);
			}

			if (!isSubSQL) {//非子查询时才附前缀
				String fieldAlias = null;
				if (fa != null) {
					fieldAlias = fa.alias();
				}
				if ("*".equals(fieldAlias)) {
					fieldAlias = "";
				} else if (Conv.isEmpty(fieldAlias)) {
					fieldAlias = strTableAlias;
				}
				if (!Conv.isEmpty(fieldAlias)) {
					fieldName = fieldAlias + "." + fieldName;
				}
			}
			Object value=null;
			try {
				// On an access failure the trace is printed and value stays null, so that field
				// adds no condition.
				f.setAccessible(true);//设置些属性是可以访问的
				value = f.get(obj);//得到此属性的值
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			if (value!=null) {
				JdbcType jdbcType= JdbcType.UNDEFINED;
				if (fa!=null){
					jdbcType=fa.jdbcType();
				}
				Object fieldValue=getFieldJdbcValue(value,jdbcType);
				condGroup.addItem(new CondGroupItem(fieldName,fieldValue));
			}
		}
		return condGroup;
	}

	/**
	 * Lists column/value pairs for an insert (isUpdate false) or an update. Select-only, virtual
	 * and AUTO key fields are always left out. Updates also drop every key field and fields with
	 * update false; inserts drop fields with insert false.
	 */
	public static List<FieldInfo> getFieldValues(Object obj, boolean isUpdate, String[] filterFields, boolean isExclude){
		Class cls = obj.getClass();
		Field[] fields = getDeclaredFields(cls);

		List<FieldInfo> fieldList=new ArrayList<FieldInfo>();
		Map<String,String> fieldMaps=null;
		DTable ta= (DTable)cls.getAnnotation(DTable.class);
		if (ta!=null){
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

		for (int i=0;i<fields.length;i++) {
			String fieldName=null;
			Field f=fields[i];
			DField fa = f.getAnnotation(DField.class);
			if (fa!=null){
				if (fa.selectOnly() || fa.virtual() || fa.keyField()==TKeyType.AUTO ||
						!isUpdate && !fa.insert() || isUpdate && !fa.update() ||
						isUpdate && fa.keyField()!=TKeyType.NONE){
					continue;//如果是自增主键等非插入字段，则忽略; 如果更新时，主键字段忽略; 如果不是修改或插入字段时,执行忽略，进行下一个字段的判断
				}
				fieldName=fa.value();
			}
			if (Conv.isEmpty(fieldName)){
				fieldName=f.getName();
				if (fieldMaps!=null && fieldMaps.containsKey(fieldName)){
					fieldName=fieldMaps.get(fieldName);
					if (Conv.isEmpty(fieldName)){
						continue;
					}
				}
			}
			else{
				// Subquery columns are skipped, and a qualified name like t.user_name is reduced
				// to user_name.
				boolean isSubSQL=isSubQueryStr(fieldName);
				if (isSubSQL){
					continue;
				}
				int nPos=fieldName.lastIndexOf(".");
				if (nPos>0){
					fieldName=fieldName.substring(nPos+1);
				}
			}

			// Filtering compares the resolved column name, e.g. {"user_name"} matches field
			// userName mapped to user_name.
			if (filterFields!=null && filterFields.length>0) {
				if (isExclude) {
					if (Arrays.asList(filterFields).contains(fieldName)){
						continue;
					}
				} else {
					if (!Arrays.asList(filterFields).contains(fieldName)){
						continue;
					}
				}
			}

			Object value=null;
			boolean isExpression=false;
			try {
				boolean isUUid=false;
				// On insert, UUID and UUID32 keys get a freshly generated id that replaces any
				// existing value and is written back into obj, so the caller can read the new key.
				if (fa!=null && !isUpdate){
					if (fa.keyField()== TKeyType.UUID){
						value= HashEnc.getUUID();
						isUUid=true;
					}
					else if (fa.keyField()== TKeyType.UUID32){
						value= HashEnc.getUUID32();
						isUUid=true;
					}
				}
				f.setAccessible(true);//设置些属性是可以访问的
				if (!isUUid) {
					value = f.get(obj);//得到此属性的值
				}
				else{
					f.set(obj,value);//将生成的UUID写回对象
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			// A null value becomes an expression instead of a bound value. It is the defaultVal
			// text when non-empty, else the literal null, and it skips JdbcType conversion.
			if (value==null) {
				if (fa!=null) {
					if (!fa.defaultVal().equals("")) {
						value = fa.defaultVal();
					}
					else{
						value="null";
					}
				}
				else{
					value="null";
				}
				isExpression=true;
			}
			Object fieldValue;
			if (isExpression) {
				fieldValue=value;
			}
			else {
				JdbcType jdbcType = JdbcType.UNDEFINED;
				if (fa != null) {
					jdbcType = fa.jdbcType();
				}
				fieldValue = getFieldJdbcValue(value, jdbcType);
			}

			FieldInfo fld=new FieldInfo(fieldName,fieldValue);
			fld.setIsExpression(isExpression);
			fieldList.add(fld);
		}
		return fieldList;
	}
	/**
	 * Skips null values. A String starting with "$:" becomes an expression without the prefix,
	 * e.g. "$:now()" gives now(). Other values are bound unconverted.
	 */
	public static List<FieldInfo> getFieldValuesFromMap(Map fieldsMap, Object obj){
		List<FieldInfo> fieldList=new ArrayList<FieldInfo>();
		for (Object key : fieldsMap.keySet()) {
			String sKey= Conv.toStr(key);
			Object v=fieldsMap.get(key);
			if (v==null){
				continue;
			}
			boolean isExpression=false;
			//以"$:"开头的字符串值作为表达式
			if ((v instanceof String) && ((String)v).startsWith("$:")){
				v=((String)v).substring(2);
				isExpression=true;
			}
			FieldInfo fld=new FieldInfo(sKey,v);
			fld.setIsExpression(isExpression);
			fieldList.add(fld);
		}
		return fieldList;
	}
	/**
	 * 驱动返回的日期时间值（DATETIME为LocalDateTime，DATE为java.sql.Date，TIMESTAMP为Timestamp）转为毫秒数
	 */
	private static long toMillis(Object v) {
		return v instanceof LocalDateTime ? Timestamp.valueOf((LocalDateTime) v).getTime() : ((Date) v).getTime();
	}
	/**
	 * Instantiates clazz and copies each map entry whose key equals a non-static, non-final field
	 * name, choosing a conversion by substring match on the lower-cased field type name. A failure
	 * on one field is printed and leaves that field unchanged; a failed instantiation returns
	 * null.
	 */
	public static <T> T mapToObject(Map map, Class<T> clazz) {
		if (map == null) {
			return null;
		}
		T obj = null;
		try {
			obj = clazz.newInstance();
			Field[] fields = getDeclaredFields(obj.getClass());
			for (Field field : fields) {
				int mod = field.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
					continue;
				}
				field.setAccessible(true);
				if (map.containsKey(field.getName())) {
					Object v = map.get(field.getName());
					// The checks run in order, so int and java.lang.Integer hit the first branch,
					// java.lang.Long the second, and String or any unmatched type falls to
					// Conv.toStr.
					String fieldTypeName=field.getGenericType().getTypeName().toLowerCase();
					if (v==null){
						try {
							// Setting null on a primitive throws; the exception is ignored and the
							// field keeps its default.
							field.set(obj, null);
						}
						catch (Exception ex){

						}
					}
					else {
						try {
							if (fieldTypeName.contains("int")) {
								field.set(obj, Conv.toInt(v));
							} else if (fieldTypeName.contains("int64") || fieldTypeName.contains("long")) {
								String srcTypeName=v.getClass().getTypeName().toLowerCase();
								if (srcTypeName.contains("time") || srcTypeName.contains("date")) {
									field.set(obj, toMillis(v));
								}
								else {
									field.set(obj, Conv.toInt64(v));
								}
							} else if (fieldTypeName.contains("double") || fieldTypeName.contains("float")) {
								field.set(obj, Conv.toDouble(v));
							} else if (fieldTypeName.contains("bigdecimal")) {
								field.set(obj, Conv.toBigDecimal(v));
							} else if (fieldTypeName.contains("bool")) {
								field.set(obj, Conv.toBool(v));
							} else if (fieldTypeName.contains("date") || fieldTypeName.contains("time")) {
								String srcTypeName=v.getClass().getTypeName().toLowerCase();
								// Driver date/time values go through toMillis. A String longer
								// than 10 characters is parsed with Conv.toDate's default pattern,
								// a shorter one with yyyy-MM-dd.
								if (srcTypeName.contains("time") || srcTypeName.contains("date")) {
									field.set(obj, new Date(toMillis(v)));
								}
								else {
									String sv=(String)v;
									if (sv.length() > 10) {
										field.set(obj, Conv.toDate(sv, null));
									} else {
										field.set(obj, Conv.toDate(sv, "yyyy-MM-dd"));
									}
								}
							} else {
								field.set(obj, Conv.toStr(v));
							}
						} catch (Exception ex1) {
							ex1.printStackTrace();
						}

					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Each element is cast to Map and passed to mapToObject; a null or empty list yields a new
	 * empty list.
	 */
	public static <T> List<T> arrayToObjectList(List lst, Class<T> clazz){
		List<T> newList=new ArrayList<T>();
		if (lst==null || lst.size()==0) {
			return newList;
		}
		for (int i=0;i<lst.size();i++) {
			Map it=(Map)lst.get(i);
			newList.add(mapToObject(it,clazz));
		}
		return newList;
	}
}
