/*
 * Keeps, per thread, the flag that picks which pool the dynamic data source uses; a thread that
 * never set one reads null.
 */
package com.github.sydefen.sbunitity.helper.datasource;

/**
 * 数据库上下文
 */
public class DBContext {
    /**
     * 对于当前线程的数据库名称
     */
    private static ThreadLocal<String> dbFlag = new ThreadLocal<String>();

    /**
     * 得到当前线程使用的数据库
     */
    public static String getDbFlag() {
        return dbFlag.get();
    }

    /**
     * 设置当前线程需要使用的数据库
     *
     * @param flag 数据库标志
     */
    public static void setDbTag(String flag) {
        dbFlag.set(flag);
    }
}
