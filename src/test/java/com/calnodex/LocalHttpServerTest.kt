/*
 * Drives LocalHttpServerModule over real HTTP on localhost. Each test gets a fresh temporary root
 * and a free port, the server is started before it and stopped after it, and promises settle
 * synchronously into RecordingPromise. The tests check the bytes served, the MIME type and CORS
 * headers, that a second start keeps the first server, the status codes for missing, directory,
 * empty and escaping paths, and the preflight answer.
 */
package com.calnodex

import com.calnodex.module.http.LocalHttpServerModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.Socket
import java.net.URL
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class LocalHttpServerTest {
    private val server = module<LocalHttpServerModule>("LocalHttpServer")
    private val root = Files.createTempDirectory("res").toFile()
    /**
     * Binding port 0 and closing the socket yields a port that was free just before the server
     * binds it.
     */
    private val port = ServerSocket(0).use { it.localPort }

    /**
     * Runs one module method with a new promise and returns the resolved value, or null when the
     * method only rejected.
     */
    private fun call(method: (RecordingPromise) -> Unit) = RecordingPromise().also(method).value

    private fun request(path: String, method: String = "GET") =
        (URL("http://localhost:$port$path").openConnection() as HttpURLConnection).apply { requestMethod = method }

    @Before
    fun start() {
        assertEquals("http://localhost:$port", call { server.startServer(port, root.path, it) })
    }

    @After
    fun stop() {
        call { server.stopServer(it) }
    }

    @Test
    fun servesResourcesWithMimeTypeAndCorsUntilStopped() {
        File(root, "img").mkdirs()
        File(root, "img/Logo.PNG").writeBytes(byteArrayOf(1, 2, 3))
        val response = request("/resource/img/Logo.PNG")
        assertEquals(200, response.responseCode)
        // The upper-case .PNG extension still gives image/png, so the type lookup does not depend
        // on case.
        assertEquals("image/png", response.contentType)
        assertEquals("*", response.getHeaderField("Access-Control-Allow-Origin"))
        assertEquals("GET, OPTIONS", response.getHeaderField("Access-Control-Allow-Methods"))
        assertEquals(listOf<Byte>(1, 2, 3), response.inputStream.readBytes().toList())

        // A start while the server is running resolves with the existing URL and ignores the new
        // port and root.
        assertEquals("http://localhost:$port", call { server.startServer(port + 1, "/elsewhere", it) })
        assertEquals("http://localhost:$port", call { server.getServerUrl(it) })
        assertEquals(true, call { server.isServerRunning(it) })

        call { server.stopServer(it) }
        assertEquals(false, call { server.isServerRunning(it) })
        assertNull(call { server.getServerUrl(it) })
        // Binding the port again succeeds only if the stopped server has released it.
        ServerSocket(port).close()
    }

    @Test
    fun answersErrorsAndCorsPreflight() {
        File(root, "dir").mkdirs()
        File(root, "empty.mp3").createNewFile()
        File(root.parentFile, "outside.txt").writeText("secret")
        assertEquals(404, request("/resource/missing.png").responseCode)
        // A directory is answered like a missing file, with 404.
        assertEquals(404, request("/resource/dir").responseCode)
        // An existing but empty file answers 500, not 200.
        assertEquals(500, request("/resource/empty.mp3").responseCode)
        // The file exists one level above the root, so 403 rather than 404 shows that the server
        // itself refused the escape.
        assertEquals(403, rawStatus("/resource/../outside.txt"))

        // OPTIONS on /upload answers 200 with CORS headers, while a GET on the same path is 404.
        val preflight = request("/upload", "OPTIONS")
        assertEquals(200, preflight.responseCode)
        assertEquals("Content-Type", preflight.getHeaderField("Access-Control-Allow-Headers"))
        assertEquals(404, request("/upload").responseCode)
    }

    /** The path is sent as written, without the client's normalising. */
    private fun rawStatus(path: String) = Socket("localhost", port).use { socket ->
        socket.getOutputStream().write("GET $path HTTP/1.1\r\nHost: localhost\r\nConnection: close\r\n\r\n".toByteArray())
        // The status code is the second word of the status line; for example, "HTTP/1.1 403 ..."
        // gives 403.
        socket.getInputStream().bufferedReader().readLine().split(" ")[1].toInt()
    }
}
