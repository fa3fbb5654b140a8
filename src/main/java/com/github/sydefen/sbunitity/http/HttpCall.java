/*
 * A HashMap of named values whose "secure" entry has typed accessors; getString converts any
 * stored value to text with Conv.toStr.
 */
package com.github.sydefen.sbunitity.http;

import com.github.sydefen.sbunitity.tools.Conv;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 	类名称：HttpCall
 * 	类描述：用于httpClient传递时的数据封装（通用的基类）
 */
public class HttpCall extends HashMap<String, Object> implements Serializable {
	private static final long serialVersionUID = 1L;

	public String getSecure() {
		return getString("secure");
	}

	public void setSecure(String secure) {
		put("secure", secure);
	}
	
	public String getString(String field) {
		return Conv.toStr(get(field));
	}

	public HttpCall() {
	}

	public HttpCall(String secure) {
		setSecure(secure);
	}
}
