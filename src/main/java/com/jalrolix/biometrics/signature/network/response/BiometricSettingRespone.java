/*
 * Holds the user's biometric settings returned by the settings POST, as three nullable Booleans.
 * Gson fills them from JSON, and the constructors build values in code.
 */
package com.jalrolix.biometrics.signature.network.response;

import com.google.gson.annotations.SerializedName;

public class BiometricSettingRespone {
    @SerializedName("biometric_device_registration")
    private Boolean biometricDeviceRegistration;

    @SerializedName("biometric_signing_auth")
    private Boolean biometricSigningAuth;

    /**
     * The key starts with a capital B, and Gson matches keys case-sensitively, so a lowercase key
     * in the reply leaves this field null.
     */
    @SerializedName("Biometric_auth_session")
    private Boolean biometricAuthSession;

    /**
     * Leaves biometricAuthSession null, which getBiometricAuthSession reports as true.
     */
    public BiometricSettingRespone(Boolean biometricDeviceRegistration, Boolean biometricSigningAuth) {
        this.biometricDeviceRegistration = biometricDeviceRegistration;
        this.biometricSigningAuth = biometricSigningAuth;
    }

    public Boolean getBiometricAuthSession() {
        // Null counts as true. A value that is missing, null in the JSON or never set yields true;
        // only an explicit false yields false. The other getters return null unchanged.
        return biometricAuthSession == null ? true : biometricAuthSession;
    }

    public Boolean getBiometricDeviceRegistration() {
        return biometricDeviceRegistration;
    }

    public Boolean getBiometricSigningAuth() {
        return biometricSigningAuth;
    }

    public void setBiometricAuthSession(Boolean biometricAuthSession) {
        this.biometricAuthSession = biometricAuthSession;
    }

    public void setBiometricDeviceRegistration(Boolean biometricDeviceRegistration) {
        this.biometricDeviceRegistration = biometricDeviceRegistration;
    }

    public void setBiometricSigningAuth(Boolean biometricSigningAuth) {
        this.biometricSigningAuth = biometricSigningAuth;
    }

    public BiometricSettingRespone(Boolean biometricDeviceRegistration, Boolean biometricSigningAuth, Boolean biometricAuthSession) {
        this.biometricDeviceRegistration = biometricDeviceRegistration;
        this.biometricSigningAuth = biometricSigningAuth;
        this.biometricAuthSession = biometricAuthSession;
    }
}
