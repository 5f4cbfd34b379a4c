/*
 * Checks IcyMetadataReader and MetadataParser against an HTTP server process that runs on a free
 * local port for the whole class, plus one hand-written socket server. The expected artist and
 * title are read from the same process's now-playing JSON, so the assertions follow whatever track
 * it reports. A URL without ICY metadata must give null from both readers. MetadataParser must
 * also close an unending stream once it has read the first title.
 */
package ru.rensavio.player

import java.net.ServerSocket
import java.net.SocketTimeoutException
import java.net.URL
import java.util.concurrent.CompletableFuture
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.rensavio.player.player.IcyMetadataReader
import ru.rensavio.player.player.MetadataParser

/** The ICY readers against the stand-in server's stream (stubs/RadioStub.java, run as its README says). */
@RunWith(RobolectricTestRunner::class)
class IcyReadersTest {

    companion object {
        /**
         * The process and port are shared by all tests; they are set in startStub before any test
         * and used in stopStub after the last.
         */
        private lateinit var stub: Process
        private var port = 0

        @BeforeClass
        @JvmStatic
        fun startStub() {
            // ServerSocket(0) takes a free port from the system, and use closes it again, so the
            // port is free for the started process to bind; another process could take it in
            // between.
            port = ServerSocket(0).use { it.localPort }
            stub = startStub(port)
        }

        @AfterClass
        @JvmStatic
        fun stopStub() {
            // destroy only signals the process; this method does not wait for it to end.
            stub.destroy()
        }
    }

    /** "Artist - Title" of the track on air, from the stub's now-playing answer. */
    private fun onAir(): String {
        val json = URL("http://127.0.0.1:$port/api/v1/now-playing").readText()
        // The regex expects exactly one space after the colon and no escaped quotes in the value;
        // !! fails the test if the field is absent.
        val field = { name: String -> Regex("\"$name\": \"([^\"]*)\"").find(json)!!.groupValues[1] }
        return "${field("artist")} - ${field("title")}"
    }

    @Test
    fun bothReadersGiveArtistAndTitleFromTheStream() {
        val stream = "http://127.0.0.1:$port/stream"
        // fetchMetadata is a suspend function, so runBlocking calls it from the plain test method;
        // !! fails the test on a null result.
        val read = runBlocking { IcyMetadataReader().fetchMetadata(stream) }!!
        assertEquals(onAir(), "${read.artist} - ${read.title}")
        val parsed = MetadataParser().parseIcyMetadata(stream)!!
        assertEquals(onAir(), "${parsed.artist} - ${parsed.title}")
    }

    @Test
    fun bothReadersGiveNullWithoutMetadata() {
        // The JSON endpoint answers without ICY headers, which both readers must report as null.
        val plain = "http://127.0.0.1:$port/api/v1/now-playing"
        assertNull(runBlocking { IcyMetadataReader().fetchMetadata(plain) })
        assertNull(MetadataParser().parseIcyMetadata(plain))
    }

    @Test
    fun metadataParserClosesTheEndlessStreamOnceItHasTheTitle() {
        ServerSocket(0).use { server ->
            val closed = CompletableFuture<Boolean>()
            thread {
                server.accept().use { socket ->
                    val input = socket.getInputStream()
                    val request = StringBuilder()
                    // Reads one byte at a time up to the blank line that ends the request headers,
                    // so the response goes out only after the whole request has arrived.
                    while (!request.endsWith("\r\n\r\n")) request.append(input.read().toChar())
                    // StreamTitle='Artist - Song'; is padded with zero bytes to 32, the size that
                    // the length byte 2 announces (2 × 16).
                    val block = "StreamTitle='Artist - Song';".toByteArray().copyOf(32)
                    // With icy-metaint 16, each metadata length byte follows 16 audio bytes. The
                    // response is 16 zero audio bytes, the length byte, the 32-byte block and then
                    // 16 more audio bytes, and the socket stays open after that.
                    socket.getOutputStream().write("HTTP/1.0 200 OK\r\nicy-metaint: 16\r\n\r\n".toByteArray() +
                        ByteArray(16) + byteArrayOf(2) + block + ByteArray(16))
                    // The stream goes on: the reader has to close it itself.
                    socket.soTimeout = 3000
                    // read returns -1 or throws if the client has closed or reset the connection;
                    // only a timeout after 3 s counts as the reader not having closed.
                    closed.complete(runCatching { input.read() }.exceptionOrNull() !is SocketTimeoutException)
                }
            }
            val parsed = MetadataParser().parseIcyMetadata("http://127.0.0.1:${server.localPort}/stream")!!
            assertEquals("Artist - Song", "${parsed.artist} - ${parsed.title}")
            // get blocks until the server thread has reported its result.
            assertTrue(closed.get())
        }
    }
}
