/*
 * Contract for a native module registered under NativeMySign, with four abstract promise-based
 * methods that a concrete subclass implements. init takes the server, account and client strings,
 * registerDevice an OTP, getDeviceID a phone number and requestSign a token and the request as JSON,
 * as their parameters name. Each method reports back only through the promise it receives.
 */
package com.jalrolix.vcontract.specs;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeMySignSpec extends ReactContextBaseJavaModule implements TurboModule {
  /**
   * Name JavaScript uses to look up the module; getName returns it.
   */
  public static final String NAME = "NativeMySign";

  public NativeMySignSpec(ReactApplicationContext context) {
    super(context);
  }

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

  /**
   * All arguments are strings passed through from JavaScript. The promise comes last, as the
   * bridge requires for promise-returning methods.
   */
  @ReactMethod
  public abstract void init(String baseUrl, String userId, String deviceId, String clientId, String clientSecret, String grantType, String biometricTitle, Promise promise);

  @ReactMethod
  public abstract void registerDevice(String otp, String imei, String platform, String deviceToken, Promise promise);

  @ReactMethod
  public abstract void getDeviceID(String numberPhone, Promise promise);

  @ReactMethod
  public abstract void requestSign(String authToken, String requestSignObj, String imei, String platform, String deviceToken, Promise promise);
}
