/*
 * SIP credentials of a device, as the account service returns them.
 */
package com.prisator.api;

public class Sip {
    public String username;
    public String password;
}
