// Stand-in for the APM Insight and crash SDK, a monitoring service that cannot be had here: see README.
package com.bytedance.apm.agent.v2.instrumentation

import android.util.Log

object ActivityAgent {
    @JvmStatic
    fun onTrace(activityName: String, method: String, start: Boolean) {
        Log.i("ActivityAgent", "trace $activityName.$method ${if (start) "start" else "end"}")
    }
}
