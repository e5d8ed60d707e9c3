/*
 * Hands React Native the app's own native modules: each call to createNativeModules builds a new
 * instance of every module against the context it is given, and createViewManagers adds no views.
 * The cast and push features each register a working module plus a separate emitter module, so
 * JavaScript finds six module names here.
 */
package bridge

import com.calnodex.module.cast.MediaRouterCastEmitter
import com.calnodex.module.cast.MediaRouterCastModule
import com.calnodex.module.http.LocalHttpServerModule
import com.calnodex.tls.TLSLoggerBridgeModule
import com.calnodex.umeng.UMengPushBridgeModule
import com.calnodex.umeng.UMengPushEmitter
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/**
 * Registers the app's own native modules, each under its NAME.
 */
class RNBridgePackage : ReactPackage {
    /**
     * The list order has no effect on lookup, since React Native keys each module by its NAME.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = listOf(
        LocalHttpServerModule(reactContext),
        MediaRouterCastModule(reactContext),
        MediaRouterCastEmitter(reactContext),
        UMengPushBridgeModule(reactContext),
        UMengPushEmitter(reactContext),
        TLSLoggerBridgeModule(reactContext)
    )

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager> = emptyList()
}
