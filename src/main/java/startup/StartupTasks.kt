package startup

import apm.agent.ApmAgent
import com.calnodex.MainApplication

/**
 * Last step of MainApplication.onCreate, with or without consent.
 */
object StartupTasks {
    fun run() {
        // Registered now so that the first activity is traced.
        ApmAgent.registerActivityCallbacks(MainApplication.currentApplication)
    }
}
