/*
 * Builds one new PrivacyAwareOrientationModule for each context React Native passes in, and
 * contributes no view managers.
 */
package orientation

import com.calnodex.module.orientation.PrivacyAwareOrientationModule
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/**
 * Registers PrivacyAwareOrientationModule as "Orientation", in place of the autolinked
 * OrientationPackage.
 */
class PrivacyAwareOrientationPackage : ReactPackage {
    /**
     * This is the only module listed, so this package adds just the single name the module
     * reports.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(PrivacyAwareOrientationModule(reactContext))

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager> = emptyList()
}
