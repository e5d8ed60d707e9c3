/*
 * Turns push SDK callbacks into JavaScript events through UMengPushEmitter. A successful
 * registration with a token is forwarded, and a failure is only logged. All four notification-open
 * callbacks (launch app, open activity, open URL, custom action) go through opened, which forwards
 * the message's extras. A dismissal sends nothing, and a vendor token only produces a debug log
 * line.
 */
package com.calnodex.module.umeng

import android.content.Context
import android.util.Log
import app.push.PushListener
import app.push.PushMessage
import com.calnodex.umeng.UMengPushEmitter

/**
 * Hands push results to JavaScript: a registered device token, and each opened notification with
 * its message's extras.
 */
class UMengPushCallback : PushListener {
    override fun onRegisterResult(success: Boolean, deviceToken: String?, errorCode: String?, errorDesc: String?) {
        // A success that carries no token takes the warning branch, so JavaScript never receives a
        // null token.
        if (success && deviceToken != null) {
            UMengPushEmitter.sendDeviceToken(deviceToken)
        } else {
            Log.w("UMengPushCallback", "register failed: $errorCode $errorDesc")
        }
    }

    override fun onToken(type: String?, token: String?) {
        Log.d("UMengPushCallback", "vendor token $type")
    }

    override fun onLaunchApp(context: Context?, message: PushMessage) = opened(message)

    override fun onNotificationDismiss(context: Context, message: PushMessage) {}

    override fun openActivity(context: Context?, msg: PushMessage) = opened(msg)

    override fun openUrl(context: Context?, message: PushMessage) = opened(message)

    override fun dealWithCustomAction(context: Context?, msg: PushMessage) = opened(msg)

    private fun opened(message: PushMessage) {
        // A message without extras still emits an opened event, carrying an empty map.
        UMengPushEmitter.sendNotificationOpened(message.extra ?: emptyMap())
    }
}
