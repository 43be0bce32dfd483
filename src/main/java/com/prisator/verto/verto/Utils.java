/*
 * Holds static helpers for the Verto layer. One renders a call parameter map as a readable string
 * for logs. The other tests whether a dotted IPv4 address lies in the carrier-grade NAT range.
 */
package com.prisator.verto.verto;

import java.util.HashMap;

public class Utils {

    /**
     * A missing key falls back to undefined, false, 0 or not tested. A present key whose value has
     * the wrong type throws from the cast, and a null flag throws on unboxing. For example, a map
     * holding only videoCallEnabled=true gives direction=undefined, videoCallEnabled=true,
     * camWidth=0 and upKps=not tested.
     */
    public static String callParamsToString(HashMap<String, Object> callParams) {
        String direction = callParams.containsKey("direction") ?
                ((VertoDialog.Direction) callParams.get("direction")).name() : "undefined";
        boolean isInitiator = callParams.containsKey("isInitiator") ?
                (boolean) callParams.get("isInitiator") : false;
        boolean audioCallEnabled = callParams.containsKey("audioCallEnabled") ?
                (boolean) callParams.get("audioCallEnabled") : false;
        boolean videoCallEnabled = callParams.containsKey("videoCallEnabled") ?
                (boolean) callParams.get("videoCallEnabled") : false;
        boolean dataChannelEnabled = callParams.containsKey("dataChannelEnabled") ?
                (boolean) callParams.get("dataChannelEnabled") : false;
        int camWidth = callParams.containsKey("camWidth") ?
                (int) callParams.get("camWidth") : 0;
        int camHeight = callParams.containsKey("camHeight") ?
                (int) callParams.get("camHeight") : 0;

        // upKps and downKps stay as Object and print through their own toString, so any value type
        // is accepted.
        Object upKps = callParams.containsKey("upKps") ? callParams.get("upKps") : "not tested";
        Object downKps = callParams.containsKey("downKps") ? callParams.get("downKps") : "not tested";

        return "CallParams {" +
                "direction=" + direction +
                ", isInitiator=" + isInitiator +
                ", audioCallEnabled=" + audioCallEnabled +
                ", videoCallEnabled=" + videoCallEnabled +
                ", dataChannelEnabled=" + dataChannelEnabled +
                ", camWidth=" + camWidth +
                ", camHeight=" + camHeight +
                ", upKps=" + upKps +
                ", downKps=" + downKps +
                '}';
    }

    /**
     * Is the IP within 100.64.0.0/10
     */
    public static boolean ipInCGN(String ip) {
        String[] parts = ip.split("\\.");

        if (Integer.parseInt(parts[0]) == 100 &&
                Integer.parseInt(parts[1]) > 63 &&
                Integer.parseInt(parts[1]) < 128) {
            return true;
        }
        return false;
    }
}
