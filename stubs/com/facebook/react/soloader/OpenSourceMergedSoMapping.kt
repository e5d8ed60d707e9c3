// Stand-in for React Native's host (its runtime cannot run on the JVM here): see README.
package com.facebook.react.soloader

import com.facebook.soloader.ExternalSoMapping

/** React Native's libraries are not merged here: each name maps to itself and none has a JNI_OnLoad. */
object OpenSourceMergedSoMapping : ExternalSoMapping {
  override fun mapLibName(input: String): String = input

  override fun invokeJniOnload(libraryName: String) {}
}
