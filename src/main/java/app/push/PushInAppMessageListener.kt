/*
 * Receives the push SDK's in-app message show, click and dismiss events and only logs each raw
 * message when PushLog debug is on; none of them reaches PushListener.
 */
package app.push

import android.content.Context
import android.util.Log

import com.umeng.message.api.UPushInAppMessageCallback
import com.umeng.message.entity.UMessage

class PushInAppMessageListener : UPushInAppMessageCallback {
    override fun onClick(context: Context, message: UMessage) {
        if (PushLog.isDebug()) {
            Log.d("UmengPush", "in app message click: ${message.getRaw()}")
        }
    }

    override fun onDismiss(context: Context, message: UMessage) {
        if (PushLog.isDebug()) {
            Log.d("UmengPush", "in app message dismiss: ${message.getRaw()}")
        }
    }

    override fun onShow(context: Context, message: UMessage) {
        if (PushLog.isDebug()) {
            Log.d("UmengPush", "in app message show: ${message.getRaw()}")
        }
    }
}
