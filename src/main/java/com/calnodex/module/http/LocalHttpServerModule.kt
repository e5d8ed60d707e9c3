/*
 * Exposes to React Native a small local HTTP server that streams files from a chosen directory.
 * startServer builds a ResourceHttpServer over the base directory and keeps it and its URL in the
 * module's two fields, which stopServer clears and getServerUrl and isServerRunning read. Each
 * request goes through serve. serve maps /resource/<relative path> onto a file under the root,
 * checks it, and streams it with a MIME type from getMimeTypeForFileName plus CORS headers.
 * OPTIONS on other paths gets a bare CORS reply, and everything else gets 404.
 */
package com.calnodex.module.http

import android.util.Log
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import fi.iki.elonen.NanoHTTPD
import java.io.File
import java.io.FileInputStream
import java.io.IOException

@ReactModule(name = LocalHttpServerModule.NAME)
class LocalHttpServerModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    companion object {
        const val NAME = "LocalHttpServer"
        private const val TAG = NAME
        /**
         * Used whenever startServer receives a port of zero or below.
         */
        private const val DEFAULT_PORT = 8080
    }

    /**
     * Set by startServer and cleared by stopServer; startServer reuses it only while isAlive is
     * true, otherwise it is replaced by a new instance.
     */
    private var httpServer: ResourceHttpServer? = null
    /**
     * The URL reported to JS; null before the first successful start and after stopServer.
     */
    private var serverUrl: String? = null

    override fun getName(): String = NAME

    @ReactMethod
    fun startServer(port: Int, basePath: String, promise: Promise) {
        try {
            // 服务器已在运行时直接返回当前地址
            if (httpServer != null && httpServer!!.isAlive) {
                val currentUrl = serverUrl ?: "http://localhost:$port"
                Log.d(TAG, "服务器已在运行: $currentUrl")
                promise.resolve(currentUrl)
                return
            }

            // Example: port 0 or -1 becomes 8080, while port 9000 stays 9000.
            val serverPort = if (port > 0) port else DEFAULT_PORT
            val baseDir = File(basePath)
            if (!baseDir.exists()) {
                baseDir.mkdirs()
            }

            httpServer = ResourceHttpServer(serverPort, baseDir)
            // The second argument false starts NanoHTTPD's listener as a non-daemon thread; a bind
            // failure, such as the port being taken, throws here and rejects the promise with
            // START_SERVER_ERROR.
            httpServer!!.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false)
            // The URL holds only localhost and the chosen port; basePath is not part of it, since
            // files are addressed under /resource/ relative to that directory.
            serverUrl = "http://localhost:$serverPort"
            Log.d(TAG, "HTTP 服务器启动成功: $serverUrl, basePath: $basePath")
            promise.resolve(serverUrl)
        } catch (e: Exception) {
            Log.e(TAG, "启动 HTTP 服务器失败", e)
            promise.reject("START_SERVER_ERROR", "启动服务器失败: ${e.message}", e)
        }
    }

    @ReactMethod
    fun stopServer(promise: Promise) {
        try {
            // With no server the stop call is skipped, and the promise still resolves null.
            httpServer?.stop()
            httpServer = null
            serverUrl = null
            Log.d(TAG, "HTTP 服务器已停止")
            promise.resolve(null)
        } catch (e: Exception) {
            Log.e(TAG, "停止 HTTP 服务器失败", e)
            promise.reject("STOP_SERVER_ERROR", "停止服务器失败: ${e.message}", e)
        }
    }

    @ReactMethod
    fun getServerUrl(promise: Promise) {
        promise.resolve(serverUrl)
    }

    @ReactMethod
    fun isServerRunning(promise: Promise) {
        // Resolves false both when no server was created and when the stored one is no longer
        // alive.
        promise.resolve(httpServer?.isAlive == true)
    }

    /**
     * Runs on NanoHTTPD's worker threads with one serve call per request; rootDir is fixed at
     * construction.
     */
    private class ResourceHttpServer(port: Int, private val rootDir: File) :
        NanoHTTPD(port) {

        // 处理 HTTP 请求
        override fun serve(session: NanoHTTPD.IHTTPSession): NanoHTTPD.Response {
            val uri = session.uri
            
            Log.d(TAG, "收到请求: $uri")

            if (uri.startsWith("/resource/")) {
                // Strips the ten-character prefix "/resource/", so "/resource/img/a.png" yields
                // "img/a.png", which is then resolved against rootDir.
                val resourceId = uri.substring(10)
                val file = File(rootDir, resourceId)

                // 拒绝指向资源目录之外的路径
                if (!file.normalize().startsWith(rootDir.normalize())) {
                    Log.w(TAG, "路径超出资源目录: ${file.absolutePath}, resourceId: $resourceId")
                    return NanoHTTPD.newFixedLengthResponse(
                        NanoHTTPD.Response.Status.FORBIDDEN,
                        "text/plain",
                        "路径无效"
                    )
                }

                // 检查文件是否存在
                if (!file.exists()) {
                    Log.w(TAG, "文件不存在: ${file.absolutePath}, resourceId: $resourceId")
                    return NanoHTTPD.newFixedLengthResponse(
                        NanoHTTPD.Response.Status.NOT_FOUND,
                        "text/plain",
                        "文件不存在"
                    )
                }

                // 检查是否是文件（不是目录）
                if (!file.isFile) {
                    Log.w(TAG, "路径不是文件: ${file.absolutePath}, resourceId: $resourceId")
                    return NanoHTTPD.newFixedLengthResponse(
                        NanoHTTPD.Response.Status.NOT_FOUND,
                        "text/plain",
                        "路径不是文件"
                    )
                }

                // 检查文件大小
                val fileSize = file.length()
                // An empty file is answered with 500 rather than with a 200 and no body.
                if (fileSize == 0L) {
                    Log.e(TAG, "文件大小为0: ${file.absolutePath}, resourceId: $resourceId")
                    return NanoHTTPD.newFixedLengthResponse(
                        NanoHTTPD.Response.Status.INTERNAL_ERROR,
                        "text/plain",
                        "文件大小为0"
                    )
                }

                // 检查文件可读性
                if (!file.canRead()) {
                    Log.e(TAG, "文件无读取权限: ${file.absolutePath}, resourceId: $resourceId")
                    return NanoHTTPD.newFixedLengthResponse(
                        NanoHTTPD.Response.Status.FORBIDDEN,
                        "text/plain",
                        "文件无读取权限"
                    )
                }

                // Only a file that passed all five checks reaches this point; the stream is opened
                // here and handed to NanoHTTPD, which sends it with a Content-Length of fileSize
                // after serve returns.
                try {
                    val mimeType = getMimeTypeForFileName(file.name)
                    val fis = FileInputStream(file)
                    val response = NanoHTTPD.newFixedLengthResponse(
                        NanoHTTPD.Response.Status.OK,
                        mimeType,
                        fis,
                        fileSize
                    )
                    // 添加 CORS 头，允许跨域访问
                    response.addHeader("Access-Control-Allow-Origin", "*")
                    // The same three CORS headers are set on the OPTIONS reply below, so change
                    // both together.
                    response.addHeader("Access-Control-Allow-Methods", "GET, OPTIONS")
                    response.addHeader("Access-Control-Allow-Headers", "Content-Type")
                    
                    Log.d(TAG, "返回文件: ${file.absolutePath}, MIME: $mimeType, 大小: $fileSize bytes")
                    return response
                } catch (e: SecurityException) {
                    Log.e(TAG, "文件读取权限不足: ${file.absolutePath}, resourceId: $resourceId, 错误: ${e.message}", e)
                    return NanoHTTPD.newFixedLengthResponse(
                        NanoHTTPD.Response.Status.FORBIDDEN,
                        "text/plain",
                        "文件读取权限不足"
                    )
                } catch (e: IOException) {
                    // Failures while opening the stream are mapped to 403 for SecurityException,
                    // to 500 with the message for IOException, and to a generic 500 for anything
                    // else; all three log the path.
                    Log.e(TAG, "读取文件失败: ${file.absolutePath}, resourceId: $resourceId, 错误: ${e.message}", e)
                    return NanoHTTPD.newFixedLengthResponse(
                        NanoHTTPD.Response.Status.INTERNAL_ERROR,
                        "text/plain",
                        "文件读取失败: ${e.message}"
                    )
                } catch (e: Exception) {
                    Log.e(TAG, "读取文件失败（未知错误）: ${file.absolutePath}, resourceId: $resourceId, 错误: ${e.message}", e)
                    return NanoHTTPD.newFixedLengthResponse(
                        NanoHTTPD.Response.Status.INTERNAL_ERROR,
                        "text/plain",
                        "文件读取失败"
                    )
                }
            }

            // 处理 OPTIONS 预检请求
            if (session.method == NanoHTTPD.Method.OPTIONS) {
                // Any request under /resource/ has already returned above whatever its method, so
                // this preflight reply covers only other paths and sends an empty body with the
                // CORS headers.
                val response = NanoHTTPD.newFixedLengthResponse(
                    NanoHTTPD.Response.Status.OK,
                    "text/plain",
                    ""
                )
                response.addHeader("Access-Control-Allow-Origin", "*")
                response.addHeader("Access-Control-Allow-Methods", "GET, OPTIONS")
                response.addHeader("Access-Control-Allow-Headers", "Content-Type")
                return response
            }

            // Every other path and method falls through to a plain 404.
            return NanoHTTPD.newFixedLengthResponse(
                NanoHTTPD.Response.Status.NOT_FOUND,
                "text/plain",
                "Not Found"
            )
        }

        private fun getMimeTypeForFileName(fileName: String): String {
            // Takes the lower-cased text after the last dot, or an empty string when there is no
            // dot: "Clip.MOV" gives "mov" and video/quicktime, while "README" gives "" and
            // application/octet-stream.
            val extension = fileName.substringAfterLast('.', "").lowercase()
            return when (extension) {
                "jpg", "jpeg" -> "image/jpeg"
                "png" -> "image/png"
                "gif" -> "image/gif"
                "webp" -> "image/webp"
                "mp3" -> "audio/mpeg"
                "wav" -> "audio/wav"
                "aac" -> "audio/aac"
                "m4a" -> "audio/mp4"
                "mp4" -> "video/mp4"
                "webm" -> "video/webm"
                "mov" -> "video/quicktime"
                else -> "application/octet-stream"
            }
        }
    }
}
