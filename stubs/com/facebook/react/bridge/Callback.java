// Stand-in for React Native's host (its runtime cannot run on the JVM here): see README.
package com.facebook.react.bridge;

/** A JavaScript callback that a native method answers once. */
public interface Callback {
  void invoke(Object... args);
}
