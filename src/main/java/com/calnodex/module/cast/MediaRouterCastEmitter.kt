/*
 * Native module registered with React Native under NAME. The annotation and getName share that
 * constant, so both report the same name, and the module declares no bridge methods of its own.
 */
package com.calnodex.module.cast

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.module.annotations.ReactModule

@ReactModule(name = MediaRouterCastEmitter.NAME)
class MediaRouterCastEmitter(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

  companion object {
    const val NAME = "MediaRouterCastEmitter"
  }

  override fun getName(): String = NAME
}
