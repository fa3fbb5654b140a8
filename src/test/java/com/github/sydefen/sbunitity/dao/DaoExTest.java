/*
 * Integration tests that run DaoEx and Dao against real tables. Before each test, createTables
 * drops and recreates every table, so auto-increment ids restart at 1 and no rows carry over
 * between tests. The nested classes map fields to columns through DTable and DField, and the tests
 * read them back through entity, table-name, raw-SQL and statement-id calls. Other tests cover
 * dates, paging, composite keys and UidGenerator numbering.
 */
package com.github.sydefen.sbunitity.dao;

import com.github.sydefen.sbunitity.TestApplication;
import com.github.sydefen.sbunitity.dao.helper.UidGenerator;
import com.github.sydefen.sbunitity.dao.impl.Dao;
import com.github.sydefen.sbunitity.dao.impl.DaoEx;
import com.github.sydefen.sbunitity.dao.impl.EntityReflection;
import com.github.sydefen.sbunitity.tools.Conv;
import com.github.sydefen.sbunitity.tools.PagerHelper;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

@SpringBootTest(classes = TestApplication.class)
class DaoExTest {
    /**
     * Prefix that, joined with a statement name such as "insertData", forms the statement id
     * handed to Dao.
     */
    private static final String CRUD = "com.github.sydefen.sbunitity.dao.mapper.CrudMapper.";

    /**
     * The age field lives in column user_age, so conditions and orderings use user_age, while
     * entity rows read back as maps carry the key "age".
     */
    @DTable(value = "dao_user", alias = "t")
    public static class User {
        /**
         * An AUTO key is written back into the object by insert; entityCrud relies on this when it
         * reads users[0].id.
         */
        @DField(keyField = TKeyType.AUTO)
        private Long id;
        private String name;
        @DField("user_age")
        private Integer age;
        private Double score;

        public User() {
        }

        User(String name, Integer age, Double score) {
            this.name = name;
            this.age = age;
            this.score = score;
        }
    }

    @DTable(value = "dao_tag", alias = "t")
    public static class Tag implements Serializable {
        private static final long serialVersionUID = 1L;
        @DField(keyField = TKeyType.AUTO)
        private Integer id;
        private String label;
    }

    @DTable(value = "dao_doc", alias = "t")
    public static class Doc {
        /**
         * A UUID key is filled on insert with a 36-character value.
         */
        @DField(keyField = TKeyType.UUID)
        private String id;
        private String title;
    }

    @DTable(value = "dao_sheet")
    public static class Sheet {
        /**
         * A UUID32 key is filled with 32 lowercase hex characters; this class sets no alias.
         */
        @DField(keyField = TKeyType.UUID32)
        private String id;
        private String title;
    }

    @DTable(value = "dao_pair", alias = "t")
    public static class Pair {
        @DField(keyField = TKeyType.UUID32)
        private String a;
        @DField(keyField = TKeyType.UUID32)
        private String b;
        private String note;
    }

    @DTable(value = "dao_event", alias = "t")
    public static class Event {
        @DField(keyField = TKeyType.AUTO)
        private Long id;
        private Date created;
        private Date day;
        private long stamp;
    }

    /**
     * Without DTable the DAO still works against the table createTables names `daoextest$plain`.
     */
    public static class Plain {
        @DField(keyField = TKeyType.AUTO)
        private Long id;
        private String title;
    }

    @Autowired
    private DaoEx daoEx;
    @Autowired
    private Dao dao;
    @Autowired
    private JdbcTemplate jdbc;

    @BeforeEach
    void createTables() {
        for (String ddl : new String[]{
                "dao_user (id BIGINT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(40), user_age INT, score DOUBLE)",
                "dao_tag (id INT AUTO_INCREMENT PRIMARY KEY, label VARCHAR(40))",
                "dao_doc (id VARCHAR(36) PRIMARY KEY, title VARCHAR(40))",
                "dao_sheet (id VARCHAR(32) PRIMARY KEY, title VARCHAR(40))",
                "dao_pair (a VARCHAR(10), b VARCHAR(10), note VARCHAR(20), PRIMARY KEY (a, b))",
                "`daoextest$plain` (id BIGINT AUTO_INCREMENT PRIMARY KEY, title VARCHAR(40))",
                "dao_no (no VARCHAR(20) PRIMARY KEY)",
                "dao_event (id BIGINT AUTO_INCREMENT PRIMARY KEY, created DATETIME, day DATE, stamp DATETIME)"}) {
            jdbc.execute("DROP TABLE IF EXISTS " + ddl.substring(0, ddl.indexOf(" (")));
            jdbc.execute("CREATE TABLE " + ddl);
        }
    }

    /**
     * Each insert must report one affected row; the returned array holds the users with their ids
     * filled in.
     */
    private User[] addUsers() {
        User[] users = {new User("ann", 30, 1.5), new User("bob", 40, 2.5), new User("cid", 20, 3.5)};
        for (User user : users) {
            assertEquals(1, daoEx.insert(user));
        }
        return users;
    }

    /**
     * Single-condition group; with no type given, the condition matches equal values.
     */
    private static CondGroup where(String field, Object value) {
        return new CondGroup().addItem(new CondGroupItem(field, value));
    }

    /**
     * Pulls the "name" column from each row map, keeping row order so tests can assert on
     * ordering.
     */
    private static List<String> names(List<Map<String, Object>> rows) {
        return rows.stream().map(r -> (String) r.get("name")).collect(Collectors.toList());
    }

    @Test
    void entityCrud() {
        User[] users = addUsers();
        assertNotNull(users[0].id);
        // AUTO ids are consecutive, so bob's id is ann's plus one.
        assertEquals(users[0].id + 1, users[1].id);
        Tag tag = new Tag();
        tag.label = "red";
        daoEx.insert(tag);
        assertEquals(1, tag.id);
        // getConditions builds conditions from the tag's own values, which locate the row just
        // inserted.
        assertEquals("red", daoEx.selectOne(Tag.class, EntityReflection.getConditions(tag, false, false)).label);

        User ann = daoEx.selectOne(User.class, users[0].id);
        assertEquals("ann", ann.name);
        assertEquals(30, ann.age);
        assertEquals(1.5, ann.score);
        assertEquals("cid", daoEx.selectOne(User.class, where("user_age", 20)).name);
        // An empty CondGroup matches every row, and ordering by user_age DESC puts bob (40) first.
        assertEquals("bob", daoEx.selectOne(User.class, null, new CondGroup(), "user_age DESC").name);
        // GE 25 keeps bob (40) and ann (30) and drops cid (20); the trailing 0 does not cut these
        // two rows.
        List<User> older = daoEx.selectObjects(User.class,
                new CondGroup().addItem(new CondGroupItem("user_age", 25, TCondType.GE)), "user_age DESC", 0);
        assertEquals(Arrays.asList("bob", "ann"), older.stream().map(u -> u.name).collect(Collectors.toList()));
        // Limit 2 with name DESC gives cid, then bob; the maps use field names, so cid's age is
        // read under "age".
        List<Map<String, Object>> rows = daoEx.selectList(User.class, new CondGroup(), "name DESC", 2);
        assertEquals(Arrays.asList("cid", "bob"), names(rows));
        assertEquals(20, rows.get(0).get("age"));

        ann.score = 9.0;
        ann.age = null;
        // A null condition group updates by the entity's key and also writes null fields, which is
        // why the stored age becomes null.
        assertEquals(1, daoEx.update(ann, null));
        User stored = daoEx.selectOne(User.class, ann.id);
        assertEquals(9.0, stored.score);
        assertNull(stored.age);
        User partial = new User("zed", 99, 7.0);
        // Only the listed score column is written, so bob keeps his name and age even though
        // partial holds other values.
        assertEquals(1, daoEx.update(partial, where("name", "bob"), new String[]{"score"}, false));
        User bob = daoEx.selectOne(User.class, users[1].id);
        assertEquals("bob", bob.name);
        assertEquals(40, bob.age);
        assertEquals(7.0, bob.score);
        Map<String, Object> fields = new HashMap<>();
        // The "$:" prefix makes the value an SQL expression on the column: cid's 3.5 becomes 4.5.
        fields.put("score", "$:score + 1");
        assertEquals(1, daoEx.update(User.class, fields, where("name", "cid")));
        assertEquals(4.5, daoEx.selectOne(User.class, users[2].id).score);
        // An update with an empty condition group changes nothing and returns 0, as does updating
        // a User whose id is null.
        assertEquals(0, daoEx.update(User.class, fields, new CondGroup()));
        assertEquals(0, daoEx.update(new User(), null));

        assertTrue(daoEx.exists(User.class, where("name", "cid")));
        assertFalse(daoEx.exists(User.class, where("name", "dan")));
        // Delete with no conditions is refused in the same way, returning 0 and leaving all three
        // rows.
        assertEquals(0, daoEx.delete(User.class, new CondGroup()));
        // After deleting cid by id and bob by name, only ann remains.
        assertEquals(1, daoEx.delete(User.class, users[2].id));
        assertEquals(1, daoEx.delete(User.class, where("name", "bob")));
        assertEquals(Arrays.asList("ann"), names(daoEx.selectList(User.class, new CondGroup())));
    }

    @Test
    void generatedAndCompositeKeys() {
        Doc doc = new Doc();
        doc.title = "d";
        daoEx.insert(doc);
        // The 36 characters are the hyphenated UUID form.
        assertEquals(36, doc.id.length());
        assertEquals("d", daoEx.selectOne(Doc.class, doc.id).title);
        Sheet sheet = new Sheet();
        daoEx.insert(sheet);
        assertTrue(sheet.id.matches("[0-9a-f]{32}"));
        assertTrue(daoEx.exists(Sheet.class, where("id", sheet.id)));

        for (String[] row : new String[][]{{"a1", "b1"}, {"a1", "b2"}, {"a2", "b1"}}) {
            Map<String, Object> map = new HashMap<>();
            map.put("a", row[0]);
            map.put("b", row[1]);
            map.put("note", row[0] + row[1]);
            // Rows are inserted by table name from column maps, each with both key columns set.
            daoEx.insert("dao_pair", map);
        }
        assertEquals("a1b2", daoEx.selectOne(Pair.class, new Object[]{"a1", "b2"}).note);
        // The key array must follow the declaration order of the key fields; the count check below
        // confirms only one of the three rows went.
        assertEquals(1, daoEx.delete(Pair.class, new Object[]{"a1", "b2"}));
        assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM dao_pair", Integer.class));
        assertNull(daoEx.selectOne(Pair.class, new Object[]{"a1", "b2"}));

        Plain plain = new Plain();
        plain.title = "no annotation";
        daoEx.insert(plain);
        assertEquals("no annotation", daoEx.selectOne(Plain.class, plain.id).title);
        plain.title = "changed";
        assertEquals(1, daoEx.update(plain, null));
        assertTrue(daoEx.exists(Plain.class, where("title", "changed")));
        assertEquals(1, daoEx.delete(Plain.class, plain.id));
    }

    @Test
    void tableAndSqlCrud() {
        Map<String, Object> row = new HashMap<>();
        row.put("name", "eve");
        row.put("user_age", 50);
        // Passing "id" as the key column makes insert put the generated value back into the map.
        assertEquals(1, daoEx.insert("dao_user", row, "id"));
        assertNotNull(row.get("id"));
        Map<String, Object> change = new HashMap<>();
        change.put("score", 8.5);
        CondGroup byId = where("id", row.get("id"));
        assertEquals(1, daoEx.update("dao_user", change, byId));
        // An empty condition group updates nothing here too.
        assertEquals(0, daoEx.update("dao_user", change, new CondGroup()));
        assertTrue(daoEx.exists("dao_user", "id", byId));
        // The query aliases the table as t, so conditions may qualify columns with "t.".
        assertTrue(daoEx.exists("dao_user", "id", where("t.name", "eve")));
        assertFalse(daoEx.exists("dao_user", "id", where("t.name", "zoe")));
        User gil = new User("gil", 60, 1.0);
        // An entity can be inserted under an explicit table name; its generated id is set on gil.
        assertEquals(1, daoEx.insert("dao_user", gil, "id"));
        // Table-name selects return maps keyed by column, so age is read under "user_age" here.
        assertEquals(60, ((Map) daoEx.selectOne("dao_user", where("id", gil.id))).get("user_age"));
        // A Hashtable map is accepted for insert and update as well.
        assertEquals(1, daoEx.insert("dao_user", new Hashtable<>(Map.of("name", "hal"))));
        assertEquals(1, daoEx.update("dao_user", new Hashtable<>(Map.of("user_age", 70)), where("name", "hal")));
        assertEquals(70, ((Map) daoEx.selectOne("dao_user", where("name", "hal"))).get("user_age"));

        // A full SELECT may stand in for the table name; the condition group is applied to it.
        Map found = (Map) daoEx.selectOne("SELECT name, score FROM dao_user", byId);
        assertEquals("eve", found.get("name"));
        assertEquals(8.5, found.get("score"));
        assertEquals(50, ((Map) daoEx.selectOne("dao_user", where("name", "eve"))).get("user_age"));
        daoEx.insert("dao_user", new HashMap<>(Map.of("name", "fay", "user_age", 50)));
        // createConditions turns map entries into equality conditions; both fay and eve are 50,
        // and name DESC lists fay first.
        List<Map<String, Object>> rows = daoEx.selectList("dao_user", daoEx.createConditions(Map.of("user_age", 50)), "name DESC");
        assertEquals(Arrays.asList("fay", "eve"), names(rows));
        assertEquals(1, daoEx.selectList("SELECT name FROM dao_user t", daoEx.createConditions(Map.of("name", "fay"))).size());

        // Delete by table name refuses an empty condition group and returns 0.
        assertEquals(0, daoEx.delete("dao_user", new CondGroup()));
        assertEquals(1, daoEx.delete("dao_user", byId));
        assertFalse(daoEx.exists("dao_user", "id", byId));
    }

    @Test
    void datesReadBack() {
        // The row is written with plain JDBC, bypassing DaoEx; the fresh table gives it id 1.
        jdbc.execute("INSERT INTO dao_event (created, day, stamp) VALUES ('2024-03-05 06:07:08', '2024-03-05', '2024-03-05 06:07:08')");
        Event event = daoEx.selectOne(Event.class, 1L);
        // With a null pattern, formatDate yields the "yyyy-MM-dd HH:mm:ss" form.
        assertEquals("2024-03-05 06:07:08", Conv.formatDate(event.created, null));
        assertEquals(Conv.toDate("2024-03-05", "yyyy-MM-dd"), event.day);
        assertEquals(Conv.toDate("2024-03-05 06:07:08", null).getTime(), event.stamp);
    }

    @Test
    void paging() {
        // Four users are added: ann 30, bob 40, cid 20 and dan 35.
        addUsers();
        daoEx.insert(new User("dan", 35, 0.5));
        PageReq pageReq = new PageReq();
        pageReq.setPage(2);
        pageReq.setPageSize(2);
        pageReq.setOrderBy("name DESC");

        // Sorted by name DESC the order is dan, cid, bob, ann, so page 2 of size 2 holds bob and
        // ann; 4 rows give 2 pages.
        PageResp byClass = daoEx.selectPage(User.class, pageReq, new CondGroup());
        assertEquals(4, byClass.getTotal());
        assertEquals(2, byClass.getPages());
        assertEquals(Arrays.asList("bob", "ann"), names(byClass.getList()));
        // Only ann has age 30, so the total is 1 and page 2 is empty.
        PageResp bySql = daoEx.selectPage("dao_user", pageReq, where("user_age", 30));
        assertEquals(1, bySql.getTotal());
        assertEquals(0, bySql.getList().size());

        pageReq.setPage(1);
        // With queryCount false no count runs and the total is reported as -1; the SQL for
        // selectData travels in the request map.
        pageReq.put("queryCount", false);
        pageReq.put("sql", "SELECT name FROM dao_user");
        PageResp byStatement = dao.selectPage(CRUD + "selectData", pageReq);
        assertEquals(Arrays.asList("dan", "cid"), names(byStatement.getList()));
        assertEquals(-1, byStatement.getTotal());

        pageReq.setOrderBy("user_age");
        // startPage is called before the query it pages, and getPageResp reads back the total;
        // ordered by user_age, page 1 is cid (20), then ann (30).
        PagerHelper.startPage(pageReq);
        List<Map<String, Object>> rows = daoEx.selectList("dao_user", null);
        PageResp resp = PagerHelper.getPageResp(pageReq, rows);
        assertEquals(4, resp.getTotal());
        assertEquals(Arrays.asList("cid", "ann"), names(resp.getList()));
    }

    @Test
    void daoRunsStatementsById() {
        Map<String, Object> info = new HashMap<>();
        // The statements read their inputs from map keys: "tableName", "fields" as a FieldInfo
        // list, "condgroup" and "sql".
        info.put("tableName", "dao_tag");
        info.put("fields", Arrays.asList(new FieldInfo("label", "blue")));
        assertEquals(1, dao.insert(CRUD + "insertData", info));
        info.put("condgroup", where("label", "blue"));
        info.put("fields", Arrays.asList(new FieldInfo("label", "green")));
        assertEquals(1, dao.update(CRUD + "updateData", info));

        Map<String, Object> query = new HashMap<>();
        query.put("sql", "SELECT label FROM dao_tag");
        assertEquals(Arrays.asList(Map.of("label", "green")), dao.selectList(CRUD + "selectData", query));
        query.put("condgroup", where("label", "green"));
        assertEquals(Map.of("label", "green"), dao.selectOne(CRUD + "selectData", query));
        info.put("condgroup", where("label", "green"));
        assertEquals(1, dao.delete(CRUD + "deleteData", info));
        // selectOne returns null once the condition matches no row.
        assertNull(dao.selectOne(CRUD + "selectData", query));
    }

    @Test
    void uidGeneratorNumbers() {
        UidGenerator generator = new UidGenerator();
        // On an empty table the first number is the prefix followed by digits zero-padded to a
        // total length of 7.
        assertEquals("NO00001", generator.getNextNo(daoEx, "dao_no", "no", "NO", 7, null));
        for (String no : new String[]{"NO00007", "NO00003", "NP00009"}) {
            daoEx.insert("dao_no", new HashMap<>(Map.of("no", no)));
        }
        // The next number is the highest existing one with the NO prefix plus one: NO00007 gives
        // NO00008, and NP00009 is ignored.
        assertEquals("NO00008", generator.getNextNo(daoEx, "dao_no", "no", "NO", 7, null));
        assertTrue(generator.getRandUid(daoEx, "dao_no", "no", 8).matches("\\d{8}"));
    }
}
