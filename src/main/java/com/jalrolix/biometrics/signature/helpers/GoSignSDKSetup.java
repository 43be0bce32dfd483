/*
 * Configures the SDK. A static block installs the Spongy Castle BouncyCastleProvider when the
 * class loads. initialize keeps the context weakly and the biometric prompt title in static
 * fields, then saves a normalised base URL, client credentials, grant type and optional refresh
 * time through SdkPreferences.saveConfig. The Application overloads pass the application context
 * on, and the shorter one passes null for the refresh time.
 */
package com.jalrolix.biometrics.signature.helpers;

import android.app.Application;
import android.content.Context;

import com.jalrolix.biometrics.signature.ultils.StringUtils;

import java.lang.ref.WeakReference;
import java.security.Security;

import org.spongycastle.jce.provider.BouncyCastleProvider;

/**
 * Thiết lập cấu hình cho GoSign SDK
 */
public class GoSignSDKSetup {

    /**
     * Weak, so it never keeps a Context alive; it is null before initialize, and get() may return
     * null after collection.
     */
    public static WeakReference<Context> context = null;
    public static String biometricTitle;
    static {
        // Runs once when the class is loaded; addProvider appends at the lowest priority and does
        // nothing if a provider with that name is already installed.
        Security.addProvider(new BouncyCastleProvider());
    }


    /**
     * Hàm thiết lập cấu hình SDK
     * @param application Application
     * @param biometricTitle Tiêu đề sẽ hiển thị khi quét sinh trắc học
     */
    public static void initialize(
            Application application,
            String baseUrl,
            String biometricTitle,
            String clienId,
            String clientSecret,
            String grantType,
            Long refreshBiometricSessionTime
    ) {
        initialize(application.getApplicationContext(), baseUrl, biometricTitle,
                clienId, clientSecret, grantType, refreshBiometricSessionTime);
    }

    public static void initialize(
            Application application,
            String baseUrl,
            String biometricTitle,
            String clienId,
            String clientSecret,
            String grantType
    ) {
        initialize(application.getApplicationContext(), baseUrl, biometricTitle,
                clienId, clientSecret, grantType, null );
    }


    public static void initialize(
            Context context,
            String baseUrl,
            String biometricTitle,
            String clientId,
            String clientSecret,
            String grantType,
            Long refreshBiometricSessionTime
    ) {
        GoSignSDKSetup.context = new WeakReference<>(context);
        GoSignSDKSetup.biometricTitle = biometricTitle;
        SdkPreferences.saveConfig(
                context,
                StringUtils.valid(baseUrl) ? baseUrl.startsWith("http://") || baseUrl.startsWith("https://") ? baseUrl : "http://" + baseUrl : "http://",
                clientId,
                clientSecret,
                grantType,
                refreshBiometricSessionTime
        );
    }

}
