/*
 * Describes one device from the registered-devices list, using the same four JSON keys as
 * CertificateRequest.Device. Gson builds one for each element of the array that
 * listRegisteredDevices returns. When their keys are missing, the two booleans read as false and
 * the strings as null.
 */
package com.jalrolix.biometrics.signature.network.response;

import com.google.gson.annotations.SerializedName;

public class DeviceInfo {
    @SerializedName("biometric")
    private boolean biometric;

    @SerializedName("device_id")
    private String deviceID;

    @SerializedName("device_name")
    private String deviceName;

    @SerializedName("secure_element")
    private boolean secureElement;

    public String getDeviceID() {
        return deviceID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public boolean isBiometric() {
        return biometric;
    }

    public boolean isSecureElement() {
        return secureElement;
    }

    public void setBiometric(boolean biometric) {
        this.biometric = biometric;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setSecureElement(boolean secureElement) {
        this.secureElement = secureElement;
    }
}
