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

  /** NativeVideoCall against the account API replacement, then PrisaTor's other screens. */
  static void videoCall(Host host) throws Exception {
    org.robolectric.Shadows.shadowOf(host.activity.getApplication()).grantPermissions("android.permission.CAMERA",
        "android.permission.RECORD_AUDIO", "android.permission.USE_SIP", "android.permission.READ_PHONE_STATE",
        "android.permission.MODIFY_AUDIO_SETTINGS", "android.permission.ACCESS_WIFI_STATE", "android.permission.INTERNET",
        "android.permission.ACCESS_NETWORK_STATE");
    com.jalrolix.vcontract.VideoCall.VideoCallModule videoCall = host.module("NativeVideoCall");
    Answer early = new Answer();
    videoCall.callVideo("0900000001", early);
    print("NativeVideoCall.callVideo(\"0900000001\") before init", early.await(1));
    com.prisator.stub.AccountServer accounts = new com.prisator.stub.AccountServer("hashing-key");
    System.setProperty("vcontract.callcenter", accounts.address);
    Answer init = new Answer();
    videoCall.init("hashing-key", init);
    print("NativeVideoCall.init(\"hashing-key\")", init.await(2));
    Answer call = new Answer();
    videoCall.callVideo("0900000001", call);
    print("NativeVideoCall.callVideo(\"0900000001\")", call.await(3));
    showing(host, "callVideo");
    System.out.println("account server issued " + accounts.passwords.keySet());
    com.prisator.PrisaTor sdk = com.prisator.PrisaTor.instance;
    sdk.showCallFragment("0900000002");
    showing(host, "PrisaTor.showCallFragment(\"0900000002\")");
    sdk.showSelectionView("0900000003");
    showing(host, "PrisaTor.showSelectionView(\"0900000003\")");
    sdk.showChatView("Support");
    showing(host, "PrisaTor.showChatView(\"Support\")");
    accounts.stop();
  }

  /** Prints the SDK screens the activity shows, the latest dialog and an activity started. */
  static void showing(Host host, String call) throws InterruptedException {
    new Answer().await(1);
    StringBuilder shown = new StringBuilder();
    for (android.app.Fragment fragment : host.activity.getFragmentManager().getFragments()) {
      if (fragment instanceof com.prisator.frgmnt.BaseFrgmt) {
        shown.append(' ').append(fragment.getClass().getSimpleName()).append(fragment.isVisible() ? "" : "(closed)");
        texts(fragment.getView(), shown.append(" ["));
        shown.append(']');
      }
    }
    android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
    if (dialog instanceof com.prisator.dialog.CustomDialog && dialog.isShowing()) {
      shown.append(" dialog \"").append(((android.widget.TextView) dialog.findViewById(com.prisator.R.id.tv_message)).getText()).append('"');
    }
    android.content.Intent started = org.robolectric.Shadows.shadowOf(host.activity).getNextStartedActivity();
    if (started != null) {
      shown.append(" started ").append(started.getComponent() == null ? started.toString() : started.getComponent().getShortClassName());
    }
    System.out.println(call + " shows" + shown);
  }

  /** The texts a screen shows. */
  static void texts(android.view.View view, StringBuilder shown) {
    if (view instanceof android.widget.TextView && view.getVisibility() == 0 && ((android.widget.TextView) view).length() > 0) {
      shown.append(" '").append(((android.widget.TextView) view).getText()).append('\'');
    } else if (view instanceof android.view.ViewGroup && view.getVisibility() == 0) {
      for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
        texts(((android.view.ViewGroup) view).getChildAt(i), shown);
      }
    }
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
      Answer deviceId = new Answer();
      mySign.getDeviceID("0123", deviceId);
      print("NativeMySign.getDeviceID(\"0123\")", deviceId.await(1));
      Answer changed = new Answer();
      ((com.jalrolix.vcontract.BiometricChangeModule) host.module("NativeBiometricChange")).hasFingerPrintChanged(changed);
      print("NativeBiometricChange.hasFingerPrintChanged()", changed.await(1));
      videoCall(host);
      for (String event : host.events) {
        System.out.println("event " + event);
      }
    }
  }
}
