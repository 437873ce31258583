/*
 * Contract for turning one JSON object into an ApiResult. Implementations may throw JSONException
 * for malformed fields.
 */
package com.calranex.net.parsers.json;

import com.calranex.net.response.ApiResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 需要解析 JSON 的类只需要实现此方法即可。
 *
 */
public interface ResponseParser {
    
    ApiResult parse(JSONObject json) throws JSONException;
    
}
