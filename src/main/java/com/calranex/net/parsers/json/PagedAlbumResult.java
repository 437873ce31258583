/*
 * Holds one page of docs along with the start and numFound values set by PagedAlbumParser.
 */
package com.calranex.net.parsers.json;

import java.util.List;

import com.calranex.net.response.ApiResult;

public final class PagedAlbumResult implements ApiResult {
    public List docs;
    public int start;
    public int numFound;
}
