/*
 * Plain field holder for a device reply: status code, message, device data, SIP details and three
 * string arrays.
 */
package com.prisator.model;

import com.prisator.api.DeviceRequestData;
import com.prisator.api.Sip;

public class GetDeviceModel {

    public String code;
    public DeviceRequestData data;
    public String message;
    public String[] sbcs;
    public Sip sip;
    public String[] tcpSbcs;
    public String[] vertoUrls;


}
