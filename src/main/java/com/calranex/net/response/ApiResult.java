/*
 * Marker interface with no methods, letting parsers return any result type through one signature.
 */
package com.calranex.net.response;

public interface ApiResult {
	
	/**
	 * 接口类，实现该接口的实体类需要返回一些API数据使用的。
	 */
}
