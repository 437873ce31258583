/*
 * Holds one banner's id and name, plus the link, image and display values taken from its attribute
 * list.
 */
package com.calranex.net.parsers.json;

import com.calranex.net.response.ApiResult;

public final class BannerItem implements ApiResult {
    public int id;
    public String name;
    public String link;
    public String image;
    public int display;
}
