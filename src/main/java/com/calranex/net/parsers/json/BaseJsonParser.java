/*
 * Base for the JSON parsers. The default parseArray rejects array input with a JSONException, so
 * only subclasses that override it accept arrays.
 */
package com.calranex.net.parsers.json;

import com.calranex.net.response.ApiResultList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 解析的父类，在这个类里面需要实现一些基类解析的方法。
 *
 */
public abstract class BaseJsonParser implements ResponseParser {
    
	public ApiResultList parseArray(JSONArray array) throws JSONException {
        throw new JSONException("Unexpected JSONArray parse type encountered.");
    }

}
