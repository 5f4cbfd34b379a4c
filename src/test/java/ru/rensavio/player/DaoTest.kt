/*
 * Checks the history and favourites DAOs on the app's database under Robolectric, starting each
 * test from resetSingletons. It covers trimming history to the newest ten, argument order and null
 * handling in findByTrack, and deletion of a favourite.
 */
package ru.rensavio.player

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.rensavio.player.data.database.AppDatabase
import ru.rensavio.player.data.entity.FavoriteTrack
import ru.rensavio.player.data.entity.HistoryTrack

@RunWith(RobolectricTestRunner::class)
class DaoTest {

    /**
     * A getter rather than a stored value, so each access calls getDatabase again, after setUp has
     * reset the singletons.
     */
    private val database get() = AppDatabase.getDatabase(RuntimeEnvironment.getApplication())

    @Before
    fun setUp() = resetSingletons()

    @Test
    fun historyKeepsTheTenNewestAndFindsByArtistAndTitle() = runBlocking {
        val dao = database.historyDao()
        // Twelve inserts with keepLast10 after each leave timestamps 3 to 12, so T1 and T2 are
        // gone and getLast10Tracks lists T12 first.
        for (i in 1..12) {
            dao.insert(HistoryTrack(artist = "A$i", title = "T$i", album = null, coverUrl = null, timestamp = i.toLong()))
            dao.keepLast10()
        }
        assertEquals((12 downTo 3).map { "T$it" }, dao.getLast10Tracks().first().map { it.title })
        assertEquals("A5", dao.findByTrack("A5", "T5")?.artist)
        assertNull(dao.findByTrack("A5", "T6"))
        assertNull(dao.findByTrack("A1", "T1"))
        // No timestamp is given here, so it takes the entity's default.
        dao.insert(HistoryTrack(artist = null, title = "T0", album = null, coverUrl = null))
        // A null artist never matches, even a row that was stored with a null artist.
        assertNull(dao.findByTrack(null, "T0"))
    }

    @Test
    fun favoritesFindByTitleAndArtistAndDelete() = runBlocking {
        val dao = database.favoriteDao()
        dao.insert(FavoriteTrack(artist = "A", title = "T", album = "Al", coverUrl = null))
        // favoriteDao's findByTrack takes the title first and the artist second, the reverse of
        // historyDao's; the swapped call below finds nothing.
        val found = dao.findByTrack("T", "A")!!
        assertNull(dao.findByTrack("A", "T"))
        assertNull(dao.findByTrack("T", null))
        dao.delete(found)
        assertEquals(emptyList<FavoriteTrack>(), dao.getAllFavorites().first())
    }
}
