/*
 * Checks the APM agent through the app's own entry points under Robolectric, reading each result
 * from the shadow log tag that the agent or module writes to. The tests cover the start order and
 * the gate on custom errors, activity tracing, an OkHttp client built by the agent fetching from
 * the local HTTP server module, and the TLS logger bridge's level mapping and init gate.
 */
package com.calnodex

import android.util.Log
import apm.agent.ApmAgent
import com.calnodex.tls.TLSLoggerBridgeModule
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import sdk.SdkInitializer
import java.io.File
import java.net.ServerSocket
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class ApmTest {
    /**
     * Only custom error lines count, because the MonitorCrash tag also carries the monitor's start
     * line.
     */
    private fun customErrors() = logs("MonitorCrash").filter { it.startsWith("custom error") }

    @Test
    fun monitorsStartOnceWithIdAndTokenAndReportOnlyAfterStart() {
        // This error is reported before any start, so no line may appear for it.
        ApmAgent.reportCustomError("before", "js", RuntimeException("x"), mapOf("page" to "Home"))
        assertTrue(customErrors().isEmpty())

        SdkInitializer.initialize("app-1", "secret-1")
        // The start runs on the background executor, so the test polls the log instead of
        // asserting at once.
        waitFor { logs("ApmInsight").any { it.startsWith("start {aid=app-1, token=secret-1") } }
        // A second preInit, called after the first has finished, must not start either monitor
        // again, so each start line is counted exactly once.
        ApmAgent.preInit()
        assertEquals(1, logs("MonitorCrash").count { it.startsWith("start aid=app-1 token=secret-1") })
        assertEquals(1, logs("ApmInsight").count { it.startsWith("start") })

        ApmAgent.reportCustomError("after", "js", RuntimeException("x"), mapOf("page" to "Home"))
        // The expected line carries the error's kind and message, its extras map, and the device
        // and user ids, both null here.
        assertEquals(listOf("custom error [js] after {page=Home} did=null userId=null"), customErrors())
    }

    @Test
    fun everyActivityIsTracedOnCreateStartAndResume() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val traces = logs("ActivityAgent")
        for (stage in listOf("onCreate", "onStart", "onResume")) {
            assertTrue(traces.containsAll(listOf("trace MainActivity.$stage start", "trace MainActivity.$stage end")))
        }
    }

    @Test
    fun builtOkHttpClientFetches() {
        val dir = Files.createTempDirectory("apm").toFile()
        File(dir, "a.txt").writeText("hello")
        // Binding port 0 and closing the socket at once yields a port that was free a moment
        // before the server takes it.
        val port = ServerSocket(0).use { it.localPort }
        val server = module<com.calnodex.module.http.LocalHttpServerModule>("LocalHttpServer")
        server.startServer(port, dir.path, RecordingPromise())
        try {
            val client = ApmAgent.buildOkHttpClient(OkHttpClient.Builder())
            client.newCall(Request.Builder().url("http://localhost:$port/resource/a.txt").build()).execute().use {
                assertEquals("hello", it.body!!.string())
            }
        } finally {
            server.stopServer(RecordingPromise())
        }
    }

    @Test
    fun tlsLoggerWritesEntriesAtTheirLevelOnlyAfterInit() {
        val bridge = module<TLSLoggerBridgeModule>("TLSLoggerBridge")
        // The bridge takes tag, level, content in that order. This entry comes before initSdk, so
        // TLSLogger drops it and only the later entry reaches the Pay tag.
        bridge.log("Pay", "error", "dropped")
        bridge.initSdk()
        bridge.setUserId("u-9")
        bridge.log("Pay", "warn", "card declined")
        val entries = ShadowLog.getLogsForTag("Pay")
        // setUserId ran after initSdk and before the entry, so the entry carries the [u-9] prefix;
        // "warn" maps to Log.WARN.
        assertEquals(listOf("[u-9] card declined"), entries.map { it.msg })
        assertEquals(Log.WARN, entries.single().type)
    }
}
