/*
 * Checks that the Orientation module stays inert until the privacy flag is set. Before consent,
 * its getters answer UNKNOWN, UNKNOWN and false, its constants are empty, and a landscape lock
 * leaves the activity unchanged. After consent, locks and unlocks set the activity's requested
 * orientation, and the getters and constants report portrait.
 */
package com.calnodex

import android.content.pm.ActivityInfo
import com.blankj.utilcode.util.SPUtils
import com.calnodex.module.orientation.PrivacyAwareOrientationModule
import com.facebook.react.bridge.Callback
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OrientationTest {
    @Test
    fun answersNeutrallyAndDropsLocksUntilConsentThenReachesOrientationModule() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val orientation = module<PrivacyAwareOrientationModule>("Orientation")
        val answers = mutableListOf<Any?>()
        // Each callback records only its first argument, so answers holds one value per call, in
        // call order.
        val callback = Callback { args -> answers += args[0] }

        orientation.getOrientation(callback)
        orientation.getDeviceOrientation(callback)
        orientation.getAutoRotateState(callback)
        orientation.lockToLandscape()
        assertEquals(listOf("UNKNOWN", "UNKNOWN", false), answers)
        assertEquals(emptyMap<String, Any>(), orientation.constants)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.requestedOrientation)

        // The same module instance switches over as soon as the flag is written, without a
        // restart.
        SPUtils.getInstance().put("privacy_agreed_v1", true)
        orientation.lockToLandscape()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.requestedOrientation)
        orientation.unlockAllOrientations()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.requestedOrientation)
        answers.clear()
        orientation.getOrientation(callback)
        assertEquals(listOf("PORTRAIT"), answers)
        assertEquals(mapOf("initialOrientation" to "PORTRAIT"), orientation.constants)
    }
}
