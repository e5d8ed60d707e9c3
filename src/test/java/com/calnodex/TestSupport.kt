package com.calnodex

import android.os.Looper
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** Settles like a JavaScript promise and keeps the outcome. */
class RecordingPromise : Promise {
    var value: Any? = null
    var code: String? = null

    override fun resolve(value: Any?) {
        this.value = value
    }

    override fun reject(code: String?, message: String?) {
        this.code = code
    }

    override fun reject(code: String?, message: String?, throwable: Throwable?) {
        this.code = code
    }
}

fun logs(tag: String): List<String> = ShadowLog.getLogsForTag(tag).map { it.msg }

/** What the modules sent to JavaScript. */
fun jsEvents(): List<String> = logs(ReactApplicationContext.JS_LOG_TAG)

fun waitFor(condition: () -> Boolean) {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(10)
    }
    fail("timed out")
}

/** A native module as JavaScript finds it, built by the packages that MainApplication hands over. */
@Suppress("UNCHECKED_CAST")
fun <T : NativeModule> module(name: String): T =
    (RuntimeEnvironment.getApplication() as MainApplication).reactNativeHost.nativeModules[name] as T
