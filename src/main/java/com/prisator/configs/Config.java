/*
 * Abstract holder of the connection settings read across the SDK, with public fields that
 * subclasses fill in. Some start with defaults: empty strings, socket port zero and Verto mode
 * off.
 */
package com.prisator.configs;

public abstract class Config {

    public String[] baseUrl;
    public String callFlow, videoCallFlow;
    public String chatUrl;
    public String sipDomain;
    public String sipProxy;
    public String requestedBy;
    public String domainHtml;
    public String hashingKey;
    public String accountId;
    public String clientCustomData = "";
    public boolean isVertoMode = false;
    public boolean isUseTCP;
    public String jsonInfoString;
    public String username = "";
    public String socketUrl = "";
    public int socketPort = 0;
    public String userId = "";
    
}
