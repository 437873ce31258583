/*
 * Turns artist JSON into Artist objects, either singly through parse or in bulk through
 * parseArray; both methods call the static parseArtist. CategoryArtistParser and SearchParser
 * reuse parseArtist directly for embedded artists. Each field is copied only when its key exists,
 * so missing keys leave the Artist defaults in place.
 */
package com.calranex.net.parsers.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.calranex.net.response.ApiResult;
import com.calranex.net.response.ApiResultList;

public final class ArtistParser extends BaseJsonParser {

    @Override
    public ApiResult parse(JSONObject json) throws JSONException {
        return parseArtist(json);
    }

    @Override
    public ApiResultList parseArray(JSONArray jsonArray) throws JSONException {
        ApiResultList list = new ApiResultList();
        int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
            Object object = jsonArray.get(i);
            // Non-object entries are skipped, so the list may be shorter than the array; an empty
            // array gives an empty list.
            if (object instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) object;
                list.add(parseArtist(jsonObject));
            }
        }
        return list;
    }

    /**
     * Keys here are unprefixed, such as name and translatename, whereas AlbumParser reads the
     * artistname-style keys of album-embedded artists itself.
     */
    public static Artist parseArtist(JSONObject json) throws JSONException {
        Artist artist = new Artist();

        if (json.has("artistID")) {
            artist.artistId = json.getInt("artistID");
        }
        // Both the array and the object form of imagePathMap go to KeyValueParser; any other shape
        // is ignored.
        if (json.has("imagePathMap")) {
            Object obj = json.get("imagePathMap");
            if (obj instanceof JSONArray) {
                artist.imagePathMap = new KeyValueParser().parseKeyValueArray((JSONArray) obj);
            }
            else if (obj instanceof JSONObject) {
                artist.imagePathMap = new KeyValueParser().parseKeyValue((JSONObject) obj);
            }
        }
        if (json.has("name")) {
            artist.name = json.getString("name");
        }
        if (json.has("translatename")) {
            artist.translatedName = json.getString("translatename");
        }
        if (json.has("pinyinname")) {
            artist.pinyinName = json.getString("pinyinname");
        }
        if (json.has("gender")) {
            artist.gender = json.getString("gender");
        }
        if (json.has("region")) {
            artist.region = json.getString("region");
        }
        if (json.has("description")) {
            artist.description = json.getString("description");
        }
        if (json.has("genre")) {
            artist.genre = json.getString("genre");
        }
        // rating is read as a string here, while AlbumParser reads an album's rating with getInt.
        if (json.has("rating")) {
            artist.rating = json.getString("rating");
        }
        return artist;
    }
}
