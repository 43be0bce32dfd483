/*
 * Tests of the verto WebSocket client, the call dialog and CallActivity against a stub verto
 * server that accepts only alice@sip with password pw. Client listeners and dialog callbacks
 * append to one shared list, seen, and await polls its size. The tests then compare the list's
 * exact order. CallActivity tests instead read the log lines tagged "CallActivity" until a given
 * entry appears. Static helpers in Utils are checked with fixed inputs.
 */
package com.prisator.verto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.jalrolix.vcontract.example.HostApplication;
import com.prisator.PrisaTor;
import com.prisator.configs.LiveConfig;
import com.prisator.stub.VertoServer;
import com.prisator.verto.verto.Utils;
import com.prisator.verto.verto.VertoDialog;
import com.prisator.verto.verto.VertoDialog.State;
import com.prisator.verto.verto.VertoOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.webrtc.IceCandidate;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class VertoTest {

  private final VertoServer server = new VertoServer((login, pass) -> "alice@sip".equals(login) && "pw".equals(pass));
  /**
   * A copy-on-write list lets callbacks append while the test thread reads or prints it without
   * ConcurrentModificationException.
   */
  private final List<String> seen = new CopyOnWriteArrayList<>();

  private int port;

  @Before
  public void start() throws Exception {
    // The greedy pattern strips everything up to the last colon of the returned address, leaving
    // only the port.
    port = Integer.parseInt(server.begin().replaceAll(".*:", ""));
  }

  @After
  public void stop() throws Exception {
    server.stop(1000);
  }

  /** Connects and waits until the login result or a socket error reaches the listener. */
  private VertoWebSocketClient connect(String password) throws Exception {
    VertoOptions options = new VertoOptions(RuntimeEnvironment.getApplication(), false, "127.0.0.1", port, "alice@sip", password);
    VertoWebSocketClient verto = new VertoWebSocketClient(options, new VertoWebSocketClient.Listener() {
      public void onLoggedIn() { seen.add("logged in"); }
      public void onLoginFailed(String message) { seen.add("login failed: " + message); }
      public void onError(String method, int code, String message) { seen.add(method + " " + code + " " + message); }
      public void onCallEnded() { seen.add("ended"); }
      public void onDisconnected(String reason) { }
    });
    verto.connect();
    // One entry is expected: either "logged in" or the login failure or error.
    await(1);
    return verto;
  }

  /**
   * Waits at most 1500 × 20 ms = 30 s and returns quietly on timeout, so the assertion that
   * follows reports any shortfall.
   */
  private void await(int count) throws InterruptedException {
    for (int i = 0; i < 1500 && seen.size() < count; i++) Thread.sleep(20);
  }

  private final VertoDialog.Callbacks callbacks = new VertoDialog.Callbacks() {
    public void onDialogState(State state) { seen.add(state.name()); }
    public void onDialogStats(HashMap<String, Object> stats) { }
    public void onReceivedBinaryData(byte[] data) { }
    public void onReceivedStringData(String data) { }
    public void onDataChannelOpened() { }
  };

  private VertoDialog call() throws Exception {
    VertoWebSocketClient verto = connect("pw");
    VertoDialog dialog = verto.newCall("videocall", callbacks);
    // Creating the offer sends the invite; after login the dialog reports REQUESTING and then
    // ACTIVE, and the server then holds the call id.
    new PeerConnectionClient(dialog).createOffer();
    await(3);
    assertEquals("[logged in, REQUESTING, ACTIVE]", seen.toString());
    assertTrue(server.calls.containsKey(dialog.getCallId()));
    return dialog;
  }

  @Test
  public void serverByeEndsTheCallWithItsCause() throws Exception {
    VertoDialog dialog = call();
    // A bye from the server adds HANGUP, DESTROY and the client's "ended", marks the hangup as
    // remote and keeps the server's cause code 16.
    server.hangup(dialog.getCallId());
    await(6);
    assertEquals("[logged in, REQUESTING, ACTIVE, HANGUP, DESTROY, ended]", seen.toString());
    assertFalse(dialog.getLocalHangup());
    assertEquals(16L, (long) dialog.getCauseCode());
  }

  @Test
  public void furtherPublicCandidateSendsNoSecondInvite() throws Exception {
    VertoDialog dialog = call();
    dialog.onIceCandidate(new IceCandidate("video", 1, "candidate:9 1 udp 2122260223 8.8.8.8 9 typ host"));
    dialog.hangup();
    await(6);
    // Another invite after the public candidate would have taken request id 3, so a bye there
    // shows none was sent.
    assertEquals("verto.bye", dialog.getRequest("3").getMethod()); // 2 is the invite
  }

  @Test
  public void dialogKeepsTheCallerName() {
    // Every direction value is tried, so the caller name is kept whether the dialog is inbound or
    // outbound.
    for (VertoDialog.Direction direction : VertoDialog.Direction.values()) {
      HashMap<String, Object> params = new HashMap<>();
      params.put("direction", direction);
      params.put("sdp", "m=audio");
      params.put("caller_id_name", "Alice");
      params.put("caller_id_number", "100");
      assertEquals("Alice", new VertoDialog(null, callbacks, params, null).getCallerIdName());
    }
  }

  @Test
  public void unknownMethodGetsJsonRpcError() throws Exception {
    VertoWebSocketClient verto = connect("pw");
    verto.callJSONRPC2("verto.modify", new HashMap<>());
    await(2);
    // Index 1, because entry 0 is "logged in"; -32601 is the JSON-RPC "Method not found" code.
    assertEquals("verto.modify -32601 Method not found", seen.get(1));
  }

  private void start(String password, String socketUrl) {
    PrisaTor.instance.setLiveConfig(new LiveConfig(new String[] {"http://127.0.0.1/api/"}, socketUrl, 0,
        "", "sip", "", "", "", "videocall", "videocall", "", "", "", false));
    PrisaTor.instance.username = "alice@sip";
    PrisaTor.instance.password = password;
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
        "android.permission.MODIFY_AUDIO_SETTINGS", "android.permission.RECORD_AUDIO",
        "android.permission.ACCESS_NETWORK_STATE", "android.permission.INTERNET");
    activity = Robolectric.buildActivity(CallActivity.class).setup().get();
  }

  /** What the call screen showed, up to the text given (waits for it). */
  private List<String> shown(String last) throws Exception {
    List<String> shown = new ArrayList<>();
    // Each pass rebuilds the list from the whole log, stopping at the first entry equal to last.
    // After 1500 passes it returns what it has, so a missing line shows in the failed assertion.
    for (int i = 0; i < 1500 && !shown.contains(last); i++) {
      Thread.sleep(20);
      ShadowLooper.idleMainLooper();
      shown.clear();
      for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CallActivity")) {
        if (shown.add(item.msg) && item.msg.equals(last)) break;
      }
    }
    return shown;
  }

  private CallActivity activity;

  @Test
  public void callActivityLogsInCallsAndHangsUp() throws Exception {
    start("pw", "ws://127.0.0.1:" + port);
    shown("state ACTIVE");
    ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    // Clicking child 1 of the activity's root layout starts the local hang-up whose HANGUP,
    // DESTROY and "call ended" lines are expected below.
    layout.getChildAt(1).performClick();
    assertEquals("[connecting 127.0.0.1:" + port + ", logged in, state REQUESTING, state ACTIVE, state HANGUP,"
        + " state DESTROY, call ended]", shown("call ended").toString());
    // The server drops the call after the client's bye, so this polls for up to 2 s.
    for (int i = 0; i < 100 && !server.calls.isEmpty(); i++) Thread.sleep(20);
    assertTrue(server.calls.isEmpty());
  }

  @Test
  public void callActivityShowsLoginFailure() throws Exception {
    start("wrong", "ws://127.0.0.1:" + port);
    assertEquals("login failed: Authentication Failure", shown("login failed: Authentication Failure").get(1));
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
  }

  @Test
  public void callActivityTakesTheBaseUrlsHostWithoutItsPath() throws Exception {
    start("pw", "");
    // With an empty socket URL, the host comes from the base URL with its /api/ path dropped, and
    // the port falls back to 443.
    assertEquals("connecting 127.0.0.1:443", shown("connecting 127.0.0.1:443").get(0));
  }

  @Test
  public void ipInCGNTakesOnly100_64Slash10() {
    assertFalse(Utils.ipInCGN("100.63.255.255"));
    assertTrue(Utils.ipInCGN("100.64.0.0"));
    assertTrue(Utils.ipInCGN("100.127.255.255"));
    assertFalse(Utils.ipInCGN("100.128.0.0"));
    assertFalse(Utils.ipInCGN("10.64.0.1"));
  }

  @Test
  public void callParamsToStringFillsDefaults() {
    HashMap<String, Object> params = new HashMap<>();
    params.put("direction", VertoDialog.Direction.OUTBOUND);
    params.put("videoCallEnabled", true);
    params.put("camWidth", 640);
    // Keys left out take defaults: false for flags, 0 for camHeight and "not tested" for both
    // speeds.
    assertEquals("CallParams {direction=OUTBOUND, isInitiator=false, audioCallEnabled=false, videoCallEnabled=true,"
        + " dataChannelEnabled=false, camWidth=640, camHeight=0, upKps=not tested, downKps=not tested}",
        Utils.callParamsToString(params));
  }
}
