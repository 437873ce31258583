/*
 * Parses a category's album listing from a response whose "docs" value is a single object. It
 * produces a CategoryAlbum with the category's id, type, name, code, offset and size. The
 * category's albums are parsed through AlbumParser, whether "albums" is a single object or an
 * array.
 */
package com.calranex.net.parsers.json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.calranex.net.response.ApiResult;

/**
 * 分类下的专辑列表
 * 
 */
public final class CategoryAlbumParser extends BaseJsonParser {
    @Override
    public ApiResult parse(JSONObject json) throws JSONException {
        // Returns null when docs is missing or is not a JSON object, for instance when it is an
        // array.
        if (json.has("docs")) {
            Object obj = json.get("docs");
            if (obj instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) obj;
                CategoryAlbum categoryAlbum = new CategoryAlbum();
                if (jsonObject.has("categoryID")) {
                    categoryAlbum.categoryId = jsonObject.getInt("categoryID");
                }
                if (jsonObject.has("categoryType")) {
                    categoryAlbum.categoryType = jsonObject.getString("categoryType");
                }
                if (jsonObject.has("name")) {
                    categoryAlbum.name = jsonObject.getString("name");
                }
                if (jsonObject.has("categoryCode")) {
                    categoryAlbum.categoryCode = jsonObject.getString("categoryCode");
                }
                // offset and size use getInt, so a non-numeric value throws JSONException.
                if (jsonObject.has("offset")) {
                    categoryAlbum.offset = jsonObject.getInt("offset");
                }
                if (jsonObject.has("size")) {
                    categoryAlbum.size = jsonObject.getInt("size");
                }
                if (jsonObject.has("albums")) {
                    Object object = jsonObject.get("albums");

                    // A lone album object is wrapped in a one-element list, so albums is a list in
                    // both shapes; any other value, such as a string, leaves albums untouched.
                    if (object instanceof JSONObject) {
                        categoryAlbum.albums = new ArrayList<Album>();
                        categoryAlbum.albums.add(AlbumParser.parseAlbum((JSONObject) object));
                    }
                    else if (object instanceof JSONArray) {
                        categoryAlbum.albums = new AlbumParser().parseArray((JSONArray) object);
                    }
                }
                return categoryAlbum;
            }
        }
        return null;
    }
}
