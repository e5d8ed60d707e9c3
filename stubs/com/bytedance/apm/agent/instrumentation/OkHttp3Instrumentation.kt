// Stand-in for the APM Insight and crash SDK, a monitoring service that cannot be had here: see README.
package com.bytedance.apm.agent.instrumentation

import android.util.Log
import okhttp3.OkHttpClient

object OkHttp3Instrumentation {
    /** Builds the client with the real okhttp; the network monitor itself is not here. */
    @JvmStatic
    fun build(builder: OkHttpClient.Builder): OkHttpClient {
        Log.i("OkHttp3Instrumentation", "build")
        return builder.build()
    }
}
