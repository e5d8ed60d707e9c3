// Stand-in for the APM Insight and crash SDK, a monitoring service that cannot be had here: see README.
package com.bytedance.apm.agent.v2.instrumentation

import android.util.Log

object AppAgent {
    /** start true marks the beginning of the traced stage, false its end. */
    @JvmStatic
    fun onTrace(method: String, start: Boolean) {
        Log.i("AppAgent", "trace $method ${if (start) "start" else "end"}")
    }
}
