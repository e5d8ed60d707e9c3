// Stand-in for the APM Insight and crash SDK, a monitoring service that cannot be had here: see README.
package com.bytedance.apm.insight

import android.app.Application
import android.util.Log

class ApmInsight private constructor() {
    fun init(application: Application) {
        Log.i(TAG, "init ${application.packageName}")
    }

    fun start(config: ApmInsightInitConfig) {
        val params = config.settings["dynamicParams"] as IDynamicParams?
        Log.i(TAG, "start ${config.settings - "dynamicParams"} did=${params?.getDid()} userId=${params?.getUserId()}")
    }

    companion object {
        private const val TAG = "ApmInsight"
        private val shared by lazy { ApmInsight() }

        @JvmStatic
        fun getInstance() = shared
    }
}
