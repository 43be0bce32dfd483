package com.jalrolix.vcontract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrolix.biometrics.signature.stub.SigningServer;
import com.jalrolix.vcontract.MySign.MySignModule;
import com.jalrolix.vcontract.example.Answer;
import com.jalrolix.vcontract.example.Host;
import com.jalrolix.vcontract.example.HostApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class MySignModuleTest {

  private final Host host = new Host();
  private final MySignModule mySign = host.module("NativeMySign");

  @Test
  public void getDeviceIdJoinsPackageAndroidIdAndNumber() throws Exception {
    Settings.Secure.putString(host.getContentResolver(), Settings.Secure.ANDROID_ID, "f00d");
    Answer answer = new Answer();
    mySign.getDeviceID("0123", answer);
    assertEquals("com.jalrolix.vcontract_f00d_0123", answer.await(1).value);
  }

  @Test
  public void initResolvesTrueAndMissingTokenOrMalformedRequestReject() throws Exception {
    Answer init = new Answer();
    mySign.init("http://127.0.0.1:1", "alice", "device", "client", "secret", "client_credentials", "Sign", init);
    assertEquals(true, init.await(1).value);
    Answer register = new Answer();
    mySign.registerDevice(null, "imei", "android", "push", register);
    assertEquals("REGISTER_FAIL", register.await(1).code);
    assertTrue(register.message.contains("Token is not available"));
    Answer sign = new Answer();
    mySign.requestSign("token", "{not json", "imei", "android", "push", sign);
    assertEquals("REQUEST_SIGN_FAIL", sign.await(1).code);
  }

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
    JsonObject response = JsonParser.parseString((String) register(server, server.issueToken()).value).getAsJsonObject();
    X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
        new ByteArrayInputStream(Base64.getDecoder().decode(response.get("certificate").getAsString())));
    assertEquals("CN=Signing Server CA", certificate.getIssuerX500Principal().getName());
    assertTrue(certificate.getSubjectX500Principal().getName().contains("CN=bob"));
    assertTrue(server.devices.containsKey(response.get("deviceId").getAsString()));
  }

  @Test
  public void requestSignResolvesTrueOnceTheServerVerifiedTheSignature() throws Exception {
    SigningServer server = SigningServer.shared();
    register(server, server.issueToken());
    String request = server.pending("<AuthorisationData><Id>7</Id><DeviceID/></AuthorisationData>");
    Answer sign = new Answer();
    mySign.requestSign(server.issueToken(), request, "imei", "android", "push", sign);
    assertEquals(true, sign.awaitFinger(30).value);
    assertTrue(server.signed.contains(JsonParser.parseString(request).getAsJsonObject().get("transaction_id").getAsString()));
  }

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
    Answer register = register(SigningServer.shared(), "forged");
    assertEquals("REGISTER_FAIL", register.code);
    assertTrue(register.message.contains("invalid_token"));
  }
}
