package launcher

import android.app.Instrumentation
import com.blankj.utilcode.util.SPUtils
import com.calnodex.MainActivity
import com.calnodex.MainApplication
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The app's start under Robolectric (README): Robolectric creates MainApplication and MainActivity
 * as Android does; the React Native stand-in builds the native modules of every package that
 * reactNativeHost hands over. With -Dprivacy.agreed=true the flag is then set and the app started
 * again, as its next launch would be. What started is printed.
 */
@RunWith(RobolectricTestRunner::class)
class Launcher {
    @Test
    fun start() {
        var app = RuntimeEnvironment.getApplication() as MainApplication
        if (System.getProperty("privacy.agreed") == "true") {
            SPUtils.getInstance().put("privacy_agreed_v1", true)
            app = Instrumentation.newApplication(MainApplication::class.java, app.baseContext) as MainApplication
            app.onCreate()
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        println("started ${app.javaClass.simpleName}, privacy agreed: ${SPUtils.getInstance().getBoolean("privacy_agreed_v1", false)}")
        println("started ${activity.javaClass.simpleName}, resumed: ${!activity.isFinishing}")
        println("native modules: ${app.reactNativeHost.nativeModules.keys}")
    }
}
