/* Stand-in for WebRTC's org.webrtc.StatsReport: the engine's stats, here only what is counted. */
package org.webrtc;

import java.util.Map;

public class StatsReport {
    public final String id;
    public final Map<String, String> values;

    public StatsReport(String id, Map<String, String> values) {
        this.id = id;
        this.values = values;
    }
}
