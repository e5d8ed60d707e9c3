// Stand-in for React Native's host (its runtime cannot run on the JVM here): see README.
package com.facebook.react.defaults

import android.content.Context
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeHost

object DefaultReactHost {
  private var reactHost: ReactHost? = null

  /** One host for the process, made on the first call. */
  @JvmStatic
  fun getDefaultReactHost(context: Context, reactNativeHost: ReactNativeHost): ReactHost =
      reactHost ?: object : ReactHost {}.also { reactHost = it }
}
