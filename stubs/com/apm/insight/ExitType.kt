// Stand-in for the APM Insight and crash SDK, a monitoring service that cannot be had here: see README.
package com.apm.insight

enum class ExitType {
    EXCEPTION,
}
