package app.push

import android.content.Context
import android.content.pm.PackageManager

/**
 * Utility for reading AndroidManifest's meta-data entries.
 * Returns a map of meta-data key to string representation of its value.
 */
object MetaDataReader {
    fun getMetaData(context: Context): Map<String, String> {
        val map = mutableMapOf<String, String>()

        // Any failure, including an app with no meta-data, returns the entries read so far, or an
        // empty map.
        runCatching {
            val pm = context.packageManager
            val ai = pm.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
            val b = ai.metaData
            for (key in b.keySet()) {
                val value = b[key]
                // Non-string values are stored as their toString text; a null value becomes
                // "null".
                map[key] = value.toString()
            }
        }

        return map
    }
}
