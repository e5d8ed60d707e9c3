// Stand-in for SoLoader, whose init needs the native library folder that no APK has here: see README.
package com.facebook.soloader

import android.content.Context
import android.util.Log

object SoLoader {
    /** There are no native libraries to load on the JVM; the start is logged. */
    @JvmStatic
    fun init(context: Context, mapping: ExternalSoMapping) {
        Log.i("SoLoader", "init ${context.packageName} with ${mapping.javaClass.simpleName}")
    }
}
