/*
 * Gson maps the response's access_token field onto accessToken, which stays null when the field is
 * absent.
 */
package com.jalrolix.biometrics.signature.network.response;

import com.google.gson.annotations.SerializedName;

/**
 * The client's token from v1/authenticate.
 */
public class AuthClientResponse {
    @SerializedName("access_token")
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
