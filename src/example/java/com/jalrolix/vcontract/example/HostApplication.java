/*
 * The app's MainApplication as Robolectric starts it: a device's installer gives every app a
 * native library folder, which SoLoader reads; here the host names an empty one.
 */
package com.jalrolix.vcontract.example;

import com.jalrolix.vcontract.MainApplication;

import java.io.File;

public class HostApplication extends MainApplication {

  @Override
  public void onCreate() {
    File libraries = new File(getFilesDir(), "lib");
    libraries.mkdirs();
    getApplicationInfo().nativeLibraryDir = libraries.getPath();
    super.onCreate();
  }
}
