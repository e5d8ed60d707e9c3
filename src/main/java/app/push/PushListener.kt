/*
 * The app implements this callback contract and passes it to PushManager.setPushListener, and the
 * push classes call it from SDK callbacks. openActivity and dealWithCustomAction have empty
 * default bodies, so implementers may skip them.
 */
package app.push

import android.content.Context

interface PushListener {
    fun onRegisterResult(
        success: Boolean,
        deviceToken: String?,
        errorCode: String?,
        errorDesc: String?
    )

    fun onToken(type: String?, token: String?)

    fun onLaunchApp(context: Context?, message: PushMessage)

    fun onNotificationDismiss(context: Context, message: PushMessage)

    fun openActivity(context: Context?, msg: PushMessage) {
        // optional, no-op by default
    }

    fun openUrl(context: Context?, message: PushMessage)

    fun dealWithCustomAction(context: Context?, msg: PushMessage) {
        // optional, no-op by default
    }
}
