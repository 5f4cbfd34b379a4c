package ru.rensavio.player

import android.content.ComponentName
import android.content.Intent
import android.content.Context
import android.os.Looper
import android.widget.ImageView
import java.time.Duration
import androidx.lifecycle.ViewModelProvider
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
import org.robolectric.util.ReflectionHelpers
import ru.rensavio.player.data.database.AppDatabase
import ru.rensavio.player.service.RadioService
import ru.rensavio.player.timer.SleepTimerManager

/**
 * Runs the main looper until [condition] holds; real time passes for network and IO threads, and
 * the looper clock, which the player's own thread also waits on, moves along with it.
 */
fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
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
    AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
        .apply { isAccessible = true }.set(null, null)
    val timer = SleepTimerManager::class.java
    timer.getDeclaredField("appContext").apply { isAccessible = true }.set(null, app)
    timer.getDeclaredField("prefs").apply { isAccessible = true }
        .set(null, app.getSharedPreferences("sleep_timer_prefs", 0))
    SleepTimerManager.cancelTimer()
}

/** Runs the main looper for [ms] of real time. */
fun runLooper(ms: Long) = runCatching { waitUntil(ms) { false } }

/** The local API server at the address the test run gives ApiClient (pom.xml). */
fun startApi(answer: (RecordedRequest) -> MockResponse): MockWebServer = MockWebServer().apply {
    dispatcher = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest) = answer(request)
    }
    start(java.net.InetAddress.getByName("127.0.0.1"), 18089)
}

fun json(body: String) = MockResponse().setHeader("Content-Type", "application/json").setBody(body)

/**
 * The host's part in binding RadioService: Android would create it and hand its binder to the
 * MediaController; [bind] false refuses the binding, so the view model keeps its own RadioPlayer.
 */
fun hostRadioService(bind: Boolean): ServiceController<RadioService>? {
    val app = RuntimeEnvironment.getApplication()
    val component = ComponentName(app, RadioService::class.java)
    if (!bind) {
        shadowOf(app).declareComponentUnbindable(component)
        return null
    }
    val service = Robolectric.buildService(RadioService::class.java).create()
    shadowOf(app).setComponentNameAndServiceForBindService(
        component, service.get().onBind(Intent(MediaSessionService.SERVICE_INTERFACE))
    )
    return service
}

/** A second start of the app: a new RensaVioApplication attached to the same context. */
fun newApplication(): RensaVioApplication = RensaVioApplication().apply {
    ReflectionHelpers.callInstanceMethod<Any>(this, "attach",
        ReflectionHelpers.ClassParameter.from(Context::class.java, RuntimeEnvironment.getApplication().baseContext))
    onCreate()
}

/** Name of the resource that an image view's drawable was made from ("" when none). */
fun imageOf(view: ImageView): String {
    val res = shadowOf(view.drawable).createdFromResId
    return if (res > 0) view.resources.getResourceEntryName(res) else ""
}
