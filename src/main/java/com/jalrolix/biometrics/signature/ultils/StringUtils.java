package com.jalrolix.biometrics.signature.ultils;

public class StringUtils {
    /**
     * True for text that holds more than white space.
     */
    public static boolean valid(String value) {
        return value != null && !value.trim().isEmpty();
    }
}
