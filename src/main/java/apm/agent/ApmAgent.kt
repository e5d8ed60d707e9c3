/*
 * Static entry point for the host app. configure stores an ApmConfig and prepares crash reporting.
 * preInit starts crash monitoring and ApmInsight. The remaining calls forward app and activity
 * lifecycle trace marks to ApmInsightInitializer. configure must run before preInit; otherwise the
 * unset builder makes preInit fail and only log an error.
 */
package apm.agent

import android.app.Application
import com.bytedance.apm.agent.instrumentation.OkHttp3Instrumentation
import okhttp3.OkHttpClient

abstract class ApmAgent {
    companion object {
        private lateinit var builder: ApmConfig

        @JvmStatic
        fun preInit() {
            // A failure in either start step, including reading the builder before configure has
            // set it, is caught and logged here instead of propagating to the caller.
            runCatching {
                CrashReporter.start()
                ApmInsightInitializer.startApmInsight(builder)
            }.onFailure {
                LogUtil.logError("ApmAgent", "ApmAgent not preInit or init fail")
            }
        }
        @JvmStatic
        fun configure(builder: ApmConfig) {
            this.builder = builder
            CrashReporter.init(builder)
        }
        @JvmStatic
        fun buildOkHttpClient(builder: OkHttpClient.Builder): OkHttpClient {
            return OkHttp3Instrumentation.build(builder)
        }

        //处理耗时

        @JvmStatic
        fun initTrace() {
            ApmInsightInitializer.initTrace()
        }

        @JvmStatic
        fun endAttachBaseContext() {
            // Closes the attachBaseContext trace, so startAttachBaseContext must be called first
            // for the begin mark to precede this end mark.
            ApmInsightInitializer.endAttachBaseContext()
        }

        @JvmStatic
        fun startAttachBaseContext() {
            ApmInsightInitializer.startAttachBaseContext()
        }

        @JvmStatic
        fun initSdk(application: Application) {
            ApmInsightInitializer.initSdk(application)
        }

        @JvmStatic
        fun startOnCreate() {
            ApmInsightInitializer.startOnCreate()
        }

        @JvmStatic
        fun registerActivityCallbacks(application: Application) {
            ApmInsightInitializer.registerActivityCallbacks(application)
        }

        @JvmStatic
        fun reportCustomError(message: String, logType: String, throwable: Throwable, activityNameData: Map<String, Any>) {
            // Silently does nothing until CrashReporter.start has succeeded.
            CrashReporter.reportCustomError(message,logType,throwable,activityNameData)
        }
    }
}
