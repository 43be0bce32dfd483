/*
 * Body of the account-scoped device request (v2/accounts/{accId}/devices): the SIP device data and
 * the HMAC of its name that the account service checks.
 */
package com.prisator.api;

public class DeviceRequestParamsSip {
    public DeviceRequestDataSip data;
    public String hashing;
}
