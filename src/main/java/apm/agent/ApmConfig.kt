/*
 * Holds the app id, token and context used to set up crash reporting and ApmInsight, plus the two
 * settings a caller can change: debug mode and dynamic params. Both are set through setters that
 * return this, so calls can be chained. Every other monitor flag returns true and the channel is
 * fixed to "default", so those features cannot be switched off through this class.
 */
package apm.agent

import android.content.Context

class ApmConfig(
    private val applicationContext: Context,
    private val appId: String,
    private val appToken: String
) {
    private var isDebugMode: Boolean = false
    private var dynamicParams: DynamicParams? = null

    fun getContext(): Context {
        return applicationContext
    }

    fun getAppId(): String {
        return appId
    }

    fun getAppToken(): String {
        return appToken
    }

    fun self(): ApmConfig {
        return this
    }

    /**
     * ApmInsightInitializer.startApmInsight reads this only once, so a change made after preInit
     * never reaches ApmInsight.
     */
    fun setDebugMode(debugMode: Boolean): ApmConfig {
        isDebugMode = debugMode
        return this
    }

    /**
     * The crash and ApmInsight param adapters read this field on every call, so a value set after
     * startup is still picked up.
     */
    fun setDynamicParams(dynamicParams: DynamicParams): ApmConfig {
        this.dynamicParams = dynamicParams
        return this
    }

    fun isEnableApmPlusLocalLog(): Boolean {
        return true
    }

    fun isStartMonitor(): Boolean {
        return true
    }

    fun isPageMonitor(): Boolean {
        return true
    }

    fun isNetMonitor(): Boolean {
        return true
    }

    fun isDebugMode(): Boolean {
        return isDebugMode
    }

    fun isEnableLogRecovery(): Boolean {
        return true
    }

    fun isBatteryMonitor(): Boolean {
        return true
    }

    fun isTrafficMonitor(): Boolean {
        return true
    }

    fun getDynamicParams(): DynamicParams? {
        return dynamicParams
    }

    fun isBlockDetect(): Boolean {
        return true
    }

    fun getChannel(): String {
        return "default"
    }

    fun isEnableHybridMonitor(): Boolean {
        return true
    }

    fun isOperateMonitor(): Boolean {
        return true
    }

    fun isFpsMonitor(): Boolean {
        return true
    }

    fun isDiskMonitor(): Boolean {
        return true
    }

    fun isCpuMonitor(): Boolean {
        return true
    }

    fun isMemoryMonitor(): Boolean {
        return true
    }

    fun isSeriousBlockDetect(): Boolean {
        return true
    }
}
