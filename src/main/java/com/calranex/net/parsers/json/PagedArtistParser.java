/*
 * Builds a PagedArtistResult the same way PagedAlbumParser builds its result: docs goes through
 * ItemParser when it is an array, and start and numFound are copied as ints.
 */
package com.calranex.net.parsers.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.calranex.net.response.ApiResult;

public final class PagedArtistParser extends BaseJsonParser {

    @Override
    public ApiResult parse(JSONObject json) throws JSONException {
        PagedArtistResult artist = new PagedArtistResult();

        if (json.has("docs")) {
            Object obj = json.get("docs");
            if (obj instanceof JSONArray) {
                artist.docs = new ItemParser().parseArray((JSONArray) obj);
            }
        }
        
        // getInt throws JSONException on non-numeric values.
        if (json.has("start")) {
            artist.start = json.getInt("start");
        }
        
        if (json.has("numFound")) {
            artist.numFound = json.getInt("numFound");
        }

        return artist;
    }
}
