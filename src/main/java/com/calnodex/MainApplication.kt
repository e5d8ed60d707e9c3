/*
 * Application entry point that sets up the React Native host and runs startup work in a fixed
 * order, with ApmAgent timing calls around attachBaseContext and onCreate. The host loads the JS
 * bundle through UpdateContext, keeps the new architecture and Hermes on, and disables developer
 * support. It swaps the autolinked OrientationPackage for PrivacyAwareOrientationPackage and then
 * adds RNBridgePackage. onCreate stores the instance, loads native libraries, and starts push and
 * the third-party SDK only once the stored privacy flag is true.
 */
package com.calnodex

import android.app.Application
import android.content.Context
import android.util.Log
import apm.agent.ApmAgent
import bridge.RNBridgePackage
import cn.reactnative.modules.update.UpdateContext
import com.calnodex.module.umeng.UMengPushManager
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactHost
import com.facebook.react.defaults.DefaultReactNativeHost
import com.facebook.react.soloader.OpenSourceMergedSoMapping
import com.facebook.soloader.SoLoader
import org.wonday.orientation.OrientationPackage
import orientation.PrivacyAwareOrientationPackage
import sdk.SdkInitializer
import startup.StartupTasks
import com.blankj.utilcode.util.SPUtils

class MainApplication : Application(), ReactApplication {

  companion object {
    /**
     * Assigned in onCreate right after super; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var currentApplication: Application
  }


  init {
    // Runs at construction, so tracing starts before attachBaseContext and onCreate are called.
    ApmAgent.initTrace()
  }

  // 锁定当前运行在新架构 + Hermes
  override val reactNativeHost: ReactNativeHost = object : DefaultReactNativeHost(this) {

    private val newArchEnabled = true

    private val hermesEnabled = true

    override fun getJSBundleFile(): String? = UpdateContext.getBundleUrl(this@MainApplication)

    override fun getJSMainModuleName(): String = "index"

    override fun getPackages(): List<ReactPackage> {
      Log.d("MainApplication", "getPackages: 开始注册 React Native 包")
      val autoPackages = PackageList(this).packages
      // The autolinked packages are copied into a mutable list so entries can be removed and
      // added.
      val finalPackages = autoPackages.toMutableList()
      
      // 记录自动链接的包数量
      Log.d("MainApplication", "getPackages: 自动链接的包数量=${autoPackages.size}")
      
      // 先移除自动链接的 OrientationPackage
      val removed = finalPackages.removeAll { it is OrientationPackage }
      if (removed) {
        Log.d("MainApplication", "getPackages: 移除了自动链接的 OrientationPackage")
      }
      
      // 注册 PrivacyAwareOrientationPackage
      Log.d("MainApplication", "getPackages: 添加 PrivacyAwareOrientationPackage")
      // Added only after the removal, so this is the single orientation package; for example, 10
      // autolinked packages with one OrientationPackage end up as 11.
      finalPackages.add(PrivacyAwareOrientationPackage())
      
      // 添加 RNBridgePackage
      Log.d("MainApplication", "getPackages: 添加 RNBridgePackage")
      finalPackages.add(RNBridgePackage())
      
      Log.d("MainApplication", "getPackages: 最终包数量=${finalPackages.size}")
      return finalPackages
    }

    override fun getUseDeveloperSupport(): Boolean = false

    override val isNewArchEnabled: Boolean
      get() = newArchEnabled

    override val isHermesEnabled: Boolean
      get() = hermesEnabled
  }

  override fun attachBaseContext(base: Context) {
    ApmAgent.startAttachBaseContext()
    super.attachBaseContext(base)
    ApmAgent.endAttachBaseContext()
  }

  override val reactHost: ReactHost
    get() = DefaultReactHost.getDefaultReactHost(applicationContext, reactNativeHost)

  override fun onCreate() {
    ApmAgent.startOnCreate()
    super.onCreate()
    currentApplication = this
    // Native loading is set up before DefaultNewArchitectureEntryPoint.load() so it is ready when
    // that call runs.
    SoLoader.init(this, OpenSourceMergedSoMapping)
    DefaultNewArchitectureEntryPoint.load()

    // 检查隐私协议是否已同意，已同意才初始化相关 SDK
    val isPrivacyAgreed = SPUtils.getInstance().getBoolean("privacy_agreed_v1", false)
    // The key defaults to false, so an install without the stored flag takes the deferred branch.
    if (isPrivacyAgreed) {
      UMengPushManager.initialize(this)

      SdkInitializer.initialize("YOUR_APP_ID", "YOUR_APP_SECRET")
    } else {
      Log.d("MainApplication", "用户未同意隐私协议，延迟初始化敏感SDK")
    }

    // Runs on both privacy paths, after that branch and before the startup tasks.
    ApmAgent.initSdk(this)

    // Runs last, so the tasks see the stored application, the loaded libraries and any SDKs the
    // privacy check allowed.
    StartupTasks.run()
  }


}
