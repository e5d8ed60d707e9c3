/*
 * Wraps a MonitorCrash instance. init builds it from an ApmConfig with auto start turned off,
 * start switches collection on once, and reportCustomError forwards custom errors only after a
 * successful start.
 */
package apm.agent

import com.apm.insight.ExitType
import com.apm.insight.MonitorCrash

object CrashReporter {

    private var started: Boolean = false
    private lateinit var monitorCrash: MonitorCrash

    fun init(builder: ApmConfig) {
        val config = MonitorCrash.Config.app(builder.getAppId())
            .token(builder.getAppToken())
            .dynamicParams(CrashDynamicParams(builder))
            .exitType(ExitType.EXCEPTION)
            .enableApmPlusLog(true)
            .autoStart(false)               // 关闭自动启动，在 start() 中手动开启
            .build()
        // If MonitorCrash.init returns null, the !! throws out of init, and from there out of
        // ApmAgent.configure.
        monitorCrash = MonitorCrash.init(builder.getContext(), config)!!
    }

    fun start() {
        if (!started){
            runCatching {
                monitorCrash.start()
                // Set only after monitorCrash.start succeeds. A failed attempt, including one made
                // before init has run, is logged and retried on the next call.
                started = true
            }.onFailure {
                LogUtil.logError("MonitorCrash", "monitorCrash not preInit or init fail")
            }
        }
    }

    fun reportCustomError(message: String, logType: String, throwable: Throwable, activityNameData: Map<String, Any>) {
        if (started){
            monitorCrash.reportCustomErr(message, logType, throwable, activityNameData)
        }
    }

    /**
     * Reads the config's dynamic params on each call, returning null for both ids when none are
     * set.
     */
    class CrashDynamicParams(private val builder: ApmConfig) : MonitorCrash.Config.IDynamicParams {

        override fun getDid(): String? {
            builder.getDynamicParams()?.let { return it.getDid() }
            return null
        }

        override fun getUserId(): String? {
            builder.getDynamicParams()?.let { return it.getUserId() }
            return null
        }
    }
}
