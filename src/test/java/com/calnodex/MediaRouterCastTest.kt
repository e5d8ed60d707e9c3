/*
 * Publishes two test receivers into the global MediaRouter and checks how MediaRouterCastModule
 * lists, selects and drops them. Receivers is a route provider whose descriptor is fixed at
 * construction. CastTestBase resolves the module as JavaScript would, and wraps promise calls,
 * route listing and main-looper idling for both cast tests. Router callbacks arrive on the main
 * looper, so each step that changes routes is followed by idling that looper before any check.
 */
package com.calnodex

import android.content.Context
import android.content.IntentFilter
import android.os.Looper
import androidx.mediarouter.media.MediaControlIntent
import androidx.mediarouter.media.MediaRouteDescriptor
import androidx.mediarouter.media.MediaRouteProvider
import androidx.mediarouter.media.MediaRouteProviderDescriptor
import androidx.mediarouter.media.MediaRouter
import com.calnodex.module.cast.MediaRouterCastModule
import com.facebook.react.bridge.WritableMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The receivers' part: publishes a TV with remote playback and a speaker with live audio only. */
class Receivers(context: Context) : MediaRouteProvider(context) {
    init {
        // The descriptor is set before the provider is handed to the router, so the router sees
        // both routes as soon as the provider is added.
        descriptor = MediaRouteProviderDescriptor.Builder()
            .addRoute(route("tv", "Living room TV", MediaControlIntent.CATEGORY_REMOTE_PLAYBACK))
            .addRoute(route("speaker", "Kitchen speaker", MediaControlIntent.CATEGORY_LIVE_AUDIO))
            .build()
    }

    private fun route(id: String, name: String, category: String) = MediaRouteDescriptor.Builder(id, name)
        .setDescription("receiver")
        .setDeviceType(MediaRouter.RouteInfo.DEVICE_TYPE_TV)
        .setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE)
        .addControlFilter(IntentFilter().apply { addCategory(category) })
        .build()

    /**
     * A controller with no overrides is enough for selection to succeed without any real playback
     * behind it.
     */
    override fun onCreateRouteController(routeId: String) = object : RouteController() {}
}

/** Helpers shared with the rules test, which needs a fresh process for the global router. */
open class CastTestBase {
    protected val cast = module<MediaRouterCastModule>("MediaRouterCast")

    protected fun call(method: (RecordingPromise) -> Unit) = RecordingPromise().also(method)

    /**
     * Converts the promise's array of route maps into plain maps for equality checks.
     */
    protected fun routes() = (call { cast.getAvailableRoutes(it) }.value as com.facebook.react.bridge.WritableArray)
        .toArrayList().map { (it as WritableMap).toHashMap() }

    protected fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Adding the provider and then idling the main looper lets the router's route-added callbacks
     * reach the module before the test reads.
     */
    protected fun addReceivers() {
        MediaRouter.getInstance(RuntimeEnvironment.getApplication()).addProvider(Receivers(RuntimeEnvironment.getApplication()))
        idle()
    }
}

@RunWith(RobolectricTestRunner::class)
class MediaRouterCastTest : CastTestBase() {
    @Test
    fun listsSelectsAndDisconnectsCastRoutes() {
        cast.init()
        addReceivers()
        // A listed route's id equals its display name, not the provider's route id "tv".
        val tv = mapOf("id" to "Living room TV", "name" to "Living room TV", "description" to "receiver",
            "deviceType" to MediaRouter.RouteInfo.DEVICE_TYPE_TV, "isSelected" to false, "isConnecting" to false)
        assertTrue(routes().contains<Map<String, Any?>>(tv))
        // The speaker, with live audio only, is left out; only the TV's remote playback route is
        // listed.
        assertTrue(routes().none { it["name"] == "Kitchen speaker" })
        // Each added route is also sent to JavaScript as an onRouteAdded event beginning with its
        // id.
        assertTrue(jsEvents().any { it.startsWith("RCTDeviceEventEmitter.emit [onRouteAdded, {id=Living room TV,") })

        assertEquals(true, call { cast.selectRoute("Living room TV", it) }.value)
        // Idling lets the router finish the switch before the connection state is queried.
        idle()
        assertEquals(true, call { cast.isConnected(it) }.value)
        assertEquals(true, (call { cast.getSelectedRoute(it) }.value as WritableMap).toHashMap()["isSelected"])
        assertTrue(jsEvents().any { it.startsWith("RCTDeviceEventEmitter.emit [onRouteSelected, {id=Living room TV,") })

        // After disconnect, the router is back on its default route and getSelectedRoute resolves
        // null.
        cast.disconnect()
        idle()
        assertEquals(false, call { cast.isConnected(it) }.value)
        assertEquals(null, call { cast.getSelectedRoute(it) }.value)
        assertTrue(MediaRouter.getInstance(RuntimeEnvironment.getApplication()).defaultRoute.isSelected)
    }
}
