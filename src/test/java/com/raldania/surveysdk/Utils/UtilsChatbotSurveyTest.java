/*
 * Robolectric tests of UtilsChatbotSurvey's static helpers. A stub survey server runs with the
 * invite off, a point config for each survey type, and FORM served for campaign "17" and business
 * "B5". chat() calls createSurvey and waits until the success or error callback has added one line
 * to got, so results are read in call order. Other tests cover range sorting and colouring,
 * choosing the next section, recolouring a shape's stroke, and a parcel round trip.
 */
package com.raldania.surveysdk.Utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Parcel;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.jalrolix.vcontract.SurveyModuleTest;
import com.jalrolix.vcontract.example.Host;
import com.jalrolix.vcontract.example.HostApplication;
import com.raldania.surveysdk.R;
import com.raldania.surveysdk.api.GetSurveyFormForOtherAPI;
import com.raldania.surveysdk.inter.CallbackCreateChatBotAdapter;
import com.raldania.surveysdk.model.SurveyFormForOther.Answerdto;
import com.raldania.surveysdk.model.SurveyFormForOther.Questiondtos;
import com.raldania.surveysdk.model.SurveyFormForOther.Sectiondto;
import com.raldania.surveysdk.stub.SurveyServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class UtilsChatbotSurveyTest {
  private final Host host = new Host();
  private final SurveyServer server = new SurveyServer()
      .config("SURVEY_APP_CONFIG", "CONFIG_SCREEN_INVITE_SURVEY", "off")
      .config("SURVEY_CAMPAIGN_CONFIG", "TYPE_POINT_CAMPAIGN", "0")
      .config("SURVEY_CAMPAIGN_CONFIG", "TYPE_POINT_BUSINESS", "1")
      .form("17", "31/12/2026", SurveyModuleTest.FORM)
      .form("B5", null, SurveyModuleTest.FORM);
  private final List<String> got = new ArrayList<>();

  @After
  public void end() {
    server.end();
  }

  private void chat(String url, String isdn, String code, int type) throws InterruptedException {
    // The size before the call lets the wait below detect this call's own result.
    int before = got.size();
    UtilsChatbotSurvey.createSurvey(host.activity, "system error", Color.RED, 0, 0, url, isdn, "name", "APP", code,
        new ArrayList<>(), type, new CallbackCreateChatBotAdapter() {
          @Override
          public void onSuccess(UtilsChatbotSurvey session, Context context, ArrayList<Sectiondto> sections, Sectiondto section, Questiondtos question) {
            // getNumber: the type's score config, "0" (campaign) gives 1 and "1" (business) 0.
            got.add(sections.size() + " " + section.getId() + " " + question.getContent() + " " + UtilsChatbotSurvey.getNumber());
          }

          @Override
          public void onError(String error) {
            got.add(error);
          }
        });
    // Advances the main looper 50 ms and sleeps 20 ms per pass, at most 100 passes, until a
    // callback has added a line.
    for (int i = 0; i < 100 && got.size() == before; i++) {
      ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
      Thread.sleep(20);
    }
  }

  @Test
  public void bothChainsGiveTheFirstSectionAndARefusedNumberTheServersMessage() throws Exception {
    String url = server.begin();
    chat(url, "0912345678", "17", 1);
    chat(url, "0912345678", "B5", 2);
    // A blacklisted campaign and number pair makes the third call end in onError with the server's
    // message.
    server.blacklist.add("17|0999");
    chat(url, "0999", "17", 1);
    // FORM has 2 sections, and the first is section 1, "Score us". Type 1 uses the campaign config
    // "0", giving 1, and type 2 uses the business config "1", giving 0.
    assertEquals("[2 1 Score us 1, 2 1 Score us 0, The number refused this campaign]", got.toString());
    UtilsChatbotSurvey.findUnitTypeByTypeAndCode(host.activity, "SURVEY_APP_CONFIG", "CONFIG_SCREEN_INVITE_SURVEY", config -> got.add(config.getValue()));
    // The config lookup answers through a callback, so the test polls until a fourth entry exists.
    SurveyModuleTest.until(() -> got.size() == 4);
    assertEquals("off", got.get(3));
  }

  @Test
  public void rangesAreSortedByIdColourTheScaleAndPickTheNextSection() {
    Sectiondto section = new Gson().fromJson(SurveyModuleTest.FORM, Sectiondto[].class)[0];
    // The ranges arrive with ids 3, 1, 2 and come back sorted by id, each with its bounds parsed
    // into integers.
    ArrayList<Answerdto> ranges = UtilsChatbotSurvey.checkColorPoint(section.getQuestiondtos().getAnswerdtos());
    assertEquals("[0, 6] [7, 8] [9, 10]", ranges.get(0).getIntegers() + " " + ranges.get(1).getIntegers() + " " + ranges.get(2).getIntegers());
    LinearLayout row = new LinearLayout(host.activity), row1 = new LinearLayout(host.activity);
    // Cells are built for 0 to 11 with ids equal to their values; values below 5 are looked up in
    // the first row and the rest in the second.
    UtilsChatbotSurvey.addView(ranges, host.activity, v -> { }, row, row1, 0, 11);
    int[] colours = {R.color.color_ee0033, R.color.color_F98600, R.color.color_3FAF35};
    int[] values = {6, 7, 10};
    for (int i = 0; i < 3; i++) {
      LinearLayout in = values[i] < 5 ? row : row1;
      TextView cell = (TextView) ((RelativeLayout) in.findViewById(values[i])).getChildAt(0);
      assertEquals(ContextCompat.getColor(host.activity, colours[i]), cell.getCurrentTextColor());
    }
    // A score of 8, inside the 7-8 range, leads to section 2; 11, beyond every range, gives null.
    assertEquals("2", UtilsChatbotSurvey.sectionNextId(section, 8).getId());
    assertEquals(null, UtilsChatbotSurvey.sectionNextId(section, 11));
  }

  @Test
  public void recolouringAShapesStrokeDrawsItOneDpWide() {
    // mColor is static and is used by setChangeStrokeColorXml below.
    UtilsSurvey.mColor = Color.RED;
    View button = new View(host.activity);
    button.setBackgroundResource(R.drawable.bg_button_survey);
    UtilsSurvey.setChangeStrokeColorXml(button);
    assertEquals(UtilsSurvey.convertDpToPixel(host.activity, 1), Shadows.shadowOf((GradientDrawable) button.getBackground()).getStrokeWidth());
  }

  @Test
  public void surveyFormRequestSurvivesAParcel() {
    Parcel parcel = Parcel.obtain();
    new GetSurveyFormForOtherAPI("S1", "F2", "0912").writeToParcel(parcel, 0);
    // Rewinds the parcel to the start so the creator reads what was just written.
    parcel.setDataPosition(0);
    GetSurveyFormForOtherAPI back = GetSurveyFormForOtherAPI.CREATOR.createFromParcel(parcel);
    assertEquals("S1 F2 0912", back.getSurveyId() + " " + back.getSurveyFormId() + " " + back.getIsdn());
  }
}
