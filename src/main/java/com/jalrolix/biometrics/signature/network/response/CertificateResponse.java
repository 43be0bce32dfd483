/*
 * Result of submitting a CSR: the alias and certificate strings, plus the inherited BaseError
 * fields, so a failure parses into the same object.
 */
package com.jalrolix.biometrics.signature.network.response;

import com.google.gson.annotations.SerializedName;

public class CertificateResponse extends BaseError {
    @SerializedName("alias")
    private String alias;

    @SerializedName("certificate")
    private String certificate;

    private String deviceId;

    public String getAlias() {
        return alias;
    }

    public String getCertificate() {
        return certificate;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
