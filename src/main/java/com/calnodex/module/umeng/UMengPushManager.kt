/*
 * Wraps the PushManager push library in one object: it registers a UMengPushCallback and the app
 * credentials, sets or deletes aliases, and forwards alias results to UMengPushEmitter. Device IDs
 * are gated on the "privacy_agreed_v1" preference. The bundle-ready flag is kept here and also
 * mirrored into the emitter.
 */
package com.calnodex.module.umeng

import android.Manifest
import android.content.Context
import android.os.Build
import android.util.Log
import app.push.PushManager
import com.blankj.utilcode.util.SPUtils
import com.calnodex.umeng.UMengPushEmitter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.DeviceUtils
import androidx.core.app.ActivityCompat

object UMengPushManager {
    private var pushExtra: String = "pushExtra"
    private var jsBundleReady = false

    @JvmStatic
    fun getPushExtra(): String {
        return pushExtra
    }

    /**
     * Reorders the arguments, because setAlias's callback yields success and message while the
     * emitter takes success, alias and message.
     */
    private fun emitPushMessage(alias: String, success: Boolean, message: String) {
        UMengPushEmitter.sendAliasResult(success, alias, message)
    }

    /**
     * 手动获取设备ID
     * 在隐私协议同意之前，即使调用此方法也返回空字符串
     */
    fun getDeviceId(): String {
        // 检查隐私协议是否同意
        val hasAgreedPrivacy =
            SPUtils.getInstance()
                .getBoolean("privacy_agreed_v1", false)
        // Without consent, callers get "" rather than a DeviceUtils ID, so they must treat an
        // empty result as meaning no ID yet.
        if (!hasAgreedPrivacy) {
            Log.d("UmengPushManager", "getDeviceId: 用户未同意隐私协议，返回空字符串")
            return ""
        }

        return DeviceUtils.getUniqueDeviceId()
    }

    fun init() {
        Log.d("UmengPushManager", "init")
        PushManager.initIfMainProcess()
    }

    fun startPush() {
        PushManager.queryChannelModes()
    }

    fun stopPush() {
        PushManager.onAppStart()
    }

    /**
     * 初始化推送并设置回调
     */
    fun initialize(context: Context) {
        // 设置监听器和初始化
        PushManager.setPushListener(UMengPushCallback())
        // Takes the app key, message secret, a boolean, package name and channel label as
        // positional arguments.
        PushManager.initialize(
            context,
            "YOUR_UMENG_APP_KEY",
            "YOUR_UMENG_MESSAGE_SECRET",
            false,
            "com.calnodex",
            "App Store"
        )
    }

    fun removeAlias(alias: String, type: String) {
        Log.d("UmengPushManager", "removeAlias $alias $type")
        // A null callback means no deletion result reaches UMengPushEmitter, unlike setAlias.
        PushManager.deleteAlias(alias, type, null)
    }

    fun setAlias(alias: String, type: String) {
        Log.d("UmengPushManager", "setAlias $alias $type")
        // Every completion, successful or not, is forwarded with the alias that was requested.
        PushManager.setAlias(alias, type) { isSuccess: Boolean, msg: String ->
            emitPushMessage(alias, isSuccess, msg)
        }
    }

    fun setJsBundleReady(ready: Boolean) {
        this.jsBundleReady = ready
        UMengPushEmitter.setBundleReady(ready)
        Log.d("UmengPushManager", "setJsBundleReady $ready")
    }

    /**
     * Android 13 and later ask for POST_NOTIFICATIONS from the activity on top; earlier versions
     * grant notifications without asking.
     */
    fun requestNotificationPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
        val activity = ActivityUtils.getTopActivity() ?: return
        // Request code 1 comes back in the activity's permission result. When no activity is on
        // top, nothing is requested.
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 1)
    }
}
