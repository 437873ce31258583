/*
 * Holds the single string that DataParser reads from a response's data key.
 */
package com.calranex.net.parsers.json;

import com.calranex.net.response.ApiResult;

public final class DataResult implements ApiResult {
    public String data;
}
