/*
 * Final registration step when a device record had to be removed. Once the delete succeeds it
 * requests and registers a new certificate with both flags false and reports to the caller's
 * listener. A failed delete ends registration with BAD_SERVER_RESPONSE.
 */
package com.jalrolix.biometrics.signature.helpers;

import android.util.Log;

import com.jalrolix.biometrics.signature.listener.RestApiListener;
import com.jalrolix.biometrics.signature.ultils.ErrorType;

import retrofit2.Response;

class RegisterDeleteDeviceCallback implements RestApiListener<Response<Void>> {
  final RegisterDeviceListCallback registerDeviceListCallback;

  RegisterDeleteDeviceCallback(RegisterDeviceListCallback registerDeviceListCallback) {
    this.registerDeviceListCallback = registerDeviceListCallback;
  }

  @Override
  public void onSuccess(Response<Void> value) {
    Log.i("RegisterDevice", "LOG: 7. DEVICE REGISTRATION API");
    RegisterAuthClientCallback registerCallback = registerDeviceListCallback.registerCallback;
    // Makes the same call as the direct paths in RegisterDeviceListCallback, so every registration
    // path ends in one requestCertificate call.
    registerCallback.helper.requestCertificate(registerCallback.userId, registerCallback.keyId, false, false, registerCallback.listener);
  }

  @Override
  public void onFail(Throwable value) {
    registerDeviceListCallback.registerCallback.listener.hideLoading();
    RegisterAuthClientCallback registerCallback = registerDeviceListCallback.registerCallback;
    // Loading is hidden first so the caller's UI is not left busy after the failure.
    registerCallback.listener.onFail(registerCallback.helper.buildResponseError(ErrorType.BAD_SERVER_RESPONSE, registerCallback.helper.nullToEmpty(value.getMessage())));
  }
}
