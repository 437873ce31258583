/*
 * Reads the docs object of a ranking-categories response into a MultiListResult with four lists:
 * rank, album, artist and genres. Each list is built the same way from an array under its own key.
 * Each array element that is an object becomes a TextResult of name, url and image link, and other
 * elements are dropped. A list is left unassigned when its key is missing or not an array. The
 * whole call returns null when docs is missing or not an object.
 */
package com.calranex.net.parsers.json;

import java.util.ArrayList;

import com.calranex.net.response.ApiResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取排行榜分类列表
 */
public final class RankCategoriesParser extends BaseJsonParser {

	@Override
	public final ApiResult parse(JSONObject json) throws JSONException {
		if (json.has("docs")) {
			Object obj = json.get("docs");
			if (obj instanceof JSONObject) {
				JSONObject docs = (JSONObject) obj;
				MultiListResult result = new MultiListResult();
				// Each key fills the list of the same name.
				if (docs.has("rankCategories")) {
					obj = docs.get("rankCategories");
					// A key holding anything other than an array leaves that list unassigned by
					// this method, so callers should not assume it was filled.
					if (obj instanceof JSONArray) {
						JSONArray array = (JSONArray) obj;
						// The list is created before the loop, so an empty array gives an empty
						// list rather than an unassigned one.
						result.rankCategories = new ArrayList<TextResult>();
						int count = array.length();
						for (int i = 0; i < count; i++) {
							obj = array.get(i);
							// Non-object elements such as strings or numbers are skipped without a
							// placeholder, so [{...}, 5, {...}] gives two entries and list
							// positions need not match array indexes.
							if (obj instanceof JSONObject) {
								JSONObject doc = (JSONObject) obj;

								// imageUrl holds imgUrl. A key that is not sent leaves its field
								// null.
								TextResult text = new TextResult();
								if (doc.has("name")) {
									text.name = doc.getString("name");
								}
								if (doc.has("url")) {
									text.url = doc.getString("url");
								}
								if (doc.has("imgUrl")) {
									text.imageUrl = doc.getString("imgUrl");
								}
								result.rankCategories.add(text);
							}
						}
					}
				}
				// Keys are read in order, and a JSONException thrown while reading any block ends
				// the whole call, so no partial result is returned.
				if (docs.has("albumCategories")) {
					obj = docs.get("albumCategories");
					if (obj instanceof JSONArray) {
						JSONArray array = (JSONArray) obj;
						result.albumCategories = new ArrayList<TextResult>();
						int count = array.length();
						for (int i = 0; i < count; i++) {
							obj = array.get(i);
							if (obj instanceof JSONObject) {
								JSONObject doc = (JSONObject) obj;

								TextResult text = new TextResult();
								if (doc.has("name")) {
									text.name = doc.getString("name");
								}
								if (doc.has("url")) {
									text.url = doc.getString("url");
								}
								if (doc.has("imgUrl")) {
									text.imageUrl = doc.getString("imgUrl");
								}
								result.albumCategories.add(text);
							}
						}
					}
				}
				if (docs.has("artistCategories")) {
					obj = docs.get("artistCategories");
					if (obj instanceof JSONArray) {
						JSONArray array = (JSONArray) obj;
						result.artistCategories = new ArrayList<TextResult>();
						int count = array.length();
						for (int i = 0; i < count; i++) {
							obj = array.get(i);
							if (obj instanceof JSONObject) {
								JSONObject doc = (JSONObject) obj;

								TextResult text = new TextResult();
								if (doc.has("name")) {
									text.name = doc.getString("name");
								}
								if (doc.has("url")) {
									text.url = doc.getString("url");
								}
								if (doc.has("imgUrl")) {
									text.imageUrl = doc.getString("imgUrl");
								}
								result.artistCategories.add(text);
							}
						}
					}
				}
				if (docs.has("genres")) {
					obj = docs.get("genres");
					if (obj instanceof JSONArray) {
						JSONArray array = (JSONArray) obj;
						result.genres = new ArrayList<TextResult>();
						int count = array.length();
						for (int i = 0; i < count; i++) {
							obj = array.get(i);
							if (obj instanceof JSONObject) {
								JSONObject doc = (JSONObject) obj;

								TextResult text = new TextResult();
								if (doc.has("name")) {
									text.name = doc.getString("name");
								}
								if (doc.has("url")) {
									text.url = doc.getString("url");
								}
								if (doc.has("imgUrl")) {
									text.imageUrl = doc.getString("imgUrl");
								}
								result.genres.add(text);
							}
						}
					}
				}
				// Returned even if none of the four keys was present, so an empty docs object
				// still gives a non-null result.
				return result;
			}
		}
		return null;
	}
}
