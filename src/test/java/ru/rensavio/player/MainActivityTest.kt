/*
 * Drives MainActivity under Robolectric: its first views and device id, the drawer's screen links,
 * the station link, playback through a hosted RadioService, ID3 metadata and recovery after a
 * player error. The activity is built lazily on first use, after hostRadioService has set up the
 * service according to bind, and each test starts from resetSingletons. Tests that involve the
 * service loop with hostUntil, which passes pending service starts to RadioService on every check.
 */
package ru.rensavio.player

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.Metadata
import androidx.media3.common.PlaybackException
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.extractor.metadata.id3.TextInformationFrame
import androidx.preference.PreferenceManager
import com.google.android.material.navigation.NavigationView
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import ru.rensavio.player.service.RadioService
import ru.rensavio.player.ui.MainActivity
import ru.rensavio.player.ui.SleepTimerActivity
import ru.rensavio.player.ui.about.AboutActivity
import ru.rensavio.player.ui.favorites.FavoritesActivity
import ru.rensavio.player.ui.history.HistoryActivity
import ru.rensavio.player.ui.premium.PremiumActivity
import ru.rensavio.player.ui.settings.SettingsActivity
import ru.rensavio.player.viewmodel.PlayerStateListener
import ru.rensavio.player.viewmodel.RadioViewModel

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /** Whether the host binds RadioService for the view model's MediaController; refused unless a test says. */
    private var bind = false
    /**
     * Starts as the controller from hostRadioService and later holds whatever deliverServiceStarts
     * returns; tearDown destroys it.
     */
    private var service: ServiceController<RadioService>? = null
    /**
     * Lazy, so a test can set bind before it first touches activity or view; the service is hosted
     * before the activity is built.
     */
    private val activity by lazy {
        service = hostRadioService(bind)
        Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @Before
    fun setUp() = resetSingletons()

    @After
    fun tearDown() {
        // Null when the test never touched activity, in which case nothing is destroyed.
        service?.destroy()
    }

    /** Runs the looper until [condition] holds, the host handing each start on to RadioService. */
    private fun hostUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) =
        waitUntil(timeoutMs) { service = deliverServiceStarts(service); condition() }

    /**
     * !! fails the test when the id is not in the activity's layout.
     */
    private fun <T : View> view(id: Int): T = activity.findViewById(id)!!

    @Test
    fun startsWithItsViewsAndKeepsOneDeviceId() {
        assertNotNull(activity.supportActionBar)
        assertEquals("Радио RensaVio", view<TextView>(R.id.tvStationName).text)
        // The sleep timer label stays hidden while no timer is running.
        assertEquals(View.GONE, view<View>(R.id.tvSleepTimer).visibility)
        assertEquals("ic_media_play", imageOf(view(R.id.btnPlayPause)))
        val app = RuntimeEnvironment.getApplication() as RensaVioApplication
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        // The device id is stored under device_id in the default preferences, and a second
        // application instance reads the same value back instead of making a new one.
        assertEquals(app.deviceId, prefs.getString("device_id", null))
        assertEquals(app.deviceId, newApplication().deviceId)
    }

    @Test
    fun drawerItemsStartTheirScreens() {
        val menu = view<NavigationView>(R.id.navView).menu
        mapOf(
            R.id.nav_history to HistoryActivity::class.java, R.id.nav_favorites to FavoritesActivity::class.java,
            R.id.nav_settings to SettingsActivity::class.java, R.id.nav_premium to PremiumActivity::class.java,
            R.id.nav_sleep_timer to SleepTimerActivity::class.java, R.id.nav_about to AboutActivity::class.java
        ).forEach { (item, screen) ->
            menu.performIdentifierAction(item, 0)
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(screen.name, started.component!!.className)
            // Each screen is also built with the intent it received and taken through setup.
            Robolectric.buildActivity(screen, started).setup()
        }
    }

    @Test
    fun stationNameOpensTheStationSite() {
        view<View>(R.id.tvStationName).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // Tapping the station name starts an ACTION_VIEW intent whose data is the site address.
        assertEquals("https://www.stream-site.example", intent.dataString)
    }

    @Test
    fun theStartPlaysThroughRadioServiceAndPauseAndMuteReachItsSession() {
        // Started before bind is set and before the activity is first touched, so the stream on
        // port 18089 is up when the service begins playing; finally always stops it.
        val stub = startStub(18089)
        try {
            bind = true
            val image = { id: Int -> imageOf(view<ImageButton>(id)) }
            // Null unless the hosted service has exactly one session, in which case the waits
            // below keep polling.
            val player = { service!!.get().sessions.singleOrNull()?.player }
            // The icon and the service's player must agree, so the check covers the path from the
            // activity through the controller to the session.
            hostUntil { image(R.id.btnPlayPause) == "ic_media_pause" && player()?.isPlaying == true }
            view<View>(R.id.btnPlayPause).performClick()
            hostUntil { image(R.id.btnPlayPause) == "ic_media_play" && !player()!!.playWhenReady }
            // A plain start, as MainActivity, the widget and media3 itself send, leaves the pause.
            activity.startService(Intent(activity, RadioService::class.java))
            // The condition never holds, so this only runs the loop for one second to deliver the
            // plain start; runCatching absorbs the failure when the time runs out.
            runCatching { hostUntil(1_000) { false } }
            assertEquals("ic_media_play", image(R.id.btnPlayPause))
            assertFalse(player()!!.playWhenReady)
            view<View>(R.id.btnPlayPause).performClick()
            // A second tap resumes playback through the same session.
            hostUntil { image(R.id.btnPlayPause) == "ic_media_pause" && player()!!.isPlaying }
            view<View>(R.id.btnVolume).performClick()
            // Mute must show the silent icon and set the session player's volume to exactly 0.
            hostUntil { image(R.id.btnVolume) == "ic_lock_silent_mode" && player()!!.volume == 0f }
        } finally {
            stub.destroy()
            // waitFor makes sure the process has ended, and its fixed port is free, before the
            // next test runs.
            stub.waitFor()
        }
    }

    @Test
    fun id3FramesBecomeTheShownTrack() {
        // The provider returns the same RadioViewModel instance the activity uses.
        val model = ViewModelProvider(activity)[RadioViewModel::class.java]
        val frame = { id: String, value: String -> TextInformationFrame(id, null, listOf(value)) }
        // A separate ExoPlayer is passed in, and only the listener's effect on the model is
        // checked; TIT2, TPE1 and TALB are the ID3 title, artist and album frames.
        PlayerStateListener(model, ExoPlayer.Builder(activity).build())
            .onMetadata(Metadata(frame("TIT2", "Песня"), frame("TPE1", "Певица"), frame("TALB", "Альбом")))
        // Runs the pending main-looper tasks so the model's updates reach the views before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Песня", view<TextView>(R.id.tvTrackTitle).text)
        assertEquals("Певица", view<TextView>(R.id.tvArtist).text)
        assertEquals("Альбом", view<TextView>(R.id.tvAlbum).text)
    }

    @Test
    fun playerErrorSetsTheStatusAndReconnects() {
        val model = ViewModelProvider(activity)[RadioViewModel::class.java]
        // The stream was refused at start: after the error the player is idle.
        waitUntil { model.connectionError.value == "Подключение..." }
        // The exception's message is placed after the error prefix, which gives the status checked
        // below.
        PlayerStateListener(model, ExoPlayer.Builder(activity).build()).onPlayerError(
            PlaybackException("нет сети", null, PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED)
        )
        assertEquals("Ошибка: нет сети", model.connectionError.value)
        // 3 s later a new player asks for the stream again.
        val server = startApi { MockResponse().setResponseCode(404) }
        try {
            // waitUntil polls with its default timeout, so the reconnect has to happen within that
            // time.
            waitUntil { server.requestCount > 0 }
            assertEquals("/stream", server.takeRequest().path)
        } finally {
            server.shutdown()
        }
    }
}
