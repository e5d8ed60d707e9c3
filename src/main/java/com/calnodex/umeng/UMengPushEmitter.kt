/*
 * Delivers push events (device token, opened notification, alias result) to JavaScript through
 * RCTDeviceEventEmitter. The companion functions can be called before JS is ready: until
 * setBundleReady(true) runs, events wait in a queue of at most 10, and the flush sends only those
 * younger than 100 seconds. All sending goes through the instance saved in shared and is posted to
 * the main thread. The module must be constructed before setBundleReady(true), or the flush
 * returns early and the queued events stay put.
 */
package com.calnodex.umeng

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.WritableMap
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.modules.core.DeviceEventManagerModule
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * 推送事件发送
 * 专门用于发送推送相关事件
 */
@ReactModule(name = UMengPushEmitter.NAME)
class UMengPushEmitter(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  init {
    // Each construction replaces shared, so the companion always emits through the latest
    // instance.
    shared = this
  }

  override fun getName(): String = NAME

  /**
   * 发送事件到JS层
   */
  private fun sendEventToJS(eventName: String, map: WritableMap) {
    try {
      // A failure here is logged and that event is not retried.
      reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)?.emit(eventName, map)
    } catch (e: Exception) {
      Log.e(TAG, "发送事件失败: $eventName", e)
    }
  }

  companion object {
    const val NAME = "UMengPushEmitter"
    private const val TAG = "UMengPushEmitter"

    /**
     * Written in setBundleReady and read in enqueueEvent, both synchronized on the companion.
     */
    @Volatile
    private var jsBundleReady = false

    @Volatile
    private var shared: UMengPushEmitter? = null
    /**
     * Every emission is posted here, so events reach JS on the main thread in the order they were
     * posted.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    // 事件缓存队列
    private val cachedEvents = ConcurrentLinkedQueue<PushEvents.CachedEvent>()
    /**
     * Example: when an 11th event arrives while 10 are queued, the oldest is dropped first.
     */
    private const val MAX_CACHED_EVENTS = 10
    /**
     * Age is counted from enqueue time to flush time, in milliseconds.
     */
    private const val EVENT_TIMEOUT = 100000L // 100秒超时

    /**
     * 发送设备令牌事件
     */
    fun sendDeviceToken(deviceToken: String) {
      val params = Arguments.createMap()
      params.putString("deviceToken", deviceToken)
      params.putLong("timestamp", System.currentTimeMillis())
      enqueueEvent("registerDeviceToken@umeng", params)
    }

    /**
     * 发送推送通知点击事件
     */
    fun sendNotificationOpened(userInfo: Map<String, Any>) {
      val params = Arguments.createMap()
      params.putMap("userInfo", convertToWritableMap(userInfo))
      params.putLong("timestamp", System.currentTimeMillis())
      
      // 提取常用的推送参数
      val payload = userInfo.getOrDefault("payload", "{}") as? String
      // The payload is "{}" when the key is absent, and it is skipped when the value is not a
      // String; the full map still goes under userInfo.
      payload?.let {
        params.putString("payload", it)
      }
      
      enqueueEvent("notificationOpened@umeng", params)
    }

    /**
     * 发送别名设置事件
     */
    fun sendAliasResult(success: Boolean, alias: String, error: String?) {
      val params = Arguments.createMap()
      params.putBoolean("success", success)
      params.putString("alias", alias)
      // A null error becomes an empty string, so JS always gets a string field.
      params.putString("error", error ?: "")
      params.putLong("timestamp", System.currentTimeMillis())
      
      enqueueEvent("aliasSet@umeng", params)
    }

    /**
     * JS Bundle 加载完成通知
     */
    @Synchronized
    fun setBundleReady(ready: Boolean) {
      jsBundleReady = ready
      Log.d(TAG, "jsBundleReady: $ready")
      // Passing false only stops direct sending; later events are cached again and no flush runs.
      if (ready) {
        flushCachedEvents()
      }
    }

    /**
     * 将事件加入队列或直接发送
     * Synchronized with setBundleReady, so no event is cached after the flush has drained the queue.
     */
    @Synchronized
    private fun enqueueEvent(eventName: String, params: WritableMap) {
      // When ready, the event skips the queue; if shared is null at that point it is lost.
      if (jsBundleReady) {
        mainHandler.post {
          emitEventNow(eventName, params)
        }
      } else {
        // Eviction happens inside the lock, so size and offer cannot interleave with a flush.
        if (cachedEvents.size >= MAX_CACHED_EVENTS) {
          cachedEvents.poll()
          Log.d(TAG, "缓存已满，移除最旧的事件")
        }
        val cachedEvent = PushEvents.CachedEvent(eventName, params, System.currentTimeMillis())
        cachedEvents.offer(cachedEvent)
        Log.d(TAG, "缓存事件: $eventName，当前缓存数量: ${cachedEvents.size}")
      }
    }

    /**
     * 直接发送事件
     */
    private fun emitEventNow(eventName: String, params: WritableMap) {
      // Does nothing when no instance exists, though the log line below still runs.
      shared?.sendEventToJS(eventName, params)
      Log.d(TAG, "直接发送事件: $eventName")
    }

    /**
     * 发送缓存的事件
     */
    private fun flushCachedEvents() {
      // Returning here leaves every cached event queued while jsBundleReady stays true.
      val emitter = shared ?: run {
        Log.w(TAG, "UMengPushEmitter shared instance not available")
        return
      }
      val currentTime = System.currentTimeMillis()
      val validEvents = mutableListOf<PushEvents.CachedEvent>()
      var timeoutCount = 0
      while (cachedEvents.isNotEmpty()) {
        val cachedEvent = cachedEvents.poll()
        if (cachedEvent != null) {
          // Inclusive bound: an event aged exactly 100000 ms is sent, one aged 100001 ms is
          // dropped.
          if (currentTime - cachedEvent.timestamp <= EVENT_TIMEOUT) {
            validEvents.add(cachedEvent)
          } else {
            timeoutCount++
          }
        }
      }
      if (timeoutCount > 0) {
        Log.d(TAG, "移除了 $timeoutCount 个超时事件")
      }
      Log.d(TAG, "开始发送缓存的事件，共 ${validEvents.size} 个")
      // Each event is posted on its own, keeping queue order; they run after this synchronized
      // call returns.
      validEvents.forEach { cachedEvent ->
        mainHandler.post {
          sendCachedEvent(emitter, cachedEvent)
        }
      }
      Log.d(TAG, "缓存事件发送完毕，缓存已清空")
    }

    /**
     * 发送缓存的事件
     */
    private fun sendCachedEvent(emitter: UMengPushEmitter, cachedEvent: PushEvents.CachedEvent) {
      emitter.sendEventToJS(cachedEvent.eventName, cachedEvent.params)
      Log.d(TAG, "发送缓存事件: ${cachedEvent.eventName}")
    }

    /**
     * 将 Map 转换为 WritableMap
     */
    private fun convertToWritableMap(map: Map<String, Any>): WritableMap {
      val writableMap = Arguments.createMap()
      // Nested maps are converted recursively; any other type, such as a Float 1.5f, is stored as
      // its toString() result, "1.5".
      map.forEach { (key, value) ->
        when (value) {
          is String -> writableMap.putString(key, value)
          is Int -> writableMap.putInt(key, value)
          is Long -> writableMap.putLong(key, value)
          is Double -> writableMap.putDouble(key, value)
          is Boolean -> writableMap.putBoolean(key, value)
          is Map<*, *> -> {
            @Suppress("UNCHECKED_CAST")
            writableMap.putMap(key, convertToWritableMap(value as Map<String, Any>))
          }
          else -> writableMap.putString(key, value.toString())
        }
      }
      return writableMap
    }
  }
}
