package com.jalrolix.vcontract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.jalrolix.vcontract.MySign.MySignModule;
import com.jalrolix.vcontract.example.Answer;
import com.jalrolix.vcontract.example.Host;
import com.jalrolix.vcontract.example.HostApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
}
