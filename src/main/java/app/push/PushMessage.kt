/*
 * Carries one push message's extra map, custom string and raw JSON.
 */
package app.push

import org.json.JSONObject

data class PushMessage(val extra: Map<String, String>?, val custom: String?, val raw: JSONObject?)
