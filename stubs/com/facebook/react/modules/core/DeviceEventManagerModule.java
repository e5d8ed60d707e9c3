// Stand-in for React Native's host (its runtime cannot run on the JVM here): see README.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public class DeviceEventManagerModule {
  /** JavaScript's device event emitter; ReactApplicationContext.getJSModule hands it out. */
  public interface RCTDeviceEventEmitter extends JavaScriptModule {
    void emit(String eventName, Object data);
  }
}
