/*
 * Holds a name together with a url and an image url.
 */
package com.calranex.net.parsers.json;

import com.calranex.net.response.ApiResult;

public final class TextResult implements ApiResult {
    public String name;
    public String url;
    public String imageUrl;
}
