/*
 * Stores the SDK's configuration and per-user state in one SharedPreferences file, passing every
 * key, and every string value, through SigningManager.encrypt before writing. init must run first
 * to bind the file and editor; any preference read or write before that throws
 * NullPointerException with the setup message. String reads look up the encrypted key and pass the
 * stored text through SigningManager.decrypt, while long values sit unencrypted under encrypted
 * keys. saveConfig binds the file and writes the server and client settings in one call.
 */
package com.jalrolix.biometrics.signature.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.google.gson.Gson;
import com.jalrolix.biometrics.signature.network.request.CertificateRequest;
import com.jalrolix.biometrics.signature.ultils.Constant;
import com.jalrolix.biometrics.signature.ultils.StringUtils;

class SdkPreferences {

  private static SdkPreferences instance;
  private final String notInitializedMessage =
      "You need to call SDKSetup.initialize() in your application first";
  private final Gson gson = new Gson();
  /**
   * Shared prefs
   */
  private SharedPreferences prefs;
  /**
   * Editor prefs
   */
  private SharedPreferences.Editor editor;

  private SdkPreferences() {
  }

  /**
   * Each setter commits on its own, so a failure midway leaves the earlier settings written;
   * bioSession is given in minutes, and null leaves the stored session time unchanged.
   */
  public static synchronized void saveConfig(Context context, String baseDomain, String clientId,
      String clientSecret, String grantType, Long bioSession) {
    init(context);
    getInstance().setBaseDomain(baseDomain);
    getInstance().setClientId(clientId);
    getInstance().setClientSecret(clientSecret);
    getInstance().setGrantType(grantType);
    getInstance().setBiometricSessionTime(toMillis(bioSession));
  }

  public static synchronized SdkPreferences getInstance() {
    if (instance == null) {
      instance = new SdkPreferences();
    }

    return instance;
  }

  public String getBaseDomain() {
    // When nothing is stored the shown default domain is used, and ApiServiceFactory appends its
    // service path to whatever this returns.
    return getStringPref("PREFS_BASE_DOMAIN", "https://remotesigning.example/");
  }

  public void setBaseDomain(String baseDomain) {
    putStringPref("PREFS_BASE_DOMAIN", baseDomain);
  }

  public void setClientId(String clientId) {
    putStringPref("PREFS_CLIENT_ID", clientId);
  }

  public void setClientSecret(String clientSecret) {
    putStringPref("PREFS_CLIENT_SECRET", clientSecret);
  }

  public String getDeviceId() {
    // Joins package name, ANDROID_ID and stored user id with underscores, e.g.
    // com.app_abc123_alice; with no user id set it ends in a bare underscore.
    return getPackageAndAndroidId() + "_" + getUserId();
  }

  public String getPackageAndAndroidId() {
    return getAppPackageName() + "_" + Settings.Secure.getString(
        GoSignSDKSetup.context.get().getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  public String getGrantType() {
    return getStringPref("PREFS_GRANT_TYPE", "");
  }

  public long getLatestCheckBiometricTime() {
    return getLongPref("PREFS_LATEST_CHECK_BIOMETRIC_TIME", 0L);
  }

  public long getRegisterDeviceTime() {
    return getLongPref("PREFS_REGISTER_DEVICE_TIME", 0L);
  }

  public String getUserId() {
    return getStringPref("PREFS_USER_ID", "");
  }

  public void setRegisterDeviceTime(long time) {
    putLongPref("PREFS_REGISTER_DEVICE_TIME", time);
  }

  public long getBiometricSessionTime() {
    return getLongPref("PREFS_BIOMETRIC_SESSION_TIME", Constant.DEFAULT_BIOMETRIC_SESSION_TIME);
  }

  public String getClientId() {
    return getStringPref("PREFS_CLIENT_ID", "");
  }

  public String getClientSecret() {
    return getStringPref("PREFS_CLIENT_SECRET", "");
  }

  public void setGrantType(String grantType) {
    putStringPref("PREFS_GRANT_TYPE", grantType);
  }

  public void setUserId(String userId) {
    putStringPref("PREFS_USER_ID", userId);
  }

  public void setBiometricSessionTime(Long bioSession) {
    if (bioSession != null) {
      putLongPref("PREFS_BIOMETRIC_SESSION_TIME", bioSession);
    }
  }

  /**
   * SET func. Store a text value in SharedPreferences; key and value are both encrypted
   *
   * @param key Preference key
   * @param value Value to store
   */
  private void putStringPref(final String key, final String value) {
    if (editor == null) {
      throw new NullPointerException(notInitializedMessage);
    }
    editor.putString(prefKey(key), prefKey(value));
    // commit writes synchronously and returns a success flag that is not checked here.
    editor.commit();
  }

  // Converts minutes to milliseconds; null and negative values are returned unchanged
  private static Long toMillis(Long bioSession) {
    // E.g. 5 minutes becomes 5 * 1000 * 60 = 300000 ms, while -1 is stored as -1.
    return bioSession != null && bioSession >= 0 ? Long.valueOf(bioSession * 1000 * 60) : bioSession;
  }

  /**
   * Binds the preferences to the given context; must be called before any read or write.
   */
  public static synchronized void init(final Context context) {
    if (instance == null) {
      instance = new SdkPreferences();
    }
    // Calling init again rebinds the existing instance to this context's file and creates a fresh
    // editor.
    instance.prefs = context.getSharedPreferences("CLOUD_CA_PREFS_NAME", Context.MODE_PRIVATE);
    instance.editor = instance.prefs.edit();
  }

  /**
   * SET func. Store a long value in SharedPreferences; the key is encrypted
   *
   * @param key Preference key
   * @param value Value to store
   */
  private void putLongPref(final String key, final long value) {
    if (editor == null) {
      throw new NullPointerException(notInitializedMessage);
    }
    // The number itself is written unencrypted, so long prefs are read back without decrypt.
    editor.putLong(prefKey(key), value);
    editor.commit();
  }

  /**
   * Every key goes through this before use, so a read finds a written entry only when encrypt
   * returns the same output for the same input.
   */
  private String prefKey(final String key) {
    return SigningManager.getInstance().encrypt(key);
  }

  public String getAppPackageName() {
    try {
      PackageInfo pInfo = GoSignSDKSetup.context.get().getPackageManager()
          .getPackageInfo(GoSignSDKSetup.context.get().getPackageName(), 0);
      return pInfo.packageName;
    } catch (PackageManager.NameNotFoundException exception) {
      // A missing package yields the literal Unknown, which then becomes part of the device id.
      return "Unknown";
    }
  }

  public void saveCertificate(String userId, CertificateRequest certificateRequest) {
    if (certificateRequest != null) {
      final String json = new Gson().toJson(certificateRequest);
      // Each user gets a separate entry keyed PREFS_CERTIFICATES_<userId>; a null request is
      // stored as the empty JSON object {}.
      putStringPref(concatKey("PREFS_CERTIFICATES", "_", userId), json);
    } else {
      putStringPref(concatKey("PREFS_CERTIFICATES", "_", userId), "{}");
    }
  }

  /**
   * GET func. Method for retrieving a text value from SharedPreferences
   *
   * @return value, or defaultValue if none found
   */
  private String getStringPref(final String key, final String defaultValue) {
    if (prefs == null) {
      throw new NullPointerException(notInitializedMessage);
    }

    // A missing entry comes back as the empty string, which fails the validity check and falls
    // through to defaultValue; a stored entry is decrypted by decryptValue.
    final String encrypted = prefs.getString(prefKey(key), "");
    if (StringUtils.valid(encrypted)) {
      return decryptValue(encrypted);
    }

    return defaultValue;
  }

  /**
   * GET func. Method for retrieving a long value from SharedPreferences
   *
   * @return value, or defaultValue if none found
   */
  private long getLongPref(final String key, final long defaultValue) {
    if (prefs == null) {
      throw new NullPointerException(notInitializedMessage);
    }

    return prefs.getLong(prefKey(key), defaultValue);
  }

  private String concatKey(String prefix, String symbol, String suffix) {
    return prefix + symbol + suffix;
  }

  /**
   * Calls SigningManager.decrypt on a stored value, reversing the encrypt that putStringPref
   * applied.
   */
  private String decryptValue(String value) {
    return SigningManager.getInstance().decrypt(value);
  }

  public void setLatestCheckBiometricTime(long time) {
    putLongPref("PREFS_LATEST_CHECK_BIOMETRIC_TIME", time);
  }
}
