// Stand-in for linphone (no registry serves it): only what CallHelper and the call screens use.
package org.linphone.core;

public class ProxyConfig {
    Address identity;
    String serverAddr, route;
    boolean registerEnabled;
    RegistrationState state = RegistrationState.None;
    int expires;
    AVPFMode avpfMode;

    public void setIdentityAddress(Address identity) { this.identity = identity; }
    public void setRegisterEnabled(boolean enabled) { registerEnabled = enabled; }
    public boolean isRegisterEnabled() { return registerEnabled; }
    public RegistrationState getState() { return state; }
    /**
     * The expiry is stored but nothing here ever refreshes or expires a registration, unlike
     * linphone.
     */
    public void setExpires(int expires) { this.expires = expires; }
    public void setServerAddr(String serverAddr) { this.serverAddr = serverAddr; }
    public void setAvpfMode(AVPFMode mode) { avpfMode = mode; }
    public void setRoute(String route) { this.route = route; }
}
