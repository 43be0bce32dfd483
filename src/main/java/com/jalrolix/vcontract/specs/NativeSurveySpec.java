/*
 * Abstract React Native module contract registered as NativeSurvey, with one method, startSurvey,
 * that a subclass implements.
 */
package com.jalrolix.vcontract.specs;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeSurveySpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "NativeSurvey";

  public NativeSurveySpec(ReactApplicationContext context) {
    super(context);
  }

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

  /**
   * The configuration arrives as a ReadableMap whose keys are read by the implementing subclass;
   * the result goes back through the promise.
   */
  @ReactMethod
  public abstract void startSurvey(ReadableMap config, Promise promise);
}
