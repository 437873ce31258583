/*
 * Turns a raw API JSON string into an ApiResult by looking at the first key of the top-level
 * object. "response" passes the inner object to the given parser, "data" passes the whole object,
 * and "responseHeader" is read as a ResponseHeader. Any JSONException is rethrown as an
 * ApiException.
 */
package com.calranex.net.client;

import com.calranex.net.exception.ApiException;
import com.calranex.net.parsers.json.ResponseHeaderParser;
import com.calranex.net.parsers.json.ResponseParser;
import com.calranex.net.response.ApiResult;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonResponseParser {
	/**
	 * 解析API返回的JSON字符串
	 */
    public static ApiResult parseResponse(ResponseParser parser, String response) throws ApiException {
    	ApiResult result = null;
        try {
            JSONObject json = new JSONObject(response);
                        
            Iterator keys = json.keys();
            if (keys.hasNext()) {
                // Only this first key is examined, and any other top-level keys are ignored.
                String parentKey = (String) keys.next();
                
                if ("response".equals(parentKey)) {
	                // 获取主要数据块
	                JSONObject obj = (JSONObject) json.get("response");
	                result = parser.parse(obj);
                } else if ("data".equals(parentKey)) {
                	result = parser.parse(json);
                } else if ("responseHeader".equals(parentKey)) {
                	JSONObject header = (JSONObject) json.get("responseHeader");
                	result = ResponseHeaderParser.parseResponseHeader(header);
                }
                
            } else {
                // Reached for an empty object such as {}.
                throw new ApiException("Error parsing JSON response, object had no single child key.");
            }
        } catch (JSONException e) {
            throw new ApiException("Error parsing JSON response: " + e.getMessage());
        }
        
        // A first key matching none of the three names leaves result null, and null is returned
        // without an error.
        return result;
    }
}
