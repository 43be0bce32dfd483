/*
 * Adapts the certificate registration result to the ProceedListener that started the chain,
 * reaching it through the stored callback references. A successful response only triggers
 * onProceed and is not passed on. Failures and loading events are forwarded unchanged.
 */
package com.jalrolix.biometrics.signature.helpers;

import com.jalrolix.biometrics.signature.listener.ServiceApiListener;
import com.jalrolix.biometrics.signature.network.response.CertificateResponse;
import com.jalrolix.biometrics.signature.network.response.ResponseError;

class CertificateForwardListener implements ServiceApiListener<CertificateResponse> {
  final DeleteDeviceCallback deleteDeviceCallback;

  CertificateForwardListener(DeleteDeviceCallback deleteDeviceCallback) {
    this.deleteDeviceCallback = deleteDeviceCallback;
  }

  @Override
  public void onSuccess(CertificateResponse certificateResponse) {
    deleteDeviceCallback.deviceListCallback.authCallback.proceedListener.onProceed();
  }

  @Override
  public void hideLoading() {
    deleteDeviceCallback.deviceListCallback.authCallback.proceedListener.hideLoading();
  }

  @Override
  public void onFail(ResponseError responseError) {
    deleteDeviceCallback.deviceListCallback.authCallback.proceedListener.onFail(responseError);
  }

  @Override
  public void showLoading() {
    deleteDeviceCallback.deviceListCallback.authCallback.proceedListener.showLoading();
  }
}
