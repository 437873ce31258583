/*
 * Holds the access token, token secret, refresh token and integer expiry that TokenParser reads.
 */
package com.calranex.net.parsers.json;

import com.calranex.net.response.ApiResult;

public final class TokenResult implements ApiResult {
    public String accessToken;
    public String tokenSecret;
    public String refreshToken;
    public int expiresIn;
}
