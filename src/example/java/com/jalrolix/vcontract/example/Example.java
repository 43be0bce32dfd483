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

/**
 * Runs the Run class through JUnit from a plain main method. It also holds the static helpers that
 * Run uses to call modules, wait on the main looper and print what the screens show.
 */
public class Example {

  public static void main(String[] args) {
    // runClasses lets the RobolectricTestRunner named on Run build the Android environment, so no
    // separate test launcher is needed.
    Result result = JUnitCore.runClasses(Run.class);
    result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
    // The exit status is 0 only when Run passed. An exception thrown in any step prints its trace
    // and makes the run exit with 1.
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  /**
   * Each line reads "call -> outcome", where the outcome is Answer.toString: pending, resolved
   * with the value, or rejected with code and message.
   */
  static void print(String call, Answer answer) {
    System.out.println(call + " -> " + answer);
  }

  /** Runs the main looper (its clock too) until found gives a value, or about five seconds pass. */
  public static <T> T until(java.util.function.Supplier<T> found) throws InterruptedException {
    T value = null;
    // Allows at most 250 rounds of 20 ms idling plus 20 ms sleep. Both null and Boolean.FALSE
    // count as not yet, so condition lambdas and lookup lambdas share this loop. When the limit is
    // hit, the last value is returned, which may be null or false.
    for (int i = 0; i < 250 && (value == null || Boolean.FALSE.equals(value)); i++) {
      org.robolectric.shadows.ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
      Thread.sleep(20);
      value = found.get();
    }
    return value;
  }

  /**
   * Waits for the support-library fragment with this tag to have a view. Returns null if none
   * appears in time.
   */
  static android.view.View shown(Host host, String tag) throws InterruptedException {
    return until(() -> {
      androidx.fragment.app.Fragment fragment = host.activity.getSupportFragmentManager().findFragmentByTag(tag);
      return fragment == null ? null : fragment.getView();
    });
  }

  /**
   * Prints each visible view's class, plus the quoted text for a TextView, indenting two more
   * spaces per level. A hidden group is skipped together with all its children.
   */
  static void printTree(android.view.View view, String indent) {
    String text = view instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) view).getText() + "\"" : "";
    if (view.getVisibility() == android.view.View.VISIBLE) {
      System.out.println(indent + view.getClass().getSimpleName() + text);
    }
    if (view instanceof android.view.ViewGroup && view.getVisibility() == android.view.View.VISIBLE) {
      for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
        printTree(((android.view.ViewGroup) view).getChildAt(i), indent + "  ");
      }
    }
  }

  /** NativeVideoCall against the account API replacement, then PrisaTor's other screens. */
  static void videoCall(Host host) throws Exception {
    // Grants the listed runtime permissions on the shadowed application, so permission checks for
    // them pass during the calls that follow.
    org.robolectric.Shadows.shadowOf(host.activity.getApplication()).grantPermissions("android.permission.CAMERA",
        "android.permission.RECORD_AUDIO", "android.permission.USE_SIP", "android.permission.READ_PHONE_STATE",
        "android.permission.MODIFY_AUDIO_SETTINGS", "android.permission.ACCESS_WIFI_STATE", "android.permission.INTERNET",
        "android.permission.ACCESS_NETWORK_STATE");
    com.jalrolix.vcontract.VideoCall.VideoCallModule videoCall = host.module("NativeVideoCall");
    Answer early = new Answer();
    videoCall.callVideo("0900000001", early);
    // This first call comes before init. Its outcome is printed after at most one second, and
    // shows pending if nothing settled it.
    print("NativeVideoCall.callVideo(\"0900000001\") before init", early.await(1));
    com.prisator.stub.AccountServer accounts = new com.prisator.stub.AccountServer("hashing-key");
    // The account server's address is placed in the vcontract.callcenter system property before
    // init is called.
    System.setProperty("vcontract.callcenter", accounts.address);
    Answer init = new Answer();
    videoCall.init("hashing-key", init);
    print("NativeVideoCall.init(\"hashing-key\")", init.await(2));
    Answer call = new Answer();
    videoCall.callVideo("0900000001", call);
    print("NativeVideoCall.callVideo(\"0900000001\")", call.await(3));
    // showing also returns the intent of any activity started meanwhile, and callScreen later
    // replays that intent.
    android.content.Intent intent = showing(host, "callVideo");
    System.out.println("account server issued " + accounts.passwords.keySet());
    // Pausing and stopping the host activity follows what the system does when a started activity
    // covers it. The restart().resume() below reverses this.
    host.screen.pause().stop();
    // callScreen waits for "state ACTIVE" to be logged before returning the layout, so the clicks
    // below act on a running call.
    android.view.ViewGroup screen = callScreen(intent, "state ACTIVE");
    // Child 1 is clicked twice. The state after the first click is printed from the log and from
    // child 0's text, then the second click follows.
    screen.getChildAt(1).performClick();
    System.out.println("CallActivity, hang-up clicked: " + called("call ended") + ", shows \"" + ((android.widget.TextView) screen.getChildAt(0)).getText() + '"');
    screen.getChildAt(1).performClick();
    host.screen.restart().resume();
    // The earlier call Answer is printed again now that the host activity has resumed.
    print("NativeVideoCall.callVideo(\"0900000001\") after CallActivity closed", call.await(3));
    // The wrong password is set on the SDK's shared instance before the same intent is replayed,
    // and callScreen waits for the authentication-failure log line.
    com.prisator.PrisaTor.instance.password = "wrong";
    screen = callScreen(intent, "login failed: Authentication Failure");
    System.out.println("CallActivity, wrong password: " + called("login failed: Authentication Failure") + ", shows \""
        + ((android.widget.TextView) screen.getChildAt(0)).getText() + "\" and dialog \""
        + ((android.widget.TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.prisator.R.id.tv_message)).getText() + '"');
    com.prisator.PrisaTor sdk = com.prisator.PrisaTor.instance;
    sdk.showCallFragment("0900000002");
    showing(host, "PrisaTor.showCallFragment(\"0900000002\")");
    // Returns the newest dial fragment that has a view, waiting up to about five seconds.
    android.view.View dial = screen(host, com.prisator.frgmnt.FrgmtDial.class);
    // until treats false as not yet, so this waits up to about five seconds for the call to be
    // running.
    until(() -> com.prisator.CallHelper.getInstance().isCallRunning());
    android.media.AudioManager audio = (android.media.AudioManager) host.activity.getSystemService(android.content.Context.AUDIO_SERVICE);
    // Each button id appears twice, so its mic and speakerphone state is printed after a first
    // press and again after a second.
    for (int button : new int[] {com.prisator.R.id.imageMuteCall, com.prisator.R.id.imageMuteCall, com.prisator.R.id.imageSpeaker, com.prisator.R.id.imageSpeaker}) {
      dial.findViewById(button).performClick();
      System.out.println("FrgmtDial, " + host.getResources().getResourceEntryName(button) + " pressed: linphone mic enabled "
          + com.prisator.CallHelper.getInstance().getLinphoneCore().isMicEnabled() + ", speakerphone on " + audio.isSpeakerphoneOn());
    }
    sdk.showSelectionView("0900000003");
    showing(host, "PrisaTor.showSelectionView(\"0900000003\")");
    sdk.showChatView("Support");
    showing(host, "PrisaTor.showChatView(\"Support\")");
    // Both settings are changed before showVideoCallFragment, whose printout below labels the call
    // as over SIP.
    accounts.protocol = "udp";
    sdk.forceUseVertoMode = false;
    sdk.showVideoCallFragment("0900000004");
    android.view.View video = screen(host, com.prisator.frgmnt.FrgmtVideoCall.class);
    android.view.View capture = video.findViewById(com.prisator.R.id.surfaceCapture);
    android.view.View guide = video.findViewById(com.prisator.R.id.viewGuide);
    // once the call streams, the preview moves to its corner and setPreviewSize hands it (and the guide) RelativeLayout parameters
    until(() -> guide.getLayoutParams() == capture.getLayoutParams() && capture.getWidth() == capture.getLayoutParams().width);
    // The preview size is read after the wait above ends, whether the condition was met or the
    // five seconds ran out.
    showing(host, "PrisaTor.showVideoCallFragment(\"0900000004\") over SIP, preview " + capture.getWidth() + "x" + capture.getHeight() + ", call running "
        + com.prisator.CallHelper.getInstance().isCallRunning() + ",");
    video.findViewById(com.prisator.R.id.imageEndCall).performClick();
    showing(host, "FrgmtVideoCall, end call pressed: call running " + com.prisator.CallHelper.getInstance().isCallRunning() + ",");
    // The account server is stopped last, after every call-screen step.
    accounts.stop();
  }

  /** The view of the newest SDK screen of that type, once it has one. */
  public static android.view.View screen(Host host, Class<?> type) throws InterruptedException {
    // Searches the host activity's framework FragmentManager, where the SDK's screens are found,
    // not the support manager that shown uses.
    return screen(host.activity, type);
  }

  /** The newest shown screen of that type in this activity. */
  public static android.view.View screen(android.app.Activity activity, Class<?> type) throws InterruptedException {
    // reduce keeps the last matching fragment that has a view, so the most recently added one
    // wins. until repeats while none has a view.
    return until(() -> activity.getFragmentManager().getFragments().stream().filter(type::isInstance)
        .map(android.app.Fragment::getView).filter(java.util.Objects::nonNull).reduce((older, newer) -> newer).orElse(null));
  }

  /** Starts the call screen with the intent FrgmtVideoCall started and runs it until it logs last; returns its layout. */
  static android.view.ViewGroup callScreen(android.content.Intent intent, String last) throws InterruptedException {
    // Clearing the log first means called sees only lines from this new CallActivity, not from an
    // earlier one.
    org.robolectric.shadows.ShadowLog.clear();
    android.app.Activity activity = org.robolectric.Robolectric.buildActivity(com.prisator.verto.CallActivity.class, intent).setup().get();
    // The returned log is discarded. This call only blocks until last is logged or time runs out.
    called(last);
    // The content frame's first child is the layout the activity set, which callers inspect by
    // child index.
    return (android.view.ViewGroup) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
  }

  /** What CallActivity logged, once it logged last (or after about five seconds). */
  static java.util.List<String> called(String last) throws InterruptedException {
    java.util.List<String> logged = new java.util.ArrayList<>();
    until(() -> {
      // The list is rebuilt on each poll, so it holds the whole log so far without duplicates
      // piling up.
      logged.clear();
      org.robolectric.shadows.ShadowLog.getLogsForTag("CallActivity").forEach(item -> logged.add(item.msg));
      return logged.contains(last);
    });
    return logged;
  }

  /** Prints the SDK screens the activity shows, the latest dialog and an activity started; returns the latter. */
  static android.content.Intent showing(Host host, String call) throws InterruptedException {
    // A fresh Answer is never settled, so await(1) just runs the main looper for one second before
    // the screens are read.
    new Answer().await(1);
    StringBuilder shown = new StringBuilder();
    for (android.app.Fragment fragment : host.activity.getFragmentManager().getFragments()) {
      if (fragment instanceof com.prisator.frgmnt.BaseFrgmt) {
        // Closed fragments are still listed, marked (closed), with their texts in brackets.
        shown.append(' ').append(fragment.getClass().getSimpleName()).append(fragment.isVisible() ? "" : "(closed)");
        texts(fragment.getView(), shown.append(" ["));
        shown.append(']');
      }
    }
    android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
    // Only a CustomDialog that is showing is reported. Other dialog types and dismissed dialogs
    // are left out.
    if (dialog instanceof com.prisator.dialog.CustomDialog && dialog.isShowing()) {
      shown.append(" dialog \"").append(((android.widget.TextView) dialog.findViewById(com.prisator.R.id.tv_message)).getText()).append('"');
    }
    // getNextStartedActivity removes the intent from Robolectric's queue, so each started activity
    // is reported only once.
    android.content.Intent started = org.robolectric.Shadows.shadowOf(host.activity).getNextStartedActivity();
    if (started != null) {
      // An intent with no component is printed in full.
      shown.append(" started ").append(started.getComponent() == null ? started.toString() : started.getComponent().getShortClassName());
    }
    System.out.println(call + " shows" + shown);
    return started;
  }

  /** The texts a screen shows. */
  static void texts(android.view.View view, StringBuilder shown) {
    // A visible, non-empty TextView adds its text in single quotes. Visible groups are walked
    // depth first, and a hidden view adds nothing, its children included.
    if (view instanceof android.widget.TextView && view.getVisibility() == android.view.View.VISIBLE && ((android.widget.TextView) view).length() > 0) {
      shown.append(" '").append(((android.widget.TextView) view).getText()).append('\'');
    } else if (view instanceof android.view.ViewGroup && view.getVisibility() == android.view.View.VISIBLE) {
      for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
        texts(((android.view.ViewGroup) view).getChildAt(i), shown);
      }
    }
  }

  /** NativeSurvey.startSurvey against the survey server replacement, then the SDK's chatbot calls. */
  static void survey(Host host) throws Exception {
    // The form has two sections. The first holds a question with three range answers, and the
    // second holds a question with no answers.
    String form = "[{\"id\":\"1\",\"questiondtos\":{\"id\":\"11\",\"content\":\"How likely are you to recommend us?\",\"type\":\"1\","
        + "\"maxNumber\":0,\"number\":11,\"answerdtos\":[{\"id\":\"1\",\"content\":\"0-6\"},{\"id\":\"2\",\"content\":\"7-8\"},{\"id\":\"3\",\"content\":\"9-10\"}]}},"
        + "{\"id\":\"2\",\"questiondtos\":{\"id\":\"21\",\"content\":\"What could we do better?\",\"type\":\"4\",\"answerdtos\":[]}}]";
    // The server's config turns the invite screen on and sets two texts. It registers the same
    // form under two codes, one with an end date and one without.
    com.raldania.surveysdk.stub.SurveyServer server = new com.raldania.surveysdk.stub.SurveyServer()
        .config("SURVEY_APP_CONFIG", "CONFIG_SCREEN_INVITE_SURVEY", "on")
        .config("SURVEY_APP_CONFIG", "CONFIG_BUTTON_DISAGREE", "No, thanks")
        .config("SURVEY_APP_CONFIG", "CONFIG_SCREEN_THANK_YOU_SURVEY_CHATBOT", "Thank you!")
        .form("17", "31/12/2026", form).form("B5", null, form);
    String url = server.begin();
    com.jalrolix.vcontract.Survey.SurveyModule survey = host.module("NativeSurvey");
    Answer start = new Answer();
    // JavaOnlyMap carries the options JavaScript would pass: the server URL and the subscriber
    // number.
    survey.startSurvey(com.facebook.react.bridge.JavaOnlyMap.of("baseUrl", url, "isdn", "0912345678"), start);
    print("NativeSurvey.startSurvey({baseUrl, isdn:\"0912345678\"})", start.await(2));
    // Clicks agree on the fragment tagged "1", then waits for the fragment tagged "2" to have a
    // view.
    shown(host, "1").findViewById(com.raldania.surveysdk.R.id.btn_agree).performClick();
    android.view.View questions = shown(host, "2");
    printTree(questions, "  ");
    questions.findViewById(9).performClick();
    questions.findViewById(com.raldania.surveysdk.R.id.btn_next).performClick();
    ((android.widget.EditText) questions.findViewById(com.raldania.surveysdk.R.id.edt_answer)).setText("Faster signing");
    questions.findViewById(com.raldania.surveysdk.R.id.btn_next).performClick();
    // Waits until the host has collected two events before reading what the server stored.
    until(() -> host.events.size() == 2);
    // Only the first stored survey is printed, taken from its answers entry in the server's map.
    System.out.println("answers the server keeps: " + server.surveys.values().iterator().next().get("answers"));
    Answer refuse = new Answer();
    survey.startSurvey(com.facebook.react.bridge.JavaOnlyMap.of("baseUrl", url, "isdn", "0987654321"), refuse);
    print("NativeSurvey.startSurvey({baseUrl, isdn:\"0987654321\"})", refuse.await(2));
    // This time the second number's invite is declined, and the wait below lasts until the
    // server's cancel log holds one entry.
    shown(host, "1").findViewById(com.raldania.surveysdk.R.id.btn_disagree).performClick();
    until(() -> server.cancelLog.size() == 1);
    System.out.println("blacklist: " + server.blacklist + ", cancel log: " + server.cancelLog);
    // Each row gives a number, a form code and a type. The third row pairs the first form code
    // with the second number.
    for (Object[] chat : new Object[][] {{"0912345678", "17", 1}, {"0912345678", "B5", 2}, {"0987654321", "17", 1}}) {
      // The callbacks write this list and until reads it on this thread, so it is a thread-safe
      // list.
      java.util.List<String> got = new java.util.concurrent.CopyOnWriteArrayList<>();
      com.raldania.surveysdk.Utils.UtilsChatbotSurvey.createSurvey(host.activity, "System busy", 0xFFEE0033, 0, 0, url,
          (String) chat[0], "scontract_sign_success", "SCONTRACT_APP", (String) chat[1], new java.util.ArrayList<>(), (Integer) chat[2],
          new com.raldania.surveysdk.inter.CallbackCreateChatBotAdapter() {
            @Override
            public void onSuccess(com.raldania.surveysdk.Utils.UtilsChatbotSurvey session, android.content.Context context,
                java.util.ArrayList<com.raldania.surveysdk.model.SurveyFormForOther.Sectiondto> sections,
                com.raldania.surveysdk.model.SurveyFormForOther.Sectiondto section,
                com.raldania.surveysdk.model.SurveyFormForOther.Questiondtos question) {
              // sectionNextId picks the range answer that holds a score of 8; its id names the next section.
              String next = com.raldania.surveysdk.Utils.UtilsChatbotSurvey.sectionNextId(section, 8).getId();
              // When the chosen answer's id matches a section of the form, that section's question
              // is appended to the printed line.
              for (com.raldania.surveysdk.model.SurveyFormForOther.Sectiondto s : sections) {
                if (s.getId().equals(next)) next += ", next section " + s.getId() + " \"" + s.getQuestiondtos().getContent() + "\"";
              }
              got.add("section " + section.getId() + " \"" + question.getContent() + "\", score 8 -> answer " + next);
            }

            @Override
            public void onError(String error) {
              got.add("error " + error);
            }
          });
      // until returns the first recorded line, or null if no callback ran within about five
      // seconds.
      System.out.println("UtilsChatbotSurvey.createSurvey(" + chat[0] + ", " + chat[1] + ", type " + chat[2] + ") -> " + until(() -> got.isEmpty() ? null : got.get(0)));
    }
    // The survey server is ended only after every chatbot call that uses its URL.
    server.end();
  }

  /**
   * RobolectricTestRunner builds the Android environment, and HostApplication is the application
   * it starts.
   */
  @RunWith(RobolectricTestRunner.class)
  @Config(application = HostApplication.class)
  public static class Run {
    @Test
    public void run() throws Exception {
      // Host starts the activity and creates the modules, so it must come before any module call.
      Host host = new Host();
      System.out.println("started " + host.getApplicationContext().getClass().getSimpleName()
          + " with " + host.getCurrentActivity().getClass().getSimpleName());
      com.jalrolix.vcontract.MySign.MySignModule mySign = host.module("NativeMySign");
      com.jalrolix.biometrics.signature.stub.SigningServer server = com.jalrolix.biometrics.signature.stub.SigningServer.shared();
      Answer init = new Answer();
      // The signing steps run in order, init, then registerDevice, then requestSign, each awaited
      // before the next starts.
      mySign.init(server.url(), "alice", "device", server.CLIENT_ID, server.CLIENT_SECRET, "client_credentials", "Sign", init);
      print("NativeMySign.init(\"" + server.url() + "\", \"alice\", ...)", init.await(1));
      Answer register = new Answer();
      mySign.registerDevice(server.issueToken(), "imei", "android", "push", register);
      // awaitFinger passes each biometric prompt for up to thirty seconds, as an enrolled finger
      // on the sensor would.
      print("NativeMySign.registerDevice(token, ...)", register.awaitFinger(30));
      Answer sign = new Answer();
      // The pending request is created on the signing server from this XML and sent together with
      // a freshly issued token.
      mySign.requestSign(server.issueToken(), server.pending("<AuthorisationData><Document>contract 42</Document><DeviceID/></AuthorisationData>"),
          "imei", "android", "push", sign);
      print("NativeMySign.requestSign(token, pending request, ...)", sign.awaitFinger(30));
      Answer deviceId = new Answer();
      mySign.getDeviceID("0123", deviceId);
      print("NativeMySign.getDeviceID(\"0123\")", deviceId.await(1));
      Answer changed = new Answer();
      ((com.jalrolix.vcontract.BiometricChangeModule) host.module("NativeBiometricChange")).hasFingerPrintChanged(changed);
      print("NativeBiometricChange.hasFingerPrintChanged()", changed.await(1));
      // The survey and video call steps follow the signing steps, and every event collected along
      // the way is printed last.
      survey(host);
      videoCall(host);
      for (String event : host.events) {
        System.out.println("event " + event);
      }
    }
  }
}
