/*
 * Adds a result code and message to the signed envelope; isSuccess is true only when code is "0".
 * The success and error methods change this instance through valueOf and return it for chaining.
 * fromRequest copies id and appId from the request. generateSignSoureStr lists fields as
 * key=value& pairs in alphabetical key order and skips empty values.
 */
package com.github.sydefen.sbunitity.http;

import com.github.sydefen.sbunitity.common.CodeException;
import com.github.sydefen.sbunitity.tools.Conv;

import java.io.Serializable;
import java.util.Date;

/**
 * 	类名称：ApiResponse
 * 	类描述：包装响应bean
 */
public class ApiResponse<V> extends ApiObject<V> implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final String SUCCESS = "0";
	public static final String ERROR1 = "-1";

	public ApiResponse() {
	}

	public ApiResponse(String code, String msg) {
		setCode(code);
		setMsg(msg);
	}

	public ApiResponse(V data) {
		setCode(SUCCESS);
		setMsg("Success");
		setData(data);
	}

	private boolean success;
	private String code;
	private String msg;

	public boolean isSuccess() {
		// Derived from code on each call, so it follows any later setCode.
		return SUCCESS.equals(getCode());
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Overwrites code, msg and data and refreshes the timestamp, so any sign computed earlier no
	 * longer matches; sign after this call.
	 */
	public ApiResponse<V> valueOf(String code, String msg, V data) {
		setCode(code);
		setMsg(msg);
		setData(data);
		setTimeStamp(String.valueOf(new Date().getTime()));
		return this;
	}

	public ApiResponse<V> success() {
		return valueOf(SUCCESS, "Success", null);
	}

	public ApiResponse<V> success(V data) {
		return valueOf(SUCCESS, "Success", data);
	}

	public ApiResponse<V> error() {
		return valueOf(ERROR1, "Error", null);
	}

	public ApiResponse<V> error(String msg) {
		return valueOf(ERROR1, msg, null);
	}

	public ApiResponse<V> error(String code, String msg) {
		return valueOf(code, msg, null);
	}

	/**
	 * Known database error texts are replaced by fixed user messages; a null message stays null in
	 * msg.
	 */
	public ApiResponse<V> error(Exception ex) {
		String sMsg = ex.getMessage();
		if (sMsg != null) {
			if (sMsg.contains("Duplicate entr")) {
				sMsg = "数据重复";
			} else if (sMsg.contains("foreign key constraint")) {
				sMsg = "数据已被其他业务引用，不可更新及删除";
			}
		}
		return valueOf(ERROR1, sMsg, null);
	}

	public ApiResponse<V> error(CodeException ex) {
		return valueOf(ex.getCode(), ex.getMessage(), null);
	}

	/**
	 * apiRequest must not be null; only id and appId are copied.
	 */
	public ApiResponse<V> fromRequest(ApiRequest apiRequest) {
		setId(apiRequest.getId());
		setAppId(apiRequest.getAppId());
		return this;
	}

	@Override
	public String generateSignSoureStr() {
		// Example: appId "a", code "0", data null, id "1", msg "Success", timeStamp "123" gives
		// "appId=a&code=0&id=1&msg=Success&success=true&timeStamp=123&", which keeps the trailing
		// '&'.
		StringBuilder sb = new StringBuilder();
		if (!Conv.isEmpty(getAppId())) {
			sb.append("appId=").append(getAppId()).append("&");
		}
		if (!Conv.isEmpty(getCode())) {
			sb.append("code=").append(getCode()).append("&");
		}
		String sData = getDataSignStr();
		if (!Conv.isEmpty(sData)) {
			sb.append("data=").append(sData).append("&");
		}
		if (!Conv.isEmpty(getId())) {
			sb.append("id=").append(getId()).append("&");
		}
		if (!Conv.isEmpty(getMsg())) {
			sb.append("msg=").append(getMsg()).append("&");
		}

		// The success pair is never skipped; an empty code still yields "success=false".
		String successStr = isSuccess() ? "true" : "false";
		sb.append("success=").append(successStr).append("&");

		if (!Conv.isEmpty(getTimeStamp())) {
			sb.append("timeStamp=").append(getTimeStamp()).append("&");
		}

		return sb.toString();
	}

}
