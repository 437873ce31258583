/*
 * Reads access credentials from the "docs" object of a response into a TokenResult: the access
 * token, refresh token, token secret and expires_in value. Each key is optional, so a partial docs
 * object yields a partly filled token.
 */
package com.calranex.net.parsers.json;

import org.json.JSONException;
import org.json.JSONObject;

import com.calranex.net.response.ApiResult;

/**
 * Token 解析类
 * 
 */
public final class TokenParser extends BaseJsonParser {

    @Override
    public ApiResult parse(JSONObject json) throws JSONException {
        // Returns null when docs is missing or is not an object, so a null result means no token
        // was parsed.
        if (json.has("docs")) {
            Object obj = json.get("docs");
            if (obj instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) obj;
                TokenResult token = new TokenResult();
                if (jsonObject.has("access_token")) {
                    token.accessToken = jsonObject.getString("access_token");
                }
                if (jsonObject.has("refresh_token")) {
                    token.refreshToken = jsonObject.getString("refresh_token");
                }
                if (jsonObject.has("token_secret")) {
                    token.tokenSecret = jsonObject.getString("token_secret");
                }
                // expires_in is read with getInt, so a non-numeric value throws JSONException.
                if (jsonObject.has("expires_in")) {
                    token.expiresIn = jsonObject.getInt("expires_in");
                }
                return token;
            }
        }
        return null;
    }

}
