// Stand-in for React Native's host (its runtime cannot run on the JVM here): see README.
package com.facebook.react.bridge;

/** A JavaScript promise that a native method settles. */
public interface Promise {
  void resolve(Object value);

  void reject(String code, String message);

  void reject(String code, String message, Throwable throwable);
}
