/*
 * Turns a user's keystore key pair into a certificate request and signs pending authorisation
 * documents with it. Requesting a certificate builds the request at once when a key already exists
 * under the user's alias, and otherwise starts a KeyPairGenerationTask and builds it from the
 * task's listener. Building calls SigningManager.initSigning first, then CsrBuilder for the CSR,
 * fills in device details and saves the request in SdkPreferences per user. Signing decodes a
 * Base64 XML request, writes the device id into it, signs it and re-encodes it with a Signature
 * element appended.
 */
package com.jalrolix.biometrics.signature.helpers;

import android.util.Base64;
import android.util.Log;

import androidx.core.util.Pair;

import com.jalrolix.biometrics.signature.network.request.CertificateRequest;
import com.jalrolix.biometrics.signature.network.request.PendingAuthorisationRequest;
import com.jalrolix.biometrics.signature.ultils.StringUtils;
import com.jalrolix.biometrics.signature.ultils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.spongycastle.pkcs.PKCS10CertificationRequest;

class CertificateManager {

  private static CertificateManager instance;

  private CertificateManager() {
  }

  public static CertificateManager getInstance() {

    if (instance == null) {
      instance = new CertificateManager();
    }

    return instance;
  }

  /**
   * Always returns SHA256withRSA; keyType is not consulted.
   */
  public static String getSignatureAlgorithm(String keyType) {
    return "SHA256withRSA";
  }

  public CertificateRequest createCertificateRequest(String userID) {

    final String signatureAlgorithm = getSignatureAlgorithm("RSA");

    CertificateRequest certificateRequest = new CertificateRequest();
    // A false result from initSigning makes the method return null without touching preferences.
    if (SigningManager.getInstance().initSigning(signatureAlgorithm, userID)) {
      PKCS10CertificationRequest pkcS10CertificationRequest = null;
      pkcS10CertificationRequest = CsrBuilder.getInstance()
          .buildCsr(SdkPreferences.getInstance().getPackageAndAndroidId(), userID);

      CertificateRequest.Device device = new CertificateRequest.Device();

      try {
        // If encoding fails the trace is printed, and the request is still returned and saved,
        // only without a CSR.
        String csrString = CsrBuilder.getInstance().toBase64(pkcS10CertificationRequest.getEncoded());
        certificateRequest.setCsr(csrString);
      } catch (Exception exception) {
        exception.printStackTrace();
      }
      // Here the device id comes from the stored user id, while buildCertificateRequest builds it
      // from the userID argument.
      device.setDeviceId(GoSignSDK.get().getDeviceId());
      device.setDeviceName(Utils.getDeviceName());
      device.setBiometric(true);

      device.setSecureElement(true);

      certificateRequest.setDevice(device);
      SdkPreferences.getInstance().saveCertificate(userID, certificateRequest);
      return certificateRequest;
    }

    return null;
  }

  public void requestCertificate(final String userId, Boolean isLegacy,
      CertificateRequestCallback callback) {
    if (KeyPairManager.getInstance().hasKey(userId)) {
      // With a key already present the callback fires synchronously on the caller's thread, and it
      // receives null if initSigning fails.
      callback.onCertificateReady(CertificateManager.getInstance().createCertificateRequest(userId));
      return;
    }
    // isLegacy is forwarded unchanged as hasFingerprint, where true reaches the task as
    // isModernDevice; a null Boolean throws NullPointerException when unboxed there.
    CertificateManager.getInstance().requestCertificate(
        SdkPreferences.getInstance().getPackageAndAndroidId(), userId, isLegacy, callback);
  }

  /* deviceKey is PackageName_AndroidID; it is not used here
   * */
  public void requestCertificate(String deviceKey, String userID, Boolean hasFingerprint,
      CertificateRequestCallback certificateCallBack) {
    if (hasFingerprint) {
      startKeyPairGeneration(userID, true, certificateCallBack);
    } else {
      startKeyPairGeneration(userID, false, certificateCallBack);
    }
  }

  private void startKeyPairGeneration(final String userID, boolean isModernDevice,
      CertificateRequestCallback certificateCallBack) {
    KeyPairGenerationTask task
        = new KeyPairGenerationTask(userID, isModernDevice,
        new KeyPairGenerationTask.OnKeyPairGenerationListener() {
          @Override
          public void onKeyPairGenerated() {
            CertificateRequest certificateRequest = buildCertificateRequest(userID);

            // A null request here means initSigning failed after the key was generated, and it is
            // reported with a fixed error message.
            if (certificateRequest != null) {
              certificateCallBack.onCertificateReady(certificateRequest);
            } else {
              certificateCallBack.onCertificateError("Generate certificate failed");
            }
          }

          @Override
          public void onGenerateKeyPairError(String message) {
            certificateCallBack.onCertificateError(message);
          }
        });
    task.execute();
  }

  public CertificateRequest buildCertificateRequest(String userID) {
    String key = SdkPreferences.getInstance().getPackageAndAndroidId();
    final String signatureAlgorithm = getSignatureAlgorithm("RSA");

    CertificateRequest certificateRequest = new CertificateRequest();
    if (SigningManager.getInstance().initSigning(signatureAlgorithm, userID)) {
      PKCS10CertificationRequest pkcS10CertificationRequest = null;
      // For key com.app_abc123 and userID alice, the subject's second comma-separated part holds
      // SerialNumber with value com.app_abc123, so ssn takes that value and the device id becomes
      // com.app_abc123_alice, matching SdkPreferences.getDeviceId when the stored user id is
      // alice.
      pkcS10CertificationRequest = CsrBuilder.getInstance().buildCsr(key, userID);
      // SerialNumber value taken from the CSR subject
      String ssn = pkcS10CertificationRequest.getSubject().toString().split(",")[1].split("=")[1];

      CertificateRequest.Device device = new CertificateRequest.Device();

      try {
        String csrString = CsrBuilder.getInstance().toBase64(pkcS10CertificationRequest.getEncoded());
        certificateRequest.setCsr(csrString);
      } catch (Exception exception) {
        exception.printStackTrace();
      }
      device.setDeviceId(ssn + "_" + userID);
      device.setDeviceName(Utils.getDeviceName());
      device.setBiometric(true);

      device.setSecureElement(true);

      certificateRequest.setDevice(device);
      SdkPreferences.getInstance().saveCertificate(userID, certificateRequest);
    } else {
      return null;
    }

    return certificateRequest;
  }

  public String getCsrBase64(String key, String userId) {
    try {
      SigningManager.getInstance().initSigning(getSignatureAlgorithm("RSA"), userId);
      // Only an existing alias leads to a CSR; a missing alias or any exception returns null.
      if (KeyPairManager.getInstance().hasKey(userId)) {
        PKCS10CertificationRequest pkcS10CertificationRequest =
            CsrBuilder.getInstance().buildCsr(key, userId);
        return CsrBuilder.getInstance().toBase64(pkcS10CertificationRequest.getEncoded());
      }
    } catch (Exception exception) {
      exception.printStackTrace();
    }

    return null;
  }

  public List<PendingAuthorisationRequest> processPendingRequests(
      List<PendingAuthorisationRequest> pendingAuthorisationRequests) {

    List<PendingAuthorisationRequest> signedRequests = new ArrayList<>();
    Pair<PendingAuthorisationRequest, String> data;

    // Failed requests are dropped and their error messages discarded, so the result can be shorter
    // than the input and keeps the input order.
    for (PendingAuthorisationRequest pendingRequest : pendingAuthorisationRequests) {
      data = getInstance().signAuthorisationRequest(pendingRequest);
      if (data.first != null) {
        signedRequests.add(data.first);
      }
    }

    return signedRequests;
  }

  public Pair<PendingAuthorisationRequest, String> signAuthorisationRequest(PendingAuthorisationRequest pendingAuthorization) {

    // CR and LF are stripped so Base64 text wrapped over lines decodes as one block.
    String request = pendingAuthorization.getRequest().replace("\r", "");
    request = request.replace("\n", "");

    String requestDecode = "";
    try {
      // A decode failure leaves requestDecode empty, which the next check reports as invalid XML.
      requestDecode = new String(Base64.decode(request, Base64.NO_WRAP));
    } catch (Exception exception) {

    }
    if (!StringUtils.valid(requestDecode)) {
      return Pair.create(null, "XML data is invalid");
    }

    final String signatureAlgorithm = getSignatureAlgorithm("RSA");
    String deviceId = "";

    // Signing uses the stored user id, not any id carried by the request.
    boolean isRegisteredDevice = SigningManager.getInstance()
        .initSigning(signatureAlgorithm, SdkPreferences.getInstance().getUserId());

    if (isRegisteredDevice) {
      PendingAuthorisationRequest pendingAuthorizeDto = new PendingAuthorisationRequest();
      String data = null;
      deviceId = GoSignSDK.get().getDeviceId();
      // Fill the empty DeviceID element before signing
      requestDecode =
          requestDecode.replace("<DeviceID/>", "<DeviceID>" + deviceId + "</DeviceID>");
      // E.g. <DeviceID/> becomes <DeviceID>com.app_abc123_alice</DeviceID>, and the empty-pair
      // form is filled the same way.
      requestDecode =
          requestDecode.replace("<DeviceID></DeviceID>", "<DeviceID>" + deviceId + "</DeviceID>");
      // The signature covers the XML after the device id is filled and before the Signature
      // element exists, with its bytes taken in the platform default charset.
      try {
        data = Base64.encodeToString(
            SigningManager.getInstance()
                .sign(requestDecode.getBytes()), Base64.NO_WRAP);
      } catch (Exception exception) {

        Log.d("ERROR_LOGGER", exception.getMessage());
      }

      // A failed signature returns null rather than an error pair.
      if (!StringUtils.valid(data)) {
        return null;
      }

      // Append the signature element inside AuthorisationData
      final StringBuilder signatureBuilder = new StringBuilder()
          .append(requestDecode.replace("</AuthorisationData>", ""))
          .append("<Signature>")
          .append("<DigestMethod>")
          .append("SHA256")
          .append("</DigestMethod>").append("<SignatureValue>")
          .append(data).append("</SignatureValue>")
          .append("</Signature>")
          .append("</AuthorisationData>");

      // Every </AuthorisationData> was removed and one was appended after the Signature element,
      // so <AuthorisationData>…</AuthorisationData> becomes
      // <AuthorisationData>…<Signature>…</Signature></AuthorisationData> before this Base64
      // encoding.
      String dataSend = Base64.encodeToString(signatureBuilder.toString().getBytes(), Base64.NO_WRAP);
      pendingAuthorizeDto.setTransactionID(pendingAuthorization.getTransactionID());
      // The request id is set to the transaction id of the incoming request.
      pendingAuthorizeDto.setRequestId(pendingAuthorization.getTransactionID());
      pendingAuthorizeDto.setRequest(dataSend);
      pendingAuthorizeDto.setHashAlgorithm(pendingAuthorization.getHashAlgorithm());

      return Pair.create(pendingAuthorizeDto, null);
    }

    return Pair.create(null, "Device is not registered");
  }
}
