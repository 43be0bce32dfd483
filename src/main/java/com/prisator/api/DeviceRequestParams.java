/*
 * Body of the device request (POST devices): the device data, who asks, and the HMAC of the SIP
 * username that the account service checks.
 */
package com.prisator.api;

public class DeviceRequestParams {
    public DeviceRequestData data;
    public String requestedBy;
    public String hashing;
}
