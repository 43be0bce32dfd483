/*
 * Chooses the registration path from the device list. It registers directly when this device is
 * absent or its key pair still exists locally. Otherwise it deletes the server record first and
 * registers from RegisterDeleteDeviceCallback.
 */
package com.jalrolix.biometrics.signature.helpers;

import android.util.Log;

import com.jalrolix.biometrics.signature.listener.RestApiListener;
import com.jalrolix.biometrics.signature.network.response.DeviceInfo;
import com.jalrolix.biometrics.signature.ultils.ErrorType;

import java.util.List;

class RegisterDeviceListCallback implements RestApiListener<List<DeviceInfo>> {
  final RegisterAuthClientCallback registerCallback;

  RegisterDeviceListCallback(RegisterAuthClientCallback registerCallback) {
    this.registerCallback = registerCallback;
  }

  @Override
  public void onSuccess(List<DeviceInfo> deviceInfos) {
    String deviceId = SdkPreferences.getInstance().getDeviceId();
    // Looked up before the branch, but only used when the device is already registered.
    boolean hasKey = SigningManager.getInstance().hasKey(registerCallback.userId);
    Log.i("RegisterDevice", "LOG: 3.1. CHECK IF DEVICE WAS REGISTERED");
    // Unlike in DeviceListCallback, an unregistered device is not an error here; it goes straight
    // to registration.
    if (!registerCallback.helper.isDeviceRegistered(deviceInfos, deviceId)) {
      Log.i("RegisterDevice", "LOG: 7. DEVICE REGISTRATION API");
      // Passes false for both flags, as every registration path does. The result goes straight to
      // the caller's listener.
      registerCallback.helper.requestCertificate(registerCallback.userId, registerCallback.keyId, false, false, registerCallback.listener);
    } else {
      Log.i("RegisterDevice", "LOG: 3.2. CHECK IF KEY PAIR WAS EXISTED");
      if (hasKey) {
        Log.i("RegisterDevice", "LOG: 7. DEVICE REGISTRATION API");
        registerCallback.helper.requestCertificate(registerCallback.userId, registerCallback.keyId, false, false, registerCallback.listener);
      } else {
        Log.i("RegisterDevice", "LOG: 3.3. DELETE DEVICE API");
        // The device is registered but no local key exists, so the server record is deleted before
        // a new certificate is registered.
        ApiManager.getInstance().deleteDevice(registerCallback.keyId, deviceId, new RegisterDeleteDeviceCallback(this));
      }
    }
  }

  @Override
  public void onFail(Throwable value) {
    registerCallback.listener.hideLoading();
    registerCallback.listener.onFail(registerCallback.helper.buildResponseError(ErrorType.BAD_SERVER_RESPONSE, registerCallback.helper.nullToEmpty(value.getMessage())));
  }
}
