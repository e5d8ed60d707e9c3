// Stand-in for React Native's host (its runtime cannot run on the JVM here): see README.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;
import java.lang.reflect.Proxy;
import java.util.Arrays;

/** The context native modules live in. */
public class ReactApplicationContext extends ContextWrapper {
  /** Every call that a module makes to JavaScript is written to the log under this tag. */
  public static final String JS_LOG_TAG = "ReactNativeJS";

  private volatile Activity currentActivity;

  public ReactApplicationContext(Context base) {
    super(base);
  }

  /** JavaScript's side of the interface: each call is logged with what it was handed. */
  @SuppressWarnings("unchecked")
  public <T extends JavaScriptModule> T getJSModule(Class<T> type) {
    return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
        (proxy, method, args) -> {
          Log.i(JS_LOG_TAG, type.getSimpleName() + "." + method.getName() + " " + Arrays.toString(args));
          return null;
        });
  }

  public boolean hasActiveCatalystInstance() {
    return true;
  }

  public Activity getCurrentActivity() {
    return currentActivity;
  }

  public void onHostResume(Activity activity) {
    currentActivity = activity;
  }

  public void onHostDestroy(Activity activity) {
    if (currentActivity == activity) currentActivity = null;
  }
}
