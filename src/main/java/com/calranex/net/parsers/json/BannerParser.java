/*
 * Reads a banner list from the "data" array of a response and returns it as an ApiResultList of
 * BannerItem. Each banner's id and name come from direct keys. Its link, image and display come
 * from an attrList of attrName/attrValue pairs. The list is built inside parse itself rather than
 * through a per-item helper.
 */
package com.calranex.net.parsers.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.calranex.music.util.FormatUtil;
import com.calranex.net.response.ApiResult;
import com.calranex.net.response.ApiResultList;

public final class BannerParser extends BaseJsonParser {

    @Override
    public ApiResult parse(JSONObject json) throws JSONException {
        // Stays null when "data" is missing or is not an array, so callers can receive null rather
        // than an empty list; an empty data array gives an empty list.
        ApiResultList list = null;

        if (json.has("data")) {
            Object obj = json.get("data");
            if (obj instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) obj;
                list = new ApiResultList();
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    Object object = jsonArray.get(i);
                    if (object instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) object;
                        BannerItem banner = new BannerItem();
                        if (jsonObject.has("id")) {
                            banner.id = jsonObject.getInt("id");
                        }
                        if (jsonObject.has("name")) {
                            banner.name = jsonObject.getString("name");
                        }

                        // attrList is read only when it is an array; any other shape leaves link,
                        // image and display at their defaults.
                        if (jsonObject.has("attrList")) {
                            Object attrListObject = jsonObject.get("attrList");
                            if (attrListObject instanceof JSONArray) {
                                JSONArray attrListJsonArray = (JSONArray) attrListObject;
                                int attrListLen = attrListJsonArray.length();
                                for (int j = 0; j < attrListLen; j++) {
                                    Object attrObject = attrListJsonArray.get(j);
                                    if (attrObject instanceof JSONObject) {
                                        JSONObject jsonAttrObject = (JSONObject) attrObject;
                                        // Both values start as null, so an entry missing either
                                        // key matches none of the names below, or sets a field to
                                        // null when only attrValue is missing.
                                        String attrName = null;
                                        if (jsonAttrObject.has("attrName")) {
                                            attrName = jsonAttrObject.getString("attrName");
                                        }
                                        String attrValue = null;
                                        if (jsonAttrObject.has("attrValue")) {
                                            attrValue = jsonAttrObject.getString("attrValue");
                                        }

                                        // Names are compared exactly and case-sensitively, and
                                        // unknown names are ignored. A repeated name overwrites
                                        // the earlier value, so for two "link" entries the last
                                        // one wins.
                                        if ("link".equals(attrName)) {
                                            banner.link = attrValue;
                                        } else if ("image".equals(attrName)) {
                                            banner.image = attrValue;
                                        } else if ("display".equals(attrName)) {
                                            // display is parsed only when FormatUtil.isNumeric
                                            // accepts the value; otherwise it keeps its previous
                                            // value, which starts at 0.
                                            if (FormatUtil.isNumeric(attrValue)) {
                                                banner.display = Integer.parseInt(attrValue);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // The banner is added even without an attrList, in which case link and
                        // image stay null and display stays 0.
                        list.add(banner);
                    }
                }
            }
        }

        return list;
    }
}
