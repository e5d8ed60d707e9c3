// Stand-in for React Native's host (its runtime cannot run on the JVM here): see README.
package com.facebook.react.bridge;

import android.os.Handler;
import android.os.Looper;

public class UiThreadUtil {
  private static final Handler MAIN = new Handler(Looper.getMainLooper());

  public static void runOnUiThread(Runnable runnable, long delayInMs) {
    MAIN.postDelayed(runnable, delayInMs);
  }
}
