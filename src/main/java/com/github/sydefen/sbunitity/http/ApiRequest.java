/*
 * The request form of ApiObject. Its constructors hand an id and payload to the parent, and
 * generateSignSoureStr turns the parent's fields into the text to be signed.
 */
package com.github.sydefen.sbunitity.http;

import com.github.sydefen.sbunitity.tools.Conv;

import java.io.Serializable;

/**
 * 	类名称：ApiRequest
 * 	类描述：包装请求bean
 */
public class ApiRequest<V> extends ApiObject<V> implements Serializable {
	private static final long serialVersionUID = 1L;

	public ApiRequest() {
	}

	public ApiRequest(String id, V data) {
		super(id, data);
	}

	@Override
	public String generateSignSoureStr() {
		// Same form as ApiResponse: non-empty fields in alphabetical key order, each pair ending
		// with "&".
		StringBuilder sb = new StringBuilder();
		if (!Conv.isEmpty(getAppId())) {
			sb.append("appId=").append(getAppId()).append("&");
		}
		// The payload contributes through getDataSignStr rather than as the raw data object, so
		// its serialized form decides the signature.
		String sData = getDataSignStr();
		if (!Conv.isEmpty(sData)) {
			sb.append("data=").append(sData).append("&");
		}
		if (!Conv.isEmpty(getId())) {
			sb.append("id=").append(getId()).append("&");
		}
		if (!Conv.isEmpty(getTimeStamp())) {
			sb.append("timeStamp=").append(getTimeStamp()).append("&");
		}
		// For example, appId "a" and id "1" with no data or timeStamp give "appId=a&id=1&",
		// trailing ampersand included. All fields empty gives an empty string.
		return sb.toString();
	}
}
