/*
 * Turns content-provider JSON into CPInfo objects, one at a time through parse or from an array
 * through parseArray; both delegate to the private parseCpInfo. AlbumParser uses parseArray for an
 * album's cpInfo array. Each key is copied only when it is present.
 */
package com.calranex.net.parsers.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.calranex.net.response.ApiResult;
import com.calranex.net.response.ApiResultList;

public final class CPInfoParser extends BaseJsonParser {

    @Override
    public ApiResult parse(JSONObject json) throws JSONException {
        return parseCpInfo(json);
    }

    @Override
    public ApiResultList parseArray(JSONArray jsonArray) throws JSONException {
        ApiResultList list = new ApiResultList();
        int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
            Object object = jsonArray.get(i);
            // Array entries that are not JSON objects are skipped instead of failing the parse.
            if (object instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) object;
                list.add(parseCpInfo(jsonObject));
            }
        }
        return list;
    }

    /**
     * The two numeric IDs use getInt, so a non-numeric value throws JSONException and aborts the
     * parse; the five name and code fields are read as strings.
     */
    private static CPInfo parseCpInfo(JSONObject json) throws JSONException {
        CPInfo cpInfo = new CPInfo();

        if (json.has("contentProviderGroupID")) {
            cpInfo.contentProviderGroupId = json.getInt("contentProviderGroupID");
        }

        if (json.has("cpGroupName")) {
            cpInfo.cpGroupName = json.getString("cpGroupName");
        }

        if (json.has("cpGroupAltName")) {
            cpInfo.cpGroupAltName = json.getString("cpGroupAltName");
        }

        if (json.has("cpName")) {
            cpInfo.cpName = json.getString("cpName");
        }

        if (json.has("cpAltName")) {
            cpInfo.cpAltName = json.getString("cpAltName");
        }

        if (json.has("cpCode")) {
            cpInfo.cpCode = json.getString("cpCode");
        }

        if (json.has("contentProviderID")) {
            cpInfo.contentProviderId = json.getInt("contentProviderID");
        }
        return cpInfo;
    }
}
