package ru.rensavio.player

import android.content.ComponentName
import android.content.Intent
import android.content.Context
import android.media.MediaCrypto
import android.media.MediaFormat
import android.os.Looper
import android.view.Surface
import android.widget.ImageView
import java.nio.ByteBuffer
import java.time.Duration
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.MimeTypes
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil
import androidx.media3.session.MediaSessionService
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.android.controller.ServiceController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.util.ReflectionHelpers
import ru.rensavio.player.data.database.AppDatabase
import ru.rensavio.player.service.RadioService
import ru.rensavio.player.timer.SleepTimerManager

/**
 * Runs the main looper until [condition] holds; real time passes for network and IO threads, and
 * the looper clock, which the player's own thread also waits on, moves along with it.
 */
fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    // Default 10 s. Each pass moves the looper clock by 20 ms and sleeps 20 ms of real time, which
    // keeps the two clocks roughly together.
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        if (System.currentTimeMillis() > end) fail("condition not met in $timeoutMs ms")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(20)
    }
}

/**
 * Robolectric keeps one class loader for all tests, so the app's singletons would still hold the
 * first test's Application: point them at this test's.
 */
fun resetSingletons() {
    val app = RuntimeEnvironment.getApplication()
    // A null INSTANCE makes getDatabase build a new database on this app.
    AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    // The cached factory holds the Application of whichever test created it.
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
        .apply { isAccessible = true }.set(null, null)
    val timer = SleepTimerManager::class.java
    timer.getDeclaredField("appContext").apply { isAccessible = true }.set(null, app)
    timer.getDeclaredField("prefs").apply { isAccessible = true }
        .set(null, app.getSharedPreferences("sleep_timer_prefs", 0))
    // Clears any timer left over. It runs after the fields are set, so the cleared state lands in
    // this app's preferences.
    SleepTimerManager.cancelTimer()
}

/** Runs the main looper for [ms] of real time. */
fun runLooper(ms: Long) = runCatching { waitUntil(ms) { false } }

/** The stand-in server from stubs/ (RadioStub.java, run as the README says) on [port], once it answers. */
fun startStub(port: Int): Process {
    // Needs java on the PATH and the project root as the working directory.
    val stub = ProcessBuilder("java", "stubs/RadioStub.java", port.toString()).inheritIO().start()
    val end = System.currentTimeMillis() + 30_000
    // Polls every 200 ms, for up to 30 s, until now-playing answers.
    while (runCatching { java.net.URL("http://127.0.0.1:$port/api/v1/now-playing").readText() }.isFailure) {
        check(System.currentTimeMillis() < end) { "stub did not start" }
        Thread.sleep(200)
    }
    return stub
}

/** The local API server at the address the test run gives ApiClient (pom.xml). */
fun startApi(answer: (RecordedRequest) -> MockResponse): MockWebServer = MockWebServer().apply {
    dispatcher = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest) = answer(request)
    }
    // A fixed loopback port 18089, so only one such server can run at a time. Each test must shut
    // its server down before the next one binds.
    start(java.net.InetAddress.getByName("127.0.0.1"), 18089)
}

/**
 * The content type tells the client to parse the body as JSON.
 */
fun json(body: String) = MockResponse().setHeader("Content-Type", "application/json").setBody(body)

/**
 * The host's part in binding RadioService: Android would create it and hand its binder to the
 * MediaController; [bind] false refuses the binding, so the view model keeps its own RadioPlayer.
 * Both players get the host's MP3 decoder.
 */
fun hostRadioService(bind: Boolean): ServiceController<RadioService>? {
    hostMp3Decoder()
    val app = RuntimeEnvironment.getApplication()
    val component = ComponentName(app, RadioService::class.java)
    if (!bind) {
        // Makes bindService fail for RadioService.
        shadowOf(app).declareComponentUnbindable(component)
        return null
    }
    val service = Robolectric.buildService(RadioService::class.java).create()
    // Every later bindService to this component gets this service's binder.
    shadowOf(app).setComponentNameAndServiceForBindService(
        component, service.get().onBind(Intent(MediaSessionService.SERVICE_INTERFACE))
    )
    return service
}

/**
 * The host's MP3 decoder: Robolectric lists no codecs, so ExoPlayer would find no renderer for the
 * stream's audio/mpeg and end at once. A phone has one; this one takes each MPEG-1 Layer III frame
 * and gives its 1152 samples a channel as silent 16-bit PCM.
 */
private fun hostMp3Decoder() {
    val name = "host.audio.mpeg.decoder"
    val mp3 = MediaFormat().apply { setString(MediaFormat.KEY_MIME, MimeTypes.AUDIO_MPEG) }
    ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name)
        .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(mp3).build())
        .build())
    ShadowMediaCodec.addDecoder(name, ShadowMediaCodec.CodecConfig(8192, 8192, object : ShadowMediaCodec.CodecConfig.Codec {
        // Stereo until configured. A format without a channel count keeps 2.
        var channels = 2

        override fun onConfigured(format: MediaFormat, surface: Surface?, crypto: MediaCrypto?, flags: Int) {
            channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT, 2)
        }

        override fun process(input: ByteBuffer, output: ByteBuffer) {
            // Empty input, such as an end-of-stream buffer, produces no output.
            if (!input.hasRemaining()) return
            // The whole input buffer counts as one frame and is consumed.
            input.position(input.limit())
            // 1152 samples × channels × 2 bytes: 4608 for stereo and 2304 for mono, both within
            // the 8192-byte buffers.
            output.put(ByteArray(1152 * channels * 2))
        }
    }))
    // ExoPlayer keeps the decoders it found for a type: let it look again.
    MediaCodecUtil.clearDecoderInfoCache()
}

/**
 * Start ids grow across all calls in the process and are never reused.
 */
private var startIds = 0

/**
 * The host's part in starting RadioService: Robolectric records each startService and calls no
 * onStartCommand, where a phone hands each start to the service at once, creating it first where
 * none runs. Returns the service that took them.
 */
fun deliverServiceStarts(service: ServiceController<RadioService>?): ServiceController<RadioService>? {
    var current = service
    val app = shadowOf(RuntimeEnvironment.getApplication())
    // Stops when nothing is left. Starts for other components are consumed here too and dropped.
    generateSequence { app.nextStartedService }
        .filter { it.component?.className == RadioService::class.java.name }
        .forEach { current = (current ?: hostRadioService(bind = true)!!).withIntent(it).startCommand(0, ++startIds) }
    return current
}

/** A second start of the app: a new RensaVioApplication attached to the same context. */
fun newApplication(): RensaVioApplication = RensaVioApplication().apply {
    // attach isn't public, so it is reached by reflection before onCreate.
    ReflectionHelpers.callInstanceMethod<Any>(this, "attach",
        ReflectionHelpers.ClassParameter.from(Context::class.java, RuntimeEnvironment.getApplication().baseContext))
    onCreate()
}

/** Name of the resource that an image view's drawable was made from ("" when none). */
fun imageOf(view: ImageView): String {
    // createdFromResId is 0 for a drawable that wasn't inflated from a resource.
    val res = shadowOf(view.drawable).createdFromResId
    return if (res > 0) view.resources.getResourceEntryName(res) else ""
}
