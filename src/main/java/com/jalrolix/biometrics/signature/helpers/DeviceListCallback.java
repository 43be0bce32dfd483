/*
 * Decides from the device list how the client authentication chain goes on. It fails if this
 * device is absent, continues at once if the user's key pair exists locally, or deletes the device
 * record so a new certificate can be registered.
 */
package com.jalrolix.biometrics.signature.helpers;

import android.util.Log;

import com.jalrolix.biometrics.signature.listener.RestApiListener;
import com.jalrolix.biometrics.signature.network.response.BaseError;
import com.jalrolix.biometrics.signature.network.response.DeviceInfo;
import com.jalrolix.biometrics.signature.ultils.ErrorType;

import java.util.List;

class DeviceListCallback implements RestApiListener<List<DeviceInfo>> {
  final AuthClientCallback authCallback;

  DeviceListCallback(AuthClientCallback authCallback) {
    this.authCallback = authCallback;
  }

  @Override
  public void onSuccess(List<DeviceInfo> deviceInfos) {
    // The stored device id is compared with each entry's id, ignoring case.
    String deviceId = SdkPreferences.getInstance().getDeviceId();
    boolean hasKey = SigningManager.getInstance().hasKey(authCallback.userId);
    Log.i("Authorisation", "LOG: 3. CHECK IF DEVICE WAS REGISTERED");
    // An unregistered device fails with a BaseError that carries code 7005 and a description, so
    // callers receive a structured error.
    if (!authCallback.helper.isDeviceRegistered(deviceInfos, deviceId)) {
      authCallback.proceedListener.hideLoading();
      BaseError baseError = new BaseError();
      baseError.setError(ErrorType.SOME_THING_WENT_WRONG.toString());
      baseError.setDescription("Fail to process request - The device is not registered.");
      baseError.setCode("7005");
      authCallback.proceedListener.onFail(authCallback.helper.buildResponseError(ErrorType.SOME_THING_WENT_WRONG, baseError));
    } else {
      Log.i("Authorisation", "LOG: 3.1. CHECK IF KEY PAIR WAS EXISTED");
      if (hasKey) {
        authCallback.proceedListener.hideLoading();
        authCallback.proceedListener.onProceed();
      } else {
        Log.i("Authorisation", "LOG: 3.2. DELETE DEVICE API");
        // The device is registered but no local key exists. The server record is deleted first,
        // and DeleteDeviceCallback then requests a new certificate.
        ApiManager.getInstance().deleteDevice(authCallback.keyId, deviceId, new DeleteDeviceCallback(this));
      }
    }
  }

  @Override
  public void onFail(Throwable value) {
    authCallback.proceedListener.hideLoading();
    authCallback.proceedListener.onFail(authCallback.helper.buildResponseError(ErrorType.BAD_SERVER_RESPONSE, authCallback.helper.nullToEmpty(value.getMessage())));
  }
}
