/*
 * Exposes push setup and notification-permission helpers to React Native JavaScript, forwarding
 * alias, device-id and startup calls to UMengPushManager. Notification checks and the settings
 * screen use the application from MainApplication, not the React context.
 */
package com.calnodex.umeng

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import com.calnodex.MainApplication
import com.calnodex.module.umeng.UMengPushManager
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.module.annotations.ReactModule

@ReactModule(name = UMengPushBridgeModule.NAME)
class UMengPushBridgeModule(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  override fun getName(): String = NAME

  @ReactMethod
  fun initSdk() {
        // init runs before startPush, and both run again on every JS call to initSdk.
        UMengPushManager.init()
    UMengPushManager.startPush()
  }

  /**
   * Runs synchronously on the JS thread and returns the value directly, not through a promise.
   * Empty until the privacy agreement is accepted, as the push manager enforces.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  fun getDeviceId(): String {
    return UMengPushManager.getDeviceId()
  }

  @ReactMethod
  fun requestNotificationAuthorization(promise: Promise) {
    val context = MainApplication.currentApplication

    // From Android 13 the platform NotificationManager is asked directly; older versions go
    // through NotificationManagerCompat.
    val isEnabled = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
      notificationManager.areNotificationsEnabled()
    } else {
      NotificationManagerCompat.from(context).areNotificationsEnabled()
    }
    // The promise settles with the state before any prompt, not with the user's answer to it.
    promise.resolve(isEnabled)
    // The permission request is posted to the UI thread with a 300 ms delay, after the promise has
    // already resolved.
    UiThreadUtil.runOnUiThread({
        UMengPushManager.requestNotificationPermission()
    }, 300)
  }

  @ReactMethod
  fun openNotificationSettings() {
    // This is an application context, not an Activity, which is why the intent below gets
    // FLAG_ACTIVITY_NEW_TASK before startActivity.
    val context = MainApplication.currentApplication

    // 根据Android版本选择Intent类型
    val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // Android 8.0+ 跳转至通知设置页面
      Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
        putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
      }
    } else {
      // Android 8.0以下，引导用户至应用程序设置页面
      Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
        // Builds a package:<name> URI so the details screen opens for this app.
        data = Uri.fromParts("package", context.packageName, null)
      }
    }

    // 添加标志以确保在新任务中打开设置页面
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    
    // 使用应用上下文来启动设置页面
    context.startActivity(intent)
  }

  @ReactMethod
  fun removeAlias(alias: String, type: String) {
        UMengPushManager.removeAlias(alias, type)
  }

  @ReactMethod
  fun setAlias(alias: String, type: String) {
    UMengPushManager.setAlias(alias, type)
  }

  @ReactMethod
  fun setJsBundleReady() {
        // Always passes true; nothing here marks the bundle as not ready.
        UMengPushManager.setJsBundleReady(true)
  }

  companion object {
    const val NAME = "UMengPushBridge"
  }
}
