// Stand-in for linphone (no registry serves it): only what CallHelper and the call screens use.
package org.linphone.core;

import java.util.LinkedHashMap;
import java.util.Map;

public class CallParams {
    boolean videoEnabled;
    final Map<String, String> headers = new LinkedHashMap<>();

    public void setVideoEnabled(boolean enabled) {
        videoEnabled = enabled;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public void addCustomHeader(String name, String value) {
        headers.put(name, value);
    }
}
