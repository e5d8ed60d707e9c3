// Stand-in for React Native's host (its runtime cannot run on the JVM here): see README.
package com.facebook.react.bridge;

/** An interface whose calls go to JavaScript. */
public interface JavaScriptModule {}
