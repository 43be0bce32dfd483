/*
 * Declares the signing operations open to SDK code: generating a certificate for a device key,
 * fetching and signing pending authorisations, and authorising them with a biometric prompt. The
 * static get returns the GoSignSDKImpl singleton, so every caller shares one implementation.
 */
package com.jalrolix.biometrics.signature.helpers;

import androidx.fragment.app.FragmentActivity;

import com.jalrolix.biometrics.signature.listener.GeneratorListener;
import com.jalrolix.biometrics.signature.listener.ServiceApiListener;
import com.jalrolix.biometrics.signature.listener.SigningListener;
import com.jalrolix.biometrics.signature.network.request.PendingAuthorisationRequest;
import com.jalrolix.biometrics.signature.network.response.AuthorisationResponse;
import com.jalrolix.biometrics.signature.ultils.BiometricApiType;

import java.util.List;

interface SigningApi {

  static SigningApi get() {
    return GoSignSDKImpl.getInstance();
  }

  void generateCertificate(String token,
      String userId, GeneratorListener<String> signListener);

  void fetchPendingAuthorisations(String token,
      ServiceApiListener<List<PendingAuthorisationRequest>> callback);

  void signAuthorisations(String token,
      List<PendingAuthorisationRequest> pendingAuthorisationRequests, SigningListener signListener);

  /**
   * The implementation forwards token to BiometricSigningHelper as the client id.
   */
  void authorisePendingRequests(FragmentActivity appCompatActivity, String token,
      List<PendingAuthorisationRequest> configurationAuthorization, BiometricApiType typeBio,
      ServiceApiListener<AuthorisationResponse> callback);
}
