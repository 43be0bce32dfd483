/*
 * Registration counterpart of AuthClientCallback. It validates the access token, lists devices
 * with it and passes itself to RegisterDeviceListCallback. Failures go to the caller's certificate
 * listener instead of a ProceedListener, and that same listener later receives the certificate
 * result.
 */
package com.jalrolix.biometrics.signature.helpers;

import android.util.Log;

import com.jalrolix.biometrics.signature.listener.RestApiListener;
import com.jalrolix.biometrics.signature.listener.ServiceApiListener;
import com.jalrolix.biometrics.signature.network.response.AuthClientResponse;
import com.jalrolix.biometrics.signature.network.response.CertificateResponse;
import com.jalrolix.biometrics.signature.ultils.ErrorType;
import com.jalrolix.biometrics.signature.ultils.StringUtils;

class RegisterAuthClientCallback implements RestApiListener<AuthClientResponse> {
  final BiometricSigningHelper helper;
  final String userId;
  final String keyId;
  final ServiceApiListener<CertificateResponse> listener;

  RegisterAuthClientCallback(BiometricSigningHelper helper, String userId, String keyId, ServiceApiListener<CertificateResponse> listener) {
    this.helper = helper;
    this.userId = userId;
    this.keyId = keyId;
    this.listener = listener;
  }

  @Override
  public void onSuccess(AuthClientResponse clientResponse) {
    // A null response or an invalid token stops registration with SOME_THING_WENT_WRONG, after
    // hiding loading.
    if (clientResponse == null || !StringUtils.valid(clientResponse.getAccessToken())) {
      listener.hideLoading();
      listener.onFail(helper.buildResponseError(ErrorType.SOME_THING_WENT_WRONG, "SomeThingWentWrong"));
    } else {
      Log.i("RegisterDevice", "LOG: 3. GET DEVICE LIST API");
      ApiManager.getInstance().listDevices(clientResponse.getAccessToken(), new RegisterDeviceListCallback(this));
    }
  }

  @Override
  public void onFail(Throwable value) {
    listener.hideLoading();
    // A missing exception message becomes empty text.
    listener.onFail(helper.buildResponseError(ErrorType.BAD_SERVER_RESPONSE, helper.nullToEmpty(value.getMessage())));
  }
}
