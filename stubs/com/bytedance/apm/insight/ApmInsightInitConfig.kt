// Stand-in for the APM Insight and crash SDK, a monitoring service that cannot be had here: see README.
package com.bytedance.apm.insight

/** The settings ApmInsight.start is handed, by name. */
class ApmInsightInitConfig private constructor(val settings: Map<String, Any?>) {
    override fun toString() = settings.toString()

    class Builder {
        private val settings = linkedMapOf<String, Any?>()

        private fun set(name: String, value: Any?) = apply { settings[name] = value }

        fun aid(aid: String) = set("aid", aid)
        fun token(token: String) = set("token", token)
        fun blockDetect(on: Boolean) = set("blockDetect", on)
        fun seriousBlockDetect(on: Boolean) = set("seriousBlockDetect", on)
        fun fpsMonitor(on: Boolean) = set("fpsMonitor", on)
        fun enableHybridMonitor(on: Boolean) = set("enableHybridMonitor", on)
        fun memoryMonitor(on: Boolean) = set("memoryMonitor", on)
        fun batteryMonitor(on: Boolean) = set("batteryMonitor", on)
        fun cpuMonitor(on: Boolean) = set("cpuMonitor", on)
        fun diskMonitor(on: Boolean) = set("diskMonitor", on)
        fun trafficMonitor(on: Boolean) = set("trafficMonitor", on)
        fun operateMonitor(on: Boolean) = set("operateMonitor", on)
        fun startMonitor(on: Boolean) = set("startMonitor", on)
        fun pageMonitor(on: Boolean) = set("pageMonitor", on)
        fun netMonitor(on: Boolean) = set("netMonitor", on)
        fun debugMode(on: Boolean) = set("debugMode", on)
        fun channel(channel: String) = set("channel", channel)
        fun enableLogRecovery(on: Boolean) = set("enableLogRecovery", on)
        fun enableAPMPlusLocalLog(on: Boolean) = set("enableAPMPlusLocalLog", on)
        fun setDynamicParams(params: IDynamicParams) = set("dynamicParams", params)
        fun build() = ApmInsightInitConfig(settings.toMap())
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
