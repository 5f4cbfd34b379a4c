/*
 * Lists the favourite tracks and lets each row be shared or deleted. A TrackListAdapter inflates
 * ItemFavoriteTrackBinding rows and fills them from FavoriteTrack. The whole list is replaced each
 * time the DAO's getAllFavorites flow emits, so a deletion shows only once the database emits the
 * shorter list.
 */
package ru.rensavio.player.ui.favorites

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import ru.rensavio.player.data.database.AppDatabase
import ru.rensavio.player.data.entity.FavoriteTrack
import ru.rensavio.player.databinding.ActivityFavoritesBinding
import ru.rensavio.player.databinding.ItemFavoriteTrackBinding
import ru.rensavio.player.ui.TrackListAdapter
import ru.rensavio.player.ui.shareTrack
import ru.rensavio.player.util.ImageLoader

/**
 * Избранное: понравившиеся треки; строку можно удалить.
 */
class FavoritesActivity : AppCompatActivity() {

    private lateinit var binding: ActivityFavoritesBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFavoritesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationOnClickListener { finish() }

        // The delete handlers in the rows and the collector below share this one DAO.
        val dao = AppDatabase.getDatabase(this).favoriteDao()
        val adapter = TrackListAdapter(ItemFavoriteTrackBinding::inflate) { row, track: FavoriteTrack ->
            row.tvArtist.text = track.artist ?: ""
            row.tvTitle.text = track.title ?: ""
            row.tvAlbum.text = track.album ?: ""
            // With a null or empty coverUrl, ImageLoader clears any pending load and sets the
            // default cover.
            ImageLoader.loadCoverWithDefault(this, row.ivCover, track.coverUrl)
            row.btnShare.setOnClickListener { shareTrack(track.artist, track.title) }
            // The handler only deletes from the database, in lifecycleScope; the row goes away
            // through the next emission of getAllFavorites.
            row.btnDelete.setOnClickListener { lifecycleScope.launch { dao.delete(track) } }
        }
        binding.recyclerView.adapter = adapter
        lifecycleScope.launch {
            // Each emission goes through the adapter's tracks setter, which calls
            // notifyDataSetChanged.
            dao.getAllFavorites().collect { tracks -> adapter.tracks = tracks }
        }
    }
}
