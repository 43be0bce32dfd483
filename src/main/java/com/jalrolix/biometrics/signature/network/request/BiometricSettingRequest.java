package com.jalrolix.biometrics.signature.network.request;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the biometric settings POST: the token the settings are asked for.
 */
public class BiometricSettingRequest {
    @SerializedName("access_token")
    private String accessToken;

    public BiometricSettingRequest(String accessToken) {
        this.accessToken = accessToken;
    }
}
