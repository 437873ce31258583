/*
 * Reads "status" and "errorinfo" from a header object into a ResponseHeader. JsonResponseParser
 * calls the static method directly, and parse wraps it for the ResponseParser interface.
 */
package com.calranex.net.parsers.json;

import com.calranex.net.response.ApiResult;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseHeaderParser extends BaseJsonParser {

    
    public static ResponseHeader parseResponseHeader(JSONObject json) throws JSONException {
        ResponseHeader header = new ResponseHeader();
        
        // Without "status", the header keeps its constructor default of -1000.
        if (json.has("status")) {
            header.status = json.getInt("status");
        }
        
        if (json.has("errorinfo")) {
            header.errorInfo = json.getString("errorinfo");
        }
        
        return header;
    }
    
    @Override
	public ApiResult parse(JSONObject json) throws JSONException {
		return parseResponseHeader(json);
	}
}
