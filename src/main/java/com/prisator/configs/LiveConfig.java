/*
 * Concrete Config filled by one of three constructors. The first is for a socket setup: it stores
 * URLs, socket port, flows and userId, turns a null userId or custom data into empty strings, and
 * blanks accountId. The second is for an account-based device setup: it stores accountId and
 * jsonInfoString instead, and the socket fields, requestedBy, chatUrl and userId keep their Config
 * defaults. The no-argument form leaves every field at its default.
 */
package com.prisator.configs;

public class LiveConfig extends Config {
    public LiveConfig(String[] baseUrl,
                      String socketUrl,
                      int socketPort,
                      String sipProxy,
                      String sipDomain,
                      String requestedBy,
                      String domainHtml,
                      String chatUrl,
                      String callFlow,
                      String videoCallFlow,
                      String hashingKey,
                      String clientCustomData,
                      String userId,
                      boolean isUseTCP) {

        this.baseUrl = baseUrl;
        this.socketUrl = socketUrl;
        this.socketPort = socketPort;
        this.sipProxy = sipProxy;
        this.sipDomain = sipDomain;
        this.requestedBy = requestedBy;
        this.domainHtml = domainHtml;
        this.chatUrl = chatUrl;
        this.callFlow = callFlow;
        this.videoCallFlow = videoCallFlow;
        this.hashingKey = hashingKey;
        this.isUseTCP = isUseTCP;
        this.userId = userId;
        // userId is stored first and then swapped for an empty string if it was null, so this
        // constructor never leaves it null.
        if (userId == null) {
            this.userId = "";
        }
        if (clientCustomData == null) {
            this.clientCustomData = "";
        } else {
            this.clientCustomData = clientCustomData;
        }
        // This constructor takes no account id, so accountId is set to an empty string rather than
        // left null.
        accountId = "";
    }

    public LiveConfig(String[] baseUrl,
                      String accountId,
                      String sipProxy,
                      String sipDomain,
                      String callFlow,
                      String hashingKey,
                      String jsonInfoString,
                      String clientCustomData,
                      boolean useTcp) {

        this.accountId = accountId;
        this.baseUrl = baseUrl;
        this.sipProxy = sipProxy;
        this.sipDomain = sipDomain;
        this.callFlow = callFlow;
        this.hashingKey = hashingKey;
        this.jsonInfoString = jsonInfoString;
        // Null custom data becomes an empty string, as in the first constructor; here userId is
        // not assigned and stays at the Config default of an empty string.
        if (clientCustomData == null) {
            this.clientCustomData = "";
        } else {
            this.clientCustomData = clientCustomData;
        }

        isUseTCP = useTcp;
    }
    public LiveConfig() {
    }
}
