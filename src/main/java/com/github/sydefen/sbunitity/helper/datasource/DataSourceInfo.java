/*
 * Pairs a connection pool with the check tag (config version) it was built from and its creation
 * time in milliseconds.
 */
package com.github.sydefen.sbunitity.helper.datasource;

import com.zaxxer.hikari.HikariDataSource;

import java.util.Date;

public class DataSourceInfo {
    private HikariDataSource dataSource;
    private String checkTag;
    private long updateTime;

    public DataSourceInfo() {
        this.updateTime = new Date().getTime();
    }

    public DataSourceInfo(String checkTag) {
        this.dataSource = null;
        this.checkTag = checkTag;
        this.updateTime = new Date().getTime();
    }

    public DataSourceInfo(HikariDataSource dataSource, String checkTag) {
        this.dataSource = dataSource;
        this.checkTag = checkTag;
        this.updateTime = new Date().getTime();
    }

    /**
     * True for placeholder entries built with only a check tag; these stand for flags that share
     * the application's pool.
     */
    public boolean isEmpty() {
        return this.dataSource == null;
    }

    public HikariDataSource getDataSource() {
        return dataSource;
    }

    public void setDataSource(HikariDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public String getCheckTag() {
        return checkTag;
    }

    public void setCheckTag(String checkTag) {
        this.checkTag = checkTag;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
