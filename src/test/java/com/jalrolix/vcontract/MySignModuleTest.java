/*
 * Runs the native signing module under Robolectric. It covers building the device id, init and
 * argument checks, device registration against a signing server stub, signing pending requests one
 * at a time or as a list, and registering anew when the stored key is gone. Each call reports
 * through an Answer that the test waits on with a limit, then reads its value, code or message.
 * Tests that sign first call register, which runs init with the stub's address and client
 * credentials and then registerDevice, because signing needs a registered device and its key.
 */
package com.jalrolix.vcontract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrolix.biometrics.signature.helpers.GoSignSDK;
import com.jalrolix.biometrics.signature.helpers.MySignSDK;
import com.jalrolix.biometrics.signature.listener.GeneratorListener;
import com.jalrolix.biometrics.signature.listener.ServiceApiListener;
import com.jalrolix.biometrics.signature.network.request.PendingAuthorisationRequest;
import com.jalrolix.biometrics.signature.network.response.AuthorisationResponse;
import com.jalrolix.biometrics.signature.network.response.ResponseError;
import com.jalrolix.biometrics.signature.stub.SigningServer;
import com.jalrolix.biometrics.signature.ultils.BiometricApiType;
import com.jalrolix.vcontract.MySign.MySignModule;
import com.jalrolix.vcontract.example.Answer;
import com.jalrolix.vcontract.example.Host;
import com.jalrolix.vcontract.example.HostApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.spongycastle.pkcs.PKCS10CertificationRequest;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class MySignModuleTest {

  /**
   * JUnit builds a new instance for each test, so every test gets its own Host and a module looked
   * up by the name "NativeMySign".
   */
  private final Host host = new Host();
  private final MySignModule mySign = host.module("NativeMySign");

  @Test
  public void getDeviceIdJoinsPackageAndroidIdAndNumber() throws Exception {
    // With ANDROID_ID set to "f00d", the id joins the package name, ANDROID_ID and the given
    // number with underscores: "com.jalrolix.vcontract" + "_f00d" + "_0123".
    Settings.Secure.putString(host.getContentResolver(), Settings.Secure.ANDROID_ID, "f00d");
    Answer answer = new Answer();
    mySign.getDeviceID("0123", answer);
    assertEquals("com.jalrolix.vcontract_f00d_0123", answer.await(1).value);
  }

  @Test
  public void initResolvesTrueAndMissingUserIdTokenOrMalformedRequestReject() throws Exception {
    // Before any init there is no user id, so registration is rejected with that reason.
    Answer noUser = new Answer();
    mySign.registerDevice("token", "imei", "android", "push", noUser);
    assertTrue(noUser.await(1).message.contains("UserId is not available"));
    Answer init = new Answer();
    // init resolves true here even though the address points at port 1 on the loopback host.
    mySign.init("http://127.0.0.1:1", "alice", "device", "client", "secret", "client_credentials", "Sign", init);
    assertEquals(true, init.await(1).value);
    Answer register = new Answer();
    // After init, a null token is rejected with REGISTER_FAIL, and a request that is not JSON
    // makes signing fail with REQUEST_SIGN_FAIL.
    mySign.registerDevice(null, "imei", "android", "push", register);
    assertEquals("REGISTER_FAIL", register.await(1).code);
    assertTrue(register.message.contains("Token is not available"));
    Answer sign = new Answer();
    mySign.requestSign("token", "{not json", "imei", "android", "push", sign);
    assertEquals("REQUEST_SIGN_FAIL", sign.await(1).code);
  }

  /**
   * Initialises with the stub's address and client credentials and ignores that answer. It then
   * registers with the given token and returns the Answer after awaitFinger with a limit of 30.
   */
  private Answer register(SigningServer server, String token) throws Exception {
    mySign.init(server.url(), "bob", "device", SigningServer.CLIENT_ID, SigningServer.CLIENT_SECRET,
        "client_credentials", "Sign", new Answer());
    Answer register = new Answer();
    mySign.registerDevice(token, "imei", "android", "push", register);
    return register.awaitFinger(30);
  }

  @Test
  public void registerDeviceResolvesCertificateTheServerIssuedForTheCsr() throws Exception {
    SigningServer server = SigningServer.shared();
    // The resolved value is a JSON string holding the base64 certificate and the device id.
    JsonObject response = JsonParser.parseString((String) register(server, server.issueToken()).value).getAsJsonObject();
    X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
        new ByteArrayInputStream(Base64.getDecoder().decode(response.get("certificate").getAsString())));
    // The certificate must be issued by the stub's CA and name the user id given to init in its
    // subject, and the server must know the returned device id.
    assertEquals("CN=Signing Server CA", certificate.getIssuerX500Principal().getName());
    assertTrue(certificate.getSubjectX500Principal().getName().contains("CN=bob"));
    assertTrue(server.devices.containsKey(response.get("deviceId").getAsString()));
  }

  @Test
  public void requestSignResolvesTrueOnceTheServerVerifiedTheSignature() throws Exception {
    SigningServer server = SigningServer.shared();
    register(server, server.issueToken());
    // The stub wraps the authorisation XML into a pending-request JSON. The test later looks for
    // that request's transaction_id among the signed ones.
    String request = server.pending("<AuthorisationData><Id>7</Id><DeviceID/></AuthorisationData>");
    Answer sign = new Answer();
    mySign.requestSign(server.issueToken(), request, "imei", "android", "push", sign);
    assertEquals(true, sign.awaitFinger(30).value);
    assertTrue(server.signed.contains(JsonParser.parseString(request).getAsJsonObject().get("transaction_id").getAsString()));
  }

  /**
   * Right after registration the key is still usable, so the change module must report no change.
   */
  @Test
  public void hasFingerPrintChangedIsFalseWhileTheKeyStillOpens() throws Exception {
    SigningServer server = SigningServer.shared();
    register(server, server.issueToken());
    Answer changed = new Answer();
    ((BiometricChangeModule) host.module("NativeBiometricChange")).hasFingerPrintChanged(changed);
    assertEquals(false, changed.await(1).value);
  }

  @Test
  public void tokenTheServerDidNotIssueRejects() throws Exception {
    // A token the stub did not issue makes registration fail with REGISTER_FAIL, and the message
    // carries the server's invalid_token reason.
    Answer register = register(SigningServer.shared(), "forged");
    assertEquals("REGISTER_FAIL", register.code);
    assertTrue(register.message.contains("invalid_token"));
  }

  @Test
  public void generateCsrAndTheListAuthorisationSignEveryPendingRequestWithTheRegisteredKey() throws Exception {
    SigningServer server = SigningServer.shared();
    register(server, server.issueToken());
    Answer csr = new Answer();
    // The CSR is built for the registered user id with a fresh token. Its subject must begin with
    // CN set to that user id, followed by SERIALNUMBER set to the package name.
    new MySignSDK.Builder().withUserId("bob").withToken(server.issueToken()).generateCsr(new GeneratorListener<String>() {
      public void showLoading() {}
      public void hideLoading() {}
      public void onSuccess(String value) { csr.resolve(value); }
      public void onFailure(String message) { csr.reject(message); }
    }).build();
    assertTrue(new PKCS10CertificationRequest(Base64.getDecoder().decode((String) csr.await(10).value)).getSubject()
        .toString().startsWith("CN=bob,SERIALNUMBER=" + host.getPackageName()));
    // The two pending requests differ only in how the empty DeviceID element is written, so both
    // XML forms are covered.
    PendingAuthorisationRequest first = new Gson().fromJson(server.pending("<AuthorisationData><DeviceID/></AuthorisationData>"), PendingAuthorisationRequest.class);
    PendingAuthorisationRequest second = new Gson().fromJson(server.pending("<AuthorisationData><DeviceID></DeviceID></AuthorisationData>"), PendingAuthorisationRequest.class);
    Answer signed = new Answer();
    new MySignSDK.Builder().withUserId("bob").withToken(server.issueToken())
        .getAuthorizationRequestList(Arrays.asList(first, second), signed::resolve).build();
    // The list call resolves with one result per request, which is two here.
    assertEquals(2, ((List<?>) signed.await(10).value).size());
    Answer list = new Answer();
    // Authorising the list with an activity and the fingerprint type must report both transaction
    // ids as succeeded, in request order, and none as failed.
    new MySignSDK.Builder().withActivity(host.activity).withUserId("bob").withToken(server.issueToken())
        .withBiometricApiType(BiometricApiType.FINGER_PRINT).authorisationListPendingRequest(Arrays.asList(first, second),
            new ServiceApiListener<AuthorisationResponse>() {
              public void showLoading() {}
              public void hideLoading() {}
              public void onSuccess(AuthorisationResponse value) { list.resolve(value); }
              public void onFail(ResponseError error) { list.reject(new Gson().toJson(error)); }
            }).build();
    AuthorisationResponse response = (AuthorisationResponse) list.awaitFinger(30).value;
    assertEquals(Arrays.asList(first.getTransactionID(), second.getTransactionID()), response.getSuccess());
    assertTrue(response.getFailed().isEmpty());
  }

  @Test
  public void aRegisteredDeviceWithoutItsKeyIsDeletedAndRegisteredAnewBeforeSigning() throws Exception {
    SigningServer server = SigningServer.shared();
    register(server, server.issueToken());
    // Deleting the user's alias from AndroidKeyStore leaves the device registered on the server
    // but without its private key.
    KeyStore store = KeyStore.getInstance("AndroidKeyStore");
    store.load(null);
    store.deleteEntry("bob");
    String request = server.pending("<AuthorisationData><DeviceID/></AuthorisationData>");
    Answer sign = new Answer();
    // Signing must still succeed. Afterwards the server must know the device id that GoSignSDK now
    // holds, and the alias must exist again.
    mySign.requestSign(server.issueToken(), request, "imei", "android", "push", sign);
    assertEquals(true, sign.awaitFinger(30).value);
    assertTrue(server.signed.contains(JsonParser.parseString(request).getAsJsonObject().get("transaction_id").getAsString()));
    assertTrue(server.devices.containsKey(GoSignSDK.get().getDeviceId()) && store.containsAlias("bob"));
    // Opening the biometric settings must start an activity with the enroll action.
    GoSignSDK.get().openSettingBiometric(host.activity);
    assertEquals(Settings.ACTION_BIOMETRIC_ENROLL, Shadows.shadowOf(host.activity).getNextStartedActivity().getAction());
  }
}
