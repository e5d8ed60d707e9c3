/*
 * Bridges AndroidX MediaRouter cast-device discovery and selection to React Native JavaScript.
 * init gets the router, builds a selector for live-video and remote-playback routes, and registers
 * RouteCallback with active scanning. The callback forwards each route event to JS as a map built
 * by createRouteMap. getAvailableRoutes and selectRoute filter router.routes against the selector
 * and identify routes by display name. selectedRoute is shared state written by selectRoute, the
 * callback, disconnect and teardown. init must run first, or queries resolve empty and selection
 * rejects.
 */
package com.calnodex.module.cast

import android.content.IntentFilter
import android.util.Log
import androidx.mediarouter.media.MediaControlIntent
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.modules.core.DeviceEventManagerModule

@ReactModule(name = MediaRouterCastModule.NAME)
class MediaRouterCastModule(reactContext: ReactApplicationContext) : 
    ReactContextBaseJavaModule(reactContext) {

    /**
     * This and routeSelector stay null until init succeeds and become null again in teardown, so
     * every method reads them into locals and checks before use.
     */
    private var mediaRouter: MediaRouter? = null
    /**
     * Holds the route the module treats as the cast target; it stays null while the default route
     * is selected, so a non-null value always means a non-default route was chosen.
     */
    private var selectedRoute: MediaRouter.RouteInfo? = null
    private var routeSelector: MediaRouteSelector? = null
    
    override fun getName(): String {
        return NAME
    }

    companion object {
        const val NAME = "MediaRouterCast"
        private const val TAG = "MediaRouterCast"
    }
    
    /**
     * Keeps selectedRoute in step with router events, including selection changes not made through
     * selectRoute, so isConnected and getSelectedRoute see them.
     */
    private inner class RouteCallback : MediaRouter.Callback() {
        override fun onRouteAdded(router: MediaRouter, route: MediaRouter.RouteInfo) {
            Log.d(TAG, "路由添加: ${route.name}")
            sendEvent("onRouteAdded", createRouteMap(route))
        }
        
        override fun onRouteChanged(router: MediaRouter, route: MediaRouter.RouteInfo) {
            Log.d(TAG, "路由变化: ${route.name}")
            sendEvent("onRouteChanged", createRouteMap(route))
        }
        
        override fun onRouteRemoved(router: MediaRouter, route: MediaRouter.RouteInfo) {
            Log.d(TAG, "路由移除: ${route.name}")
            // The state is cleared before the event is emitted, so a listener that reacts by
            // querying the module sees the route as gone.
            if (selectedRoute == route) {
                selectedRoute = null
            }
            sendEvent("onRouteRemoved", createRouteMap(route))
        }
        
        override fun onRouteSelected(router: MediaRouter, route: MediaRouter.RouteInfo) {
            Log.d(TAG, "路由选择: ${route.name}")
            // The default route is the device itself: selecting it, as disconnect does, ends casting.
            selectedRoute = if (route.isDefault) null else route
            sendEvent("onRouteSelected", createRouteMap(route))
        }
        
        override fun onRouteUnselected(router: MediaRouter, route: MediaRouter.RouteInfo) {
            Log.d(TAG, "路由取消选择: ${route.name}")
            if (selectedRoute == route) {
                selectedRoute = null
            }
            sendEvent("onRouteUnselected", createRouteMap(route))
        }
    }
    
    /**
     * Kept as a single instance so that removeCallback in teardown unregisters exactly the object
     * init registered.
     */
    private val callback = RouteCallback()
    
    private fun createRouteMap(route: MediaRouter.RouteInfo): WritableMap {
        val map = Arguments.createMap()
        // The id is the route's display name, not a router identifier, so two routes with the same
        // name share an id; selectRoute matches on this same value.
        map.putString("id", route.name?.toString() ?: "")
        // An empty or null name gives id "" but a readable fallback label, so the label is never
        // usable as an id.
        map.putString("name", route.name?.toString()?.takeIf { it.isNotEmpty() } ?: "未知设备")
        map.putString("description", route.description?.toString() ?: "")
        map.putInt("deviceType", route.deviceType)
        // 既要是路由器当前选中的路由，也要检查isSelected属性
        map.putBoolean("isSelected", mediaRouter?.selectedRoute == route && route.isSelected)
        map.putBoolean("isConnecting", false)
        return map
    }
    
    private fun sendEvent(eventName: String, params: WritableMap) {
        try {
            // Any exception while emitting is logged and the event is dropped, so a bridge failure
            // never propagates back into the MediaRouter callback.
            val jsModule = reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            jsModule?.emit(eventName, params)
        } catch (e: Exception) {
            Log.e(TAG, "发送事件失败: $eventName", e)
        }
    }

    /**
     * Both are no-ops that only satisfy the NativeEventEmitter contract; events are emitted
     * whether or not JS has listeners.
     */
    @ReactMethod
    fun addListener(eventName: String) {
        // 必需的方法，用于NativeEventEmitter
    }

    @ReactMethod
    fun removeListeners(count: Int?) {
        // 必需的方法，用于NativeEventEmitter
    }

    @ReactMethod
    fun init() {
        try {
            // Uses the application context, so the router outlives any single activity.
            mediaRouter = MediaRouter.getInstance(reactApplicationContext)
            
            // 创建路由选择器，用于过滤投屏设备
            routeSelector = MediaRouteSelector.Builder()
                .addControlCategory(MediaControlIntent.CATEGORY_LIVE_VIDEO)
                .addControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)
                .build()
            
            // 注册路由回调
            val router = mediaRouter
            if (router != null) {
                // Active scan plus discovery request keeps the router searching for matching
                // devices for as long as this callback stays registered, which lasts until
                // teardown.
                router.addCallback(
                    routeSelector!!,
                    callback,
                    MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN or 
                    MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY
                )
                
                Log.d(TAG, "MediaRouter初始化成功 (AndroidX)")
            }
        } catch (e: Exception) {
            Log.e(TAG, "MediaRouter初始化失败", e)
        }
    }

    @ReactMethod
    fun getAvailableRoutes(promise: Promise) {
        try {
            val routes = Arguments.createArray()
            val router = mediaRouter
            val selector = routeSelector
            
            // Before init this resolves an empty array instead of rejecting, unlike selectRoute.
            if (router == null || selector == null) {
                promise.resolve(routes)
                return
            }
            
            for (route in router.routes) {
                // 使用AndroidX Media Router的方式检查路由是否符合条件
                var matches = false
                try {
                    // 使用反射调用matchesRoute方法
                    val matchesMethod = MediaRouteSelector::class.java.getMethod(
                        "matchesRoute", 
                        MediaRouter.RouteInfo::class.java
                    )
                    matches = matchesMethod.invoke(selector, route) as Boolean
                } catch (e: Exception) {
                    // 如果反射失败，使用控制过滤器匹配
                    // AndroidX的RouteInfo使用getControlFilters()方法
                    val controlFilters = route.controlFilters
                    val selectorCategories = selector.controlCategories
                    // Fallback rule: a route matches when any of its control filters contains any
                    // selector category, for example a filter with CATEGORY_REMOTE_PLAYBACK;
                    // filter actions are not checked.
                    matches = controlFilters.any { filter ->
                        // 检查过滤器是否包含选择器中的控制类别
                        selectorCategories.any { category ->
                            filter.hasCategory(category)
                        }
                    }
                }
                
                if (matches) {
                    routes.pushMap(createRouteMap(route))
                }
            }
            
            // Resolves an empty array when no route matches.
            promise.resolve(routes)
        } catch (e: Exception) {
            Log.e(TAG, "获取可用路由失败", e)
            promise.reject("GET_ROUTES_ERROR", "获取可用路由失败: ${e.message}", e)
        }
    }

    @ReactMethod
    fun selectRoute(routeId: String, promise: Promise) {
        try {
            val router = mediaRouter
            // Unlike getAvailableRoutes, a missing router or selector is reported as a rejection.
            if (router == null) {
                promise.reject("ROUTER_NOT_INIT", "MediaRouter未初始化")
                return
            }
            
            val selector = routeSelector
            if (selector == null) {
                promise.reject("SELECTOR_NOT_INIT", "路由选择器未初始化")
                return
            }
            
            val routes = router.routes
            var found = false
            
            // Uses the same matching as getAvailableRoutes, so only routes that method could list
            // can be selected.
            for (route in routes) {
                // 检查路由是否匹配选择器
                var matches = false
                try {
                    val matchesMethod = MediaRouteSelector::class.java.getMethod(
                        "matchesRoute", 
                        MediaRouter.RouteInfo::class.java
                    )
                    matches = matchesMethod.invoke(selector, route) as Boolean
                } catch (e: Exception) {
                    val controlFilters = route.controlFilters
                    val selectorCategories = selector.controlCategories
                    matches = controlFilters.any { filter ->
                        selectorCategories.any { category ->
                            filter.hasCategory(category)
                        }
                    }
                }
                
                if (matches) {
                    // Mirrors the id built in createRouteMap: an unnamed route yields "", so
                    // routeId "" selects the first matching unnamed route; with duplicate names
                    // the first in router.routes order wins.
                    val name = route.name?.toString()?.takeIf { it.isNotEmpty() } ?: ""
                    if (name == routeId) {
                        router.selectRoute(route)
                        // Set at once rather than waiting for onRouteSelected, so isConnected
                        // queried right after can already see the route.
                        selectedRoute = route
                        found = true
                        break
                    }
                }
            }
            
            if (found) {
                promise.resolve(true)
            } else {
                // Reaching here means no matching route had this name, including when
                // router.routes is empty.
                promise.reject("ROUTE_NOT_FOUND", "未找到指定的路由: $routeId")
            }
        } catch (e: Exception) {
            Log.e(TAG, "选择路由失败", e)
            promise.reject("SELECT_ROUTE_ERROR", "选择路由失败: ${e.message}", e)
        }
    }

    @ReactMethod
    fun disconnect() {
        try {
            // 通过切换回默认路由来断开投屏
            val currentRoute = selectedRoute
            // Does nothing when the module has no selected route, even if the router itself has a
            // non-default route selected.
            if (currentRoute != null) {
                val router = mediaRouter
                if (router != null) {
                    val defaultRoute = router.getDefaultRoute()
                    // Reselecting is skipped when the default route is already the current one;
                    // the router's onRouteSelected then clears selectedRoute too.
                    if (defaultRoute != null && defaultRoute != currentRoute) {
                        router.selectRoute(defaultRoute)
                    }
                }
                // Cleared even when the router was null and no route switch happened.
                selectedRoute = null
                Log.d(TAG, "已断开投屏连接")
            }
        } catch (e: Exception) {
            Log.e(TAG, "断开连接失败", e)
        }
    }

    @ReactMethod
    fun isConnected(promise: Promise) {
        try {
            val currentRoute = selectedRoute
            // 检查是否已选择路由且路由已选中
            val isCastRoute = if (currentRoute != null) {
                val router = mediaRouter
                // 检查路由是否真的被选中（router.selectedRoute应该等于currentRoute）
                router?.selectedRoute == currentRoute && currentRoute.isSelected
            } else {
                false
            }
            promise.resolve(isCastRoute)
        } catch (e: Exception) {
            Log.e(TAG, "检查连接状态失败", e)
            promise.reject("CHECK_CONNECTION_ERROR", "检查连接状态失败: ${e.message}", e)
        }
    }

    @ReactMethod
    fun getSelectedRoute(promise: Promise) {
        try {
            val currentRoute = selectedRoute
            if (currentRoute != null) {
                promise.resolve(createRouteMap(currentRoute))
            } else {
                // Resolves null rather than rejecting, so JS gets null when nothing is cast.
                promise.resolve(null)
            }
        } catch (e: Exception) {
            Log.e(TAG, "获取当前路由失败", e)
            promise.reject("GET_SELECTED_ROUTE_ERROR", "获取当前路由失败: ${e.message}", e)
        }
    }

    /**
     * Teardown repeats disconnect's switch back to the default route, then unregisters and drops
     * all state.
     */
    override fun onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy()
        try {
            // 清理时断开连接
            val currentRoute = selectedRoute
            if (currentRoute != null) {
                val router = mediaRouter
                if (router != null) {
                    val defaultRoute = router.getDefaultRoute()
                    if (defaultRoute != null && defaultRoute != currentRoute) {
                        router.selectRoute(defaultRoute)
                    }
                }
            }
            
            // Removing the callback ends this module's discovery request and route events; with
            // the fields nulled, later calls act as before init: getAvailableRoutes resolves empty
            // and selectRoute rejects.
            mediaRouter?.removeCallback(callback)
            mediaRouter = null
            selectedRoute = null
            routeSelector = null
            Log.d(TAG, "MediaRouter已清理")
        } catch (e: Exception) {
            Log.e(TAG, "清理MediaRouter失败", e)
        }
    }
}
