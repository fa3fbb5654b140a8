/*
 * A plain bean for one database connection: driver class, connection URL, user name, password and
 * a version string. Each property has a getter and a setter that store values as given, with no
 * validation, so unset properties stay null.
 */
package com.github.sydefen.sbunitity.helper.datasource;

/**
 * 数据库的链接配置
 */
public class DBConfig {
    /**
     * 数据库驱动
     */
    private String driver;
    /**
     * 连接串
     */
    private String url;
    private String username;
    private String password;
    /**
     * 配置版本，用于检测配置是否改变
     */
    private String configVer;

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getConfigVer() {
        return configVer;
    }

    public void setConfigVer(String configVer) {
        this.configVer = configVer;
    }
}
