package com.github.sydefen.sbunitity.helper.datasource;

/**
 * DBConfig的管理器
 */
public interface IDBConfigManager {
    /**
     * Used as the pool key for the default database and as the prefix of flagged keys.
     */
    String getAppName();
    /**
     * 得到指定使用标志的数据库的链接配置
     *
     * @param dbFlag 使用标志
     * @return 连接配置
     */
    DBConfig getConfig(String dbFlag);

    /**
     * 得到缺省的数据库链接配置
     *
     * @return 缺省链接配置
     */
    DBConfig getDefaultConfig();

    /**
     * 检测指定标志的数据库是否与检测标签一致
     *
     * @param dbFlag   数据库标志
     * @param checkTag 检测标签
     * @return 是否一致
     */
    boolean checkDbFlag(String dbFlag, String checkTag);
}
