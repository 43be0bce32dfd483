/*
 * Robolectric tests that drive the survey module through a test host against a stub survey server.
 * Each test builds a bridge payload and calls startSurvey, then clicks through dialogs found by
 * fragment tag ("1" is the invite, "2" is the form). It then checks the events the host received
 * and what the server recorded in its surveys, blacklist and cancel log. Each test instance gets
 * its own host, module and server, and the server is ended after every test.
 */
package com.jalrolix.vcontract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.jalrolix.vcontract.Survey.SurveyModule;
import com.jalrolix.vcontract.example.Answer;
import com.jalrolix.vcontract.example.Host;
import com.jalrolix.vcontract.example.HostApplication;
import com.raldania.surveysdk.R;
import com.raldania.surveysdk.stub.SurveyServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class SurveyModuleTest {
  /**
   * Two sections. The first is a type "1" scale of 11 points whose three answer ranges are listed
   * out of id order (3, 1, 2). The second is a type "4" free-text question with no answers.
   * UtilsChatbotSurveyTest reuses this form.
   */
  public static final String FORM = "[{\"id\":\"1\",\"questiondtos\":{\"id\":\"11\",\"content\":\"Score us\",\"type\":\"1\",\"maxNumber\":0,\"number\":11,"
      + "\"answerdtos\":[{\"id\":\"3\",\"content\":\"9-10\"},{\"id\":\"1\",\"content\":\"0-6\"},{\"id\":\"2\",\"content\":\"7-8\"}]}},"
      + "{\"id\":\"2\",\"questiondtos\":{\"id\":\"21\",\"content\":\"Why?\",\"type\":\"4\",\"answerdtos\":[]}}]";

  private final Host host = new Host();
  private final SurveyModule survey = host.module("NativeSurvey");
  /**
   * The stub turns the invite screen on, sets the disagree label and serves FORM for campaign "17"
   * with an end date; the tests read the URL it returns from begin as the payload's baseUrl.
   */
  private final SurveyServer server = new SurveyServer()
      .config("SURVEY_APP_CONFIG", "CONFIG_SCREEN_INVITE_SURVEY", "on")
      .config("SURVEY_APP_CONFIG", "CONFIG_BUTTON_DISAGREE", "No thanks")
      .form("17", "31/12/2026", FORM);

  @After
  public void end() {
    server.end();
  }

  /**
   * Polls at most 250 times. Each pass idles the main looper so posted UI work runs, then asks the
   * supplier. A null or Boolean.FALSE result counts as not yet found, so a boolean predicate works
   * too. Between passes it sleeps 20 ms, about 5000 ms in all, before failing with "timed out".
   */
  public static <T> T until(Supplier<T> found) throws InterruptedException {
    for (int i = 0; i < 250; i++) {
      ShadowLooper.idleMainLooper();
      T value = found.get();
      if (value != null && !Boolean.FALSE.equals(value)) {
        return value;
      }
      Thread.sleep(20);
    }
    throw new AssertionError("timed out");
  }

  /**
   * Waits for both the fragment and its view, so callers can call findViewById on the result
   * without a null check.
   */
  private Fragment dialog(String tag) throws InterruptedException {
    return until(() -> {
      Fragment fragment = host.activity.getSupportFragmentManager().findFragmentByTag(tag);
      return fragment != null && fragment.getView() != null ? fragment : null;
    });
  }

  private JavaOnlyMap payload(String url, Object... more) {
    // JavaOnlyMap.of takes alternating keys and values; the fixed keys are merged in afterwards,
    // so they replace any same-named key the caller passed, and a test that needs another isdn
    // puts it after this call.
    JavaOnlyMap payload = JavaOnlyMap.of(more);
    payload.merge(JavaOnlyMap.of("baseUrl", url, "isdn", "0912345678",
        "surveyAtts", JavaOnlyArray.of(JavaOnlyMap.of("surveyAtt", "contract"))));
    return payload;
  }

  @Test
  public void startSurveyConfirmsAnswersAScoreAndATextAndSendsThem() throws Exception {
    Answer start = new Answer();
    survey.startSurvey(payload(server.begin(), "typeSurvey", 1), start);
    // The start promise resolves true as soon as the invite is shown, before any click.
    assertEquals(true, start.await(2).value);
    dialog("1").getView().findViewById(R.id.btn_agree).performClick();
    Fragment form = dialog("2");
    // The scale's cells are coloured by the answer ranges: 0-6 red, 9-10 green.
    for (int[] cell : new int[][] {{6, R.color.color_ee0033}, {9, R.color.color_3FAF35}}) {
      // Each scale cell is a view group whose id is its score value, with the TextView as child 0.
      TextView value = (TextView) ((ViewGroup) form.getView().findViewById(cell[0])).getChildAt(0);
      assertEquals(ContextCompat.getColor(host.activity, cell[1]), value.getCurrentTextColor());
    }
    // Score 9 falls in the "9-10" range, so the server stores answer id "3" with content "9", as
    // the last assertion checks.
    form.getView().findViewById(9).performClick();
    form.getView().findViewById(R.id.btn_next).performClick();
    ((EditText) form.getView().findViewById(R.id.edt_answer)).setText("fast");
    form.getView().findViewById(R.id.btn_next).performClick();
    until(() -> host.events.contains("survey_sdk_event {event=onDone}"));
    // onConfirm comes from the agree click and onDone from the last Next; no other event is sent
    // in between.
    assertEquals("[survey_sdk_event {event=onConfirm}, survey_sdk_event {event=onDone}]", host.events.toString());
    String answers = server.surveys.values().iterator().next().get("answers").toString();
    assertTrue(answers, answers.contains("\"answerId\":\"3\",\"content\":\"9\"") && answers.contains("\"content\":\"fast\""));
  }

  @Test
  public void starsRecordTheCountReasonsTheirIdAndTextAndTheNextScaleIsARowAgain() throws Exception {
    // A type "2" question of 5, a type "3" list of reasons, and a type "1" scale from 1 to 5 with
    // one range; no end date is given.
    server.form("B7", null, "[{\"id\":\"1\",\"questiondtos\":{\"id\":\"11\",\"type\":\"2\",\"number\":5}},"
        + "{\"id\":\"2\",\"questiondtos\":{\"id\":\"21\",\"type\":\"3\",\"answerdtos\":[{\"id\":\"1\",\"content\":\"Slow\"},{\"id\":\"2\",\"content\":\"Price\"}]}},"
        + "{\"id\":\"3\",\"questiondtos\":{\"id\":\"31\",\"type\":\"1\",\"maxNumber\":1,\"number\":5,\"answerdtos\":[{\"id\":\"1\",\"content\":\"1-5\"}]}}]");
    survey.startSurvey(payload(server.begin(), "typeSurvey", 2, "surveyTypeOrBusinessId", "B7"), new Answer());
    View form = dialog("2").getView();
    // Clicks 3 stars, then the reason with id 2, then point 4 on the scale, pressing Next after
    // each.
    for (int pick : new int[] {3, 2, 4}) {
      form.findViewById(pick).performClick();
      form.findViewById(R.id.btn_next).performClick();
    }
    assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) form.findViewById(R.id.ln_point)).getOrientation());
    until(() -> host.events.contains("survey_sdk_event {event=onDone}"));
    // A star answer keeps an empty answerId with the count as content, a reason keeps its id and
    // text, and a scale point keeps its range's id with the point as content.
    assertEquals("[{\"sectionId\":\"1\",\"questionId\":\"11\",\"answerId\":\"\",\"content\":\"3\"},"
        + "{\"sectionId\":\"2\",\"questionId\":\"21\",\"answerId\":\"2\",\"content\":\"Price\"},"
        + "{\"sectionId\":\"3\",\"questionId\":\"31\",\"answerId\":\"1\",\"content\":\"4\"}]",
        server.surveys.values().iterator().next().get("answers").toString());
  }

  @Test
  public void refusingBlacklistsTheNumberLogsTheRefusalAndClosesOnce() throws Exception {
    // The payload names neither type nor survey: the defaults are type 1 and campaign "17".
    String url = server.begin();
    survey.startSurvey(payload(url), new Answer());
    dialog("1").getView().findViewById(R.id.btn_disagree).performClick();
    // The refusal is logged asynchronously, so the test waits for exactly one cancel entry before
    // checking.
    until(() -> server.cancelLog.size() == 1);
    assertEquals("[survey_sdk_event {event=onClose}]", host.events.toString());
    // Blacklist entries take the form "campaign|isdn".
    assertTrue(server.blacklist.contains("17|0912345678"));
    assertEquals("1", server.cancelLog.get(0).get("typeCancel").getAsString());
    // A refused number fails the check ("01"): no dialog opens again.
    survey.startSurvey(payload(url), new Answer());
    // Absence cannot be polled with until, so the looper is run for about 1 s (50 × 20 ms) before
    // checking that no invite appeared.
    for (int i = 0; i < 50; i++) {
      ShadowLooper.idleMainLooper();
      Thread.sleep(20);
    }
    assertEquals(null, host.activity.getSupportFragmentManager().findFragmentByTag("1"));
  }

  @Test
  public void refusingABusinessSurveyBlacklistsThisNumberWithoutACampaignEndDate() throws Exception {
    // The business invite config is switched on so that type 2 also shows the invite; the form for
    // B5 has no end date.
    server.config("SURVEY_APP_CONFIG", "CONFIG_SCREEN_INVITE_SURVEY_BUSSINESS", "on").form("B5", null, FORM);
    JavaOnlyMap payload = payload(server.begin(), "typeSurvey", 2, "surveyTypeOrBusinessId", "B5");
    payload.putString("isdn", "0987654321");
    survey.startSurvey(payload, new Answer());
    dialog("1").getView().findViewById(R.id.btn_disagree).performClick();
    until(() -> server.cancelLog.size() == 1);
    assertTrue(server.blacklist.contains("B5|0987654321"));
    // A campaign without an end date leaves expireDate absent in the cancel record, and
    // JsonObject.get returns null for it.
    assertEquals(null, server.cancelLog.get(0).get("expireDate"));
  }

  @Test
  public void otherTypesCreateTheSurveyFirstAndSkipTheInviteWhenItIsOff() throws Exception {
    server.form("B5", null, FORM);
    survey.startSurvey(payload(server.begin(), "typeSurvey", 2, "surveyTypeOrBusinessId", "B5"), new Answer());
    Fragment form = dialog("2");
    // The server already holds a survey coded B5 before any answer, so creation happens before the
    // form is filled.
    assertEquals("B5", server.surveys.values().iterator().next().get("code").getAsString());
    assertEquals(null, host.activity.getSupportFragmentManager().findFragmentByTag("1"));
    // With the business invite off, nothing is confirmed, so no event reaches the host until the
    // form is closed.
    assertTrue(host.events.isEmpty());
    form.getView().findViewById(R.id.img_close_survey).performClick();
    assertEquals("[survey_sdk_event {event=onClose}]", host.events.toString());
  }

  @Test
  public void withoutAnActivityStartSurveyRejects() throws Exception {
    // After onHostDestroy the host has no current activity, so the promise is rejected with this
    // code instead of a dialog opening.
    host.onHostDestroy();
    Answer start = new Answer();
    survey.startSurvey(payload(server.begin()), start);
    assertEquals("SURVEY_ACTIVITY_INVALID", start.await(1).code);
  }
}
