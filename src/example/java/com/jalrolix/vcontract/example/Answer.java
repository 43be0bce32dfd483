/*
 * JavaScript's side of one promise: keeps what the module resolves or rejects, so the example can
 * print it and a test can wait for it.
 */
package com.jalrolix.vcontract.example;

import android.os.Looper;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowLooper;

/**
 * A Promise that stores its outcome in volatile fields, so the loop in await on the test thread
 * sees what module code sets from main-looper callbacks. Once done turns true, nothing resets it.
 */
public class Answer implements Promise {

  public volatile boolean done;
  public volatile Object value;
  public volatile String code;
  public volatile String message;
  /**
   * awaitFinger sets this and nothing clears it, so every later await on the same object also
   * passes any biometric prompt it finds.
   */
  private boolean finger;

  /** Runs the main looper until the promise settles or the seconds pass; returns this. */
  public Answer await(int seconds) throws InterruptedException {
    // The deadline is wall-clock time. Each round idles the looper for 20 ms and then sleeps 20
    // ms, so await(2) makes at most about fifty rounds.
    long end = System.currentTimeMillis() + seconds * 1000L;
    while (!done && System.currentTimeMillis() < end) {
      // Advancing the main looper and its clock lets posted callbacks that settle this promise run
      // on this thread.
      ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
      // A prompt found during the wait is passed at once, so its success callback can run on a
      // later round.
      if (finger && ShadowBiometricPrompt.getCurrentPrompt() != null) {
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
      }
      Thread.sleep(20);
    }
    return this;
  }

  /** As await, with the user's enrolled finger on the sensor: each biometric prompt shown passes. */
  public Answer awaitFinger(int seconds) throws InterruptedException {
    ShadowBiometricManager sensor = Shadow.extract(RuntimeEnvironment.getApplication()
        .getSystemService(android.hardware.biometrics.BiometricManager.class));
    // Marks the shadowed BiometricManager as able to authenticate, so a canAuthenticate check
    // against it succeeds.
    sensor.setCanAuthenticate(true);
    finger = true;
    return await(seconds);
  }

  @Override
  public String toString() {
    if (!done) {
      return "pending";
    }
    // A null code means the promise was resolved, because fail always sets a non-null code. For
    // example, reject("X", "bad") prints "rejected X: bad".
    return code == null ? "resolved " + value : "rejected " + code + ": " + message;
  }

  @Override public void resolve(Object value) {
    // The value is written before the volatile done flag, so a reader that sees done as true also
    // sees this value.
    this.value = value;
    done = true;
  }

  /**
   * Every reject overload ends here. A missing code becomes E_UNKNOWN, and a missing message falls
   * back to the throwable's toString. So reject(new IllegalStateException("x")) records E_UNKNOWN
   * with the message "java.lang.IllegalStateException: x".
   */
  private void fail(String code, String message, Throwable throwable) {
    this.code = code == null ? "E_UNKNOWN" : code;
    this.message = message != null ? message : throwable == null ? null : String.valueOf(throwable);
    done = true;
  }

  @Override public void reject(String code, String message) { fail(code, message, null); }
  @Override public void reject(String code, Throwable throwable) { fail(code, null, throwable); }
  @Override public void reject(String code, String message, Throwable throwable) { fail(code, message, throwable); }
  @Override public void reject(Throwable throwable) { fail(null, null, throwable); }
  /**
   * This overload drops userInfo. Only code, message and throwable reach the recorded outcome.
   */
  @Override public void reject(Throwable throwable, WritableMap userInfo) { fail(null, null, throwable); }
  @Override public void reject(String code, WritableMap userInfo) { fail(code, null, null); }
  @Override public void reject(String code, Throwable throwable, WritableMap userInfo) { fail(code, null, throwable); }
  @Override public void reject(String code, String message, WritableMap userInfo) { fail(code, message, null); }
  @Override public void reject(String code, String message, Throwable throwable, WritableMap userInfo) { fail(code, message, throwable); }
  /**
   * A lone string is taken as the message, so the code defaults to E_UNKNOWN.
   */
  @Override public void reject(String message) { fail(null, message, null); }
}
