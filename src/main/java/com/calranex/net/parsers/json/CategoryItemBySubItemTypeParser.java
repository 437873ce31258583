/*
 * Turns the docs object of a response into one CategoryItemBySubItemType by copying whichever
 * scalar keys are present and handing its items to ItemParser. Any other input shape yields null.
 */
package com.calranex.net.parsers.json;

import java.util.ArrayList;

import com.calranex.net.response.ApiResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CategoryItemBySubItemTypeParser extends BaseJsonParser {

	/* (non-Javadoc)
	 * @see com.calranex.net.parsers.json.BaseJsonParser#parse(org.json.JSONObject)
	 */
	@Override
	public final ApiResult parse(JSONObject json) throws JSONException {
		// 标签判断
		if (json.has("docs")) {
			Object obj = json.get("docs");
			if (obj instanceof JSONObject) {
				JSONObject docs = (JSONObject) obj;
				CategoryItemBySubItemType result = new CategoryItemBySubItemType();
				// An absent key leaves the field at its default, while a present key of the wrong
				// type makes getInt or getString throw JSONException to the caller.
				if (docs.has("categoryID")) {
					result.categoryId = docs.getInt("categoryID");
				}
				if (docs.has("name")) {
					result.name = docs.getString("name");
				}
				if (docs.has("categoryCode")) {
					result.categoryCode = docs.getString("categoryCode");
				}
				if (docs.has("categoryType")) {
					result.categoryType = docs.getString("categoryType");
				}
				if (docs.has("offset")) {
					result.offset = docs.getInt("offset");
				}
				if (docs.has("size")) {
					result.size = docs.getInt("size");
				}
				if (docs.has("items")) {
					obj = docs.get("items");
					if (obj instanceof JSONArray) {
						result.items = new ItemParser().parseArray((JSONArray) obj);
					} else if (obj instanceof JSONObject) {
						// A single object is wrapped as a one-element list, so items is a list
						// whether the key holds an array or an object.
						result.items = new ArrayList<>();
						result.items.add(new ItemParser().parseItem((JSONObject) obj));
					}
				}
				return result;
			}
		}
		// Reached when docs is missing or is not an object, for example an array.
		return null;
	}

}
