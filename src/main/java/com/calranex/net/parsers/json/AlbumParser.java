/*
 * Turns album JSON into Album objects, one object through parse or a whole array through
 * parseArray. Both methods call the static parseAlbum, which CategoryAlbumParser and SearchParser
 * also call directly. parseAlbum copies a value only when its key is present, so absent keys leave
 * the Album's defaults in place. Image maps are passed to KeyValueParser and the cpInfo array to
 * CPInfoParser, while embedded artists are built inline.
 */
package com.calranex.net.parsers.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.calranex.net.response.ApiResult;
import com.calranex.net.response.ApiResultList;

/**
 * 专辑解析类
 * 
 */
public final class AlbumParser extends BaseJsonParser {

    @Override
    public ApiResult parse(JSONObject json) throws JSONException {
        return parseAlbum(json);
    }

    @Override
    public ApiResultList parseArray(JSONArray jsonArray) throws JSONException {
        ApiResultList list = new ApiResultList();
        int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
            Object object = jsonArray.get(i);
            // Entries that are not JSON objects, such as numbers, strings or JSON null, are
            // skipped, so the list can be shorter than the input; an empty array yields an empty
            // list.
            if (object instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) object;
                list.add(parseAlbum(jsonObject));
            }
        }
        return list;
    }

    /**
     * A present key whose value cannot be converted, for example "albumID": "abc", makes getInt
     * throw JSONException. That discards this album and, when called from parseArray, the whole
     * list, rather than returning a partly filled object.
     */
    public static Album parseAlbum(JSONObject json) throws JSONException {
        Album album = new Album();
        if (json.has("albumID")) {
            album.albumId = json.getInt("albumID");
        }
        // imagePathMap may arrive either as an array or as a single object, and KeyValueParser
        // handles both shapes; any other shape leaves the field untouched.
        if (json.has("imagePathMap")) {
            Object obj = json.get("imagePathMap");
            if (obj instanceof JSONArray) {
                album.imagePathMap = new KeyValueParser().parseKeyValueArray((JSONArray) obj);
            }
            else if (obj instanceof JSONObject) {
                album.imagePathMap = new KeyValueParser().parseKeyValue((JSONObject) obj);
            }
        }
        if (json.has("name")) {
            album.name = json.getString("name");
        }
        if (json.has("translatename")) {
            album.translatedName = json.getString("translatename");
        }

        if (json.has("pinyinname")) {
            album.pinyinName = json.getString("pinyinname");
        }

        if (json.has("languageType")) {
            album.languageType = json.getString("languageType");
        }

        if (json.has("description")) {
            album.description = json.getString("description");
        }

        if (json.has("genre")) {
            album.genre = json.getString("genre");
        }

        if (json.has("artists")) {
            Object obj = json.get("artists");

            // Only an array is handled here, so an artists value given as a single object is
            // ignored.
            if (obj instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) obj;
                ApiResultList artists = new ApiResultList();
                int len = jsonArray.length();
                // 专辑内的歌手使用带 artist 前缀的键名
                for (int i = 0; i < len; i++) {
                    Object object = jsonArray.get(i);
                    if (object instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) object;
                        // Only the ID, name, translated name and pinyin name are filled; the image
                        // map, gender, region and the other Artist fields keep their defaults.
                        Artist artist = new Artist();
                        if (jsonObject.has("artistID")) {
                            artist.artistId = jsonObject.getInt("artistID");
                        }
                        if (jsonObject.has("artistname")) {
                            artist.name = jsonObject.getString("artistname");
                        }
                        if (jsonObject.has("artisttranslatename")) {
                            artist.translatedName = jsonObject.getString("artisttranslatename");
                        }
                        if (jsonObject.has("artistpinyinname")) {
                            artist.pinyinName = jsonObject.getString("artistpinyinname");
                        }
                        artists.add(artist);
                    }
                }
                album.artists = artists;
            }
        }
        if (json.has("releasedate")) {
            album.releaseDate = json.getString("releasedate");
        }
        if (json.has("totaldisk")) {
            album.totalDisk = json.getInt("totaldisk");
        }
        if (json.has("totaltrack")) {
            album.totalTrack = json.getInt("totaltrack");
        }
        if (json.has("rating")) {
            album.rating = json.getInt("rating");
        }
        // explicit is read with getInt, so a boolean true in the JSON throws JSONException instead
        // of being mapped to a number.
        if (json.has("explicit")) {
            album.explicit = json.getInt("explicit");
        }
        if (json.has("weiboID")) {
            album.weiboId = json.getString("weiboID");
        }
        if (json.has("cpInfo")) {
            Object obj = json.get("cpInfo");
            // cpInfo is read only when it is an array; a single object is ignored.
            if (obj instanceof JSONArray) {
                album.cpInfo = new CPInfoParser().parseArray((JSONArray) obj);
            }
        }
        return album;
    }

}
