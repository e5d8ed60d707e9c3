/*
 * Single entry point wrapping the push SDK's setup. initialize stores the configuration, sets
 * PushLog and UMConfigure logging and calls preInit. initIfMainProcess then calls init, attaches
 * the click, third-token, in-app and connect-state handlers to PushAgent and registers with a
 * PushRegisterListener. On registration success, that listener calls registerVendorChannels, which
 * reads manifest meta-data. initialize must run before initIfMainProcess, onAppStart or the alias
 * calls, because they all depend on appContext. Events reach the app through the listener set by
 * setPushListener.
 */
package app.push

import android.content.Context
import android.util.Log

import com.umeng.commonsdk.UMConfigure
import com.umeng.commonsdk.utils.UMUtils
import com.umeng.message.PushAgent
import com.umeng.message.common.UPushNotificationChannel

import org.android.agoo.honor.HonorRegister
import org.android.agoo.huawei.HuaWeiRegister
import org.android.agoo.oppo.OppoRegister
import org.android.agoo.vivo.VivoRegister
import org.android.agoo.xiaomi.MiPushRegistar

object PushManager {
    /**
     * Set only by initialize; it is internal so that PushRegisterListener can read it, but only
     * this object can assign it.
     */
    internal var appContext: Context? = null
        private set
    /**
     * These defaults are replaced in initialize before initUmeng passes them to UMConfigure.init.
     */
    private var appKey: String = ""
    private var messageSecret: String = ""
    private var channel: String = ""
    private var debugEnabled: Boolean = false
    /**
     * Null or blank means initUmeng does not call setResourcePackageName.
     */
    private var resourcePackageName: String? = null

    /**
     * Null until setPushListener is called; every forwarding site uses a safe call, so events
     * arriving while it is unset are not delivered.
     */
    var listener: PushListener? = null
        private set

    fun initialize(
        context: Context,
        appKey: String,
        messageSecret: String,
        debug: Boolean,
        resPkg: String,
        channel: String,
    ) {
        this.appContext = context
        this.appKey = appKey
        this.messageSecret = messageSecret
        this.channel = channel
        this.debugEnabled = debug
        this.resourcePackageName = resPkg

        // This flag gates every UmengPush log line in these classes.
        PushLog.setDebug(debugEnabled)
        UMConfigure.setLogEnabled(debug)

        // preInit
        UMConfigure.preInit(
            context,
            appKey,
            channel
        )
    }

    /**
     * In the main process setup runs on a new thread and this returns at once; in any other
     * process it runs synchronously on the caller's thread.
     */
    fun initIfMainProcess() {
        if (UMUtils.isMainProgress(appContext)) {
            Thread {
                initAsync()
            }.start()
        } else {
            initUmeng()
        }
    }

    private fun initAsync() {
        initUmeng()
    }

    private fun initUmeng() {
        // If initialize has not run, appContext is null and nothing is configured or registered.
        appContext?.let { ctx ->
            // init
            UMConfigure.init(
                ctx, appKey,
                channel, UMConfigure.DEVICE_TYPE_PHONE, messageSecret
            )

            val pushAgent = PushAgent.getInstance(appContext)
            if (!resourcePackageName.isNullOrBlank()) {
                pushAgent.setResourcePackageName(resourcePackageName!!)
            }
            pushAgent.setPackageListenerEnable(false)
            pushAgent.setDisplayNotificationNumber(0)

            // The handlers are attached before register(), and PushRegisterListener then reports
            // the outcome and triggers vendor registration.
            pushAgent.setNotificationClickHandler(PushClickHandler())
            pushAgent.setThirdTokenCallback { type, token ->
                onThirdToken(type, token)
            }
            pushAgent.setInAppMessageCallback(PushInAppMessageListener())

            pushAgent.register(PushRegisterListener())

            pushAgent.setConnectStateListener { connected -> onConnectStateChanged(connected) }

        }
    }

    /**
     * Passes the SDK's third-token pair unchanged to listener.onToken.
     */
    private fun onThirdToken(type: String?, token: String?) {
        if (PushLog.isDebug()) {
            Log.d(
                "UmengPush",
                "onToken push type: $type token:$token"
            )
        }
        listener?.onToken(type, token)
    }

    /**
     * Connection changes are only logged, never forwarded.
     */
    private fun onConnectStateChanged(connected: Boolean) {
        if (PushLog.isDebug()) {
            Log.d(
                "UmengPush",
                "connect state changed: $connected"
            )
        }
    }

    /**
     * Called from PushRegisterListener.onSuccess. Each vendor registers only when its meta-data
     * values are non-blank: two values for Mi, Oppo and Vivo, one for Huawei and Honor.
     * MetaDataReader swallows read errors and can return an empty or partial map, so missing keys
     * simply skip that vendor.
     */
    internal fun registerVendorChannels(context: Context) {
        val metaMap: Map<String, String> = MetaDataReader.getMetaData(
            context
        )
        if (PushLog.isDebug()) {
            Log.d("UmengPush", "metaMap = $metaMap")
        }

        // Mi
        val miId = metaMap["com.yuaiweiwu.push.mi.id"]
        val miKey = metaMap["com.yuaiweiwu.push.mi.key"]
        if (!miId.isNullOrBlank() && !miKey.isNullOrBlank()) {
            MiPushRegistar.register(
                context,
                miId,
                miKey
            )

            if (PushLog.isDebug()) {
                Log.d("UmengPush", "registerDeviceChannel: mi")
            }
        }

        // HuaWei
        val hwId = metaMap["com.yuaiweiwu.push.huawei.id"]
        if (!hwId.isNullOrBlank()) {
            HuaWeiRegister.register(context)
            if (PushLog.isDebug()) {
                Log.d("UmengPush", "registerDeviceChannel: huawei")
            }
        }

        // Honor
        val honorId = metaMap["com.yuaiweiwu.push.honor.id"]
        if (!honorId.isNullOrBlank()) {
            HonorRegister.register(context)
            if (PushLog.isDebug()) {
                Log.d("UmengPush", "registerDeviceChannel: honor")
            }
        }

        // Oppo
        val oppoKey = metaMap["com.yuaiweiwu.push.oppo.key"]
        val oppoSecret = metaMap["com.yuaiweiwu.push.oppo.secret"]
        // The Oppo key and secret are passed straight through to the registrar.
        if (!oppoKey.isNullOrBlank() && !oppoSecret.isNullOrBlank()) {
            OppoRegister.register(
                context,
                oppoKey,
                oppoSecret
            )

            if (PushLog.isDebug()) {
                Log.d("UmengPush", "registerDeviceChannel: oppo")
            }
        }

        // Vivo
        val vivoId = metaMap["com.vivo.push.app_id"]
        val vivoKey = metaMap["com.vivo.push.api_key"]
        // Both Vivo values are only checked here; VivoRegister.register receives just the context.
        if (!vivoId.isNullOrBlank() && !vivoKey.isNullOrBlank()) {
            VivoRegister.register(context)
            if (PushLog.isDebug()) {
                Log.d("UmengPush", "registerDeviceChannel: vivo")
            }
        }
    }

    fun queryChannelModes() {
        UPushNotificationChannel.getDefaultMode(appContext)
        UPushNotificationChannel.getSilenceMode(appContext)
    }

    /**
     * Before initialize, appContext is null and this does nothing.
     */
    fun onAppStart() {
        appContext?.let { ctx ->
            PushAgent.getInstance(ctx).onAppStart()
        }
    }

    /**
     * The SDK's result is routed through invokeDeleteAliasCallback; a null callback drops it.
     */
    fun deleteAlias(
        alias: String,
        type: String,
        callback: ((Boolean, String) -> Unit)?
    ) {
        PushAgent.getInstance(appContext)
            .deleteAlias(alias, type) { isSuccess, message ->
                invokeDeleteAliasCallback(callback, isSuccess, message)
            }
    }

    /**
     * Same pattern as deleteAlias, with the result routed through invokeSetAliasCallback.
     */
    fun setAlias(
        alias: String,
        type: String,
        callback: ((Boolean, String) -> Unit)?
    ) {
        PushAgent.getInstance(appContext)
            .setAlias(alias, type) { isSuccess, message ->
                invokeSetAliasCallback(callback, isSuccess, message)
            }
    }

    /**
     * Because callbacks read listener when each event arrives, this can be called before or after
     * initialization.
     */
    fun setPushListener(listener: PushListener) {
        this.listener = listener
    }

    private fun invokeSetAliasCallback(
        callback: ((Boolean, String) -> Unit)?,
        isSuccess: Boolean,
        message: String?
    ) {
        callback?.invoke(isSuccess, message!!)
    }

    private fun invokeDeleteAliasCallback(
        callback: ((Boolean, String) -> Unit)?,
        isSuccess: Boolean,
        message: String?
    ) {
        callback?.invoke(isSuccess, message!!)
    }
}
