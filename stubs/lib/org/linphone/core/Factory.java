// Stand-in for linphone (no registry serves it): only what CallHelper and the call screens use.
package org.linphone.core;

import android.content.Context;

public class Factory {
    private static final Factory INSTANCE = new Factory();

    public static Factory instance() {
        return INSTANCE;
    }

    public void setDebugMode(boolean enable, String tag) {
    }

    public Core createCore(String configPath, String factoryConfigPath, Context context) {
        return new Core();
    }

    /**
     * All arguments are dropped here, so no credentials are kept, unlike linphone's AuthInfo.
     */
    public AuthInfo createAuthInfo(String username, String userid, String passwd, String ha1, String realm, String domain) {
        return new AuthInfo();
    }

    public Address createAddress(String address) {
        return address == null || !(address.startsWith("sip:") || address.startsWith("sips:")) ? null : new Address(address);
    }
}
