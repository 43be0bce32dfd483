/*
 * Abstract contract for a React Native module that JavaScript finds under the name
 * NativeBiometricChange. A subclass implements hasFingerPrintChanged and answers through the
 * promise it is given.
 */
package com.jalrolix.vcontract.specs;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeBiometricChangeSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "NativeBiometricChange";

  public NativeBiometricChangeSpec(ReactApplicationContext context) {
    super(context);
  }

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

  /**
   * Takes no input; the promise is the only way a result gets back to JavaScript.
   */
  @ReactMethod
  public abstract void hasFingerPrintChanged(Promise promise);
}
