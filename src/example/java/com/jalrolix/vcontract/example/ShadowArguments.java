/*
 * React Native's Arguments.createMap makes its maps in native code (libreactnativejni), which
 * can't load on this JVM; the host hands out React Native's Java map instead, as JavaScript's side
 * would receive it. Set in robolectric.properties.
 */
package com.jalrolix.vcontract.example;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Arguments.class)
public class ShadowArguments {
  @Implementation
  protected static WritableMap createMap() {
    return new JavaOnlyMap();
  }
}
