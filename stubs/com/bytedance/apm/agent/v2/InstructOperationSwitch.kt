// Stand-in for the APM Insight and crash SDK, a monitoring service that cannot be had here: see README.
package com.bytedance.apm.agent.v2

object InstructOperationSwitch {
    @JvmField
    var sPageLoadSwitch = false
}
