/*
 * First step of the client authentication chain. It checks the access token and, if the token is
 * usable, requests the device list with it and hands itself to DeviceListCallback. Later callbacks
 * read its fields, so the user id, key id and ProceedListener travel unchanged to the end of the
 * chain.
 */
package com.jalrolix.biometrics.signature.helpers;

import android.util.Log;

import com.jalrolix.biometrics.signature.listener.RestApiListener;
import com.jalrolix.biometrics.signature.network.response.AuthClientResponse;
import com.jalrolix.biometrics.signature.ultils.ErrorType;
import com.jalrolix.biometrics.signature.ultils.StringUtils;

class AuthClientCallback implements RestApiListener<AuthClientResponse> {
  final BiometricSigningHelper helper;
  final String userId;
  final BiometricSigningHelper.ProceedListener proceedListener;
  final String keyId;

  AuthClientCallback(BiometricSigningHelper helper, String userId, BiometricSigningHelper.ProceedListener proceedListener, String keyId) {
    this.helper = helper;
    this.userId = userId;
    this.proceedListener = proceedListener;
    this.keyId = keyId;
  }

  @Override
  public void onSuccess(AuthClientResponse value) {
    // A null response or an invalid token ends the flow with SOME_THING_WENT_WRONG, after hiding
    // loading.
    if (value == null || !StringUtils.valid(value.getAccessToken())) {
      proceedListener.hideLoading();
      proceedListener.onFail(helper.buildResponseError(ErrorType.SOME_THING_WENT_WRONG, "SomeThingWentWrong"));
    } else {
      Log.i("Authorisation", "LOG: 2. GET DEVICE LIST API");
      ApiManager.getInstance().listDevices(value.getAccessToken(), new DeviceListCallback(this));
    }
  }

  @Override
  public void onFail(Throwable value) {
    proceedListener.hideLoading();
    // A server or network failure becomes BAD_SERVER_RESPONSE, carrying the exception message or
    // empty text.
    proceedListener.onFail(helper.buildResponseError(ErrorType.BAD_SERVER_RESPONSE, helper.nullToEmpty(value.getMessage())));
  }
}
