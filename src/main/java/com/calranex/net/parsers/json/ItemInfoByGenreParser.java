/*
 * Builds an ItemInfoByGenre from a genre response. Each object in the "docs" array goes through
 * ItemParser.parseItem, and "start" and "numFound" fill the paging fields.
 */
package com.calranex.net.parsers.json;

import com.calranex.net.response.ApiResult;
import com.calranex.net.response.ApiResultList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ItemInfoByGenreParser extends BaseJsonParser {

    @Override
    public ApiResult parse(JSONObject json) throws JSONException {
    	
        // An object is always returned here. When "docs" is absent or not an array, items stays
        // null and the paging fields keep their defaults.
        ItemInfoByGenre itemInfo = new ItemInfoByGenre();
        if (json.has("docs")) {
            Object obj = json.get("docs");
            if (obj instanceof JSONArray) {
                JSONArray docsArr = (JSONArray) obj;
                itemInfo.items = new ApiResultList();

                int len = docsArr.length();
                for (int x = 0; x < len; x++) {
                    Object next = docsArr.get(x);
                    // Entries that are not objects are skipped, so items can have fewer elements
                    // than docs.
                    if (next instanceof JSONObject) {
                    	itemInfo.items.add(ItemParser.parseItem((JSONObject) next));
                    }
                }
            }
        }
        
        if (json.has("start")) {
            itemInfo.start = json.getInt("start");
        }

        if (json.has("numFound")) {
            itemInfo.numFound = json.getInt("numFound");
        }


        return itemInfo;
    }
}
