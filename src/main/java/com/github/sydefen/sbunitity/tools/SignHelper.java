/*
 * Builds lowercase-hex request signatures. getSignData sorts the map keys and joins scalar values
 * as "k=v&k=v". The map form of sign then appends "&key=" plus the app key, hashes the result with
 * MD5 and stores the hash back under "sign". generateSignature picks MD5 or HMAC-SHA256. When an
 * algorithm is unavailable, a stack trace is printed and an empty string is returned instead of an
 * exception.
 */
package com.github.sydefen.sbunitity.tools;

import com.github.sydefen.sbunitity.http.TSignType;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SignHelper {
    private static final Logger logger = LoggerFactory.getLogger(SignHelper.class);

    /**
     * Each byte becomes two hex digits; toHexString gives one digit for small values, so 0x0A is
     * padded from "a" to "0a".
     */
    private static String bytes2Hex(byte[] bts) {
        String des = "";
        for (int i = 0; i < bts.length; i++) {
            String tmp = Integer.toHexString(bts[i] & 0xFF);
            if (tmp.length() == 1) {
                des += "0";
            }
            des += tmp;
        }
        return des;
    }

    // 哈希加密简单实现
    public static String hashEncrypt(byte[] data, String encName)
    {
        // A null or empty algorithm name falls back to MD5.
        if (encName == null || encName.equals("")) encName = "MD5";

        try {
            MessageDigest md = MessageDigest.getInstance(encName);
            md.update(data);
            return bytes2Hex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String MD5(byte[] data)
    {
        return hashEncrypt(data, "MD5");
    }

    public static String MD5(String data)
    {
        // UTF-8 encoding makes the digest of non-ASCII text independent of the platform charset.
        return MD5(data.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 签名, 传入appKey参数为"1234"，strData为"appCode=aa&appKey=bb&page=1&pageSize=5"，则签名数据为
     * appCode=aa&appKey=bb&page=1&pageSize=5&key=1234
     *
     * @param strData
     * @param appKey
     * @return
     */
    public static String sign(String strData, String appKey)
    {
        return MD5(strData + "&key=" + appKey);
    }

    /**
     * 按签名方式签名原文: MD5 与 sign(strData, key) 相同，HMACSHA256 以 key 为密钥
     *
     * @param signStr 签名原文
     * @param key 签名key
     * @param signType 签名方式
     * @return 十六进制的签名结果
     */
    public static String generateSignature(String signStr, String key, TSignType signType)
    {
        // Any type other than HMACSHA256, including null, uses the MD5 "&key=" scheme. HMAC signs
        // signStr alone, with key as the secret.
        if (signType != TSignType.HMACSHA256)
            return sign(signStr, key);

        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return bytes2Hex(mac.doFinal(signStr.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 排序, 签名
     * @param mapData
     * @param appKey
     * @return
     */
    public static String sign(Map mapData, String appKey)
    {
        String s = getSignData(mapData);
        // With no signable fields the map is left unchanged and "" is returned.
        if (s.isEmpty())
            return "";

        String signData = s;
        s += "&key=" + appKey;
        String sign = MD5(s);

        // Writes the signature into the caller's map; getSignData skips "sign", so signing the
        // same map again gives the same value.
        mapData.put("sign", sign);
        logger.info("签名原文: {}, 签名结果: {}", signData, sign);
        return sign;
    }

    /**
     * getSignData()，返回排序后的签名源数据
     * @param mapData：请求数据
     * @return ：返回按照排序后的签名源数据
     */
    public static String getSignData(Map mapData)
    {
        String s = null;

        Object[] arr = mapData.keySet().toArray();
        // Natural ordering requires mutually comparable keys such as all Strings. Example:
        // {"b":1,"a":"x"} yields "a=x&b=1".
        Arrays.sort(arr);

        for (Object key : arr)
        {
            String sKey = Conv.toStr(key);

            if (sKey.equals("key") || sKey.equals("sign"))
                continue;

            Object value = mapData.get(key);

            if (value == null)
                continue;

            String v = "";

            // Values that are maps, lists or other objects are left out of the signature, as are
            // values whose text is empty.
            if (value instanceof Number ||
                value instanceof Boolean ||
                value instanceof String)
                v = value.toString();
            else
                continue;

            if (Conv.isEmpty(v))
                continue;

            String item = sKey + "=" + v;

            if (s == null)
                s = item;
            else
                s += "&" + item;
        }

        if (s == null)
            return "";

        return s;
    }
}
