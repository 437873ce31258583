/*
 * Turns item JSON into Item objects. parseItem reads the top-level itemID and itemType, the
 * descriptive fields nested under "datainfo", and the album and artist sub-objects, which it hands
 * to AlbumParser and ArtistParser. Both parse and parseArray route every element through
 * parseItem. A key that is absent leaves the matching Item field at its default.
 */
package com.calranex.net.parsers.json;

import com.calranex.net.response.ApiResult;
import com.calranex.net.response.ApiResultList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Item的解析，无论是集合还是单个的 Item 数据，都需要用到该解析器。
 */
public final class ItemParser extends BaseJsonParser {

    @Override
    public ApiResult parse(JSONObject json) throws JSONException {
        return parseItem(json);
    }

    @Override
    public ApiResultList parseArray(JSONArray array) throws JSONException {
    	
        // Elements that are not JSON objects are skipped without error, so the list can be shorter
        // than the array. One bad field in any object throws and aborts the whole array.
        ApiResultList results = new ApiResultList();
        int len = array.length();
        for (int x = 0; x < len; x++) {
            Object obj = array.get(x);
            if (obj instanceof JSONObject) {
                results.add(parseItem((JSONObject) obj));
            }
        }
        
        return results;
    }
    
    public static Item parseItem(JSONObject json) throws JSONException {
    	
        // A fresh Item is returned even when no key matches, so {} yields an Item with every field
        // at its default.
        Item item = new Item();
        
        if (json.has("itemID")) {
            // itemID is read with getInt, so a present but non-numeric value throws JSONException
            // and no Item is produced.
            item.itemId = json.getInt("itemID");
        }
        
        if (json.has("itemType")) {
            item.itemType = json.getString("itemType");
        }

        if (json.has("datainfo")) {
            // If "datainfo" exists but is not an object, all the fields below are skipped
            // silently.
            Object obj = json.get("datainfo");
            if (obj instanceof JSONObject) {
                JSONObject infoObj = (JSONObject) obj;
                
                if (infoObj.has("name")) {
                    item.name = infoObj.getString("name");
                }

                if (infoObj.has("translatename")) {
                    item.translateName = infoObj.getString("translatename");
                }

                if (infoObj.has("pinyinname")) {
                    item.pinyinName = infoObj.getString("pinyinname");
                }

                if (infoObj.has("languagetype")) {
                    item.languageType = infoObj.getString("languagetype");
                }

                if (infoObj.has("cpItemID")) {
                    // cpItemID is read as a string, while the top-level itemID is read as an int.
                    item.cpItemId = infoObj.getString("cpItemID");
                }

                if (infoObj.has("duration")) {
                    item.duration = infoObj.getString("duration");
                }

                if (infoObj.has("genre")) {
                    item.genre = infoObj.getString("genre");
                }

                if (infoObj.has("exclusivity")) {
                    item.exclusivity = infoObj.getString("exclusivity");
                }

                if (infoObj.has("label")) {
                    item.label = infoObj.getString("label");
                }

                if (infoObj.has("priceCode")) {
                    item.priceCode = infoObj.getString("priceCode");
                }

                if (infoObj.has("side")) {
                    // side, tracknumber, rating and explicit are read with getInt. A fractional
                    // number is truncated, and a non-numeric value throws.
                    item.side = infoObj.getInt("side");
                }

                if (infoObj.has("tracknumber")) {
                    item.trackNumber = infoObj.getInt("tracknumber");
                }

                if (infoObj.has("rating")) {
                    item.rating = infoObj.getInt("rating");
                }

                if (infoObj.has("explicit")) {
                    item.explicit = infoObj.getInt("explicit");
                }

                if (infoObj.has("releasedate")) {
                    item.releaseDate = infoObj.getString("releasedate");
                }

                if (infoObj.has("description")) {
                    item.description = infoObj.getString("description");
                }
            }
        }

        if (json.has("album")) {
            Object obj = json.get("album");
            // "album" may be a single object or an array. A single object is wrapped in a
            // one-element list, so albums is a list in both cases. Any other type leaves albums
            // null.
            if (obj instanceof JSONObject) {
                item.albums = new ArrayList();
                item.albums.add(AlbumParser.parseAlbum((JSONObject) obj));
                
            } else if (obj instanceof JSONArray) {
                item.albums = new AlbumParser().parseArray((JSONArray) obj);
            }
        }

        if (json.has("artists")) {
            Object obj = json.get("artists");
            
            // Same shape handling as album: one object becomes a one-element list, and an array is
            // parsed in full by ArtistParser.
            if (obj instanceof JSONObject) {
                item.artists = new ArrayList();
                item.artists.add(ArtistParser.parseArtist((JSONObject) obj));
                
            } else if (obj instanceof JSONArray) {
                item.artists = new ArtistParser().parseArray((JSONArray) obj);
            }
        }


        return item;
    }
}
