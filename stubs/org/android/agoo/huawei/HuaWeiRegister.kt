// Stand-in for the UMeng push SDK's vendor channel, a service that cannot be had here: see README.
package org.android.agoo.huawei

import android.content.Context
import android.util.Log

object HuaWeiRegister {
    @JvmStatic
    fun register(context: Context) {
        Log.i("HuaWeiRegister", "register ${context.packageName}")
    }
}
