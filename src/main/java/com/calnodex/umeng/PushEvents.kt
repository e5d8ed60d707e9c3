package com.calnodex.umeng

import com.facebook.react.bridge.WritableMap

object PushEvents {
    /**
     * An event held until the JS bundle is ready; timestamp is when it was queued.
     */
    class CachedEvent(val eventName: String, val params: WritableMap, val timestamp: Long)
}
