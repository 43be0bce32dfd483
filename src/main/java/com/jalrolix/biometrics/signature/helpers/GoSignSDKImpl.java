/*
 * Serves as the single object behind both the GoSignSDK and SigningApi entry points, created
 * lazily under a class-level lock. Every interface method forwards its arguments unchanged.
 * Biometric flows, enrollment settings, certificate generation, and fetching and signing pending
 * authorisations go to the BiometricSigningHelper singleton, while device id and user id go to
 * SdkPreferences. Callbacks and listeners are handed straight through, so results arrive however
 * BiometricSigningHelper delivers them. The SdkPreferences calls need SdkPreferences.init to have
 * run first.
 */
package com.jalrolix.biometrics.signature.helpers;

import androidx.fragment.app.FragmentActivity;

import com.jalrolix.biometrics.signature.listener.GeneratorListener;
import com.jalrolix.biometrics.signature.listener.ServiceApiListener;
import com.jalrolix.biometrics.signature.listener.ServiceApiListenerEmpty;
import com.jalrolix.biometrics.signature.listener.SigningListener;
import com.jalrolix.biometrics.signature.network.request.PendingAuthorisationRequest;
import com.jalrolix.biometrics.signature.network.response.AuthorisationResponse;
import com.jalrolix.biometrics.signature.network.response.CertificateResponse;
import com.jalrolix.biometrics.signature.ultils.BiometricApiType;

import java.util.List;

class GoSignSDKImpl implements GoSignSDK, SigningApi {

  private static GoSignSDKImpl instance;

  private GoSignSDKImpl() {
  }

  /**
   * synchronized keeps two threads from each creating an instance on the first call.
   */
  public static synchronized GoSignSDKImpl getInstance() {
    if (instance == null) {
      instance = new GoSignSDKImpl();
    }

    return instance;
  }

  @Override
  public void authorisationPendingRequest(FragmentActivity appCompatActivity, String userId,
      String token, PendingAuthorisationRequest pendingAuthorizeDto, BiometricApiType typeBio,
      ServiceApiListenerEmpty callback) {
    BiometricSigningHelper.getInstance().authoriseSingle(appCompatActivity, userId, token,
        pendingAuthorizeDto, typeBio, callback);
  }

  @Override
  public String getDeviceId() {
    // Result is package name, ANDROID_ID and stored user id joined with underscores.
    return SdkPreferences.getInstance().getDeviceId();
  }

  @Override
  public void authorisePendingRequests(FragmentActivity appCompatActivity, String token,
      List<PendingAuthorisationRequest> configurationAuthorization, BiometricApiType typeBio,
      ServiceApiListener<AuthorisationResponse> callback) {
    BiometricSigningHelper.getInstance()
        .authoriseBatch(appCompatActivity, token, configurationAuthorization, typeBio, callback);
  }

  @Override
  public void openSettingBiometric(FragmentActivity appCompatActivity) {
    BiometricSigningHelper.getInstance().openBiometricEnrollment(appCompatActivity);
  }

  @Override
  public void registerDevice(FragmentActivity appCompatActivity, String userId,
      String token, BiometricApiType typeBio, ServiceApiListener<CertificateResponse> callback) {
    // The token and biometric type pass through as given, and the callback is typed for
    // a CertificateResponse.
    BiometricSigningHelper.getInstance().enableBiometric(appCompatActivity, userId, token,
        typeBio, callback);
  }

  @Override
  public void setUserId(String userId) {
    // The stored user id is read back by getDeviceId and by CertificateManager when signing
    // pending authorisations, so changing it affects both.
    SdkPreferences.getInstance().setUserId(userId);
  }

  @Override
  public void generateCertificate(String token,
      String userId, GeneratorListener<String> signListener) {
    BiometricSigningHelper.getInstance().generateSignature(token, userId, signListener);
  }

  @Override
  public void fetchPendingAuthorisations(String token,
      ServiceApiListener<List<PendingAuthorisationRequest>> callback) {
    BiometricSigningHelper.getInstance().fetchPendingAuthorisations(token, callback);
  }

  @Override
  public void signAuthorisations(String token,
      List<PendingAuthorisationRequest> pendingAuthorisationRequests, SigningListener signListener) {
    BiometricSigningHelper.getInstance()
        .signAuthorisations(token, pendingAuthorisationRequests, signListener);
  }
}
