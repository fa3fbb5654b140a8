/*
 * Wraps a payload with id, appId, a creation timestamp and a signature. Subclasses supply the
 * signed text through generateSignSoureStr. doSign turns that text into a signature with
 * SignHelper under a key and stores it in sign. parseData and convertText move the payload between
 * text and typed objects with fastjson; the text may be Base64 over UTF-8. Every field is mutable,
 * so the sign matches only the field values present when doSign ran.
 */
package com.github.sydefen.sbunitity.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.sydefen.sbunitity.encrypt.HashEnc;
import com.github.sydefen.sbunitity.tools.JsonHelper;
import com.github.sydefen.sbunitity.tools.SignHelper;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Date;

/**
 * 	类名称：ApiObject
 * 	类描述：包装bean及签名实现
 */
public abstract class ApiObject<V> implements Serializable {
	private String id;
	private String appId;
	private String timeStamp;
	private V data;
	private String sign;

	public ApiObject() {
		// Milliseconds since the epoch as decimal text, set at construction; subclasses such as
		// ApiResponse include it in the signed text.
		timeStamp = String.valueOf(new Date().getTime());
	}

	public ApiObject(String id, V data) {
		setId(id);
		setData(data);
		timeStamp = String.valueOf(new Date().getTime());
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public V getData() {
		return data;
	}

	public void setData(V data) {
		this.data = data;
	}

	/**
	 * @Title: parseData
	 * @Description: 解析返回值data
	 * @param clazz
	 * @param isBase64
	 * @return
	 */
	public <T> T parseData(Class<T> clazz, boolean isBase64) {
		if (getData() == null) {
			return null;
		}

		String sData;
		// A String payload is treated as JSON text and is Base64-decoded first when isBase64 is
		// set. Any other payload, such as a Map, is serialized to JSON and then bound to clazz,
		// which converts it into a typed bean.
		if (getData() instanceof String) {
			sData = (String) getData();
			if (isBase64) {
				sData = new String(HashEnc.decryptBASE64(sData), StandardCharsets.UTF_8);
			}
		} else {
			sData = JSONObject.toJSONString(getData());
		}
		return JSON.parseObject(sData, clazz);
	}

	/**
	 * @Title: convertText
	 * @Description: 根据文本编码返回文本结果
	 * @param obj
	 * @param isBase64
	 * @return
	 */
	public static String convertText(Object obj, boolean isBase64) {
		if (obj == null) {
			return null;
		}

		String sData;
		// Inverse of parseData: a non-String value becomes JSON, then with isBase64 the UTF-8
		// bytes are Base64-encoded.
		if (obj instanceof String) {
			sData = (String) obj;
		} else {
			sData = JSONObject.toJSONString(obj);
		}
		if (isBase64) {
			sData = HashEnc.encryptBASE64(sData.getBytes(StandardCharsets.UTF_8));
		}
		return sData;
	}

	/**
	 * @Title: generateSignSoureStr
	 * @Description: 生成签名原文。参与签名的参数为所有非空String（串联后的总体数据过大，建议采用HMACSHA256）
	 */
	public String generateSignSoureStr() {
		return null;
	}

	/**
	 * 签名原文中data的文本：String原样，其他对象为JSON
	 */
	protected String getDataSignStr() {
		if (getData() == null) {
			return null;
		}
		if (getData() instanceof String) {
			return (String) getData();
		}
		// JsonHelper serializes with fastjson, as parseData does, so the signed text is the JSON
		// that a receiver reads back.
		return JsonHelper.toStr(getData());
	}

	/**
	 * @Title: doSign
	 * @Description: 执行签名，签名结果保存于sign
	 * @param key
	 *            签名key
	 * @param signType
	 *            签名方式
	 * @return
	 */
	public String doSign(String key, TSignType signType) {
		// NONE builds no source text; the key itself is stored and returned as the sign.
		if (signType == TSignType.NONE) {
			setSign(key);
			return key;
		}

		// Built from the current field values, so it must run after data, id and timeStamp are
		// final; a later change leaves the stored sign stale.
		String signStr = generateSignSoureStr();

		String signResult = SignHelper.generateSignature(signStr, key, signType);

		setSign(signResult);

		return signResult;
	}

}
