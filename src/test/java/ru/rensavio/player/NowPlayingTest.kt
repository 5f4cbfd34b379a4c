/*
 * Drives MainActivity under Robolectric against a MockWebServer whose dispatcher, built by api,
 * serves a now-playing track, its cover, its rating and the answers to rate requests. Each test
 * calls launch, then pumps the main looper with waitUntil until the screen reaches the expected
 * state, and then reads back the views, the Room database and the requests the server recorded.
 * setUp must run first so that the app's singletons point at this test's Application and binding
 * to RadioService is refused. The dispatcher reads the rating and rateAnswers fields on the
 * server's threads, so a test sets them before the matching request arrives.
 */
package ru.rensavio.player

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Instant
import java.util.logging.Logger
import java.util.logging.SimpleFormatter
import java.util.logging.StreamHandler
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.Metadata
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.extractor.metadata.id3.TextInformationFrame
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.rensavio.player.data.database.AppDatabase
import ru.rensavio.player.ui.MainActivity
import ru.rensavio.player.viewmodel.PlayerStateListener
import ru.rensavio.player.viewmodel.RadioViewModel

/** The main screen against a local API server: now playing, rating, like/dislike and share. */
@RunWith(RobolectricTestRunner::class)
class NowPlayingTest {

    /**
     * Only launch assigns this, and tearDown shuts it down, so every test has to call launch.
     */
    private lateinit var server: MockWebServer
    private lateinit var activity: MainActivity
    /**
     * These are the rating values for successive /rate answers. Each request takes the next one in
     * order, so a test queues them before clicking.
     */
    private val rateAnswers = ArrayDeque<String>()
    /**
     * This is the rating that the /rating endpoint reports for track 7. With 1 the like button is
     * active on load; with -1 the dislike button is.
     */
    private var rating = 1
    /**
     * These are getters, not stored values, so each read follows the Application that
     * resetSingletons pointed the singletons at.
     */
    private val app get() = RuntimeEnvironment.getApplication() as RensaVioApplication
    private val database get() = AppDatabase.getDatabase(app)

    /**
     * The id argument is spliced raw right after the track's opening brace, so it must be empty or
     * end with a comma; "" gives a track with no id. A duration of 200 shows as 3:20, and a
     * started_at 65 seconds back makes the elapsed time about 1:05.
     */
    private fun track(id: String) = """{"track": {$id"artist": "Исполнитель", "title": "Песня", "album": "Альбом",
        "duration": 200, "cover_url": "/covers/7.png", "started_at": "${Instant.now().minusSeconds(65)}"}}"""

    private fun launch(answer: (RecordedRequest) -> MockResponse) {
        // The server starts before the activity, so it is already answering when the activity is
        // set up.
        server = startApi(answer)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Requests are routed by exact path, except the rating route, which matches by prefix because
     * that request carries a user_id query. Any other path gets a 404. The cover is the bytes of a
     * PNG in the sources, read relative to the working directory.
     */
    private fun api(nowPlaying: String) = { request: RecordedRequest ->
        val path = request.path!!
        when {
            path == "/api/v1/now-playing" -> json(nowPlaying)
            path == "/covers/7.png" -> MockResponse().setBody(Buffer().write(File("src/main/res/drawable/ic_like_active.png").readBytes()))
            path.startsWith("/api/v1/tracks/7/rating") -> json("""{"rating": $rating}""")
            // Each rate request removes the head of rateAnswers, so clicks must not outnumber the
            // queued answers.
            path == "/api/v1/tracks/7/rate" -> json("""{"success": true, "trackId": 7, "rating": ${rateAnswers.removeFirst()}}""")
            else -> MockResponse().setResponseCode(404)
        }
    }

    /**
     * Each of these helpers fails with a NullPointerException if the view id is absent from the
     * activity.
     */
    private fun text(id: Int) = activity.findViewById<TextView>(id)!!.text.toString()
    /**
     * An empty name means the view's drawable was not created from a resource id.
     */
    private fun image(id: Int) = imageOf(activity.findViewById<ImageView>(id)!!)
    /**
     * Blocks for the first emission of the favorites flow, which holds the table's current
     * contents.
     */
    private fun favorites() = runBlocking { database.favoriteDao().getAllFavorites().first() }
    private fun click(id: Int) = activity.findViewById<View>(id)!!.performClick()

    @Before
    fun setUp() {
        resetSingletons()
        // With bind false, RadioService cannot be bound, so playback stays in the view model's own
        // player.
        hostRadioService(bind = false)
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun showsTheTrackNowPlayingItsCoverAndRatingAndKeepsItInHistory() {
        launch(api(track(""""id": 7, """)))
        // The wait ends when the total time shows 3:20 (duration 200), the like button is active
        // (rating 1) and the cover drawable no longer names a resource.
        waitUntil { text(R.id.tvTotalTime) == "3:20" && image(R.id.btnLike) == "ic_like_active" && image(R.id.ivAlbumCover) == "" }
        assertEquals("Исполнитель", text(R.id.tvArtist))
        assertEquals("Песня", text(R.id.tvTrackTitle))
        assertEquals("Альбом", text(R.id.tvAlbum))
        // 65 seconds before launch plus the few seconds the wait takes still reads 1:0x; on
        // failure the message shows the actual text.
        assertTrue(text(R.id.tvCurrentTime), text(R.id.tvCurrentTime).startsWith("1:0"))
        assertEquals(listOf("Песня"), runBlocking { database.historyDao().getLast10Tracks().first() }.map { it.title })
        // takeRequest runs exactly requestCount times, so no call blocks waiting for a request
        // that never comes.
        val requests = List(server.requestCount) { server.takeRequest().path }
        // The rating is fetched with the device id in its query.
        assertTrue(requests.toString(), "/api/v1/tracks/7/rating?user_id=${app.deviceId}" in requests)
    }

    @Test
    fun anErrorAnswerLeavesTheScreenAsItWas() {
        // Every request fails with a 500, the now-playing request included.
        launch { MockResponse().setResponseCode(500) }
        waitUntil { server.requestCount > 0 }
        // An extra half second gives any late update time to show before the asserts run.
        runLooper(500)
        assertEquals("Нет информации о треке", text(R.id.tvTrackTitle))
        assertEquals("--:--", text(R.id.tvTotalTime))
        // A failed fetch adds nothing to the history.
        assertEquals(0, runBlocking { database.historyDao().getLast10Tracks().first() }.size)
    }

    @Test
    fun likeAndDislikeFollowTheServersAnswer() {
        val log = ByteArrayOutputStream()
        // Captures whatever OkHttp logs through java.util.logging during the test, so the test can
        // check that the device id never appears.
        val okHttpLog = StreamHandler(log, SimpleFormatter()).also { Logger.getLogger(OkHttpClient::class.java.name).addHandler(it) }
        launch(api(track(""""id": 7, """)))
        // The track's own rating (1) is fetched first.
        waitUntil { text(R.id.tvTrackTitle) == "Песня" && image(R.id.btnLike) == "ic_like_active" }
        // Trace: like gets 1 (liked, added to favorites); dislike gets -1 (removed, dislike
        // active); like gets 1 (added again); a second like gets null (removed, both buttons
        // inactive).
        rateAnswers += listOf("1", "-1", "1", "null")
        click(R.id.btnLike)
        waitUntil { favorites().size == 1 }
        assertEquals("ic_like_active", image(R.id.btnLike))
        click(R.id.btnDislike)
        waitUntil { favorites().isEmpty() && image(R.id.btnDislike) == "ic_dislike_active" }
        assertEquals("ic_like", image(R.id.btnLike))
        click(R.id.btnLike)
        waitUntil { favorites().size == 1 }
        click(R.id.btnLike)
        // The second like still sends rating 1, as the bodies check shows; it is the server's null
        // answer that clears the like and the favorite.
        waitUntil { favorites().isEmpty() && image(R.id.btnLike) == "ic_like" }
        assertEquals("ic_dislike", image(R.id.btnDislike))
        val bodies = List(server.requestCount) { server.takeRequest() }
            .filter { it.path!!.endsWith("/rate") }.map { it.body.readUtf8() }
        // The bodies are compact JSON with the keys in exactly this order.
        assertEquals(listOf(1, -1, 1, 1).map { """{"rating":$it,"user_id":"${app.deviceId}"}""" }, bodies)
        // The device id goes to the server and not to the logs.
        Logger.getLogger(OkHttpClient::class.java.name).removeHandler(okHttpLog.apply { flush() })
        assertFalse(log.toString().contains(app.deviceId))
    }

    @Test
    fun aNewSongFromId3HasNoIdToRateAndNoRatingYet() {
        // The track loads as disliked, so the later reset of the dislike button is visible.
        rating = -1
        launch(api(track(""""id": 7, """)))
        waitUntil { text(R.id.tvTrackTitle) == "Песня" && image(R.id.btnDislike) == "ic_dislike_active" }
        val frame = { id: String, value: String -> TextInformationFrame(id, null, listOf(value)) }
        // Builds a fresh listener on the activity's view model and feeds it the ID3 title and
        // artist frames, as the player would on a metadata change.
        PlayerStateListener(ViewModelProvider(activity)[RadioViewModel::class.java], ExoPlayer.Builder(activity).build())
            .onMetadata(Metadata(frame("TIT2", "Другая песня"), frame("TPE1", "Исполнитель")))
        // The song from the metadata replaces the shown title and clears the previous track's
        // rating.
        waitUntil { text(R.id.tvTrackTitle) == "Другая песня" && image(R.id.btnDislike) == "ic_dislike" }
        click(R.id.btnLike)
        // Half a second gives any rate request time to reach the server before the requests are
        // checked.
        runLooper(500)
        assertTrue(List(server.requestCount) { server.takeRequest().path!! }.none { it.endsWith("/rate") })
    }

    @Test
    fun aTrackWithNoIdSendsNoRating() {
        // The track JSON has no id field.
        launch(api(track("")))
        waitUntil { text(R.id.tvTrackTitle) == "Песня" }
        click(R.id.btnLike)
        click(R.id.btnDislike)
        runLooper(500)
        assertTrue(List(server.requestCount) { server.takeRequest().path!! }.none { it.endsWith("/rate") })
    }

    @Test
    fun shareCarriesTheCurrentTrack() {
        launch(api(track(""""id": 7, """)))
        waitUntil { text(R.id.tvTrackTitle) == "Песня" }
        // The menu click starts a chooser whose EXTRA_INTENT holds the share intent.
        shadowOf(activity).clickMenuItem(R.id.action_share)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // The text is the prefix, then "artist - title", then the app name and the site.
        assertEquals("Слушаю: Исполнитель - Песня на RensaVio https://www.stream-site.example",
            share.getStringExtra(Intent.EXTRA_TEXT))
    }
}
