/*
 * Checks what MainApplication and MainActivity do at start under Robolectric, through shadow logs,
 * window state and the native module table. Robolectric creates the application before each test,
 * without the consent flag. The consent test sets the flag in SPUtils, then builds and starts a
 * second application instance, as the next launch would. The remaining tests cover the main
 * screen's bar colours, back handling and inset forwarding, and which module answers to each name.
 */
package com.calnodex

import android.app.Instrumentation
import android.content.Intent
import android.graphics.Color
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.blankj.utilcode.util.SPUtils
import com.calnodex.module.orientation.PrivacyAwareOrientationModule
import insets.SystemBarInsets
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun startsWithoutConsentSkippingPushAndSdk() {
        assertSame(RuntimeEnvironment.getApplication(), MainApplication.currentApplication)
        // The MainApplication tag must carry the line checked for here. Neither push configuration
        // (UMConfigure) nor the crash monitor may log anything.
        assertTrue(logs("MainApplication").any { it.contains("用户未同意隐私协议") })
        assertTrue(logs("UMConfigure").isEmpty())
        assertTrue(logs("MonitorCrash").isEmpty())
        // AppAgent traces each application stage as a start and end pair, in order: constructor,
        // attachBaseContext, onCreate.
        assertEquals(
            listOf("<init> start", "<init> end", "attachBaseContext start", "attachBaseContext end", "onCreate start", "onCreate end")
                .map { "trace $it" },
            logs("AppAgent")
        )
    }

    @Test
    fun startsWithConsentRunningPushPreInitAndSdk() {
        // The flag is written before the new instance's onCreate runs, so that instance takes the
        // consent path.
        SPUtils.getInstance().put("privacy_agreed_v1", true)
        val app = Instrumentation.newApplication(MainApplication::class.java, RuntimeEnvironment.getApplication().baseContext)
        app.onCreate()
        assertTrue(logs("UMConfigure").contains("preInit appKey=YOUR_UMENG_APP_KEY channel=App Store"))
        // The push pre-init line is checked at once, while the SDK start runs on a background
        // executor and has to be polled.
        waitFor { logs("ApmInsight").any { it.startsWith("start {aid=YOUR_APP_ID, token=YOUR_APP_SECRET") } }
        assertTrue(logs("MonitorCrash").any { it.startsWith("start aid=YOUR_APP_ID token=YOUR_APP_SECRET") })
    }

    @Test
    fun mainScreenColoursBarsGoesHomeOnBackAndForwardsInsets() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(Color.parseColor("#5CB8FF"), activity.window.statusBarColor)
        assertEquals(Color.parseColor("#5CB8FF"), activity.window.navigationBarColor)
        assertTrue(WindowCompat.getInsetsController(activity.window, activity.window.decorView).isAppearanceLightStatusBars)

        // Back must start the home screen with a new intent and leave this activity running rather
        // than finishing it.
        activity.onBackPressedDispatcher.onBackPressed()
        val home = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_MAIN, home.action)
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME))
        assertFalse(activity.isFinishing)

        // Insets.of takes left, top, right, bottom, so these are a 24 px top bar and a 48 px
        // bottom bar. Dispatched to the decor view, they must reach SystemBarInsets unchanged.
        val bars = Insets.of(0, 24, 0, 48)
        ViewCompat.dispatchApplyWindowInsets(
            activity.window.decorView,
            WindowInsetsCompat.Builder().setInsets(WindowInsetsCompat.Type.systemBars(), bars).build()
        )
        assertEquals(bars, SystemBarInsets.current)
    }

    @Test
    fun packagesReplaceAutolinkedOrientationAndRegisterEveryModule() {
        // Exactly these seven names must be registered, and Orientation must resolve to the
        // privacy-aware module rather than to any other implementation.
        val modules = (RuntimeEnvironment.getApplication() as MainApplication).reactNativeHost.nativeModules
        assertEquals(
            setOf("Orientation", "LocalHttpServer", "MediaRouterCast", "MediaRouterCastEmitter", "UMengPushBridge", "UMengPushEmitter", "TLSLoggerBridge"),
            modules.keys
        )
        assertTrue(modules["Orientation"] is PrivacyAwareOrientationModule)
    }
}
