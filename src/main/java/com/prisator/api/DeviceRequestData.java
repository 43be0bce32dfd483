/*
 * Holds the fields of a device request as public strings; the constructor presets username, realm
 * and custom data to empty, leaving the others null.
 */
package com.prisator.api;

public class DeviceRequestData {
    public String userId;
    public String sipUsername;
    public String sipPassword;
    public String destination;
    public String protocol;
    public String realm;
    public String clientCustomData;

    public DeviceRequestData() {
        sipUsername = "";
        realm = "";
        clientCustomData = "";
    }
}
