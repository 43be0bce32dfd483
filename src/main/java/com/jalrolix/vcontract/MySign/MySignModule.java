/*
 * Bridges React Native calls to a remote-signing SDK. init stores the user and device IDs in
 * fields and sets up the SDK, and registerDevice and requestSign then read the stored user ID to
 * build one-shot SDK calls whose listener callbacks settle the JavaScript promise. Responses and
 * errors cross the bridge as JSON strings made by one shared Gson instance. getDeviceID builds an
 * identifier string on its own. init has to run before registerDevice and requestSign, or they
 * pass a null user ID to the SDK.
 */
package com.jalrolix.vcontract.MySign;

import android.annotation.SuppressLint;
import android.app.Application;
import android.provider.Settings;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.Gson;
import com.jalrolix.biometrics.signature.helpers.GoSignSDKSetup;
import com.jalrolix.biometrics.signature.helpers.MySignSDK;
import com.jalrolix.biometrics.signature.listener.ServiceApiListener;
import com.jalrolix.biometrics.signature.listener.ServiceApiListenerEmpty;
import com.jalrolix.biometrics.signature.network.request.PendingAuthorisationRequest;
import com.jalrolix.biometrics.signature.network.response.CertificateResponse;
import com.jalrolix.biometrics.signature.network.response.ResponseError;
import com.jalrolix.biometrics.signature.ultils.BiometricApiType;
import com.jalrolix.vcontract.MainActivity;
import com.jalrolix.vcontract.specs.NativeMySignSpec;

import java.util.Objects;

public class MySignModule extends NativeMySignSpec {

  String BASE_URL = "https://remotesigning.example";
  /**
   * Written only by init; until then both IDs are null.
   */
  String deviceID;
  String userID;

  /**
   * One Gson instance serves every call, both to serialize SDK responses and errors and to parse
   * the incoming sign request.
   */
  Gson gson = new Gson();
  Application application;

  public MySignModule(ReactApplicationContext reactContext, Application application) {
    super(reactContext);
    this.application = application;
  }

  @Override
  public String getName() {
    return "NativeMySign";
  }

  @ReactMethod
  @Override
  public void init(
    String baseUrl,
    String userId,
    String deviceId,
    String clientId,
    String clientSecret,
    String grantType,
    String biometricTitle,
    Promise promise) {
    // The IDs are stored before the SDK is initialized, and the promise resolves true as soon as
    // initialize returns, with no callback awaited.
    this.userID = userId;
    this.deviceID = deviceId;
    GoSignSDKSetup.initialize(
      application,
      baseUrl,
      biometricTitle,
      clientId,
      clientSecret,
      grantType);
    promise.resolve(true);
  }

  @ReactMethod
  @Override
  public void registerDevice(String otp, String imei, String platform, String deviceToken, Promise promise) {
    // Only whether the OTP is null is logged; its value is masked.
    Log.d("RCTMySignModule", "registerDevice -> authToken:" + (otp == null ? "null" : "***"));
    Log.d("RCTMySignModule", "registerDevice -> userID:" + userID);

    try {
      // The promise settles from onSuccess or onFail, or from the catch block if building the call
      // throws. For example, a current activity that is not a MainActivity makes the cast throw a
      // ClassCastException, which is rejected as REGISTER_FAIL.
      new MySignSDK.Builder()
        .withUserId(this.userID)
        .withToken(otp)
        .withBiometricApiType(BiometricApiType.FINGER_PRINT)
        .withActivity((MainActivity) this.getCurrentActivity())
        .registerDevice(new ServiceApiListener<CertificateResponse>() {

          @Override
          public void showLoading() {

          }

          @Override
          public void hideLoading() {

          }

          @Override
          public void onSuccess(CertificateResponse res) {
            Log.d("onSuccess", "success");
            // JavaScript receives the certificate response as a JSON string, not as a map.
            promise.resolve(gson.toJson(res));
          }

          @Override
          public void onFail(ResponseError error) {
            Log.d("onFail", gson.toJson(error));
            // The rejection message is the error serialized to JSON, so JavaScript can parse it
            // back.
            promise.reject("REGISTER_FAIL", gson.toJson(error));
          }
        })
        .build();
    } catch (Exception ex) {
      Log.e("REGISTER_FAIL", ex.toString());
      promise.reject("REGISTER_FAIL", ex.toString());
    }
  }

  @ReactMethod
  @Override
  public void requestSign(String authToken, String requestSignObj, String imei, String platform, String deviceToken, Promise promise) {
    Log.d("REQUEST_SIGN", "START");

    try {
      // requestSignObj must be JSON shaped like PendingAuthorisationRequest; malformed JSON throws
      // here and is rejected as REQUEST_SIGN_FAIL by the catch block.
      PendingAuthorisationRequest requestSign = gson.fromJson(requestSignObj, PendingAuthorisationRequest.class);
      new MySignSDK.Builder()
        .withUserId(this.userID)
        .withToken(authToken)
        .withActivity(MainActivity.getMainActivity())
        .withBiometricApiType(BiometricApiType.FINGER_PRINT)
        .authorisationPendingRequest(requestSign, new ServiceApiListenerEmpty() {

          @Override
          public void showLoading() {

          }

          @Override
          public void hideLoading() {

          }

          @Override
          public void onSuccess() {
            Log.d("REQUEST_SIGN_SUCCESSED", "success");
            // Success carries no data; JavaScript only gets true.
            promise.resolve(true);
          }

          @Override
          public void onFail(ResponseError error) {
            String errMess = gson.toJson(error);
            Log.d("REQUEST_SIGN_FAIL", errMess);
            promise.reject("REQUEST_SIGN_FAIL", errMess);
          }
        })
        .build();
    } catch (Exception ex) {
      Log.d("REQUEST_SIGN_FAIL", ex.toString());
      promise.reject("REQUEST_SIGN_FAIL", ex.toString());
    }
  }

  @ReactMethod
  @Override public void getDeviceID(String numberPhone, Promise promise) {
    try {
      @SuppressLint("HardwareIds")
      String android_id = Settings.Secure.getString(
          this.application.getContentResolver(),
          Settings.Secure.ANDROID_ID
      );

      String packageName;
      // With no current activity, requireNonNull throws and the application's package name is used
      // instead.
      try {
        packageName = Objects.requireNonNull(this.getCurrentActivity()).getPackageName();
      } catch (Exception ex) {
        packageName = this.application.getPackageName();
      }

      // The three parts are joined with underscores; for example, package "a.b", ID "f00d" and
      // number "0123" give "a.b_f00d_0123".
      promise.resolve(packageName + "_" + android_id + "_" + numberPhone);
    } catch (Exception ex) {
      promise.reject("GET_DEVICEID_FAILED", ex.toString());
    }
  }
}
