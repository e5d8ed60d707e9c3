/*
 * Exercises the push bridge end to end under Robolectric. Before each test, the consent flag is
 * set, UMengPushManager is initialised with the bundle marked not ready, and initSdk runs until
 * the emitter logs the device token event. The tests then release queued events with
 * setJsBundleReady and read what reached the JavaScript log, or check permissions, settings
 * intents and vendor channel registration through shadows.
 */
package com.calnodex

import android.Manifest
import android.os.Bundle
import android.provider.Settings
import app.push.PushManager
import com.blankj.utilcode.util.SPUtils
import com.calnodex.module.umeng.UMengPushManager
import com.calnodex.umeng.UMengPushBridgeModule
import com.umeng.message.PushAgent
import com.umeng.message.entity.UMessage
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var bridge: UMengPushBridgeModule

    /** As MainApplication does after consent, then JavaScript's initSdk, with the bundle not yet ready. */
    @Before
    fun registerAfterConsent() {
        // The bundle is marked not ready first, so the token that initSdk registers is held back
        // and not sent.
        UMengPushManager.setJsBundleReady(false)
        SPUtils.getInstance().put("privacy_agreed_v1", true)
        UMengPushManager.initialize(app)
        bridge = module("UMengPushBridge")
        bridge.initSdk()
        waitFor { logs("UMengPushEmitter").any { it.startsWith("缓存事件: registerDeviceToken@umeng") } }
    }

    @Test
    fun deviceTokenWaitsInTheQueueUntilTheBundleIsReady() {
        assertTrue(jsEvents().none { "registerDeviceToken@umeng" in it })
        bridge.setJsBundleReady()
        // The token event appears only after setJsBundleReady releases it, and the token must have
        // at least 16 word characters.
        waitFor { jsEvents().any { Regex("""emit \[registerDeviceToken@umeng, \{deviceToken=\w{16,},""").containsMatchIn(it) } }
    }

    @Test
    fun aliasIsSetAndRemoved() {
        bridge.setJsBundleReady()
        bridge.setAlias("user-7", "ID")
        waitFor { jsEvents().any { "aliasSet@umeng, {success=true, alias=user-7," in it } }
        bridge.removeAlias("user-7", "ID")
        // Once removeAlias has run, a further deletion of the same alias is expected to report
        // false.
        var stillSet = true
        PushManager.deleteAlias("user-7", "ID") { success, _ -> stillSet = success }
        assertFalse(stillSet)
    }

    @Test
    fun openedNotificationReachesJavaScriptWithItsPayload() {
        bridge.setJsBundleReady()
        val message = UMessage(JSONObject("""{"body": {"custom": "c"}, "extra": {"payload": "{\"id\":7}"}}"""))
        // The SDK's click handler is called directly, as if the notification had been opened to
        // launch the app.
        PushAgent.getInstance(app).getNotificationClickHandler()!!.launchApp(app, message)
        // The payload string arrives unparsed inside userInfo and appears again at the end of the
        // event map.
        waitFor { jsEvents().any { "notificationOpened@umeng, {userInfo={payload={\"id\":7}}," in it && "payload={\"id\":7}}]" in it } }
    }

    @Test
    fun deviceIdPermissionAndSettingsAnswerJavaScript() {
        // getDeviceId answers an empty string without consent, and a non-empty id once the flag is
        // set.
        SPUtils.getInstance().put("privacy_agreed_v1", false)
        assertEquals("", bridge.getDeviceId())
        SPUtils.getInstance().put("privacy_agreed_v1", true)
        assertTrue(bridge.getDeviceId().isNotEmpty())

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val promise = RecordingPromise()
        bridge.requestNotificationAuthorization(promise)
        // The promise resolves true at once, but the permission request reaches the activity only
        // after the main looper has run 300 ms of clock time.
        assertEquals(true, promise.value)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())

        bridge.openNotificationSettings()
        val settings = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.action)
        assertEquals(app.packageName, settings.getStringExtra(Settings.EXTRA_APP_PACKAGE))
    }

    @Test
    fun vendorChannelsRegisterOnlyWithTheirIdsPresentAndNonBlank() {
        // A channel registers only when its values are present and not blank. The mi key is a
        // single space, the oppo entry is incomplete and honor has nothing, so only the huawei
        // channel and the vivo channel, whose app id is an int, log a registration.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData = Bundle().apply {
            putString("com.yuaiweiwu.push.mi.id", "2882303761")
            putString("com.yuaiweiwu.push.mi.key", " ")
            putString("com.yuaiweiwu.push.huawei.id", "appid=1")
            putString("com.yuaiweiwu.push.oppo.key", "key")
            putInt("com.vivo.push.app_id", 105)
            putString("com.vivo.push.api_key", "vivo-key")
        }
        PushManager.registerVendorChannels(app)
        assertEquals(1, logs("HuaWeiRegister").size)
        assertEquals(1, logs("VivoRegister").size)
        assertTrue(logs("MiPushRegistar").isEmpty())
        assertTrue(logs("OppoRegister").isEmpty())
        assertTrue(logs("HonorRegister").isEmpty())
    }
}
