/*
 * Holds a SIP device request; the constructor sets every string to empty and creates a new Sip
 * object, so no field starts null.
 */
package com.prisator.api;

public class DeviceRequestDataSip {
    public String name;
    public Sip sip;
    public String calleeNumber;
    public String jsonInfoString;
    public String clientCustomData;

    public DeviceRequestDataSip() {
        name = "";
        sip = new Sip();
        calleeNumber = "";
        jsonInfoString = "";
        clientCustomData = "";
    }
}
