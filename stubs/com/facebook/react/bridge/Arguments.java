// Stand-in for React Native's host (its runtime cannot run on the JVM here): see README.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/** Makes the maps and arrays that native modules hand to JavaScript; they hold real values. */
public class Arguments {
  public static WritableMap createMap() {
    return new MapValues();
  }

  public static WritableArray createArray() {
    return new ArrayValues();
  }

  private static final class MapValues implements WritableMap {
    private final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

    @Override public void putString(String key, String value) { values.put(key, value); }
    @Override public void putInt(String key, int value) { values.put(key, value); }
    @Override public void putLong(String key, long value) { values.put(key, value); }
    @Override public void putDouble(String key, double value) { values.put(key, value); }
    @Override public void putBoolean(String key, boolean value) { values.put(key, value); }
    @Override public void putMap(String key, WritableMap value) { values.put(key, value); }
    /**
     * Makes a shallow copy: a map added by putMap stays a WritableMap inside it. React Native's
     * toHashMap instead turns nested maps into HashMaps.
     */
    @Override public HashMap<String, Object> toHashMap() { return new HashMap<>(values); }
    @Override public String toString() { return values.toString(); }
  }

  private static final class ArrayValues implements WritableArray {
    private final ArrayList<Object> values = new ArrayList<>();

    @Override public void pushMap(WritableMap value) { values.add(value); }
    @Override public ArrayList<Object> toArrayList() { return new ArrayList<>(values); }
    @Override public String toString() { return values.toString(); }
  }
}
