// Stand-in for the UMeng push SDK's vendor channel, a service that cannot be had here: see README.
package org.android.agoo.oppo

import android.content.Context
import android.util.Log

object OppoRegister {
    @JvmStatic
    fun register(context: Context, appKey: String, appSecret: String) {
        Log.i("OppoRegister", "register ${context.packageName}")
    }
}
