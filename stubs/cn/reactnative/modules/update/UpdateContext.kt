// Stand-in for react-native-update, whose native library cannot load here: see README.
package cn.reactnative.modules.update

import android.content.Context

object UpdateContext {
  /** No update bundle can be installed here, so React Native loads the packaged bundle. */
  @JvmStatic
  fun getBundleUrl(context: Context): String? = null
}
