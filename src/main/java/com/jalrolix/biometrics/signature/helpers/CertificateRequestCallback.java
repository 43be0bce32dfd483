/*
 * Callback that receives a finished certificate request, or an error message if building one
 * failed.
 */
package com.jalrolix.biometrics.signature.helpers;

import com.jalrolix.biometrics.signature.network.request.CertificateRequest;

interface CertificateRequestCallback {

  void onCertificateReady(CertificateRequest certificateRequest);

  void onCertificateError(String errorMessage);
}
