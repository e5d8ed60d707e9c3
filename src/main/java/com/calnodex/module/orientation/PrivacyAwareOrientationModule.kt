/*
 * Wraps the orientation library's OrientationModule behind a check of the persisted
 * privacy_agreed_v1 flag, and registers under the JS name Orientation. Every bridge method and
 * getConstants first reads the flag through checkPrivacyAgreed. When the flag is false they return
 * a neutral value or do nothing; when it is true, ensureInitialized constructs the wrapped module
 * on first use and the call is forwarded to it. The wrapped instance and isInitialized are the
 * only shared state, and nothing here resets them, so once created the module is reused for the
 * life of this wrapper.
 */
package com.calnodex.module.orientation

import com.blankj.utilcode.util.SPUtils
import android.util.Log
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import org.wonday.orientation.OrientationModule

/**
 * 隐私合规包装器：确保在用户同意隐私协议之前不会初始化 OrientationModule
 * 这避免了在没有隐私授权的情况下访问传感器等敏感设备信息
 */
class PrivacyAwareOrientationModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    companion object {
        private const val TAG = "PrivacyAwareOrientationModule"
        private const val MODULE_NAME = "Orientation"
    }

    /**
     * Null until the flag is true and construction succeeds; every forwarding call uses ?., so it
     * does nothing while this is null.
     */
    private var originalModule: OrientationModule? = null
    /**
     * Set only after the constructor returns, so a thrown exception leaves it false and the next
     * call tries to construct again.
     */
    private var isInitialized = false

    override fun getName(): String = MODULE_NAME

    /**
     * 检查隐私协议是否已同意
     */
    private fun checkPrivacyAgreed(): Boolean {
        // The key and default must match those in ensureInitialized; a missing key counts as not
        // agreed.
        val agreed = SPUtils.getInstance().getBoolean("privacy_agreed_v1", false)
        if (!agreed) {
            Log.w(TAG, "checkPrivacyAgreed: 用户未同意隐私协议，拒绝执行操作")
        }
        return agreed
    }

    /**
     * 确保 OrientationModule 已初始化
     * 只有在用户同意隐私协议后才初始化，避免在系统层面访问传感器
     */
    private fun ensureInitialized() {
        if (isInitialized) {
            return
        }

        // 检查用户是否同意隐私协议
        val privacyAgreed = SPUtils.getInstance().getBoolean("privacy_agreed_v1", false)
        Log.d(TAG, "ensureInitialized: 检查隐私协议状态, privacyAgreed=$privacyAgreed")
        
        if (!privacyAgreed) {
            // 用户未同意隐私协议，不初始化 OrientationModule
            // 这样可以避免在系统层面访问传感器，即使只是注册监听器
            Log.w(TAG, "ensureInitialized: 用户未同意隐私协议，不初始化传感器监听器，避免访问传感器")
            return
        }

        // 用户已同意隐私协议，可以正常初始化
        initializeIfNeeded()
    }

    /**
     * 初始化 OrientationModule，已初始化时跳过
     */
    private fun initializeIfNeeded() {
        if (isInitialized) {
            Log.d(TAG, "initializeIfNeeded: 模块已初始化，跳过")
            return
        }

        try {
            Log.d(TAG, "initializeIfNeeded: 用户已同意隐私协议，开始初始化 OrientationModule")
            originalModule = OrientationModule(reactContext)
            isInitialized = true
            Log.d(TAG, "initializeIfNeeded: OrientationModule 初始化成功")
        } catch (e: Exception) {
            Log.e(TAG, "initializeIfNeeded: 初始化 OrientationModule 时发生异常", e)
        }
    }

    @ReactMethod
    fun getAutoRotateState(callback: Callback) {
        Log.d(TAG, "getAutoRotateState: 被调用")
        if (!checkPrivacyAgreed()) {
            // Without consent the callback still fires once, with false, so the JS side is not
            // left waiting.
            callback.invoke(false)
            return
        }
        ensureInitialized()
        originalModule?.getAutoRotateState(callback)
    }

    @ReactMethod
    fun getOrientation(callback: Callback) {
        Log.d(TAG, "getOrientation: 被调用")
        if (!checkPrivacyAgreed()) {
            // Both orientation getters answer "UNKNOWN" through the callback when consent is
            // missing.
            callback.invoke("UNKNOWN")
            return
        }
        ensureInitialized()
        originalModule?.getOrientation(callback)
    }

    @ReactMethod
    fun getDeviceOrientation(callback: Callback) {
        Log.d(TAG, "getDeviceOrientation: 被调用")
        if (!checkPrivacyAgreed()) {
            callback.invoke("UNKNOWN")
            return
        }
        ensureInitialized()
        originalModule?.getDeviceOrientation(callback)
    }

    @ReactMethod
    fun lockToLandscape() {
        Log.d(TAG, "lockToLandscape: 被调用")
        // Lock and unlock calls have no callback, so without consent they return with nothing
        // forwarded and nothing reported.
        if (!checkPrivacyAgreed()) {
            return
        }
        ensureInitialized()
        originalModule?.lockToLandscape()
    }

    @ReactMethod
    fun lockToLandscapeLeft() {
        Log.d(TAG, "lockToLandscapeLeft: 被调用")
        if (!checkPrivacyAgreed()) {
            return
        }
        ensureInitialized()
        originalModule?.lockToLandscapeLeft()
    }

    @ReactMethod
    fun lockToLandscapeRight() {
        Log.d(TAG, "lockToLandscapeRight: 被调用")
        if (!checkPrivacyAgreed()) {
            return
        }
        ensureInitialized()
        originalModule?.lockToLandscapeRight()
    }

    @ReactMethod
    fun lockToPortrait() {
        Log.d(TAG, "lockToPortrait: 被调用")
        if (!checkPrivacyAgreed()) {
            return
        }
        ensureInitialized()
        originalModule?.lockToPortrait()
    }

    @ReactMethod
    fun lockToPortraitUpsideDown() {
        Log.d(TAG, "lockToPortraitUpsideDown: 被调用")
        if (!checkPrivacyAgreed()) {
            return
        }
        ensureInitialized()
        originalModule?.lockToPortraitUpsideDown()
    }

    @ReactMethod
    fun unlockAllOrientations() {
        Log.d(TAG, "unlockAllOrientations: 被调用")
        if (!checkPrivacyAgreed()) {
            return
        }
        ensureInitialized()
        originalModule?.unlockAllOrientations()
    }

    /**
     * 获取模块常量
     * 如果隐私协议未同意，返回空常量，避免触发模块初始化
     */
    override fun getConstants(): Map<String, Any>? {
        if (!checkPrivacyAgreed()) {
            Log.w(TAG, "getConstants: 用户未同意隐私协议，返回空常量")
            // An empty map, not null, is returned here; after consent the result is the wrapped
            // module's constants, or null if its construction failed.
            return emptyMap()
        }
        ensureInitialized()
        return originalModule?.constants
    }

}
