// Stand-in for React Native's host (its runtime cannot run on the JVM here): see README.
package com.facebook.react.bridge;

import java.util.HashMap;

/** A map that goes to JavaScript; made by Arguments.createMap(). */
public interface WritableMap {
  void putString(String key, String value);

  void putInt(String key, int value);

  void putLong(String key, long value);

  void putDouble(String key, double value);

  void putBoolean(String key, boolean value);

  void putMap(String key, WritableMap value);

  HashMap<String, Object> toHashMap();
}
