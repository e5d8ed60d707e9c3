// Stand-in for React Native's host (its runtime cannot run on the JVM here): see README.
package com.facebook.react.bridge;

import android.app.Activity;
import java.util.Map;
import javax.annotation.Nullable;

/** Base of the native modules that hold the React context. */
public abstract class ReactContextBaseJavaModule implements NativeModule {
  private final ReactApplicationContext reactContext;

  public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
    this.reactContext = reactContext;
  }

  protected final ReactApplicationContext getReactApplicationContext() {
    return reactContext;
  }

  protected final @Nullable Activity getCurrentActivity() {
    return reactContext.getCurrentActivity();
  }

  /** Values JavaScript reads once when it first loads the module. */
  public @Nullable Map<String, Object> getConstants() {
    return null;
  }

  /** Called when the host tears the JavaScript instance down. */
  public void onCatalystInstanceDestroy() {}
}
