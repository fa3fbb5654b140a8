/*
 * Checks the HTTP envelopes. A response built from a request copies the request's id and app id.
 * doSign hashes the envelope's fields with a key under each TSignType and stores the result. Data
 * moves as JSON text, optionally wrapped in Base64, and HttpResult and ApiResponse turn exceptions
 * into codes and messages. Timestamps are fixed or copied between objects before signing, so two
 * envelopes differ only in the field under test.
 */
package com.github.sydefen.sbunitity.http;

import com.alibaba.fastjson.JSON;
import com.github.sydefen.sbunitity.common.CodeException;
import com.github.sydefen.sbunitity.tools.SignHelper;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

class ApiEnvelopeTest {

    /**
     * Builds a successful response carrying {total: 3} linked to the request, then overwrites the
     * generated timestamp so that two calls with the same arguments give equal envelopes to sign.
     */
    private static ApiResponse<Map<String, Object>> response(ApiRequest<?> request, String timeStamp) {
        ApiResponse<Map<String, Object>> resp = new ApiResponse<Map<String, Object>>()
                .success(Collections.singletonMap("total", 3)).fromRequest(request);
        resp.setTimeStamp(timeStamp);
        return resp;
    }

    @Test
    void responseFromRequestIsSignedReproducibly() {
        ApiRequest<String> request = new ApiRequest<>("req-1", "hello");
        request.setAppId("app-1");
        ApiResponse<Map<String, Object>> resp = response(request, "1700000000000");
        assertEquals("req-1", resp.getId());
        assertEquals("app-1", resp.getAppId());

        // Each sign type must give the same signature for the same key and fields, and a different
        // one when the key or a signed field such as msg changes.
        for (TSignType type : new TSignType[]{TSignType.MD5, TSignType.HMACSHA256}) {
            String sign = resp.doSign("key-1", type);
            // doSign both returns the signature and stores it on the envelope.
            assertEquals(sign, resp.getSign());
            ApiResponse<Map<String, Object>> again = response(request, "1700000000000");
            assertEquals(sign, again.doSign("key-1", type));
            assertNotEquals(sign, again.doSign("key-2", type));
            again.setMsg("Other");
            assertNotEquals(sign, again.doSign("key-1", type));
        }
        // MD5 signing is the MD5 of the sign source string with "&key=" and the key appended, e.g.
        // source + "&key=key-1".
        assertEquals(SignHelper.MD5(resp.generateSignSoureStr() + "&key=key-1"), resp.doSign("key-1", TSignType.MD5));
        // With NONE the key itself becomes the signature, unhashed, and is stored like any other.
        assertEquals("key-1", resp.doSign("key-1", TSignType.NONE));
        assertEquals("key-1", resp.getSign());
    }

    @Test
    void requestSignsItsOwnFields() {
        ApiRequest<String> first = new ApiRequest<>("req-2", "{\"a\":1}");
        ApiRequest<String> second = new ApiRequest<>("req-2", "{\"a\":1}");
        // Two requests made one after the other may get different timestamps, so the second copies
        // the first's before the signatures are compared.
        second.setTimeStamp(first.getTimeStamp());
        assertEquals(first.doSign("k", TSignType.HMACSHA256), second.doSign("k", TSignType.HMACSHA256));
        // Changing the data, or the app id after data is restored, must change the signature.
        second.setData("{\"a\":2}");
        assertNotEquals(first.getSign(), second.doSign("k", TSignType.HMACSHA256));
        second.setData(first.getData());
        second.setAppId("app-2");
        assertNotEquals(first.getSign(), second.doSign("k", TSignType.MD5));
    }

    /**
     * A bean with public fields and a null code, used to compare object data with its fastjson
     * text.
     */
    public static class Item {
        public String name = "pen";
        public Integer code;
    }

    @Test
    void objectDataSignsAsItsFastjsonText() {
        // Object data must sign the same as the string fastjson writes for it, so a sender holding
        // the object and a receiver holding the raw JSON agree on the signature.
        ApiResponse<Object> sent = new ApiResponse<>(new Item());
        ApiResponse<Object> received = new ApiResponse<>(JSON.toJSONString(new Item()));
        received.setTimeStamp(sent.getTimeStamp());
        assertEquals(sent.doSign("k", TSignType.MD5), received.doSign("k", TSignType.MD5));
    }

    @Test
    void dataTravelsThroughBase64() {
        Map<String, Object> data = Collections.singletonMap("name", "数据");
        // convertText with true gives Base64-wrapped JSON, which parseData with the same flag
        // decodes back to an equal map; with false the text is plain JSON.
        String text = ApiObject.convertText(data, true);
        ApiRequest<String> request = new ApiRequest<>("req-3", text);
        assertEquals(data, request.parseData(Map.class, true));
        assertEquals("{\"name\":\"数据\"}", ApiObject.convertText(data, false));
        assertEquals(data, new ApiResponse<>(data).parseData(Map.class, false));
    }

    @Test
    void errorBuildersGiveCodesAndMessages() {
        // A duplicate-key SQL error maps to ERROR1 with a fixed message in place of the driver's
        // text.
        HttpResult duplicate = HttpResult.error(new SQLException("Duplicate entry '1' for key 'PRIMARY'"));
        assertEquals(HttpResult.ERROR1, duplicate.getResult());
        assertEquals("数据重复", duplicate.getMsg());
        assertFalse(duplicate.isSuccess());
        // An exception without a message falls back to its class name.
        assertEquals("java.lang.IllegalStateException", HttpResult.error(new IllegalStateException()).getMsg());

        // A CodeException carries its own code and message straight into the result, both in
        // HttpResult and in ApiResponse.
        CodeException codeException = new CodeException("E42", "bad input");
        HttpResult coded = HttpResult.error(codeException);
        assertEquals("E42", coded.getResult());
        assertEquals("bad input", coded.getMsg());
        assertEquals("-9999", HttpResult.error_NoLogin().getResult());
        assertEquals("No Permission", HttpResult.error_NoPermission().getMsg());

        ApiResponse<Object> apiCoded = new ApiResponse<>().error(codeException);
        assertEquals("E42", apiCoded.getCode());
        assertEquals("bad input", apiCoded.getMsg());
        // A foreign-key failure also maps to ERROR1, but with a message of its own.
        ApiResponse<Object> referenced = new ApiResponse<>().error(new SQLException("a foreign key constraint fails"));
        assertEquals(ApiResponse.ERROR1, referenced.getCode());
        assertEquals("数据已被其他业务引用，不可更新及删除", referenced.getMsg());
        assertFalse(referenced.isSuccess());
    }
}
