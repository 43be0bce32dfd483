/*
 * The app's MainActivity as the host starts it here: React Native's JavaScript engine can't run on
 * this JVM, so the activity loads no bundle; the example calls the modules as JavaScript would.
 */
package com.jalrolix.vcontract.example;

import com.facebook.react.ReactActivityDelegate;
import com.jalrolix.vcontract.MainActivity;

public class HostActivity extends MainActivity {

  @Override
  protected ReactActivityDelegate createReactActivityDelegate() {
    return new ReactActivityDelegate(this, getMainComponentName()) {
      @Override
      protected void loadApp(String appKey) {
      }
    };
  }
}
