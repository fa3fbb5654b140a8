/*
 * Integration tests for tenant routing with UserHikariDataSource, which need MySQL and Redis. A
 * tag set through DBContext selects a config stored in the Redis hash DBCONFIG under appName plus
 * "_" plus tag, with a matching version in DBVERSION. A tag with no config falls back to the
 * default database. createTables seeds two databases, each with one tenant_note row naming its own
 * database, so owner() and database() show which database served a call. Each test uses its own
 * app name, so its Redis keys do not touch the others.
 */
package com.github.sydefen.sbunitity.helper.datasource;

import com.github.sydefen.sbunitity.TestApplication;
import com.github.sydefen.sbunitity.dao.impl.DaoEx;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.core.StringRedisTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;

@SpringBootTest(classes = {TestApplication.class, UserHikariDataSourceTest.TenantConfig.class})
class UserHikariDataSourceTest {
    // Host and port can be overridden through the environment; both the seeding and the Redis
    // configs use them.
    private static final String HOST = System.getenv().getOrDefault("SBUNITITY_DB_HOST", "127.0.0.1");
    private static final String PORT = System.getenv().getOrDefault("SBUNITITY_DB_PORT", "3306");

    @Configuration
    static class TenantConfig {
        @Bean
        DataSource dataSource(StringRedisTemplate redisTemplate, @Value("${spring.datasource.url}") String url) {
            return tenantDataSource(redisTemplate, url, "tenanttest");
        }
    }

    /** A UserHikariDataSource whose DBConfigManager defaults to url and checks versions in Redis. */
    static UserHikariDataSource tenantDataSource(StringRedisTemplate redisTemplate, String url, String appName) {
        // Each call builds its own manager and pool set, so a test's data source starts with no
        // pools opened.
        DBConfigManager configManager = new DBConfigManager();
        configManager.setDefaultConfig("com.mysql.cj.jdbc.Driver", url, "sbunitity", "sbunitity");
        configManager.setRedisTemplate(redisTemplate, true);
        configManager.setAppName(appName);
        UserHikariDataSource dataSource = new UserHikariDataSource();
        dataSource.setConfigManager(configManager);
        return dataSource;
    }

    @Autowired
    private DaoEx daoEx;
    @Autowired
    private DataSource dataSource;
    @Autowired
    private StringRedisTemplate redis;

    @BeforeAll
    static void createTables() throws Exception {
        for (String db : new String[]{"sbunitity", "sbunitity_t1"}) {
            try (Connection conn = DriverManager.getConnection("jdbc:mysql://" + HOST + ":" + PORT + "/" + db, "sbunitity", "sbunitity");
                 Statement st = conn.createStatement()) {
                st.execute("CREATE OR REPLACE TABLE tenant_note (owner VARCHAR(20))");
                st.execute("INSERT INTO tenant_note VALUES ('" + db + "')");
            }
        }
    }

    @AfterEach
    void clearFlag() {
        // Clears the tag so the next test starts on the default database.
        DBContext.setDbTag(null);
    }

    private void putConfig(String key, String dbName, String version) {
        // The config JSON and its version are stored under the same key in two hashes.
        redis.opsForHash().put("DBCONFIG", key, String.format("{\"dbType\":\"mysql\",\"dbHost\":\"%s\",\"dbPort\":\"%s\",\"dbName\":\"%s\","
                + "\"dbUser\":\"sbunitity\",\"dbPassword\":\"sbunitity\",\"version\":\"%s\"}", HOST, PORT, dbName, version));
        redis.opsForHash().put("DBVERSION", key, version);
    }

    private String owner() {
        // Goes through DaoEx, so the tag routes the query as well.
        return (String) ((Map) daoEx.selectOne("SELECT owner FROM tenant_note", null)).get("owner");
    }

    private static String database(DataSource dataSource) throws Exception {
        // SELECT DATABASE() names the schema the connection is actually on, checking the pool
        // without DaoEx.
        try (Connection conn = dataSource.getConnection(); ResultSet rs = conn.createStatement().executeQuery("SELECT DATABASE()")) {
            rs.next();
            return rs.getString(1);
        }
    }

    @Test
    void connectionsFollowTheTenantFlag() throws Exception {
        putConfig("tenanttest_t1", "sbunitity_t1", "1");
        // Deleting t2's config makes sure that tag falls back to the default database.
        redis.opsForHash().delete("DBCONFIG", "tenanttest_t2");
        assertEquals("sbunitity", owner());
        DBContext.setDbTag("t1");
        assertEquals("sbunitity_t1", owner());
        assertEquals("sbunitity_t1", database(dataSource));
        DBContext.setDbTag("t2");
        assertEquals("sbunitity", owner());
        assertEquals("sbunitity", database(dataSource));
        DBContext.setDbTag(null);
        assertEquals("sbunitity", database(dataSource));
    }

    @Test
    void changedVersionOpensPoolOnNewConfig() throws Exception {
        UserHikariDataSource tenants = tenantDataSource(redis, "jdbc:mysql://" + HOST + ":" + PORT + "/sbunitity", "versiontest");
        putConfig("versiontest_t1", "sbunitity_t1", "1");
        DBContext.setDbTag("t1");
        assertEquals("sbunitity_t1", database(tenants));
        // Raising the version to 2 while pointing at another database makes the next connection
        // come from the new config rather than the first pool.
        putConfig("versiontest_t1", "sbunitity", "2");
        assertEquals("sbunitity", database(tenants));
    }

    @Test
    void threadsShareTheFirstPoolOfAFlag() throws Exception {
        // Eight tasks set t1 on their own threads and request a connection at once; every one must
        // land on sbunitity_t1.
        UserHikariDataSource tenants = tenantDataSource(redis, "jdbc:mysql://" + HOST + ":" + PORT + "/sbunitity", "racetest");
        putConfig("racetest_t1", "sbunitity_t1", "1");
        ExecutorService pool = Executors.newFixedThreadPool(8);
        List<Future<String>> databases = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            databases.add(pool.submit(() -> {
                DBContext.setDbTag("t1");
                return database(tenants);
            }));
        }
        for (Future<String> database : databases) {
            assertEquals("sbunitity_t1", database.get());
        }
        pool.shutdown();
    }

    @Test
    void configOfAnotherDatabaseTypeGetsItsOwnUrl() {
        // This config has a SQL Server type and no user or version; it is only parsed, and no
        // connection is opened.
        redis.opsForHash().put("DBCONFIG", "typetest_t1", "{\"dbType\":\"SQLSERVER\",\"dbHost\":\"" + HOST
                + "\",\"dbPort\":\"1433\",\"dbName\":\"sales\"}");
        DBConfigManager configManager = new DBConfigManager();
        configManager.setRedisTemplate(redis, false);
        // The driver class and the URL form, with databaseName after a semicolon, both follow from
        // dbType.
        DBConfig config = configManager.getConfig("typetest_t1");
        assertEquals("com.microsoft.sqlserver.jdbc.SQLServerDriver", config.getDriver());
        assertEquals("jdbc:sqlserver://" + HOST + ":1433;databaseName=sales", config.getUrl());
    }
}
