package sdk

import apm.agent.ApmAgent
import apm.agent.ApmConfig
import com.calnodex.MainApplication
import task.executor.TaskExecutor

/**
 * Starts the APM and crash agent after privacy consent; the start itself runs on the background
 * executor so that app start-up does not wait for it.
 */
object SdkInitializer {
    fun initialize(appId: String, appSecret: String) {
        ApmAgent.configure(ApmConfig(MainApplication.currentApplication, appId, appSecret))
        TaskExecutor.execute { ApmAgent.preInit() }
    }
}
