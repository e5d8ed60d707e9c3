package com.calnodex.tls

import android.util.Log

/**
 * The log service behind TLSLoggerBridge: after initSdk each entry is written to the log at the
 * level it names, with the user id set last; before it, entries are dropped.
 */
object TLSLogger {
    @Volatile
    private var initialized = false

    @Volatile
    private var userId = ""

    fun initSdk() {
        initialized = true
    }

    fun setUserId(userId: String) {
        this.userId = userId
    }

    fun log(tag: String, content: String, level: String) {
        if (!initialized) {
            return
        }
        val priority = when (level.lowercase()) {
            "verbose" -> Log.VERBOSE
            "debug" -> Log.DEBUG
            "warn" -> Log.WARN
            "error" -> Log.ERROR
            else -> Log.INFO
        }
        Log.println(priority, tag, "[$userId] $content")
    }
}
