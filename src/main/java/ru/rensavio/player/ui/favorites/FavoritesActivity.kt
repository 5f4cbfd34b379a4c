package ru.rensavio.player.ui.favorites

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch
import ru.rensavio.player.data.database.AppDatabase
import ru.rensavio.player.data.entity.FavoriteTrack
import ru.rensavio.player.databinding.ActivityFavoritesBinding
import ru.rensavio.player.databinding.ItemFavoriteTrackBinding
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

        val adapter = FavoritesAdapter()
        binding.recyclerView.adapter = adapter
        lifecycleScope.launch {
            AppDatabase.getDatabase(this@FavoritesActivity).favoriteDao().getAllFavorites().collect { tracks ->
                adapter.tracks = tracks
            }
        }
    }

    private inner class FavoritesAdapter : RecyclerView.Adapter<FavoritesAdapter.Holder>() {
        var tracks: List<FavoriteTrack> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        inner class Holder(val binding: ItemFavoriteTrackBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(ItemFavoriteTrackBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = tracks.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val track = tracks[position]
            holder.binding.tvArtist.text = track.artist ?: ""
            holder.binding.tvTitle.text = track.title ?: ""
            holder.binding.tvAlbum.text = track.album ?: ""
            ImageLoader.loadCoverWithDefault(this@FavoritesActivity, holder.binding.ivCover, track.coverUrl)
            holder.binding.btnShare.setOnClickListener { shareTrack(track.artist, track.title) }
            holder.binding.btnDelete.setOnClickListener {
                lifecycleScope.launch {
                    AppDatabase.getDatabase(this@FavoritesActivity).favoriteDao().delete(track)
                }
            }
        }
    }
}
