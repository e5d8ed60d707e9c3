// Stand-in for React Native's host (its runtime cannot run on the JVM here): see README.
package com.facebook.react.module.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** The name a native module is registered under. */
@Retention(RetentionPolicy.RUNTIME)
public @interface ReactModule {
  String name();
}
