/*
 * React Native's part, nothing more: under Robolectric it starts the app, takes the modules from
 * the app's own package and calls each module method as JavaScript would, printing what each
 * promise resolves or rejects and each event the modules emit. Not a test; it asserts nothing.
 * Run: mvn -q test-compile exec:exec@example
 */
package com.jalrolix.vcontract.example;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

public class Example {

  public static void main(String[] args) {
    Result result = JUnitCore.runClasses(Run.class);
    result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  static void print(String call, Answer answer) {
    System.out.println(call + " -> " + answer);
  }

  @RunWith(RobolectricTestRunner.class)
  @Config(application = HostApplication.class)
  public static class Run {
    @Test
    public void run() throws Exception {
      Host host = new Host();
      System.out.println("started " + host.getApplicationContext().getClass().getSimpleName()
          + " with " + host.getCurrentActivity().getClass().getSimpleName());
      com.jalrolix.vcontract.MySign.MySignModule mySign = host.module("NativeMySign");
      com.jalrolix.biometrics.signature.stub.SigningServer server = com.jalrolix.biometrics.signature.stub.SigningServer.shared();
      Answer init = new Answer();
      mySign.init(server.url(), "alice", "device", server.CLIENT_ID, server.CLIENT_SECRET, "client_credentials", "Sign", init);
      print("NativeMySign.init(\"" + server.url() + "\", \"alice\", ...)", init.await(1));
      Answer register = new Answer();
      mySign.registerDevice(server.issueToken(), "imei", "android", "push", register);
      print("NativeMySign.registerDevice(token, ...)", register.awaitFinger(30));
      Answer sign = new Answer();
      mySign.requestSign(server.issueToken(), server.pending("<AuthorisationData><Document>contract 42</Document><DeviceID/></AuthorisationData>"),
          "imei", "android", "push", sign);
      print("NativeMySign.requestSign(token, pending request, ...)", sign.awaitFinger(30));
      Answer deviceId = new Answer();
      mySign.getDeviceID("0123", deviceId);
      print("NativeMySign.getDeviceID(\"0123\")", deviceId.await(1));
      Answer changed = new Answer();
      ((com.jalrolix.vcontract.BiometricChangeModule) host.module("NativeBiometricChange")).hasFingerPrintChanged(changed);
      print("NativeBiometricChange.hasFingerPrintChanged()", changed.await(1));
      for (String event : host.events) {
        System.out.println("event " + event);
      }
    }
  }
}
