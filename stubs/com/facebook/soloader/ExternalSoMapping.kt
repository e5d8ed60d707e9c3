// Stand-in for SoLoader, whose init needs the native library folder that no APK has here: see README.
package com.facebook.soloader

/** Maps a library name to the merged library that holds it. */
interface ExternalSoMapping {
    fun mapLibName(input: String): String

    fun invokeJniOnload(libraryName: String)
}
