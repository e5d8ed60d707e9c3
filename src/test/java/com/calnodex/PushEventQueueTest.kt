/*
 * Checks the limits of UMengPushEmitter's queue for events sent before the JS bundle is ready. The
 * test reads the private cachedEvents field directly, and reads the events that appear in the
 * JavaScript log once the bundle turns ready.
 */
package com.calnodex

import com.calnodex.umeng.PushEvents
import com.calnodex.umeng.UMengPushEmitter
import com.facebook.react.bridge.Arguments
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.ConcurrentLinkedQueue

@RunWith(RobolectricTestRunner::class)
class PushEventQueueTest {
    /**
     * Extracts the alias from each aliasSet@umeng event, in the order the events were sent.
     */
    private fun aliasEvents() = jsEvents().filter { "aliasSet@umeng" in it }.map { Regex("alias=(\\w+)").find(it)!!.groupValues[1] }

    @Suppress("UNCHECKED_CAST")
    private fun cachedEvents() = UMengPushEmitter::class.java.getDeclaredField("cachedEvents")
        .apply { isAccessible = true }.get(null) as ConcurrentLinkedQueue<PushEvents.CachedEvent>

    @Test
    fun queueKeepsTheNewestTenAndDropsEventsOlderThan100Seconds() {
        module<UMengPushEmitter>("UMengPushEmitter")
        // Eleven results are queued while the bundle is not ready; the oldest, a1, is dropped so
        // that ten remain.
        for (i in 1..11) UMengPushEmitter.sendAliasResult(true, "a$i", null)
        UMengPushEmitter.setBundleReady(true)
        waitFor { aliasEvents().size == 10 }
        assertEquals((2..11).map { "a$it" }, aliasEvents())

        UMengPushEmitter.setBundleReady(false)
        // An event queued 100.001 s ago, as the emitter itself would have queued it then.
        cachedEvents().offer(PushEvents.CachedEvent("aliasSet@umeng", Arguments.createMap().apply { putString("alias", "old") }, System.currentTimeMillis() - 100_001))
        // The stale entry is discarded when the queue is flushed, so only "fresh" is added: 10
        // earlier events plus 1 makes 11.
        UMengPushEmitter.sendAliasResult(true, "fresh", null)
        UMengPushEmitter.setBundleReady(true)
        waitFor { aliasEvents().size == 11 }
        assertEquals("fresh", aliasEvents().last())
    }
}
