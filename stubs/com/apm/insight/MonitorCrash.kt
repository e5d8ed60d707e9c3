// Stand-in for the APM Insight and crash SDK, a monitoring service that cannot be had here: see README.
package com.apm.insight

import android.content.Context
import android.util.Log

class MonitorCrash private constructor(private val config: Config) {
    /**
     * Here start only writes the config to the log, whereas the real SDK's start begins crash
     * monitoring; nothing is captured by this stub.
     */
    fun start() {
        Log.i(TAG, "start $config")
    }

    /**
     * Here the error and the ids are only written to the log, whereas the real SDK reports custom
     * errors to its monitoring service.
     */
    fun reportCustomErr(message: String, logType: String, throwable: Throwable, data: Map<String, Any>) {
        Log.e(TAG, "custom error [$logType] $message $data did=${config.dynamicParams?.getDid()} " +
            "userId=${config.dynamicParams?.getUserId()}", throwable)
    }

    class Config private constructor(
        val aid: String,
        val token: String?,
        val dynamicParams: IDynamicParams?,
        val exitType: ExitType?,
        val apmPlusLog: Boolean,
        val autoStart: Boolean,
    ) {
        override fun toString() = "aid=$aid token=$token exitType=$exitType apmPlusLog=$apmPlusLog autoStart=$autoStart"

        interface IDynamicParams {
            fun getDid(): String?

            fun getUserId(): String?
        }

        class Builder(private val aid: String) {
            private var token: String? = null
            private var dynamicParams: IDynamicParams? = null
            private var exitType: ExitType? = null
            private var apmPlusLog = false
            private var autoStart = true

            fun token(token: String) = apply { this.token = token }
            fun dynamicParams(params: IDynamicParams) = apply { dynamicParams = params }
            fun exitType(type: ExitType) = apply { exitType = type }
            fun enableApmPlusLog(on: Boolean) = apply { apmPlusLog = on }
            fun autoStart(on: Boolean) = apply { autoStart = on }
            fun build() = Config(aid, token, dynamicParams, exitType, apmPlusLog, autoStart)
        }

        companion object {
            @JvmStatic
            fun app(aid: String) = Builder(aid)
        }
    }

    companion object {
        private const val TAG = "MonitorCrash"

        /** Started here when the config asks for it; else by start(). */
        @JvmStatic
        fun init(context: Context, config: Config): MonitorCrash? =
            MonitorCrash(config).also { if (config.autoStart) it.start() }
    }
}
