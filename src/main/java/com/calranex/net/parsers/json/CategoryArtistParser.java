/*
 * Parses a category's artist listing from a response whose "docs" value is a single object into a
 * CategoryArtist. Besides the category's id, name, code and type, it reads the image, thumbnail
 * and description, plus the offset and size values. Artists are parsed through ArtistParser, which
 * accepts either one artist object or an array of them. Each key is copied only when it is
 * present.
 */
package com.calranex.net.parsers.json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.calranex.net.response.ApiResult;

/**
 * 分类下的歌手列表
 * 
 */
public final class CategoryArtistParser extends BaseJsonParser {
    @Override
    public ApiResult parse(JSONObject json) throws JSONException {
        // Returns null when docs is absent or is not an object, so callers must handle a null
        // result.
        if (json.has("docs")) {
            Object obj = json.get("docs");
            if (obj instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) obj;
                CategoryArtist categoryArtist = new CategoryArtist();
                if (jsonObject.has("categoryID")) {
                    categoryArtist.categoryId = jsonObject.getInt("categoryID");
                }
                if (jsonObject.has("name")) {
                    categoryArtist.name = jsonObject.getString("name");
                }
                if (jsonObject.has("categoryCode")) {
                    categoryArtist.categoryCode = jsonObject.getString("categoryCode");
                }
                if (jsonObject.has("categoryType")) {
                    categoryArtist.categoryType = jsonObject.getString("categoryType");
                }
                if (jsonObject.has("image")) {
                    categoryArtist.image = jsonObject.getString("image");
                }
                if (jsonObject.has("thumbnail")) {
                    categoryArtist.thumbnail = jsonObject.getString("thumbnail");
                }
                if (jsonObject.has("description")) {
                    categoryArtist.description = jsonObject.getString("description");
                }
                // offset and size use getInt, so a non-numeric value throws JSONException and the
                // whole parse fails.
                if (jsonObject.has("offset")) {
                    categoryArtist.offset = jsonObject.getInt("offset");
                }
                if (jsonObject.has("size")) {
                    categoryArtist.size = jsonObject.getInt("size");
                }
                if (jsonObject.has("artists")) {
                    Object object = jsonObject.get("artists");

                    // A single artist object becomes a one-element list, so callers see a list in
                    // both shapes; any other value leaves artists untouched.
                    if (object instanceof JSONObject) {
                        categoryArtist.artists = new ArrayList<Artist>();
                        categoryArtist.artists.add(ArtistParser.parseArtist((JSONObject) object));
                    }
                    else if (object instanceof JSONArray) {
                        categoryArtist.artists = new ArtistParser().parseArray((JSONArray) object);
                    }
                }
                return categoryArtist;
            }
        }
        return null;
    }
}
