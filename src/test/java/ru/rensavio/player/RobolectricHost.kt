package ru.rensavio.player

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import ru.rensavio.player.ui.MainActivity

/**
 * The README's start, not a test (surefire leaves it out): Robolectric stands in for the Android
 * host, binds RadioService, hands it each start and decodes MP3 for it, and launches
 * RensaVioApplication and MainActivity against the server that rensavio.api.url names; prints the
 * main screen and writes target/main-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RobolectricHost {

    @Test
    fun start() {
        // Reassigned because a delivered start can create the service when none exists.
        var service = hostRadioService(bind = true)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val text = { id: Int -> activity.findViewById<TextView>(id)!!.text.toString() }
        val image = { id: Int -> imageOf(activity.findViewById<ImageButton>(id)!!) }
        // The main looper runs until the radio plays and the now-playing answer is shown, then two
        // more seconds for the cover.
        val shown = { text(R.id.tvArtist).isNotEmpty() && text(R.id.tvTotalTime) != "--:--" &&
            image(R.id.btnPlayPause) == "ic_media_pause" }
        // A 20 s cap overall. Once the screen shows, the end is pulled in to 2 s from then. minOf
        // keeps later passes from pushing it further out.
        var end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            if (shown()) end = minOf(end, System.currentTimeMillis() + 2_000)
            // Each pass hands over any startService calls made meanwhile, which Robolectric would
            // otherwise only record.
            service = deliverServiceStarts(service)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        println(
            """
            |=== RensaVio main screen (${System.getProperty("rensavio.api.url")}) ===
            |station:  ${text(R.id.tvStationName)}
            |artist:   ${text(R.id.tvArtist)}
            |title:    ${text(R.id.tvTrackTitle)}
            |album:    ${text(R.id.tvAlbum)}
            |time:     ${text(R.id.tvCurrentTime)} / ${text(R.id.tvTotalTime)}
            |buttons:  like=${image(R.id.btnLike)} play/pause=${image(R.id.btnPlayPause)} dislike=${image(R.id.btnDislike)} volume=${image(R.id.btnVolume)}
            """.trimMargin()
        )
        val root = activity.window.decorView
        // A fixed 480x800 frame, so the picture has the same size on every run.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 480, 800)
        val bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The target directory must already exist, or opening the file throws.
        File("target/main-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen:   target/main-screen.png")
    }
}
