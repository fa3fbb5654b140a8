package com.github.sydefen.sbunitity.http;

/**
 * 	类名称：TSignType
 * 	类描述：签名方式
 */
public enum TSignType {
	/** 无签名 */
	NONE,
	/** Md5计算sign */
	MD5,
	/** HMACSHA256计算sign */
	HMACSHA256
}
