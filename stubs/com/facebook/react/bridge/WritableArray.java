// Stand-in for React Native's host (its runtime cannot run on the JVM here): see README.
package com.facebook.react.bridge;

import java.util.ArrayList;

/** An array that goes to JavaScript; made by Arguments.createArray(). */
public interface WritableArray {
  void pushMap(WritableMap value);

  ArrayList<Object> toArrayList();
}
