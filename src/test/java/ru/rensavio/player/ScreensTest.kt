/*
 * Opens each drawer screen with Robolectric.buildActivity and checks what it shows and what it
 * starts. The history and favorites tests seed the Room database first, wait for the RecyclerView
 * adapter to catch up, and force a layout through row so that there are rows to click. Share
 * clicks are read back with sharedText from the next started chooser. The settings test writes the
 * theme preference and uses newApplication to replay startup and see the theme applied; the
 * sleep-timer test drives the chips and buttons and reads SleepTimerManager's state directly.
 */
package ru.rensavio.player

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.ListPreference
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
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
import ru.rensavio.player.data.entity.FavoriteTrack
import ru.rensavio.player.data.entity.HistoryTrack
import ru.rensavio.player.timer.SleepTimerManager
import ru.rensavio.player.ui.SleepTimerActivity
import ru.rensavio.player.ui.about.AboutActivity
import ru.rensavio.player.ui.favorites.FavoritesActivity
import ru.rensavio.player.ui.history.HistoryActivity
import ru.rensavio.player.ui.premium.PremiumActivity
import ru.rensavio.player.ui.settings.SettingsActivity

/** The drawer's screens. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    /**
     * This is a getter, evaluated on each use, so it follows the Application of the running test
     * after resetSingletons.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val database get() = AppDatabase.getDatabase(app)

    @Before
    fun setUp() = resetSingletons()

    /**
     * A RecyclerView has no child views until it is measured and laid out. measure(0, 0) passes
     * UNSPECIFIED for both sizes, and the 2000-pixel height leaves room for every seeded row. If
     * the position still has no view, the !! fails.
     */
    private fun row(list: RecyclerView, position: Int): View {
        list.measure(0, 0)
        list.layout(0, 0, 480, 2000)
        return list.layoutManager!!.findViewByPosition(position)!!
    }

    /**
     * The next started activity is the chooser, and its EXTRA_INTENT is the share intent whose
     * text this returns. It fails if nothing was started.
     */
    private fun sharedText(activity: android.app.Activity): String? =
        shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
            .getStringExtra(Intent.EXTRA_TEXT)

    @Test
    fun historyShowsTheNewestFirstAndSharesARow() {
        runBlocking {
            // The timestamps 1 and 2 set the order: the row with 2 is newer and must come first.
            database.historyDao().insert(HistoryTrack(artist = "A1", title = "Старая", album = null, coverUrl = null, timestamp = 1))
            database.historyDao().insert(HistoryTrack(artist = "A2", title = "Новая", album = "Al", coverUrl = null, timestamp = 2))
        }
        val activity = Robolectric.buildActivity(HistoryActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)!!
        // The adapter fills after setup, so the test waits for both rows.
        waitUntil { list.adapter!!.itemCount == 2 }
        val first = row(list, 0)
        assertEquals("Новая", first.findViewById<TextView>(R.id.tvTitle)!!.text)
        first.findViewById<View>(R.id.btnShare)!!.performClick()
        // The share text uses the row's own artist and title.
        assertEquals("Слушаю: A2 - Новая на RensaVio https://www.stream-site.example", sharedText(activity))
    }

    @Test
    fun favoritesListSharesAndDeletesARow() {
        runBlocking { database.favoriteDao().insert(FavoriteTrack(artist = "A", title = "Любимая", album = null, coverUrl = null)) }
        val activity = Robolectric.buildActivity(FavoritesActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)!!
        waitUntil { list.adapter!!.itemCount == 1 }
        row(list, 0).findViewById<View>(R.id.btnShare)!!.performClick()
        assertEquals("Слушаю: A - Любимая на RensaVio https://www.stream-site.example", sharedText(activity))
        // Deleting must remove the row from the list and from the favorites table, and the checks
        // below test both.
        row(list, 0).findViewById<View>(R.id.btnDelete)!!.performClick()
        waitUntil { list.adapter!!.itemCount == 0 }
        assertEquals(0, runBlocking { database.favoriteDao().getAllFavorites().first() }.size)
    }

    @Test
    fun chosenThemeIsStoredAndAppliedAtTheNextStart() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.settings_container)
            as SettingsActivity.SettingsFragment
        // The preference key is "theme_mode", and its default value is "auto".
        val theme = fragment.findPreference<ListPreference>("theme_mode")!!
        assertEquals("auto", theme.value)
        // Setting the value stores it in the default shared preferences under the same key.
        theme.value = "dark"
        assertEquals("dark", PreferenceManager.getDefaultSharedPreferences(app).getString("theme_mode", null))
        // A fresh application's onCreate reads the stored value, and "dark" maps to
        // MODE_NIGHT_YES.
        newApplication()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun sleepTimerStartsWithTheCheckedPresetAndCancels() {
        val activity = Robolectric.buildActivity(SleepTimerActivity::class.java).setup().get()
        val status = activity.findViewById<TextView>(R.id.tvCurrentStatus)!!
        // With no preset chip checked, Start shows the error and leaves the timer off.
        activity.findViewById<View>(R.id.btnStart)!!.performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvError)!!.visibility)
        assertFalse(SleepTimerManager.isActive.value)
        activity.findViewById<View>(R.id.chip45)!!.performClick()
        activity.findViewById<View>(R.id.btnStart)!!.performClick()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tvError)!!.visibility)
        // 45 minutes is 2,700,000 ms. The range reaches down to 44 minutes to allow for time
        // passing after the start.
        assertTrue(SleepTimerManager.remainingMillis.value in 44 * 60_000L..45 * 60_000L)
        // Both 44 and 45 minutes remaining begin with 4, so this prefix matches either one.
        waitUntil { status.text.startsWith("Таймер включён: осталось 4") }
        activity.findViewById<View>(R.id.btnCancel)!!.performClick()
        // isActive turns false at once, while the status text changes on the looper, so the next
        // check waits.
        assertFalse(SleepTimerManager.isActive.value)
        waitUntil { status.text == "Таймер выключен" }
    }

    @Test
    fun aboutShowsTheVersionAndOpensMailAndSite() {
        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals("Версия 1.0", activity.findViewById<TextView>(R.id.tvVersion)!!.text)
        // The email row starts a SENDTO intent with a mailto URI; the site row starts a VIEW
        // intent on the site's address.
        activity.findViewById<View>(R.id.llEmail)!!.performClick()
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:support@player.example", mail.dataString)
        activity.findViewById<View>(R.id.llWebsite)!!.performClick()
        val site = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, site.action)
        assertEquals("https://www.stream-site.example", site.dataString)
    }

    @Test
    fun premiumShowsItsDescriptionUnderTheToolbar() {
        val activity = Robolectric.buildActivity(PremiumActivity::class.java).setup().get()
        // The toolbar title comes from the activity's action bar.
        assertEquals("Премиум", activity.supportActionBar!!.title)
        assertTrue(activity.findViewById<TextView>(R.id.tvPremiumDescription)!!.text.isNotEmpty())
    }
}
