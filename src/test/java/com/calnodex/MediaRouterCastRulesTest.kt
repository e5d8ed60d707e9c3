/*
 * Checks the cast module's rules on the process-wide MediaRouter. Selection is rejected before
 * init and for names that are not cast routes. onCatalystInstanceDestroy clears the routes, the
 * connection and the init state, and returns the router to its default route.
 */
package com.calnodex

import androidx.mediarouter.media.MediaRouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MediaRouterCastRulesTest : CastTestBase() {
    @Test
    fun selectionRejectsBeforeInitAndUnknownRoutesAndDestroyClearsAll() {
        assertEquals("ROUTER_NOT_INIT", call { cast.selectRoute("Living room TV", it) }.code)
        cast.init()
        addReceivers()
        // Kitchen speaker is published, but it offers live audio only, so it is not among the cast
        // routes and selecting it by name fails.
        assertEquals("ROUTE_NOT_FOUND", call { cast.selectRoute("Kitchen speaker", it) }.code)
        assertEquals(true, call { cast.selectRoute("Living room TV", it) }.value)

        cast.onCatalystInstanceDestroy()
        idle()
        assertEquals(emptyList<Any>(), routes())
        assertEquals(false, call { cast.isConnected(it) }.value)
        assertEquals("ROUTER_NOT_INIT", call { cast.selectRoute("Living room TV", it) }.code)
        assertTrue(MediaRouter.getInstance(RuntimeEnvironment.getApplication()).defaultRoute.isSelected)
    }
}
