// Stand-in for React Native's host (its runtime cannot run on the JVM here): see README.
package com.facebook.react.defaults

object DefaultNewArchitectureEntryPoint {
  @JvmStatic
  var fabricEnabled: Boolean = false
    private set

  /** Turns the new architecture on; its native libraries are not here. */
  @JvmStatic
  fun load() {
    fabricEnabled = true
  }
}
