// Stand-in for React Native's host (its runtime cannot run on the JVM here): see README.
package com.facebook.react.bridge;

/** Named by the orientation package's imports only. */
public interface LifecycleEventListener {}
