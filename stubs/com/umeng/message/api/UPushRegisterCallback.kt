// Stand-in for the UMeng push SDK, a service that cannot be had here: see README.
package com.umeng.message.api

interface UPushRegisterCallback {
    fun onSuccess(deviceToken: String)

    fun onFailure(errCode: String, errDesc: String)
}
