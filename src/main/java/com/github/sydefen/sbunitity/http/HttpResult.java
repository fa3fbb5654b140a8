/*
 * Holds a result code, message and untyped data; isSuccess is true only when result equals "0".
 * Its static factories always create a new instance, while ApiResponse changes itself in place.
 * The factories use fixed codes for a generic error, no login and no permission.
 */
package com.github.sydefen.sbunitity.http;

import com.github.sydefen.sbunitity.common.CodeException;

import java.io.Serializable;

/**
 * 	类名称：HttpResult
 * 	类描述：用于httpClient传递时的数据封装（通用的基类）
 */
public class HttpResult implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final String SUCCESS = "0";
	public static final String ERROR1 = "-1";

	public static final String NO_LOGIN = "-9999";
	public static final String NO_PERMISSION = "-9998";

	public HttpResult() {
	}

	public HttpResult(String code, String msg, Object data) {
		this.result = code;
		this.msg = msg;
		this.data = data;
	}

	public HttpResult(String code, String msg) {
		this.result = code;
		this.msg = msg;
		this.data = null;
	}

	/**
	 * Overload choice follows the static type of the second argument: new HttpResult("0", "x")
	 * picks the (code, msg) constructor and leaves data null, while a non-String argument lands
	 * here with msg "Success".
	 */
	public HttpResult(String code, Object data) {
		this.result = code;
		this.msg = "Success";
		this.data = data;
	}

	private boolean success;
	private String result;
	private String msg;
	private Object data;

	public boolean isSuccess() {
		return SUCCESS.equals(getResult());
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public static HttpResult success() {
		return new HttpResult(HttpResult.SUCCESS, "Success");
	}

	public static HttpResult success(Object data) {
		return new HttpResult(HttpResult.SUCCESS, "Success", data);
	}

	public static HttpResult error() {
		return new HttpResult(HttpResult.ERROR1, "Undefined error");
	}

	public static HttpResult error(String msg) {
		return new HttpResult(HttpResult.ERROR1, msg);
	}

	/**
	 * Same database-message mapping as ApiResponse.error(Exception). Here a null message falls
	 * back to ex.toString() instead of a null msg.
	 */
	public static HttpResult error(Exception ex) {
		String sMsg = ex.getMessage();
		if (sMsg != null) {
			if (sMsg.contains("Duplicate entr")) {
				return new HttpResult(HttpResult.ERROR1, "数据重复");
			} else if (sMsg.contains("foreign key constraint")) {
				return new HttpResult(HttpResult.ERROR1, "数据已被其他业务引用，不可更新及删除");
			} else {
				return new HttpResult(HttpResult.ERROR1, sMsg);
			}
		} else {
			return new HttpResult(HttpResult.ERROR1, ex.toString());
		}
	}

	public static HttpResult error(CodeException ex) {
		return new HttpResult(ex.getCode(), ex.getMessage());
	}

	/**
	 * The int code is stored as decimal text, e.g. -2 becomes "-2"; isSuccess is true only for 0.
	 */
	public static HttpResult error(int code, String msg) {
		return new HttpResult(String.valueOf(code), msg);
	}

	public static HttpResult error(String code, String msg) {
		return new HttpResult(code, msg);
	}

	/**
	 * NO_LOGIN and NO_PERMISSION are fixed negative codes, so callers can tell them apart from the
	 * generic ERROR1 "-1".
	 */
	public static HttpResult error_NoLogin() {
		return new HttpResult(NO_LOGIN, "No Login");
	}

	public static HttpResult error_NoPermission() {
		return new HttpResult(NO_PERMISSION, "No Permission");
	}

}
