/*
 * Continues the client authentication chain once the device record is deleted by requesting a new
 * certificate. A failed delete ends the chain.
 */
package com.jalrolix.biometrics.signature.helpers;

import android.util.Log;

import com.jalrolix.biometrics.signature.listener.RestApiListener;
import com.jalrolix.biometrics.signature.ultils.ErrorType;

import retrofit2.Response;

class DeleteDeviceCallback implements RestApiListener<Response<Void>> {
  final DeviceListCallback deviceListCallback;

  DeleteDeviceCallback(DeviceListCallback deviceListCallback) {
    this.deviceListCallback = deviceListCallback;
  }

  @Override
  public void onSuccess(Response<Void> value) {
    Log.i("Authorisation", "LOG: 3.3. DEVICE REGISTRATION API");
    AuthClientCallback authCallback = deviceListCallback.authCallback;
    // Passes true for both flags, whereas the registration chain passes false. The result goes
    // through CertificateForwardListener back to the original ProceedListener.
    authCallback.helper.requestCertificate(authCallback.userId, authCallback.keyId, true, true, new CertificateForwardListener(this));
  }

  @Override
  public void onFail(Throwable value) {
    deviceListCallback.authCallback.proceedListener.hideLoading();
    AuthClientCallback authCallback = deviceListCallback.authCallback;
    // Hides loading before reporting the failure, as the chain's other failure branches do.
    authCallback.proceedListener.onFail(authCallback.helper.buildResponseError(ErrorType.BAD_SERVER_RESPONSE, authCallback.helper.nullToEmpty(value.getMessage())));
  }
}
