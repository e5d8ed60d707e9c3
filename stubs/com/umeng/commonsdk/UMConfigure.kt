// Stand-in for the UMeng push SDK, a service that cannot be had here: see README.
package com.umeng.commonsdk

import android.content.Context
import android.util.Log

object UMConfigure {
    const val DEVICE_TYPE_PHONE = 1
    private const val TAG = "UMConfigure"

    @JvmStatic
    fun setLogEnabled(enabled: Boolean) {
        Log.i(TAG, "setLogEnabled $enabled")
    }

    @JvmStatic
    fun preInit(context: Context, appKey: String, channel: String) {
        Log.i(TAG, "preInit appKey=$appKey channel=$channel")
    }

    @JvmStatic
    fun init(context: Context, appKey: String, channel: String, deviceType: Int, pushSecret: String) {
        Log.i(TAG, "init appKey=$appKey channel=$channel deviceType=$deviceType")
    }
}
