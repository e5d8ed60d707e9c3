// Stand-in for the UMeng push SDK, a service that cannot be had here: see README.
package com.umeng.message.entity

import org.json.JSONObject

/** A push message as the service sends it: {"body": {"custom": ...}, "extra": {...}}. */
class UMessage(private val raw: JSONObject) {
    val extra: Map<String, String>? =
        raw.optJSONObject("extra")?.let { extra -> extra.keys().asSequence().associateWith { extra.optString(it) } }

    val custom: String? = raw.optJSONObject("body")?.optString("custom")

    fun getRaw(): JSONObject = raw
}
