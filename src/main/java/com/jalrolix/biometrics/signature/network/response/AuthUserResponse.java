/*
 * Parses an authentication reply: the auth_type string and, under token_info, a nested
 * AuthClientResponse. Either one stays null when its key is absent from the JSON.
 */
package com.jalrolix.biometrics.signature.network.response;

import com.google.gson.annotations.SerializedName;

public class AuthUserResponse {
    @SerializedName("auth_type")
    private String authType;

    @SerializedName("token_info")
    AuthClientResponse tokenInfo;

    public String getAuthType() {
        return authType;
    }

    public AuthClientResponse getTokenInfo() {
        return tokenInfo;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setTokenInfo(AuthClientResponse tokenInfo) {
        this.tokenInfo = tokenInfo;
    }
}
