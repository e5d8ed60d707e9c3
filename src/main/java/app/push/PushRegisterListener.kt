/*
 * Receives the SDK's registration outcome and reports it to PushManager.listener, passing the
 * error code and description on failure and the device token on success.
 */
package app.push

import android.util.Log

import com.umeng.message.api.UPushRegisterCallback

class PushRegisterListener() : UPushRegisterCallback {

    override fun onFailure(errCode: String, errDesc: String) {
        if (PushLog.isDebug()) {
            Log.e("UmengPush", "register failed! code:$errCode,desc:$errDesc")
        }

        PushManager.listener?.onRegisterResult(
            false,
            null,
            errCode,
            errDesc
        )

    }

    override fun onSuccess(deviceToken: String) {
        if (PushLog.isDebug()) {
            Log.d("UmengPush", "deviceToken: $deviceToken")
        }

        // register() is only called inside initUmeng's appContext block, so appContext was set by
        // initialize before this runs.
        PushManager.registerVendorChannels(PushManager.appContext!!)

        PushManager.listener?.onRegisterResult(
            true,
            deviceToken,
            null,
            null
        )
    }


}
