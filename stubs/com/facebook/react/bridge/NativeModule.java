// Stand-in for React Native's host (its runtime cannot run on the JVM here): see README.
package com.facebook.react.bridge;

/** A native module, found by JavaScript under its name. */
public interface NativeModule {
  String getName();
}
