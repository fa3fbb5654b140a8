/*
 * Hands out connections from one of several HikariCP pools, chosen on each call from the
 * application name and the calling thread's DBContext flag. Pools live in a static map shared by
 * all instances, keyed by the app name for the default database and by appName_flag for the
 * others. A flag without its own configuration gets an empty placeholder entry and uses the app's
 * pool. The config manager must be set before the first connection, and every change to the map
 * goes through synchronized methods.
 */
package com.github.sydefen.sbunitity.helper.datasource;

import com.github.sydefen.sbunitity.tools.Conv;
import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.jdbc.datasource.AbstractDataSource;

/**
 * 动态数据源,使用HikariCP连接池
 */
public class UserHikariDataSource extends AbstractDataSource {
    /**
     * HikariCP连接源Map
     */
    private static Map<String, DataSourceInfo> dataSourceMap = new ConcurrentHashMap<String, DataSourceInfo>(1);
    /**
     * 配置的管理器
     */
    private IDBConfigManager configManager;

    public UserHikariDataSource() {
    }

    public void setConfigManager(IDBConfigManager configManager) {
        this.configManager = configManager;
    }

    /**
     * 赋值
     *
     * @param configName 关键字
     * @param dsInfo     数据源信息
     */
    private synchronized void setDsInfo(String configName, DataSourceInfo dsInfo) {
        // Replacing a key first closes the pool it held, so a rebuilt pool does not leave the old
        // one open.
        if (dataSourceMap.containsKey(configName)) {
            this.destroy(configName);
        }
        dataSourceMap.put(configName, dsInfo);
    }

    /**
     * 得到一个数据源
     *
     * @param configName 关键字
     * @return 数据源信息
     */
    private synchronized DataSourceInfo getDsInfo(String configName) {
        if (dataSourceMap.containsKey(configName)) {
            return dataSourceMap.get(configName);
        }
        return null;
    }

    /**
     * 删除并销毁连接源
     *
     * @param key 关键字
     */
    private synchronized void destroy(String key) {
        DataSourceInfo dsInfo = dataSourceMap.get(key);
        if (dsInfo == null) {
            return;
        }
        HikariDataSource ds = dsInfo.getDataSource();
        // Placeholder entries have no pool, so for them only the map entry is removed.
        if (ds != null) {
            ds.close();
        }
        dataSourceMap.remove(key);
    }

    /**
     * 得到数据库的链接源句柄；同步执行，同时请求同一个新标志的线程共用先建成的连接池
     *
     * @return 数据源信息
     */
    private synchronized DataSourceInfo getCurrentDataSource() {
        String appName = this.configManager.getAppName();
        String flag = DBContext.getDbFlag();
        String configName;

        // E.g. app shop with flag t1 gives the key shop_t1; a null or empty flag uses the key
        // shop.
        if (Conv.isEmpty(flag)) {
            configName = appName;
        } else {
            configName = appName + "_" + flag;//name是项目名称
        }

        //查看当前有一个这样的数据库
        DataSourceInfo dsInfo = this.getDsInfo(configName);
        // Version checks apply only to flag keys, never to the app's own pool; checkDbFlag
        // receives the full key, e.g. shop_t1.
        if (dsInfo != null && !appName.equals(configName)) {
            if (dsInfo.getCheckTag() != null && !this.configManager.checkDbFlag(configName, dsInfo.getCheckTag())) {
                //需要检测数据库是否已经改变
                dsInfo = null;
                // A changed version closes the old pool so that it is rebuilt below from the fresh
                // configuration.
                this.destroy(configName);
            } else if (dsInfo.isEmpty()) {
                // A placeholder resolves to the app pool; if that pool is gone, dsInfo becomes
                // null and the creation path below runs.
                dsInfo = this.getDsInfo(appName);
            }
        }

        //如果当前还没用这个数据库
        if (dsInfo == null) {
            //创建一个新的
            DBConfig dbConfig = null;
            String bakConfigName = null;
            if (appName.equals(configName)) {
                dbConfig = this.configManager.getDefaultConfig();
            } else {
                dbConfig = this.configManager.getConfig(configName);
                // With no configuration for the flag, the flag falls back to the app pool, which
                // is built from the default config if it is missing, and the flag key gets a
                // placeholder with the same check tag.
                if (dbConfig == null) {
                    bakConfigName = configName;
                    configName = appName;
                    dsInfo = this.getDsInfo(appName);
                    if (dsInfo != null) {
                        this.setDsInfo(bakConfigName, new DataSourceInfo(dsInfo.getCheckTag()));
                        return dsInfo;
                    } else {
                        dbConfig = this.configManager.getDefaultConfig();
                    }
                }
            }
            // After a fallback configName holds the app key, so the new pool is stored under the
            // app name and the flag gets only the placeholder.
            dsInfo = new DataSourceInfo(DataSourceProvider.create(dbConfig), dbConfig.getConfigVer());
            this.setDsInfo(configName, dsInfo);
            if (bakConfigName != null) {
                this.setDsInfo(bakConfigName, new DataSourceInfo(dsInfo.getCheckTag()));
            }
        }

        return dsInfo;
    }

    @Override
    public Connection getConnection() throws SQLException {
        DataSourceInfo dsInfo = this.getCurrentDataSource();
        return dsInfo.getDataSource().getConnection();
    }

    @Override
    public Connection getConnection(String username, String password) throws SQLException {
        DataSourceInfo dsInfo = this.getCurrentDataSource();
        return dsInfo.getDataSource().getConnection(username, password);
    }
}
