/*
 * Shows the recently played tracks, in the order getLast10Tracks emits them, with a share button
 * on each row. Unlike the favourites screen, it has no delete action. The adapter's list is
 * replaced on each emission of the history flow.
 */
package ru.rensavio.player.ui.history

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import ru.rensavio.player.data.database.AppDatabase
import ru.rensavio.player.data.entity.HistoryTrack
import ru.rensavio.player.databinding.ActivityHistoryBinding
import ru.rensavio.player.databinding.ItemHistoryTrackBinding
import ru.rensavio.player.ui.TrackListAdapter
import ru.rensavio.player.ui.shareTrack
import ru.rensavio.player.util.ImageLoader

/**
 * История: последние 10 треков, новые сверху.
 */
class HistoryActivity : AppCompatActivity() {

    private lateinit var binding: ActivityHistoryBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationOnClickListener { finish() }

        // Row binding mirrors the favourites screen: null artist, title or album become empty
        // text, and a missing cover shows the default image.
        val adapter = TrackListAdapter(ItemHistoryTrackBinding::inflate) { row, track: HistoryTrack ->
            row.tvArtist.text = track.artist ?: ""
            row.tvTitle.text = track.title ?: ""
            row.tvAlbum.text = track.album ?: ""
            ImageLoader.loadCoverWithDefault(this, row.ivCover, track.coverUrl)
            // The listener captures this row's track, and rebinding a recycled row replaces it.
            row.btnShare.setOnClickListener { shareTrack(track.artist, track.title) }
        }
        binding.recyclerView.adapter = adapter
        lifecycleScope.launch {
            // this@HistoryActivity is needed because inside launch, this is the coroutine scope.
            // The adapter shows whatever list the flow emits; it does not cut the list to ten
            // itself.
            AppDatabase.getDatabase(this@HistoryActivity).historyDao().getLast10Tracks().collect { tracks ->
                adapter.tracks = tracks
            }
        }
    }
}
