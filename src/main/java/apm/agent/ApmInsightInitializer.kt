/*
 * Bridges app and activity lifecycle events to ApmInsight trace marks, and builds the one-time
 * ApmInsight start configuration from an ApmConfig. Each trace call sends a name and a flag to
 * AppAgent or ActivityAgent, where true marks a begin and false an end. startAttachBaseContext
 * must come before endAttachBaseContext, and startOnCreate before initSdk, so that each begin
 * precedes its end. startApmInsight is guarded by a flag, so only its first call configures and
 * starts ApmInsight.
 */
package apm.agent

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.apm.insight.log.VLog
import com.bytedance.apm.agent.v2.InstructOperationSwitch
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.apm.agent.v2.instrumentation.AppAgent
import com.bytedance.apm.insight.ApmInsight
import com.bytedance.apm.insight.ApmInsightInitConfig
import com.bytedance.apm.insight.IDynamicParams

object ApmInsightInitializer {

    /**
     * Set on the first startApmInsight call and never cleared, so later calls return early even
     * when given a different config.
     */
    private var initialized = false

    fun startAttachBaseContext() {
        AppAgent.onTrace("attachBaseContext",true)
    }

    fun endAttachBaseContext() {
        AppAgent.onTrace("attachBaseContext",false)
    }

    fun initTrace() {
        // Turns on page-load tracking, then emits the <init> begin and end back to back, which
        // marks an instant rather than a measured span.
        InstructOperationSwitch.sPageLoadSwitch = true
        AppAgent.onTrace("<init>",true)
        AppAgent.onTrace("<init>",false)
    }

    fun initSdk(application: Application) {
        // Ends the onCreate trace opened by startOnCreate before the SDK initializes, so
        // ApmInsight and VLog setup time falls outside that span.
        AppAgent.onTrace("onCreate",false)
        ApmInsight.getInstance().init(application)
        VLog.init(application, 32)
    }

    fun startOnCreate() {
        AppAgent.onTrace("onCreate",true)
    }



    fun registerActivityCallbacks(application: Application) {
        // A new callbacks object is registered on each call, so calling this twice produces
        // duplicate activity trace marks.
        application.registerActivityLifecycleCallbacks(ActivityTraceCallbacks())
    }


    fun startApmInsight(apmBuilder: ApmConfig) {
        if (initialized){
            return
        }
        initialized = true
        // Each monitor flag is copied from ApmConfig here once. Later changes to ApmConfig do not
        // reach the running ApmInsight, except dynamic params, which ApmDynamicParams reads on
        // demand.
        val builder: ApmInsightInitConfig.Builder = ApmInsightInitConfig.builder()
        builder.aid(apmBuilder.getAppId())
        builder.token(apmBuilder.getAppToken())
        builder.blockDetect(apmBuilder.isBlockDetect())
        builder.seriousBlockDetect(apmBuilder.isSeriousBlockDetect())
        builder.fpsMonitor(apmBuilder.isFpsMonitor())
        builder.enableHybridMonitor(apmBuilder.isEnableHybridMonitor())
        builder.memoryMonitor(apmBuilder.isMemoryMonitor())
        builder.batteryMonitor(apmBuilder.isBatteryMonitor())
        builder.cpuMonitor(apmBuilder.isCpuMonitor())
        builder.diskMonitor(apmBuilder.isDiskMonitor())
        builder.trafficMonitor(apmBuilder.isTrafficMonitor())
        builder.operateMonitor(apmBuilder.isOperateMonitor())
        builder.startMonitor(apmBuilder.isStartMonitor())
        builder.pageMonitor(apmBuilder.isPageMonitor())
        builder.netMonitor(apmBuilder.isNetMonitor())
        builder.debugMode(apmBuilder.isDebugMode())
        builder.channel(apmBuilder.getChannel())
        builder.enableLogRecovery(apmBuilder.isEnableLogRecovery())
        builder.enableAPMPlusLocalLog(apmBuilder.isEnableApmPlusLocalLog())
        builder.setDynamicParams(ApmDynamicParams(apmBuilder))
        ApmInsight.getInstance().start(builder.build())
    }

    private class ActivityTraceCallbacks : Application.ActivityLifecycleCallbacks {
        /**
         * Begin and end are emitted together when the callback fires, so each phase is recorded as
         * a point in time. The tag is the activity class name with the app package prefix removed.
         */
        override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
            ActivityAgent.onTrace(activity.localClassName,"onCreate",true)
            ActivityAgent.onTrace(activity.localClassName,"onCreate",false)
        }

        override fun onActivityStarted(activity: Activity) {
            ActivityAgent.onTrace(activity.localClassName,"onStart",true)
            ActivityAgent.onTrace(activity.localClassName,"onStart",false)
        }

        override fun onActivityResumed(activity: Activity) {
            ActivityAgent.onTrace(activity.localClassName,"onResume",true)
            ActivityAgent.onTrace(activity.localClassName,"onResume",false)
            // Opens an onWindowFocusChanged trace for the activity; this class emits no matching
            // end for it.
            ActivityAgent.onTrace(activity.localClassName,"onWindowFocusChanged",true)
        }

        override fun onActivityDestroyed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
    }

    /**
     * Forwards the device id and user id from the config's current dynamic params, or null when
     * none are set. The other three ids are always null.
     */
    private class ApmDynamicParams(private val builder: ApmConfig) : IDynamicParams() {
        override fun getDid(): String? {
            builder.getDynamicParams()?.let { return it.getDid() }
            return null
        }

        override fun getUserId(): String? {
            builder.getDynamicParams()?.let { return it.getUserId() }
            return null
        }

        override fun getSsid(): Nothing? {
            return null
        }

        override fun getUserUniqueID(): Nothing? {
            return null
        }

        override fun getAbSdkVersion(): Nothing? {
            return null
        }
    }
}
