/*
 * Static helpers that share one SecureRandom. They produce random decimal digit strings, random
 * UUIDs with and without hyphens, and standard Base64 encoding and decoding.
 */
package com.github.sydefen.sbunitity.encrypt;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.UUID;

/**
 * 随机数、UUID与BASE64编码
 */
public class HashEnc {
    private static final SecureRandom random = new SecureRandom();

    /**
     * 生成指定位数的随机数字串
     * @param len 位数
     * @return 数字串
     */
    public static String getRandom(int len) {
        StringBuilder sb = new StringBuilder();
        // Each position is a uniform digit from 0 to 9, so leading zeros are kept. A len of 0 or
        // less yields an empty string.
        for (int i = 0; i < len; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /**
     * 带横线的UUID
     */
    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * 32位不带横线的UUID
     */
    public static String getUUID32() {
        // Removing the four hyphens from the 36-character form leaves 32 hex characters.
        return getUUID().replace("-", "");
    }

    public static String encryptBASE64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decryptBASE64(String data) {
        // The standard decoder throws IllegalArgumentException on input that is not valid Base64.
        return Base64.getDecoder().decode(data);
    }
}
