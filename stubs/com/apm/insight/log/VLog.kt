// Stand-in for the APM Insight and crash SDK, a monitoring service that cannot be had here: see README.
package com.apm.insight.log

import android.content.Context
import android.util.Log

object VLog {
    @JvmStatic
    fun init(context: Context, maxSizeMb: Int) {
        Log.i("VLog", "init $maxSizeMb MB")
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
