package com.jalrolix.biometrics.signature.ultils;

import android.os.Build;

public class Utils {
    /**
     * The device's maker and model, e.g. "Google Pixel 8"; the model alone when it already names
     * the maker.
     */
    public static String getDeviceName() {
        String model = Build.MODEL;
        return model.toLowerCase().startsWith(Build.MANUFACTURER.toLowerCase()) ? model : Build.MANUFACTURER + " " + model;
    }
}
