// Stand-in for the UMeng push SDK, a service that cannot be had here: see README.
package com.umeng.commonsdk.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Process

object UMUtils {
    /** True in the process named after the package, the app's main process. */
    @JvmStatic
    fun isMainProgress(context: Context?): Boolean {
        if (context == null) return false
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val process = manager.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }
        return process?.processName == context.packageName
    }
}
