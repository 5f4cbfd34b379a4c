/*
 * Exercises RadioService the way the host would: hostRadioService creates and binds it, controller
 * connects a MediaController to its session, and deliverServiceStarts hands recorded startService
 * calls to it, creating a service when none exists. The notification test reads the posted
 * notification's actions through their saved PendingIntents, and the receiver test posts a like to
 * a MockWebServer. The widget and timer tests drive playback through the widget's button and
 * SleepTimerManager, and check the result through the controller's playWhenReady. A test that
 * creates a service stores it in service, so tearDown can destroy it.
 */
package ru.rensavio.player

import android.Manifest
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import androidx.media3.common.MediaMetadata
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import ru.rensavio.player.service.NotificationActionReceiver
import ru.rensavio.player.service.RadioService
import ru.rensavio.player.timer.SleepTimerManager
import ru.rensavio.player.widget.RadioWidgetProvider

/** RadioService, its notification and receiver, the widget and the end of the sleep timer. */
@RunWith(RobolectricTestRunner::class)
class ServiceTest {

    /**
     * The cast gives access to deviceId.
     */
    private val app get() = RuntimeEnvironment.getApplication() as RensaVioApplication

    /**
     * This stays null when a test creates no service, and tearDown then does nothing.
     */
    private var service: ServiceController<RadioService>? = null

    @Before
    fun setUp() = resetSingletons()

    @After
    fun tearDown() {
        service?.destroy()
    }

    /** A MediaController on RadioService's session, as RadioViewModel builds one. */
    private fun controller(): MediaController {
        // waitUntil pumps the main looper until the future is done, so get returns without
        // blocking.
        val future = MediaController.Builder(app, SessionToken(app, ComponentName(app, RadioService::class.java))).buildAsync()
        waitUntil { future.isDone }
        return future.get()
    }

    @Test
    fun notificationCarriesRatingActionsForThePlayingItemAndCancelWhileATimerRuns() {
        // Granted so that the service can post its notification.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        service = hostRadioService(bind = true)
        val player = controller()
        // Gives the current item media id "42" plus a title and artist, all of which the
        // notification must carry.
        player.replaceMediaItem(0, player.currentMediaItem!!.buildUpon().setMediaId("42")
            .setMediaMetadata(MediaMetadata.Builder().setTitle("Песня").setArtist("Исполнитель").build()).build())
        player.play()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val shown = { notifications.allNotifications.lastOrNull() }
        // The wait ends when the notification has three actions and has picked up the title.
        waitUntil { shown()?.actions?.size == 3 && shown()!!.extras.getCharSequence("android.title") != null }
        val extras = shown()!!.extras
        assertEquals("Песня", extras.getCharSequence("android.title").toString())
        assertEquals("Исполнитель", extras.getCharSequence("android.text").toString())
        // The like and dislike actions must each target NotificationActionReceiver explicitly and
        // carry the item's media id as the track id.
        for ((title, action) in listOf("Нравится" to NotificationActionReceiver.ACTION_LIKE, "Не нравится" to NotificationActionReceiver.ACTION_DISLIKE)) {
            val intent = shadowOf(shown()!!.actions.single { it.title == title }.actionIntent).savedIntent
            assertEquals(action, intent.action)
            assertEquals(NotificationActionReceiver::class.java.name, intent.component!!.className)
            assertEquals("42", intent.getStringExtra(NotificationActionReceiver.EXTRA_TRACK_ID))
        }
        // With a timer running and playback paused, the notification gains a fourth action, and
        // the last one cancels the timer.
        SleepTimerManager.startTimer(60_000)
        player.pause()
        waitUntil { shown()?.actions?.size == 4 }
        assertEquals(NotificationActionReceiver.ACTION_CANCEL_SLEEP_TIMER,
            shadowOf(shown()!!.actions.last().actionIntent).savedIntent.action)
    }

    @Test
    fun receiverSendsTheLikeWithTheDeviceIdAndCancelsTheTimer() {
        // The server answers every request with the same success body.
        val server = startApi { json("""{"success": true, "trackId": 42, "rating": 1}""") }
        try {
            // Sends an explicit broadcast to the receiver, carrying track id "42".
            app.sendBroadcast(Intent(NotificationActionReceiver.ACTION_LIKE, null, app, NotificationActionReceiver::class.java)
                .putExtra(NotificationActionReceiver.EXTRA_TRACK_ID, "42"))
            waitUntil { server.requestCount == 1 }
            val request = server.takeRequest()
            assertEquals("/api/v1/tracks/42/rate", request.path)
            // The like is posted to that track's rate path with rating 1 and the device id.
            assertEquals("""{"rating":1,"user_id":"${app.deviceId}"}""", request.body.readUtf8())
        } finally {
            server.shutdown()
        }
        SleepTimerManager.startTimer(60_000)
        // onReceive is called directly here, and the cancel action carries no track id.
        NotificationActionReceiver().onReceive(app, Intent(NotificationActionReceiver.ACTION_CANCEL_SLEEP_TIMER))
        assertFalse(SleepTimerManager.isActive.value)
    }

    @Test
    fun widgetGetsItsViewsAndPlayPauseStartsTheService() {
        val manager = shadowOf(AppWidgetManager.getInstance(app))
        // Creates two instances of the radio widget layout.
        val ids = manager.createWidgets(RadioWidgetProvider::class.java, R.layout.widget_radio, 2)
        val views = ids.map { manager.getViewFor(it) }
        // Every instance must have the track text view.
        assertTrue(views.all { it.findViewById<android.view.View>(R.id.tvWidgetTrack) != null })
        // The radio isn't running: the widget's start creates RadioService, which plays.
        views[0].findViewById<android.view.View>(R.id.btnWidgetPlayPause)!!.performClick()
        // The click only records a start of RadioService. Each turn delivers the recorded starts,
        // and deliverServiceStarts creates the service on the first one, so the wait ends once a
        // service exists.
        waitUntil { service = deliverServiceStarts(service); service != null }
        val player = controller()
        waitUntil { player.playWhenReady }
    }

    @Test
    fun theServicePlaysOnceCreatedAndATimerThatRunsOutStopsPlayback() {
        service = hostRadioService(bind = true)
        val player = controller()
        // Playback is requested without any play call.
        waitUntil { player.playWhenReady }
        // A timer of 1, the shortest, so it runs out within the wait.
        SleepTimerManager.startTimer(1)
        // Starts recorded in the meantime are delivered on each turn, and the wait ends once
        // playback is no longer requested.
        waitUntil { service = deliverServiceStarts(service); !player.playWhenReady }
    }
}
