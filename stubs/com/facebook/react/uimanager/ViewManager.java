// Stand-in for React Native's host (its runtime cannot run on the JVM here): see README.
package com.facebook.react.uimanager;

/** A native view for JavaScript; no package here has one. */
public abstract class ViewManager {}
