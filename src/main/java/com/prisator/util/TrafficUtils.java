/*
 * Formats byte counts as short strings in decimal units (1000-based KB, MB, GB) and converts such
 * values back to bytes. getNetworkSpeed applies the formatting to device-wide traffic counters
 * from TrafficStats, and getMetricData applies it to a given count.
 */
package com.prisator.util;

import android.net.TrafficStats;

import java.util.Locale;

public class TrafficUtils {
    static Long GB = 1000000000L;
    static Long MB = 1000000L;
    static Long KB = 1000L;
    // Device-wide total at the previous getNetworkSpeed call
    private static long lastTrafficInByte = TrafficStats.getTotalRxBytes()+TrafficStats.getTotalTxBytes();

    public static String getNetworkSpeed(){

        long trafficInByte = TrafficStats.getTotalRxBytes()+TrafficStats.getTotalTxBytes();
        // The traffic counted since the previous call, so a caller that asks once a second gets
        // the traffic of the last second.
        long trafficInByteBefore1s = trafficInByte - lastTrafficInByte;
        lastTrafficInByte = trafficInByte;
        String unit;
        // 将字节转换为相应的单位格式
        float valueInUnit;
        if (trafficInByteBefore1s >= GB) {
            valueInUnit = (trafficInByteBefore1s * 1.0f) / GB;
            unit = " GB";
        } else if (trafficInByteBefore1s >= MB) {
            valueInUnit = (trafficInByteBefore1s * 1.0f) / MB;
            unit = " MB";
        } else {
            valueInUnit = (trafficInByteBefore1s * 1.0f) / KB;
            unit = " KB";
        }

        String formattedValue;
        // MB and GB values below 100 keep one decimal and all others are truncated: 2,500,000
        // gives "2.5 MB", 150,000,000 gives "150 MB" and 999 gives "0 KB".
        if (!unit.equals(" KB") && valueInUnit < 100) {
            formattedValue = String.format(Locale.US, "%.1f",  valueInUnit);
        } else {
            formattedValue = Integer.toString((int) valueInUnit);
        }

        return formattedValue + unit;
    }


    /**
     * unit must be exactly "KB", "MB" or "GB", without the leading space the formatters add; any
     * other unit returns 0. Example: 1.5f with "MB" gives 1,500,000.
     */
    long convertToBytes(Float value, String unit) {
        if (unit.equals("KB")) {
            return (long) (value*1.0f * KB);
        } else if (unit.equals("MB")) {
            return (long) (value*1.0f * MB);
        } else if (unit.equals("GB")) {
            return (long) (value*1.0f * GB);
        } else {
            // 未知单位
            return 0;
        }
    }

    String getMetricData(Long trafficInByte) {
        String formattedValue;
        String unit;
        float valueInUnit;

        if (trafficInByte >= GB) {
            valueInUnit = (trafficInByte * 1.0f) / GB;
            unit = " GB";
        } else if (trafficInByte >= MB) {
            valueInUnit = (trafficInByte *1.0f) / MB;
            unit = " MB";
        } else {
            valueInUnit = (trafficInByte * 1.0f) / KB;
            unit = " KB";
        }

        if (!unit.equals(" KB") && valueInUnit < 100) {
            formattedValue = String.format(Locale.US, "%.1f",  valueInUnit);
        } else {
            formattedValue = Integer.toString((int) valueInUnit);
        }

        return formattedValue + unit;
    }

}
