/*
 * Starts a survey dialog from JavaScript. startSurvey checks that the current activity can host
 * it, reads each option from the payload with a default, resolves layout and view IDs from
 * resource names, turns the surveyAtts array into SurveyAtt objects, and then calls
 * UtilsSurvey.createSurvey on the UI thread. Taps in the dialog come back to JavaScript as
 * "survey_sdk_event" device events carrying an event field, separate from the promise, which
 * resolves once createSurvey returns. Failures while reading the payload reject with
 * SURVEY_START_FAILED, and failures on the UI thread reject with SURVEY_START_FAILED_UI.
 */
package com.jalrolix.vcontract.Survey;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.raldania.surveysdk.Utils.UtilsSurvey;
import com.raldania.surveysdk.inter.onClick;
import com.raldania.surveysdk.model.SurveyAtt;
import com.jalrolix.vcontract.specs.NativeSurveySpec;

import java.util.ArrayList;

public class SurveyModule extends NativeSurveySpec {
  private static final String TAG = "SurveyModule";

  public SurveyModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "NativeSurvey";
  }

  @Override
  public void startSurvey(ReadableMap payload, Promise promise) {
    Activity activity = getCurrentActivity();
    // instanceof is false for null, so having no current activity is also rejected here.
    if (!(activity instanceof AppCompatActivity)) {
      promise.reject("SURVEY_ACTIVITY_INVALID", "Current activity is not AppCompatActivity");
      return;
    }

    AppCompatActivity safeActivity = (AppCompatActivity) activity;
    // A finishing or destroyed activity is refused so the dialog is never attached to a window
    // that is going away.
    if (safeActivity.isFinishing() || safeActivity.isDestroyed()) {
      promise.reject("SURVEY_ACTIVITY_NOT_READY", "Current activity is finishing or destroyed");
      return;
    }

    try {
      final String systemError = getString(payload, "systemError", "He thong ban. Quy khach vui long thu lai sau");
      final String appName = getString(payload, "appName", "vContract");
      // A string that Color.parseColor rejects, such as "#12", falls back to the default colour
      // instead of failing the call.
      final Integer mainColorHex = parseColor(getString(payload, "mainColorHex", "#EE0033"), Color.parseColor("#EE0033"));
      final Integer layoutProgressBar = resolveLayout(payload, "layoutProgressBar", "dialog_progress_survey");
      final Integer idProgressBar = resolveId(payload, "idProgressBar", "progress_bar");
      final String urlImage = getString(payload, "urlImage", "");
      final String urlImgThank = getString(payload, "urlImgThank", "");
      final String baseUrl = getString(payload, "baseUrl", "https://affapi.example/survey");
      final String isdn = getString(payload, "isdn", "");
      final String surveyName = getString(payload, "surveyName", "scontract_sign_success");
      final String channelSurvey = getString(payload, "channelSurvey", "SCONTRACT_APP");
      // "surveyType" wins over "surveyTypeOrBusinessId" because the second read is only the
      // fallback of the first. A payload holding just surveyTypeOrBusinessId "5" gives "5", and
      // one holding neither gives "17".
      final String surveyTypeOrBusinessId = getString(payload, "surveyType", getString(payload, "surveyTypeOrBusinessId", "17"));
      final boolean typePopup = getBoolean(payload, "typePopup", true);
      final Integer typeSurvey = getInt(payload, "typeSurvey", 1);

      // The top-level isdn is passed in so that list items without their own isdn inherit it.
      final ArrayList<SurveyAtt> surveyAtts = parseSurveyAtts(payload, isdn);

      Log.i(
          TAG,
          "startSurvey payload => baseUrl=" + baseUrl
              + ", isdn=" + isdn
              + ", surveyName=" + surveyName
              + ", channelSurvey=" + channelSurvey
              + ", surveyTypeOrBusinessId=" + surveyTypeOrBusinessId
              + ", typePopup=" + typePopup
              + ", typeSurvey=" + typeSurvey
              + ", surveyAttsCount=" + surveyAtts.size());

      // The promise is settled inside the UI-thread task, so JavaScript waits until createSurvey
      // has returned there.
      safeActivity.runOnUiThread(() -> {
        try {
          UtilsSurvey.createSurvey(
              safeActivity,
              systemError,
              appName,
              mainColorHex,
              layoutProgressBar,
              idProgressBar,
              urlImage,
              urlImgThank,
              baseUrl,
              isdn,
              surveyName,
              channelSurvey,
              surveyTypeOrBusinessId,
              typePopup,
              surveyAtts,
              typeSurvey,
              new onClick() {
                @Override
                public void onConfim() {
                  // The interface method is spelled onConfim, but the event sent to JavaScript is
                  // named "onConfirm".
                  emitSurveyEvent("onConfirm", null);
                }

                @Override
                public void onClose(Dialog dialog) {
                  // The dialog object is not forwarded; JavaScript gets only the event name.
                  emitSurveyEvent("onClose", null);
                }

                @Override
                public void onDone() {
                  emitSurveyEvent("onDone", null);
                }
              });

          promise.resolve(true);
        } catch (Exception ex) {
          Log.e(TAG, "startSurvey runOnUiThread failed", ex);
          promise.reject("SURVEY_START_FAILED_UI", ex.getMessage(), ex);
        }
      });
    } catch (Exception ex) {
      Log.e(TAG, "startSurvey failed", ex);
      promise.reject("SURVEY_START_FAILED", ex.getMessage(), ex);
    }
  }

  /**
   * A null payload is replaced with a new empty map, and the "event" key is set last, so it
   * overwrites any value already under that key.
   */
  private void emitSurveyEvent(String eventName, WritableMap payload) {
    if (payload == null) {
      payload = Arguments.createMap();
    }
    payload.putString("event", eventName);
    getReactApplicationContext()
        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
        .emit("survey_sdk_event", payload);
  }

  private ArrayList<SurveyAtt> parseSurveyAtts(ReadableMap payload, String fallbackIsdn) {
    ArrayList<SurveyAtt> result = new ArrayList<>();

    // A missing or null surveyAtts key yields an empty list rather than an error.
    if (!payload.hasKey("surveyAtts") || payload.isNull("surveyAtts")) {
      return result;
    }

    ReadableArray surveyAttsArray = payload.getArray("surveyAtts");
    if (surveyAttsArray == null) {
      return result;
    }

    for (int index = 0; index < surveyAttsArray.size(); index++) {
      ReadableMap item = surveyAttsArray.getMap(index);
      // Null entries in the array are skipped, so the result can be shorter than the input.
      if (item == null) {
        continue;
      }

      // Missing or null fields fall back per field. For example, the item {surveyAtt:"x"} with
      // fallbackIsdn "0123" becomes SurveyAtt("0123", "x", "").
      String isdn = item.hasKey("isdn") && !item.isNull("isdn") ? item.getString("isdn") : fallbackIsdn;
      String surveyAtt = item.hasKey("surveyAtt") && !item.isNull("surveyAtt") ? item.getString("surveyAtt") : "";
      String surveyAttValue = item.hasKey("surveyAttValue") && !item.isNull("surveyAttValue") ? item.getString("surveyAttValue") : "";

      result.add(new SurveyAtt(isdn, surveyAtt, surveyAttValue));
    }

    return result;
  }

  /**
   * getIdentifier returns 0 for an unknown name, which gives three tiers: the payload's layout
   * name, then fallbackName, then android.R.layout.simple_list_item_1. For example, a payload name
   * that does not exist in an app that also lacks dialog_progress_survey ends at the platform
   * layout.
   */
  private Integer resolveLayout(ReadableMap payload, String key, String fallbackName) {
    if (payload.hasKey(key) && !payload.isNull(key)) {
      String layoutName = payload.getString(key);
      int layoutId = getReactApplicationContext().getResources().getIdentifier(
          layoutName,
          "layout",
          getReactApplicationContext().getPackageName());

      if (layoutId != 0) {
        return layoutId;
      }
    }

    int fallbackId = getReactApplicationContext().getResources().getIdentifier(
        fallbackName,
        "layout",
        getReactApplicationContext().getPackageName());
    return fallbackId != 0 ? fallbackId : android.R.layout.simple_list_item_1;
  }

  /**
   * Uses the same three-tier lookup as resolveLayout, but for view IDs, with android.R.id.progress
   * as the final fallback.
   */
  private Integer resolveId(ReadableMap payload, String key, String fallbackName) {
    if (payload.hasKey(key) && !payload.isNull(key)) {
      String idName = payload.getString(key);
      int idValue = getReactApplicationContext().getResources().getIdentifier(
          idName,
          "id",
          getReactApplicationContext().getPackageName());

      if (idValue != 0) {
        return idValue;
      }
    }

    int fallbackId = getReactApplicationContext().getResources().getIdentifier(
        fallbackName,
        "id",
        getReactApplicationContext().getPackageName());
    return fallbackId != 0 ? fallbackId : android.R.id.progress;
  }

  /**
   * A key that is present but null is treated the same as a missing key.
   */
  private String getString(ReadableMap map, String key, String fallback) {
    if (map.hasKey(key) && !map.isNull(key)) {
      String value = map.getString(key);
      if (value != null) {
        return value;
      }
    }
    return fallback;
  }

  private boolean getBoolean(ReadableMap map, String key, boolean fallback) {
    if (map.hasKey(key) && !map.isNull(key)) {
      // A value of another type makes this read throw, and startSurvey's outer catch turns that
      // into a SURVEY_START_FAILED rejection.
      return map.getBoolean(key);
    }
    return fallback;
  }

  private Integer getInt(ReadableMap map, String key, Integer fallback) {
    if (map.hasKey(key) && !map.isNull(key)) {
      return map.getInt(key);
    }
    return fallback;
  }

  private Integer parseColor(String colorHex, Integer fallback) {
    try {
      // Color.parseColor accepts #RRGGBB, #AARRGGBB and a set of colour names, and throws
      // IllegalArgumentException otherwise, which lands in the fallback.
      return Color.parseColor(colorHex);
    } catch (Exception ignored) {
      return fallback;
    }
  }
}
