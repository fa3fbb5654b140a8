/*
 * Supplies connection settings to the dynamic data source: a default set in code, per-flag
 * settings read as JSON from the Redis hash DBCONFIG, and a version check against the Redis hash
 * DBVERSION. setDefaultConfig and setRedisTemplate must be called first, because getDefaultConfig
 * copies the stored fields and getConfig and checkDbFlag use the template. Each per-flag
 * configuration carries a version string, which a caller keeps and later passes back to
 * checkDbFlag to learn whether the stored entry has changed.
 */
package com.github.sydefen.sbunitity.helper.datasource;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.sydefen.sbunitity.tools.Conv;

import java.util.Date;
import java.util.Map;

import org.springframework.data.redis.core.RedisTemplate;

/**
 * DBConfig的管理器
 */
public class DBConfigManager implements IDBConfigManager {
    /**
     * 程序名称
     */
    private String appName;
    /**
     * 数据源的连接的数据库驱动
     */
    private String driver;
    /**
     * 数据源的连接串
     */
    private String url;
    /**
     * 用户名
     */
    private String userName;
    /**
     * 密码
     */
    private String password;
    /**
     * redis查询数据库初始配置
     */
    private RedisTemplate redisTemplate;
    /**
     * 是否检测配置版本,标志为dbFlag的数据库的版本是否有改变
     */
    private boolean checkConfigVer;
    /**
     * 最后check上次check时间
     */
    private long lastCheckTime = 0;

    public DBConfigManager() {
    }

    /**
     * 缺省数据库的链接配置
     *
     * @param driver   数据库驱动
     * @param url      数据库连接串
     * @param userName 用户名
     * @param password 密码
     */
    public void setDefaultConfig(String driver, String url, String userName, String password) {
        this.driver = driver;
        this.url = url;
        this.userName = userName;
        this.password = password;
    }

    public void setRedisTemplate(RedisTemplate redisTemplate, boolean checkConfigVer) {
        this.redisTemplate = redisTemplate;
        this.checkConfigVer = checkConfigVer;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    @Override
    public String getAppName() {
        // Falls back to "0" when no name was set, so callers that build keys from it do not get
        // null.
        if (appName == null)
            return "0";
        return appName;
    }

    @Override
    public boolean checkDbFlag(String dbFlag, String checkTag) {
        if (!this.checkConfigVer) {
            return true;
        }
        final long now = new Date().getTime();
        // Limits Redis reads: within 10000 ms of the previous check the answer is true without a
        // lookup. lastCheckTime is one field for every flag, so a check for one flag also delays
        // checks for the others; e.g. after a check at 5000 ms, a call at 12000 ms returns true at
        // once.
        if (now - this.lastCheckTime < 10000) {
            return true;
        }
        // The time is recorded before the Redis read, so a read that throws still starts a new
        // 10-second window.
        this.lastCheckTime = now;
        Object obj = this.redisTemplate.opsForHash().get("DBVERSION", dbFlag);
        // A flag with no version entry counts as unchanged; only a stored version that differs
        // from checkTag yields false.
        if (obj == null) {
            return true;
        }
        if (checkTag.equals(obj)) {
            return true;
        }
        return false;
    }

    @Override
    public DBConfig getDefaultConfig() {
        DBConfig dbConfig = new DBConfig();
        dbConfig.setDriver(this.driver);
        dbConfig.setUrl(this.url);
        dbConfig.setUsername(this.userName);
        dbConfig.setPassword(this.password);
        // Empty rather than null, so a pool built from the default still gets a non-null check
        // tag.
        dbConfig.setConfigVer("");
        return dbConfig;
    }

    @Override
    public DBConfig getConfig(String dbFlag) {
        // Returns null when the DBCONFIG hash has no entry; the caller then falls back to the
        // default database. An entry that does not parse is an error, not a fallback.
        Object obj = this.redisTemplate.opsForHash().get("DBCONFIG", dbFlag);
        if (obj == null) {
            return null;
        }
        try {
            ObjectMapper mapper = new ObjectMapper();
            Map dataMap = mapper.readValue(obj.toString(), Map.class);
            return map2DbConfig(dataMap);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException("DBCONFIG " + dbFlag + " does not parse", e);
        }
    }

    /**
     * 从一个Map得到连接配置
     *
     * @param mapInfo Map
     * @return 连接配置
     */
    private DBConfig map2DbConfig(Map mapInfo) {
        DBConfig dbConfig = new DBConfig();
        // The driver and the shape of the URL below both follow dbType; MySQL is the default.
        String dbType = Conv.toStr(mapInfo.get("dbType"));
        String driverName = DataSourceProvider.getDbDriveClassName(dbType);
        dbConfig.setDriver(driverName);
        dbConfig.setUsername(Conv.toStr(mapInfo.get("dbUser")));
        dbConfig.setPassword(Conv.toStr(mapInfo.get("dbPassword")));

        String dbUrl = "jdbc:mysql://%s:%s/%s?useUnicode=true&characterEncoding=UTF-8&allowMultiQueries=true&serverTimezone=Asia/Shanghai";
        // Matching ignores case, as in DataSourceProvider, so "oracle" selects both the Oracle
        // driver and the Oracle URL.
        if ("SQLSERVER".equalsIgnoreCase(dbType)) {
            dbUrl = "jdbc:sqlserver://%s:%s;databaseName=%s";
        } else if ("ORACLE".equalsIgnoreCase(dbType)) {
            dbUrl = "jdbc:oracle:thin:@//%s:%s/%s";
        }
        // The three placeholders take host, port and name in that order; e.g. ORACLE, h1, 1521,
        // orcl gives jdbc:oracle:thin:@//h1:1521/orcl.
        dbUrl = String.format(dbUrl, Conv.toStr(mapInfo.get("dbHost")), Conv.toStr(mapInfo.get("dbPort")),
                Conv.toStr(mapInfo.get("dbName")));
        dbConfig.setUrl(dbUrl);

        // Callers keep this version as the check tag they later pass to checkDbFlag.
        dbConfig.setConfigVer(Conv.toStr(mapInfo.get("version")));
        return dbConfig;
    }
}
