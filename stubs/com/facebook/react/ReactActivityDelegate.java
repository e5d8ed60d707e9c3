// Stand-in for React Native's host (its runtime cannot run on the JVM here): see README.
package com.facebook.react;

import android.util.Log;
import android.widget.FrameLayout;
import com.facebook.react.bridge.ReactApplicationContext;

/** Starts the React context for its activity, shows the root view and tells the context which activity is current. */
public class ReactActivityDelegate {
  private final ReactActivity activity;
  private final String mainComponentName;

  public ReactActivityDelegate(ReactActivity activity, String mainComponentName) {
    this.activity = activity;
    this.mainComponentName = mainComponentName;
  }

  private ReactApplicationContext reactContext() {
    return ((ReactApplication) activity.getApplication()).getReactNativeHost().getReactContext();
  }

  public void onCreate() {
    reactContext();
    activity.setContentView(new FrameLayout(activity));
    Log.i("ReactActivityDelegate", "running " + mainComponentName);
  }

  public void onResume() {
    reactContext().onHostResume(activity);
  }

  public void onDestroy() {
    reactContext().onHostDestroy(activity);
  }
}
