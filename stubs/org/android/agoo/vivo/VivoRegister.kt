// Stand-in for the UMeng push SDK's vendor channel, a service that cannot be had here: see README.
package org.android.agoo.vivo

import android.content.Context
import android.util.Log

object VivoRegister {
    @JvmStatic
    fun register(context: Context) {
        Log.i("VivoRegister", "register ${context.packageName}")
    }
}
