/*
 * The app's only activity. The native modules reach the running one through getMainActivity.
 */
package com.jalrolix.vcontract;

import android.os.Bundle;

import com.facebook.react.ReactActivity;

public class MainActivity extends ReactActivity {

  /**
   * Set in onCreate before super.onCreate, so code running during creation already finds this
   * activity. onDestroy clears it only while it still points to this instance, so a newer activity
   * stays registered.
   */
  private static MainActivity mainActivity;

  public static MainActivity getMainActivity() {
    return mainActivity;
  }

  @Override
  protected String getMainComponentName() {
    return "vcontract";
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    mainActivity = this;
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onDestroy() {
    if (mainActivity == this) {
      mainActivity = null;
    }
    super.onDestroy();
  }
}
