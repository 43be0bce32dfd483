/*
 * Abstract React Native module contract registered as NativeVideoCall. VideoCallModule extends it
 * and supplies init and callVideo, and each reports through its promise.
 */
package com.jalrolix.vcontract.specs;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeVideoCallSpec extends ReactContextBaseJavaModule implements TurboModule {
  /**
   * VideoCallModule's own getName returns the same literal and takes precedence over the one here.
   */
  public static final String NAME = "NativeVideoCall";

  public NativeVideoCallSpec(ReactApplicationContext context) {
    super(context);
  }

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

  @ReactMethod
  public abstract void init(String hashingKey, Promise promise);

  @ReactMethod
  public abstract void callVideo(String phoneNumber, Promise promise);
}
