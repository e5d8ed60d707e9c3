// Stand-in for React Native's host (its runtime cannot run on the JVM here): see README.
package com.facebook.react.common;

public class ReactConstants {
  public static final String TAG = "ReactNative";
}
