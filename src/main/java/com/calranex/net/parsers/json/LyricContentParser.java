/*
 * Reads the "docs" object of a lyric response into a LyricContent. The item id, file name
 * extension, sub item type and lyric text are each copied when present.
 */
package com.calranex.net.parsers.json;

import com.calranex.net.response.ApiResult;

import org.json.JSONException;
import org.json.JSONObject;

public final class LyricContentParser extends BaseJsonParser {

    @Override
    public ApiResult parse(JSONObject json) throws JSONException {
        // Stays null when "docs" is absent or is not an object.
        LyricContent content = null;

        if (json.has("docs")) {
            Object obj = json.get("docs");
            if (obj instanceof JSONObject) {
                JSONObject docObj = (JSONObject) obj;

                content = new LyricContent();
                
                if (docObj.has("itemID")) {
                    // itemID is read as a string here, whereas ItemParser reads the same key with
                    // getInt.
                    content.itemId = docObj.getString("itemID");
                }

                if (docObj.has("filenameext")) {
                    content.fileNameExt = docObj.getString("filenameext");
                }

                if (docObj.has("subitemtype")) {
                    content.subItemType = docObj.getString("subitemtype");
                }

                if (docObj.has("content")) {
                    content.content = docObj.getString("content");
                }
                
            }
        }

        return content;
    }
}
