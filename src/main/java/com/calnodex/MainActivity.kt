package com.calnodex

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate
import fragment.FragmentConfig
import insets.SystemBarInsets
import util.SystemUi

class MainActivity : ReactActivity() {

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  override fun getMainComponentName(): String = "CalnoDex"

  /**
   * Returns the instance of the [ReactActivityDelegate]. We use [DefaultReactActivityDelegate]
   * which allows you to enable New Architecture with a single boolean flag fabricEnabled
   */
  override fun createReactActivityDelegate(): ReactActivityDelegate =
      DefaultReactActivityDelegate(this, mainComponentName, DefaultNewArchitectureEntryPoint.fabricEnabled)

  /**
   * Only system bar insets are forwarded and v is unused; returning insets unconsumed lets child
   * views still receive them.
   */
  private fun applySystemBarInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
    val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
    SystemBarInsets.update(bars)
    return insets
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    window?.setBackgroundDrawableResource(android.R.color.transparent)
    // 设置状态栏和导航栏颜色
    window?.statusBarColor = Color.parseColor("#5CB8FF")
    window?.navigationBarColor = Color.parseColor("#5CB8FF")

    supportFragmentManager.fragmentFactory = FragmentConfig()

    // Passing null discards saved instance state, so after process recreation the activity starts
    // fresh instead of restoring view state.
    super.onCreate(null)
    enableEdgeToEdge()
    // 再次设置系统栏颜色和窗口背景颜色
    window?.statusBarColor = Color.parseColor("#5CB8FF")
    window?.navigationBarColor = Color.parseColor("#5CB8FF")
    window?.decorView?.setBackgroundColor(Color.parseColor("#5CB8FF"))

    // 注册返回键拦截器，按返回键时回到系统桌面
    onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
      // The activity is not finished, so the JavaScript state stays alive while the app is in the
      // background.
      override fun handleOnBackPressed() {
        // 直接回到系统桌面，而不是退出应用进程
        val intent = Intent(Intent.ACTION_MAIN).apply {
          addCategory(Intent.CATEGORY_HOME)
          flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        startActivity(intent)
      }
    })

    // 系统栏 inset 交给 SystemBarInsets，insets 原样返回
    ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { v, insets ->
      applySystemBarInsets(v, insets)
    }

    // Runs last, after edge-to-edge and the colour overrides.
    SystemUi.applyTo(this)
  }
}
