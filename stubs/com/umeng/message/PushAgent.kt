// Stand-in for the UMeng push SDK, a service that cannot be had here: see README.
package com.umeng.message

import android.content.Context
import android.util.Log
import com.umeng.message.api.UPushInAppMessageCallback
import com.umeng.message.api.UPushRegisterCallback
import java.util.UUID

/**
 * Keeps the click handler and aliases the app hands it. register answers with a device token made for this process;
 * aliases are kept by type.
 */
class PushAgent private constructor() {
    private var clickHandler: UmengNotificationClickHandler? = null
    private val deviceToken by lazy { UUID.randomUUID().toString().replace("-", "") }
    private val aliases = mutableMapOf<String, String>()

    fun setResourcePackageName(name: String) {}

    fun setPackageListenerEnable(enable: Boolean) {}

    fun setDisplayNotificationNumber(number: Int) {}

    fun setNotificationClickHandler(handler: UmengNotificationClickHandler) {
        clickHandler = handler
    }

    /** Where the service delivers a notification that the user opened. */
    fun getNotificationClickHandler(): UmengNotificationClickHandler? = clickHandler

    fun setThirdTokenCallback(callback: (String?, String?) -> Unit) {}

    fun setInAppMessageCallback(callback: UPushInAppMessageCallback) {}

    fun setConnectStateListener(listener: (Boolean) -> Unit) {}

    fun register(callback: UPushRegisterCallback) {
        Log.i(TAG, "register")
        callback.onSuccess(deviceToken)
    }

    fun onAppStart() {
        Log.i(TAG, "onAppStart")
    }

    fun setAlias(alias: String, type: String, callback: (Boolean, String?) -> Unit) {
        synchronized(aliases) { aliases[type] = alias }
        callback(true, "alias $alias set for $type")
    }

    fun deleteAlias(alias: String, type: String, callback: (Boolean, String?) -> Unit) {
        val removed = synchronized(aliases) { aliases.remove(type, alias) }
        callback(removed, if (removed) "alias $alias deleted for $type" else "alias $alias not set for $type")
    }

    companion object {
        private const val TAG = "PushAgent"
        private val shared by lazy { PushAgent() }

        @JvmStatic
        fun getInstance(context: Context?): PushAgent = shared
    }
}
