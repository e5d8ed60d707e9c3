// Stand-in for the UMeng push SDK's vendor channel, a service that cannot be had here: see README.
package org.android.agoo.honor

import android.content.Context
import android.util.Log

object HonorRegister {
    @JvmStatic
    fun register(context: Context) {
        Log.i("HonorRegister", "register ${context.packageName}")
    }
}
