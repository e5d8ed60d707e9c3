package util

import android.app.Activity
import androidx.core.view.WindowCompat

/**
 * The bars are the light blue #5CB8FF, so their icons are drawn dark.
 */
object SystemUi {
    fun applyTo(activity: Activity) {
        val controller = WindowCompat.getInsetsController(activity.window, activity.window.decorView)
        controller.isAppearanceLightStatusBars = true
        controller.isAppearanceLightNavigationBars = true
    }
}
