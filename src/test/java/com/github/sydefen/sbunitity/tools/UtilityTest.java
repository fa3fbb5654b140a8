/*
 * Pins down the behaviour of the conversion, date, map and paging helpers with fixed inputs. It
 * covers number parsing and half-up rounding in Conv, calendar arithmetic and period bounds in
 * DateHelper, and case-changing deep copies in ListMapHelper. It also covers how PagerHelper turns
 * front-end request maps into a PageReq. Dates come from Conv.toDate with a null pattern, which
 * reads and formats "yyyy-MM-dd HH:mm:ss" text.
 */
package com.github.sydefen.sbunitity.tools;

import com.github.sydefen.sbunitity.dao.PageReq;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class UtilityTest {

    private static Date at(String text) {
        return Conv.toDate(text, null);
    }

    @Test
    void convConvertsValues() {
        // Integer conversions truncate toward zero, so "3.9" gives 3 and "-2.7" gives -2.
        // Thousands separators are accepted. " 0 " counts as empty but the number 0.0 does not,
        // and an integer 1 is true where 1.0 is not.
        assertEquals(3, Conv.toInt("3.9"));
        assertEquals(-2L, Conv.toInt64("-2.7"));
        assertEquals(1234.5, Conv.toDouble("1,234.5"));
        assertTrue(Conv.isEmpty(" 0 "));
        assertFalse(Conv.isEmpty((Object) 0.0));
        assertTrue(Conv.toBool(1));
        assertFalse(Conv.toBool(1.0));
        // 0.1 becomes exactly 0.1, not the binary expansion of the double.
        assertEquals(new BigDecimal("0.1"), Conv.toBigDecimal(0.1));
        assertEquals("2024-03-05 06:07:08", Conv.formatDate(at("2024-03-05 06:07:08"), null));
        // Text that is not a date gives null, and 2.0E7 converts to the whole number 20000000.
        assertEquals(null, Conv.toDate("not a date", null));
        assertEquals(20000000L, Conv.toInt64(2.0E7));
        assertEquals(20000000, Conv.toInt(2.0E7));
    }

    @Test
    void convRoundsHalfUp() {
        // Rounding is half-up, away from zero for negatives: 2.345 gives 2.35 and -2.345 gives
        // -2.35. toFixed(1.5, 4) gives "1.50", and the true flag trims it to "1.5".
        assertEquals("2.35", Conv.toFixed(2.345, 2));
        assertEquals("-2.35", Conv.formatDouble(-2.345, "0.00"));
        assertEquals("1.2346", Conv.toFixed(1.23456, 4));
        assertEquals("1.50", Conv.toFixed(1.5, 4));
        assertEquals("1.5", Conv.toFixed(1.5, 4, true));
        assertEquals(2.35, Conv.toFixedDouble(2.345, 2));
        // formatMoney with true keeps extra decimals (1234.5678 stays) but pads to the minimum of
        // two (1234.0 gives 1,234.00); with 0 and false it rounds to whole units.
        assertEquals("1,234.5678", Conv.formatMoney(1234.5678, 2, true));
        assertEquals("1,234.00", Conv.formatMoney(1234.0, 2, true));
        assertEquals("1,235", Conv.formatMoney(1234.6, 0, false));
        // fToLong and fToInt round halves away from zero: 2.5 gives 3 and -2.5 gives -3.
        assertEquals(3L, Conv.fToLong(2.5));
        assertEquals(-3, Conv.fToInt(-2.5));
        assertEquals(1.13, Conv.fToDouble(1.125, 2));
        assertEquals("1.130", Conv.fToString(1.13, 3));
    }

    @Test
    void dateHelperIntervals() {
        // Adding a month to 31 January clamps to the last day of February in the leap year 2024.
        // Lower-case "m" means minutes, so 90 minutes gives 11:30.
        assertEquals("2024-02-29 10:00:00", DateHelper.formatDate(DateHelper.dateAdd(at("2024-01-31 10:00:00"), "M", 1)));
        assertEquals("2025-01-31 10:00:00", DateHelper.formatDate(DateHelper.dateAdd(at("2024-01-31 10:00:00"), "y", 1)));
        assertEquals("2024-01-31 11:30:00", DateHelper.formatDate(DateHelper.dateAdd(at("2024-01-31 10:00:00"), "m", 90)));
        // Day differences count calendar dates, not full 24-hour spans: 23:59 to 00:01 the next
        // day is 1, 2024 has 366 days, and an end before the start gives a negative result.
        assertEquals(1, DateHelper.dateDiff(at("2023-12-31 23:59:00"), at("2024-01-01 00:01:00"), "d"));
        assertEquals(366, DateHelper.dateDiff(at("2024-01-01 00:00:00"), at("2025-01-01 00:00:00"), "d"));
        assertEquals(-1, DateHelper.dateDiff(at("2024-01-01 00:00:00"), at("2023-12-31 00:00:00"), "d"));
        assertEquals(-731, DateHelper.dateDiff(at("2025-06-01 00:00:00"), at("2023-06-01 00:00:00"), "d"));
        // November 2023 to February 2024 is 3 months whatever the days, one and a half hours is 1
        // hour, and 31 December to 1 January is one year.
        assertEquals(3, DateHelper.dateDiff(at("2023-11-30 00:00:00"), at("2024-02-01 00:00:00"), "M"));
        assertEquals(1, DateHelper.dateDiff(at("2024-01-01 00:00:00"), at("2024-01-01 01:30:00"), "H"));
        assertEquals(1, DateHelper.dateDiff(at("2024-12-31 00:00:00"), at("2025-01-01 00:00:00"), "y"));
        assertEquals("2024-02-29", DateHelper.getMonthLastDay(at("2024-02-10 00:00:00")));
        // 2100 is not a leap year, so its February ends on the 28th.
        assertEquals("2100-02-28", DateHelper.getMonthLastDay(at("2100-02-10 00:00:00")));
        assertEquals("2024-03-01", DateHelper.getMonthFirstDay(at("2024-03-20 00:00:00")));
    }

    @Test
    void dateHelperPeriodsCountFromTheGivenDate() {
        Date may = at("2021-05-15 12:00:00");
        // Type 1 is the whole month before the given date's month, type 2 the quarter before, and
        // type 3 the year before. Type 2 returns date-times while types 1 and 3 return dates. So
        // May 2021 gives April, then January to March, then 2020.
        assertEquals("2021-04-01", DateHelper.getPeriodFirstDay(1, may));
        assertEquals("2021-04-30", DateHelper.getPeriodLastDay(1, may));
        assertEquals("2020-12-01", DateHelper.getPeriodFirstDay(1, at("2021-01-10 00:00:00")));
        assertEquals("2021-01-01 00:00:00", DateHelper.getPeriodFirstDay(2, may));
        assertEquals("2021-03-31 00:00:00", DateHelper.getPeriodLastDay(2, may));
        assertEquals("2020-10-01 00:00:00", DateHelper.getPeriodFirstDay(2, at("2021-02-01 00:00:00")));
        assertEquals("2021-07-01 00:00:00", DateHelper.getPeriodFirstDay(2, at("2021-11-01 00:00:00")));
        assertEquals("2020-01-01", DateHelper.getPeriodFirstDay(3, may));
        assertEquals("2020-12-31", DateHelper.getPeriodLastDay(3, may));
    }

    @Test
    void listMapHelperCopiesKeysInCase() {
        Map<String, Object> inner = new HashMap<>(Collections.singletonMap("Inner", 1));
        List<Object> list = new ArrayList<>(Arrays.asList(Collections.singletonMap("Row", "r"),
                new ArrayList<>(Collections.singletonList(Collections.singletonMap("Deep", 2))), "plain"));
        Map<String, Object> source = new HashMap<>();
        source.put("Name", "x");
        source.put("Sub", inner);
        source.put("Items", list);

        // copyMap with "up" or "low" rewrites the keys of every nested map, including maps inside
        // lists and lists inside lists. It leaves other values as they are and builds new maps
        // rather than reusing the source's.
        Map up = ListMapHelper.copyMap(source, "up");
        assertEquals("x", up.get("NAME"));
        assertEquals(1, ((Map) up.get("SUB")).get("INNER"));
        List items = (List) up.get("ITEMS");
        assertEquals("r", ((Map) items.get(0)).get("ROW"));
        assertEquals(2, ((Map) ((List) items.get(1)).get(0)).get("DEEP"));
        assertEquals("plain", items.get(2));
        assertNotSame(inner, up.get("SUB"));

        Map low = ListMapHelper.copyMap(source, "low");
        assertEquals(1, ((Map) low.get("sub")).get("inner"));
        // Without a case argument the copy equals the source, and the source keeps its original
        // keys.
        assertEquals(source, ListMapHelper.copyMap(source));
        assertTrue(source.containsKey("Name"));
        // Other collections, such as a TreeSet, come out as lists in their iteration order.
        Map tags = ListMapHelper.copyMap(Collections.singletonMap("Tags", new TreeSet<>(Arrays.asList("b", "a"))), "up");
        assertEquals(Arrays.asList("a", "b"), tags.get("TAGS"));
        // A list of one-entry maps becomes a list of their values.
        assertEquals(Arrays.asList("r"), ListMapHelper.toSimpleList(Collections.singletonList(Collections.singletonMap("Row", "r"))));
    }

    @Test
    void pagerHelperReadsFrontEndMaps() {
        Map<String, Object> req = new HashMap<>();
        req.put("current", 2);
        req.put("pageSize", 20);
        req.put("sidx", "name");
        req.put("sord", "desc");
        req.put("s__status", "[\"1\",\"2\"]");
        req.put("keyword", "abc");
        // current and pageSize give the paging, and sidx and sord give the order; sidx is not kept
        // in the result. An s__ key holding JSON array text becomes a list, and other keys are
        // copied.
        PageReq pageReq = PagerHelper.getPageReq(req);
        assertEquals(2, pageReq.getPage());
        assertEquals(20, pageReq.getPageSize());
        assertEquals("name desc", pageReq.getOrderBy());
        assertEquals(Arrays.asList("1", "2"), pageReq.get("s__status"));
        assertEquals("abc", pageReq.get("keyword"));
        assertFalse(pageReq.containsKey("sidx"));

        // When both styles are present, page, limit, field and order win over current, pageSize,
        // sidx and sord.
        req.put("page", 3);
        req.put("limit", 5);
        req.put("field", "code");
        req.put("order", "asc");
        pageReq = PagerHelper.getPageReq(req);
        assertEquals(3, pageReq.getPage());
        assertEquals(5, pageReq.getPageSize());
        assertEquals("code asc", pageReq.getOrderBy());
        // An order word other than asc or desc is dropped, leaving just the field. With the field
        // set to an expression and orderBy to text with a limit clause, no order is kept at all.
        req.put("order", "desc limit 1");
        assertEquals("code", PagerHelper.getPageReq(req).getOrderBy());
        req.put("field", "length(code)");
        req.put("orderBy", "code desc limit 1");
        assertEquals(null, PagerHelper.getPageReq(req).getOrderBy());

        // From a plain object the page size defaults to 50 and no order is set. Lists of strings
        // in s__ keys pass through unchanged, leading zeros included.
        PageReq fromObject = PagerHelper.getPageReq((Object) Collections.singletonMap("keyword", "k"));
        assertEquals(50, fromObject.getPageSize());
        assertEquals("k", fromObject.get("keyword"));
        assertEquals(null, fromObject.getOrderBy());
        Map<String, Object> body = new HashMap<>();
        body.put("page", 1);
        body.put("s__status", Arrays.asList("paid", "sent"));
        body.put("s__code", Arrays.asList("007", "042"));
        PageReq fromBody = PagerHelper.getPageReq((Object) body);
        assertEquals(Arrays.asList("paid", "sent"), fromBody.get("s__status"));
        assertEquals(Arrays.asList("007", "042"), fromBody.get("s__code"));
    }

    @Test
    void parseMultipleQuerysSplitsListValues() {
        Map<String, Object> req = new HashMap<>();
        req.put("s__one", "[\"x\"]");
        req.put("s__many", "[\"1\",\"2\"]");
        req.put("many", "old");
        req.put("s__none", "[]");
        req.put("s__blank", "");
        // Edits the map in place. A one-element array moves to the key without the prefix as a
        // plain value, while a longer array stays under its s__ key as a list. Empty arrays and
        // blank values are removed, and the unprefixed key of a multi-value entry ("many") is
        // removed too.
        PagerHelper.parseMultipleQuerys(req);
        Map<String, Object> expected = new HashMap<>();
        expected.put("one", "x");
        expected.put("s__many", Arrays.asList("1", "2"));
        assertEquals(expected, req);
    }
}
