/*
 * Reply to the bulk authorisation PUT, carrying two lists of strings under the keys success and
 * failed. A list stays null if the server omits its key.
 */
package com.jalrolix.biometrics.signature.network.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AuthorisationResponse {
    @SerializedName("success")
    private List<String> success;

    @SerializedName("failed")
    private List<String> failed;

    public List<String> getFailed() {
        return failed;
    }

    public List<String> getSuccess() {
        return success;
    }

    public void setFailed(List<String> failed) {
        this.failed = failed;
    }

    public void setSuccess(List<String> success) {
        this.success = success;
    }
}
