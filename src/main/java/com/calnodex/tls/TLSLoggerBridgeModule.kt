package com.calnodex.tls

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule

/**
 * 日志 Bridge 模块
 * 提供日志服务的 JavaScript 接口
 */
@ReactModule(name = TLSLoggerBridgeModule.NAME)
class TLSLoggerBridgeModule(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  override fun getName(): String {
    return NAME
  }

  /**
   * 初始化日志 SDK
   */
  @ReactMethod
  fun initSdk() {
    TLSLogger.initSdk()
  }

  /**
   * 设置用户ID
   * @param userId 用户唯一标识
   */
  @ReactMethod
  fun setUserId(userId: String) {
    TLSLogger.setUserId(userId)
  }

  /**
   * 记录日志
   * @param tag 日志标签
   * @param level 日志级别
   * @param logContent 日志内容字符串
   */
  @ReactMethod
  fun log(tag: String, level: String, logContent: String) {
    // JS passes level before content, but TLSLogger.log takes content before level, so the last
    // two arguments are swapped here.
    TLSLogger.log(tag, logContent, level)
  }

  companion object {
    /**
     * The JS side looks this module up by this exact name.
     */
    const val NAME = "TLSLoggerBridge"
  }
}
