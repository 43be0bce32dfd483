/*
 * React Native's part of the host, which its JavaScript engine would play on a device: starts
 * the app's MainApplication and MainActivity under Robolectric, builds the ReactApplicationContext
 * with that activity as the current one, takes the modules from the app's own ReactPackage, and
 * hands each event a module emits to JavaScript's side, here a list that the example prints. It
 * installs the software key store that stands in for the device's (AndroidKeyStoreProvider).
 */
package com.jalrolix.vcontract.example;

import com.facebook.react.bridge.BridgeReactContext;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.jalrolix.vcontract.MainActivity;
import com.jalrolix.vcontract.VcontractPackage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.security.Security;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Host extends BridgeReactContext {

  public final List<String> events = new CopyOnWriteArrayList<>();
  public final MainActivity activity;
  /** The activity's lifecycle, as the system drives it when another screen covers it. */
  public final org.robolectric.android.controller.ActivityController<HostActivity> screen;
  private final List<NativeModule> modules;

  public Host() {
    super(RuntimeEnvironment.getApplication());
    Security.addProvider(new com.jalrolix.biometrics.signature.stub.AndroidKeyStoreProvider());
    // As on a device: Retrofit and OkHttp then take Android's ways (callbacks on the main thread)
    System.setProperty("java.vm.name", "Dalvik");
    screen = Robolectric.buildActivity(HostActivity.class).setup();
    activity = screen.get();
    onHostResume(activity);
    modules = new VcontractPackage().createNativeModules(this);
  }

  /** The module JavaScript finds under this name. */
  @SuppressWarnings("unchecked")
  public <T extends NativeModule> T module(String name) {
    for (NativeModule module : modules) {
      if (module.getName().equals(name)) {
        return (T) module;
      }
    }
    throw new IllegalArgumentException("no module " + name);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
    if (jsInterface != DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
      return super.getJSModule(jsInterface);
    }
    return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[] {jsInterface},
        (proxy, method, args) -> {
          if (method.getName().equals("emit")) {
            events.add(args[0] + " " + args[1]);
          }
          return null;
        });
  }
}
