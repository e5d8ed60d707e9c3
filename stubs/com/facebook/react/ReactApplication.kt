// Stand-in for React Native's host (its runtime cannot run on the JVM here): see README.
package com.facebook.react

interface ReactApplication {
  val reactNativeHost: ReactNativeHost

  val reactHost: ReactHost
}
