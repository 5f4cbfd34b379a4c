package ru.rensavio.player.ui.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch
import ru.rensavio.player.data.database.AppDatabase
import ru.rensavio.player.data.entity.HistoryTrack
import ru.rensavio.player.databinding.ActivityHistoryBinding
import ru.rensavio.player.databinding.ItemHistoryTrackBinding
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

        val adapter = HistoryAdapter()
        binding.recyclerView.adapter = adapter
        lifecycleScope.launch {
            AppDatabase.getDatabase(this@HistoryActivity).historyDao().getLast10Tracks().collect { tracks ->
                adapter.tracks = tracks
            }
        }
    }

    private inner class HistoryAdapter : RecyclerView.Adapter<HistoryAdapter.Holder>() {
        var tracks: List<HistoryTrack> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        inner class Holder(val binding: ItemHistoryTrackBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(ItemHistoryTrackBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = tracks.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val track = tracks[position]
            holder.binding.tvArtist.text = track.artist ?: ""
            holder.binding.tvTitle.text = track.title ?: ""
            holder.binding.tvAlbum.text = track.album ?: ""
            ImageLoader.loadCoverWithDefault(this@HistoryActivity, holder.binding.ivCover, track.coverUrl)
            holder.binding.btnShare.setOnClickListener { shareTrack(track.artist, track.title) }
        }
    }
}
