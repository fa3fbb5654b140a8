/*
 * Turns a DBConfig into a HikariCP pool using its user, password, URL and driver class, and maps a
 * database type name to a JDBC driver class.
 */
package com.github.sydefen.sbunitity.helper.datasource;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

/**
 * 数据库连接池提供器
 */
public class DataSourceProvider {
    /**
     * 创建连接池
     *
     * @return 连接池
     */
    public static HikariDataSource create(DBConfig dbConfig) {
        HikariConfig hikariConfig = new HikariConfig();
        hikariConfig.setUsername(dbConfig.getUsername());
        hikariConfig.setPassword(dbConfig.getPassword());
        hikariConfig.setJdbcUrl(dbConfig.getUrl());
        hikariConfig.setDriverClassName(dbConfig.getDriver());
        return new HikariDataSource(hikariConfig);
    }

    /**
     * Matching ignores case; any other value, null included, gives the MySQL driver, e.g. "Oracle"
     * gives the Oracle driver and "pg" the MySQL one.
     */
    public static String getDbDriveClassName(String dbType) {
        if ("SQLSERVER".equalsIgnoreCase(dbType)) {
            return "com.microsoft.sqlserver.jdbc.SQLServerDriver";
        } else if ("ORACLE".equalsIgnoreCase(dbType)) {
            return "oracle.jdbc.driver.OracleDriver";
        } else {
            return "com.mysql.cj.jdbc.Driver";
        }
    }

}
