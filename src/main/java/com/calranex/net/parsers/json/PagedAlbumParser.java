/*
 * Builds a PagedAlbumResult from a response by parsing the docs array through ItemParser and
 * copying the start and numFound integers. Missing keys leave the defaults, and a docs value that
 * is not an array is ignored.
 */
package com.calranex.net.parsers.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.calranex.net.response.ApiResult;

public final class PagedAlbumParser extends BaseJsonParser {
    @Override
    public ApiResult parse(JSONObject json) throws JSONException {
        PagedAlbumResult album = new PagedAlbumResult();

        if (json.has("docs")) {
            Object obj = json.get("docs");
            if (obj instanceof JSONArray) {
                album.docs = new ItemParser().parseArray((JSONArray) obj);
            }
        }
        
        if (json.has("start")) {
            album.start = json.getInt("start");
        }
        
        if (json.has("numFound")) {
            album.numFound = json.getInt("numFound");
        }

        return album;
    }

}
