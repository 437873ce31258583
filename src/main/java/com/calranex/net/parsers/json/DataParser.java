/*
 * Wraps the response's "data" value, read as a string, in a DataResult.
 */
package com.calranex.net.parsers.json;

import org.json.JSONException;
import org.json.JSONObject;

import com.calranex.net.response.ApiResult;

public final class DataParser extends BaseJsonParser {

    @Override
    public ApiResult parse(JSONObject json) throws JSONException {
        DataResult result = new DataResult();
        // Unlike the other parsers, this read is unguarded, so a missing data key throws
        // JSONException.
        result.data = json.getString("data");
        return result;
    }

}
