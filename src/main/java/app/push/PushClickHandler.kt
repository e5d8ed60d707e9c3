/*
 * Bridges the push SDK's notification-click events to the app's PushListener. Each override first
 * runs the base handler. Then, for custom actions, app launch, opening an activity and opening a
 * URL, it copies the UMessage's extra map, custom string and raw JSON into a PushMessage. That
 * message goes to PushManager.listener when one is set. Dismissal is only logged. With no listener
 * set, only the base class handles the event.
 */
package app.push

import android.content.Context
import android.util.Log

import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.entity.UMessage

class PushClickHandler : UmengNotificationClickHandler() {
    override fun dealWithCustomAction(context: Context?, message: UMessage?) {
        // Calling super first keeps the SDK's default handling for the action before the app's
        // listener runs.
        super.dealWithCustomAction(context, message)
        // message may be null, so every PushMessage field is then null rather than throwing.
        PushManager.listener?.dealWithCustomAction(
            context, PushMessage(
                message?.extra,
                message?.custom, message?.getRaw()
            )
        )
    }

    /**
     * Nothing is forwarded here: dismissals are only logged, and only in debug mode.
     */
    override fun dismissNotification(context: Context?, message: UMessage?) {
        super.dismissNotification(context, message)

        if (PushLog.isDebug()) {
            Log.d("UmengPush", "dismissNotification：" + message?.getRaw())
        }
    }

    override fun launchApp(context: Context?, message: UMessage?) {
        super.launchApp(context, message)

        if (PushLog.isDebug()) {
            Log.d("UmengPush", "launchApp：" + message?.getRaw())
        }

        PushManager.listener?.let {
            it.onLaunchApp(
                context, PushMessage(
                    message?.extra,
                    message?.custom, message?.getRaw()
                )
            )
        }
    }

    override fun openActivity(context: Context?, message: UMessage?) {
        super.openActivity(context, message)

        if (PushLog.isDebug()) {
            Log.d("UmengPush", "openActivity：" + message?.getRaw())
        }

        PushManager.listener?.let {
            it.openActivity(
                context, PushMessage(
                    message?.extra,
                    message?.custom, message?.getRaw()
                )
            )
        }
    }

    override fun openUrl(context: Context?, message: UMessage?) {
        super.openUrl(context, message)

        if (PushLog.isDebug()) {
            Log.d("UmengPush", "openUrl：" + message?.getRaw())
        }

        PushManager.listener?.let {
            it.openUrl(
                context, PushMessage(
                    message?.extra,
                    message?.custom, message?.getRaw()
                )
            )
        }
    }
}
