/*
 * Writes error messages to VLog under the given tag.
 */
package apm.agent

import com.apm.insight.log.VLog

object LogUtil {

    fun logError(tag: String, msg: String) {
        VLog.e(tag, msg)
    }
}
