/*
 * The app's own ReactPackage: creates the native modules that JavaScript finds by the names in
 * com.jalrolix.vcontract.specs.
 */
package com.jalrolix.vcontract;

import android.app.Application;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.jalrolix.vcontract.MySign.MySignModule;
import com.jalrolix.vcontract.Survey.SurveyModule;
import com.jalrolix.vcontract.VideoCall.VideoCallModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VcontractPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // Casts the application context to Application for MySignModule. A context of any other type
    // throws ClassCastException here.
    Application application = (Application) reactContext.getApplicationContext();
    // Each call builds a fresh list of new module instances. Host.module returns the first module
    // whose name matches, in this order.
    List<NativeModule> modules = new ArrayList<>();
    modules.add(new MySignModule(reactContext, application));
    modules.add(new BiometricChangeModule(reactContext));
    modules.add(new VideoCallModule(reactContext));
    modules.add(new SurveyModule(reactContext));
    return modules;
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // The package registers no native views, only the four modules above.
    return Collections.emptyList();
  }
}
