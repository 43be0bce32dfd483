/*
 * Robolectric tests of the video-call module and the SDK singleton behind it, run against a stub
 * account server that signs with a hashing key. The call-center node list reaches the code through
 * the "vcontract.callcenter" system property. The module tests call init and then callVideo, and
 * check the credentials issued, the CallActivity started and the error dialogs. Other tests drive
 * the singleton directly through sdk(), which opens the dial, video, selection and chat screens.
 * They then check audio routing, mute, hang-up and the traffic reading.
 */
package com.jalrolix.vcontract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.jalrolix.vcontract.example.Example.screen;
import static com.jalrolix.vcontract.example.Example.until;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrolix.vcontract.VideoCall.VideoCallModule;
import com.jalrolix.vcontract.example.Answer;
import com.jalrolix.vcontract.example.Host;
import com.jalrolix.vcontract.example.HostApplication;
import com.prisator.CallHelper;
import com.prisator.PrisaTor;
import com.prisator.R;
import com.prisator.configs.LiveConfig;
import com.prisator.dialog.CustomDialog;
import com.prisator.stub.AccountServer;
import com.prisator.util.TrafficUtils;
import com.prisator.verto.CallActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Core;
import org.linphone.core.GlobalState;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTrafficStats;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class VideoCallModuleTest {

  private final Host host = new Host();
  private final VideoCallModule videoCall = host.module("NativeVideoCall");
  private final AccountServer server;

  /**
   * Permissions are granted in the constructor, so they are in place before any test or
   * field-driven SDK work asks for them.
   */
  public VideoCallModuleTest() throws Exception {
    shadowOf(host.activity.getApplication()).grantPermissions("android.permission.CAMERA",
        "android.permission.RECORD_AUDIO", "android.permission.USE_SIP", "android.permission.READ_PHONE_STATE",
        "android.permission.MODIFY_AUDIO_SETTINGS", "android.permission.ACCESS_WIFI_STATE",
        "android.permission.INTERNET");
    // The server accepts only requests signed with "hashing-key"; init with another key is
    // refused, as the wrong-key test shows.
    server = new AccountServer("hashing-key");
  }

  @After
  public void stop() throws Exception {
    // System properties are JVM-wide, so the node list is cleared before the next test.
    System.clearProperty("vcontract.callcenter");
    server.stop();
  }

  /**
   * Sets the node list, requires init to resolve true, then asks for a call to a fixed number. It
   * returns the pending answer unawaited, since some tests await it only after clicking a dialog.
   */
  private Answer callVideo(String key, String nodes) throws Exception {
    System.setProperty("vcontract.callcenter", nodes);
    Answer init = new Answer();
    videoCall.init(key, init);
    assertEquals(true, init.await(2).value);
    Answer call = new Answer();
    videoCall.callVideo("0900000001", call);
    return call;
  }

  private CustomDialog dialog() throws InterruptedException {
    // Dialogs are shown asynchronously, so this polls until the first CustomDialog among all shown
    // dialogs exists.
    return (CustomDialog) until(() -> ShadowDialog.getShownDialogs().stream().filter(CustomDialog.class::isInstance).findFirst().orElse(null));
  }

  private static String deadNode() throws Exception {
    // Port 0 lets the OS pick a free port. The socket closes when the try block ends, so a later
    // connection to that address finds nothing listening there.
    try (ServerSocket socket = new ServerSocket(0)) {
      return "127.0.0.1:" + socket.getLocalPort();
    }
  }

  @Test
  public void callVideoGetsVertoCredentialsFromTheAccountServerAndStartsCallActivity() throws Exception {
    callVideo("hashing-key", server.address);
    until(() -> shadowOf(host.activity).peekNextStartedActivity() != null);
    Intent started = shadowOf(host.activity).getNextStartedActivity();
    assertEquals(CallActivity.class.getName(), started.getComponent().getClassName());
    // The SIP user is the called number at the tenant domain, and the password is the one the stub
    // issued for that number.
    assertEquals("0900000001@tenant.callcenter.example", PrisaTor.instance.username);
    assertEquals(server.passwords.get("0900000001"), PrisaTor.instance.password);
    assertTrue(PrisaTor.instance.getConfig().socketUrl.startsWith("ws://127.0.0.1:"));
  }

  @Test
  public void aForcedVertoCallKeepsTheConfiguredSocketWhenTheServerNamesNoVertoUrl() throws Exception {
    server.protocol = "udp";
    callVideo("hashing-key", server.address);
    until(() -> shadowOf(host.activity).peekNextStartedActivity() != null);
    assertEquals(CallActivity.class.getName(), shadowOf(host.activity).getNextStartedActivity().getComponent().getClassName());
    assertEquals("ws://" + server.address + "/verto", PrisaTor.instance.getConfig().socketUrl);
  }

  @Test
  public void aWrongHashingKeyIsRefusedWithACloseDialogThatReportsTheTokenInvalid() throws Exception {
    boolean[] invalid = {false};
    PrisaTor.instance.setTokenIvalidListener(() -> invalid[0] = true);
    Answer call = callVideo("wrong-key", server.address);
    CustomDialog dialog = dialog();
    assertEquals(host.getString(R.string.error_create_dial_call_ipcc),
        ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
    // With the negative button gone, the dialog offers only a single button that closes it.
    assertEquals(View.GONE, dialog.findViewById(R.id.btn_negative).getVisibility());
    // A refused signature means no password was ever issued.
    assertTrue(server.passwords.isEmpty());
    dialog.findViewById(R.id.btn_positive).performClick();
    until(() -> invalid[0]);
    assertTrue(invalid[0]);
    // The call promise still resolves true once the dialog is closed.
    assertEquals(true, call.await(1).value);
  }

  @Test
  public void callVideoWithoutAnActivityRejects() throws Exception {
    Answer init = new Answer();
    videoCall.init("hashing-key", init);
    // init is awaited before the host is destroyed, so the rejection comes from the missing
    // activity rather than from setup.
    init.await(2);
    host.onHostDestroy();
    Answer call = new Answer();
    videoCall.callVideo("0900000001", call);
    assertEquals("call_video_failed", call.await(2).code);
  }

  @Test
  public void failoverMovesToTheNextBaseUrlAndOffersRetryOrCloseWhenAllFail() throws Exception {
    // The first node refuses connections, so success here shows the request moved on to the second
    // node.
    callVideo("hashing-key", deadNode() + "," + server.address);
    until(() -> shadowOf(host.activity).peekNextStartedActivity() != null);
    assertTrue(server.passwords.containsKey("0900000001"));

    CallHelper.destroy();
    Answer call = new Answer();
    // When every node fails, the dialog shows the retry label and keeps a visible negative button
    // for closing.
    System.setProperty("vcontract.callcenter", deadNode() + "," + deadNode());
    videoCall.callVideo("0900000002", call);
    CustomDialog dialog = dialog();
    assertEquals(host.getString(R.string.message_error_create_video_call_ipcc),
        ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
    assertEquals(host.getString(R.string.label_btn_try_again_ipcc),
        ((TextView) dialog.findViewById(R.id.btn_positive)).getText().toString());
    assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_negative).getVisibility());
  }

  /**
   * Sets the server's protocol first, then configures the shared singleton. PrisaTor.instance
   * persists between tests, so each test re-inits it with the current activity and a LiveConfig
   * that points at this server.
   */
  private PrisaTor sdk(String protocol) {
    server.protocol = protocol;
    PrisaTor sdk = PrisaTor.instance;
    sdk.init(host.activity.getFragmentManager(), host.activity);
    sdk.setLiveConfig(new LiveConfig(new String[] {"http://" + server.address}, "", 0, "", "tenant", "host", "dom", "chat.local",
        "call", "videocall", "hashing-key", null, "0900000003", false));
    return sdk;
  }

  @Test
  public void theAccountPathOffersARetryWhenItsRequestCannotBeSignedOrSent() throws Exception {
    // The first pass reaches the live server with an empty hashing key, and the second gives a
    // valid key to a dead node. Both must end in the retry dialog.
    for (String node : new String[] {server.address, deadNode()}) {
      // Clears shown dialogs so dialog() finds this pass's dialog and not the previous one.
      ShadowDialog.reset();
      PrisaTor sdk = sdk("udp");
      // an empty hashing key cannot sign; the dead node cannot answer
      sdk.setLiveConfig(new LiveConfig(new String[] {"http://" + node + "/"}, "acc", "127.0.0.1:5060", "dom", "call",
          node.equals(server.address) ? "" : "hashing-key", null, null, false));
      sdk.showCallFragment("0900000009");
      assertEquals(host.getString(R.string.label_btn_try_again_ipcc),
          ((TextView) dialog().findViewById(R.id.btn_positive)).getText().toString());
    }
  }

  @Test
  public void theVoiceCallScreenShowsTheTimerTheSignalAndRoutesToAPluggedHeadset() throws Exception {
    sdk("udp").showCallFragment("0900000005");
    View screen = screen(host, com.prisator.frgmnt.FrgmtDial.class);
    // The network label is filled after the first reading, so the test waits for it before
    // checking the timer.
    until(() -> ((TextView) screen.findViewById(R.id.textNetwork)).getText().length() > 0);
    // The pattern only matches within the first ten seconds of the call.
    assertTrue(((TextView) screen.findViewById(R.id.textTime)).getText().toString().matches("00:0\\d"));
    assertTrue(((TextView) screen.findViewById(R.id.textNetwork)).getText().toString().endsWith("/s"));
    screen.findViewById(R.id.imageSpeaker).performClick();
    assertEquals(R.drawable.ic_state_dial_speaker,
        shadowOf(((android.widget.ImageView) screen.findViewById(R.id.imageSpeaker)).getDrawable()).getCreatedFromResId());
    AudioManager audio = (AudioManager) host.activity.getSystemService(Context.AUDIO_SERVICE);
    audio.setWiredHeadsetOn(true);
    host.activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG));
    // Delivers the headset broadcast so its receiver runs before the audio state is read.
    ShadowLooper.idleMainLooper();
    assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
    assertEquals(false, audio.isSpeakerphoneOn());
  }

  @Test
  public void theSelectionOpensTheChatPageFilledWithTheCallersDetails() throws Exception {
    PrisaTor sdk = sdk("udp");
    sdk.setUserInfo("Ann", "ann@example.org", "0900000006");
    sdk.showSelectionView("Support");
    screen(host, com.prisator.frgmnt.FrgmtSelection.class).findViewById(R.id.btn_chat).performClick();
    View chat = screen(host, com.prisator.frgmnt.FrgmtChat.class);
    assertEquals("Support", ((TextView) chat.findViewById(R.id.textTitle)).getText().toString());
    String page = shadowOf((WebView) chat.findViewById(R.id.wv_chat)).getLastLoadDataWithBaseURL().data;
    // The caller's details are HTML-escaped in the page (< and > become &lt; and &gt;), and the
    // chat URL carries the domain with & escaped as &amp;.
    assertTrue(page, page.contains("Ann &lt;ann@example.org&gt; 0900000006") && page.contains("src=\"chat.local?domain=dom&amp;"));

    // turning the device gives the retained chat a new view, which loads the page again
    host.screen.recreate();
    View again = screen(host.screen.get(), com.prisator.frgmnt.FrgmtChat.class);
    assertNotNull(shadowOf((WebView) again.findViewById(R.id.wv_chat)).getLastLoadDataWithBaseURL());
  }

  @Test
  public void aVideoCallUsesSipUnlessTheServerOrTheCallerAsksForVerto() throws Exception {
    PrisaTor sdk = sdk("udp");
    // With forcing off and a "udp" server, the call runs over SIP in CallHelper and no activity is
    // started; the second call shows a "verto" answer from the server is enough to start
    // CallActivity.
    sdk.forceUseVertoMode = false;
    sdk.showVideoCallFragment("0900000003");
    until(() -> CallHelper.getInstance().isCallRunning());
    assertTrue(CallHelper.getInstance().isCallRunning());
    assertNull(shadowOf(host.activity).getNextStartedActivity());

    server.protocol = "verto";
    sdk.showVideoCallFragment("0900000004");
    until(() -> shadowOf(host.activity).peekNextStartedActivity() != null);
    assertEquals(CallActivity.class.getName(), shadowOf(host.activity).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void theSipVideoScreenSurvivesThePreviewResizeOnceTheCallStreams() throws Exception {
    PrisaTor sdk = sdk("udp");
    sdk.forceUseVertoMode = false;
    sdk.showVideoCallFragment("0900000007");
    View screen = screen(host, com.prisator.frgmnt.FrgmtVideoCall.class);
    View capture = screen.findViewById(R.id.surfaceCapture);
    View guide = screen.findViewById(R.id.viewGuide);
    // setPreviewSize hands both views RelativeLayout parameters once the corner animation ends; the next layout pass measures them
    until(() -> guide.getLayoutParams() == capture.getLayoutParams() && capture.getWidth() == capture.getLayoutParams().width);
    assertTrue(capture.getLayoutParams() instanceof RelativeLayout.LayoutParams);
    assertEquals(capture.getLayoutParams().width, capture.getWidth());
    assertTrue(CallHelper.getInstance().isCallRunning());
  }

  private View dialing() throws Exception {
    sdk("udp").showCallFragment("0900000008");
    View screen = screen(host, com.prisator.frgmnt.FrgmtDial.class);
    // Waits until CallHelper reports the call running, so button clicks act on a live call.
    until(() -> CallHelper.getInstance().isCallRunning());
    return screen;
  }

  @Test
  public void muteDisablesTheMicAndUnmuteEnablesItAgain() throws Exception {
    View mute = dialing().findViewById(R.id.imageMuteCall);
    mute.performClick();
    assertEquals(false, CallHelper.getInstance().getLinphoneCore().isMicEnabled());
    mute.performClick();
    assertEquals(true, CallHelper.getInstance().getLinphoneCore().isMicEnabled());
  }

  @Test
  public void endingTheCallStopsTheCore() throws Exception {
    View screen = dialing();
    Core core = CallHelper.getInstance().getLinphoneCore();
    screen.findViewById(R.id.imageEndCall).performClick();
    // The core is captured before the click so its state can be read after hang-up.
    assertEquals(GlobalState.Off, core.getGlobalState());
  }

  @Test
  public void theNetworkSpeedIsTheTrafficSinceThePreviousReading() {
    // The first reading only sets the baseline. With tx held at 0 and rx rising from 1000 to 6000
    // bytes, the next reading is 5000 bytes, shown as "5 KB".
    ShadowTrafficStats.setTotalTxBytes(0);
    ShadowTrafficStats.setTotalRxBytes(1000);
    TrafficUtils.getNetworkSpeed();
    ShadowTrafficStats.setTotalRxBytes(6000);
    assertEquals("5 KB", TrafficUtils.getNetworkSpeed());
  }

  @Test
  public void theSpeakerButtonTurnsTheSpeakerphoneOnAndOff() throws Exception {
    View speaker = dialing().findViewById(R.id.imageSpeaker);
    AudioManager audio = (AudioManager) host.activity.getSystemService(Context.AUDIO_SERVICE);
    speaker.performClick();
    assertEquals(true, audio.isSpeakerphoneOn());
    speaker.performClick();
    assertEquals(false, audio.isSpeakerphoneOn());
  }
}
