/*
 * Tests that AES output decrypts only with its key and that SignHelper produces a fixed signature
 * for a mixed map.
 */
package com.github.sydefen.sbunitity.encrypt;

import com.github.sydefen.sbunitity.tools.SignHelper;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class CryptoTest {

    @Test
    void aesDecryptsOnlyWithTheKey() {
        byte[] plain = "订单 order-42".getBytes(StandardCharsets.UTF_8);
        String encrypted = AesEnc.encrypt(plain, "0123456789abcdef");
        assertEquals("订单 order-42", new String(AesEnc.decrypt(encrypted, "0123456789abcdef"), StandardCharsets.UTF_8));
        byte[] wrong = AesEnc.decrypt(encrypted, "fedcba9876543210");
        // With a wrong key, decrypt may return null or other bytes; either outcome passes, as long
        // as the plaintext is not recovered.
        assertFalse(wrong != null && Arrays.equals(plain, wrong));
    }

    @Test
    void signHelperSignsSortedPlainEntries() {
        Map<String, Object> data = new HashMap<>();
        data.put("b", "2");
        data.put("a", 1);
        data.put("flag", true);
        data.put("empty", "");
        data.put("none", null);
        data.put("nested", Collections.singletonMap("x", 1));
        data.put("key", "ignored");
        data.put("sign", "old");
        // The input includes null, empty, nested, "key" and "sign" entries; the expected digest
        // pins the result, and sign also stores it in the map under "sign".
        String sign = SignHelper.sign(data, "k9");
        assertEquals("621a3158ff099670db7240e7f65302ae", sign);
        assertEquals(sign, data.get("sign"));
    }
}
