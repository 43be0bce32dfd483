/*
 * Collects shared constants for keystore access, HTTP headers and timeouts, server addresses,
 * preference storage and RSA key-generation defaults.
 */
package com.jalrolix.biometrics.signature.ultils;

public class Constant {
    /**
     * Provider name of the Android Keystore system, as passed to KeyStore.getInstance or
     * KeyPairGenerator.getInstance.
     */
    public static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    public static final String APPLICATION_JSON = "application/json; charset=utf8";
    public static final String APPLICATION_URLENCODED = "application/x-www-form-urlencoded";
    /**
     * A path only, with no scheme or host.
     */
    public static final String BASE_URL = "vtss/service/ras/";
    public static final String CLOUD_CA_PREFS_NAME = "CLOUD_CA_PREFS_NAME";
    public static final long DEFAULT_BIOMETRIC_SESSION_TIME = -9472;
    public static final String DEFAULT_BASE_DOMAIN = "https://remotesigning.example/";
    public static final int DEFAULT_KEY_SIZE = 2048;
    public static final String DEFAULT_KEY_TYPE = "RSA";
    public static final String FAIL_CODE = "An error occurred";
    /**
     * The text of an empty JSON object.
     */
    public static final String OBJECT_EMPTY = "{}";
    public static final long REST_TIME_OUT = 600;
    public static final long TIME_DISABLE_BIOMETRICTS = 1800000;
    public static final long TIME_OUT = 60;
}
