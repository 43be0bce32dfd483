/*
 * Carries the error fields a server reply may include: code, code_desc, error and
 * error_description. CertificateResponse extends it so that errors parse from the same JSON
 * object, and ResponseError builds one locally to hold its own type and message.
 */
package com.jalrolix.biometrics.signature.network.response;

import com.google.gson.annotations.SerializedName;

public class BaseError {
    @SerializedName("code")
    private String code;

    @SerializedName("code_desc")
    private String codeDesc;

    @SerializedName("error_description")
    private String description;

    @SerializedName("error")
    private String error;

    public String getCode() {
        return code;
    }

    public String getCodeDesc() {
        return codeDesc;
    }

    public String getDescription() {
        return description;
    }

    public String getError() {
        return error;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCodeDesc(String codeDesc) {
        this.codeDesc = codeDesc;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setError(String error) {
        this.error = error;
    }
}
