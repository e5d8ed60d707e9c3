// Stand-in for the UMeng push SDK, a service that cannot be had here: see README.
package com.umeng.message

import android.content.Context
import android.util.Log
import com.umeng.message.entity.UMessage

/** What happens when a notification is opened; by default each action is only logged. */
open class UmengNotificationClickHandler {
    open fun launchApp(context: Context?, message: UMessage?) = handled("launchApp", message)

    open fun openActivity(context: Context?, message: UMessage?) = handled("openActivity", message)

    open fun openUrl(context: Context?, message: UMessage?) = handled("openUrl", message)

    open fun dealWithCustomAction(context: Context?, message: UMessage?) = handled("dealWithCustomAction", message)

    open fun dismissNotification(context: Context?, message: UMessage?) = handled("dismissNotification", message)

    private fun handled(action: String, message: UMessage?) {
        Log.d("UmengNotificationClickHandler", "$action ${message?.getRaw()}")
    }
}
