/*
 * Maps the "docs" object of a download-limit response onto a DownloadLimit. Each field is copied
 * only when its key is present.
 */
package com.calranex.net.parsers.json;

import com.calranex.net.response.ApiResult;

import org.json.JSONException;
import org.json.JSONObject;

public final class DownloadLimitParser extends BaseJsonParser {

    @Override
    public ApiResult parse(JSONObject json) throws JSONException {
    	
    	// Stays null when "docs" is missing or is not an object, for example an array, so callers
    	// get null rather than an empty result.
    	DownloadLimit download = null;
        if (json.has("docs")) {
            Object doc = json.get("docs");
            if (doc instanceof JSONObject) {
                download = new DownloadLimit();
                
                JSONObject obj = (JSONObject) doc;
                
                if (obj.has("orderid")) {
                	download.orderId = obj.getString("orderid");
                }
                
                if (obj.has("url")) {
                	download.url = obj.getString("url");
                }
                
                if (obj.has("monthlydlcount")) {
                	// An absent key leaves the count at 0. A value that cannot be converted to an
                	// int throws JSONException and ends the parse.
                	download.monthlyDownloadCount = obj.getInt("monthlydlcount");
                }
                
                if (obj.has("dailydlcount")) {
                	download.dailyDownloadCount = obj.getInt("dailydlcount");
                }
            }
        }
        
        return download;
    }
    
}
