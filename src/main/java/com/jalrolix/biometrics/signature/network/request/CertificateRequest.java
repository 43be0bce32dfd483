/*
 * Holds the body sent to the certificate endpoint: a CSR string plus a nested description of the
 * requesting device. Gson writes each field under its snake_case key. Callers fill it through the
 * setters before the request is serialized.
 */
package com.jalrolix.biometrics.signature.network.request;

import com.google.gson.annotations.SerializedName;

public class CertificateRequest {
    /**
     * Stored as given; nothing here checks its encoding or whether it is null.
     */
    @SerializedName("csr")
    private String csr;

    @SerializedName("device")
    private Device device;

    public String getCsr() {
        return csr;
    }

    public Device getDevice() {
        return device;
    }

    public void setCsr(String csr) {
        this.csr = csr;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    /**
     * Device attributes sent with the CSR. The keys match those DeviceInfo reads back from the
     * device list, and both booleans go out as false unless they are set.
     */
    public static class Device {
        @SerializedName("biometric")
        private boolean biometric;

        @SerializedName("device_id")
        private String deviceId;

        @SerializedName("device_name")
        private String deviceName;

        @SerializedName("secure_element")
        private boolean secureElement;

        public String getDeviceId() {
            return deviceId;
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

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public void setSecureElement(boolean secureElement) {
            this.secureElement = secureElement;
        }
    }
}
