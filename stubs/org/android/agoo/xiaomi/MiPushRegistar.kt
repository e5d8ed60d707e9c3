// Stand-in for the UMeng push SDK's vendor channel, a service that cannot be had here: see README.
package org.android.agoo.xiaomi

import android.content.Context
import android.util.Log

object MiPushRegistar {
    @JvmStatic
    fun register(context: Context, appId: String, appKey: String) {
        Log.i("MiPushRegistar", "register ${context.packageName}")
    }
}
