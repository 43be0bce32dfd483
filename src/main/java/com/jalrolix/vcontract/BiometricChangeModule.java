/*
 * Answers JavaScript's NativeBiometricChange: the signing keys that the SDK keeps in the Android
 * key store become permanently invalid when the device's fingerprints change, so a key that no
 * longer opens for signing tells that a change happened.
 */
package com.jalrolix.vcontract;

import android.security.keystore.KeyPermanentlyInvalidatedException;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.jalrolix.vcontract.specs.NativeBiometricChangeSpec;

import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Collections;

public class BiometricChangeModule extends NativeBiometricChangeSpec {

  public BiometricChangeModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @ReactMethod
  @Override
  public void hasFingerPrintChanged(Promise promise) {
    try {
      KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
      keyStore.load(null);
      for (String alias : Collections.list(keyStore.aliases())) {
        try {
          Signature.getInstance("SHA256withRSA").initSign((PrivateKey) keyStore.getKey(alias, null));
        } catch (KeyPermanentlyInvalidatedException ex) {
          promise.resolve(true);
          return;
        }
      }
      promise.resolve(false);
    } catch (Exception ex) {
      promise.reject("BIOMETRIC_CHANGE_FAIL", ex.toString());
    }
  }
}
