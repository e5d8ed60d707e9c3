// Stand-in for the UMeng push SDK, a service that cannot be had here: see README.
package com.umeng.message.api

import android.content.Context
import com.umeng.message.entity.UMessage

interface UPushInAppMessageCallback {
    fun onClick(context: Context, message: UMessage)

    fun onDismiss(context: Context, message: UMessage)

    fun onShow(context: Context, message: UMessage)
}
