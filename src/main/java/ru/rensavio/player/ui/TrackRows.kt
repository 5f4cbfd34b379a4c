package ru.rensavio.player.ui

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import ru.rensavio.player.R

/**
 * Shares a track through the chooser: the main screen's current track and the history and
 * favourites rows.
 */
internal fun Activity.shareTrack(artist: String?, title: String?) {
    val shareIntent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        // A null artist or title becomes an empty string, not the word null.
        putExtra(Intent.EXTRA_TEXT, "Слушаю: ${artist ?: ""} - ${title ?: ""} на RensaVio https://www.stream-site.example")
        putExtra(Intent.EXTRA_SUBJECT, "Слушаю: ${artist ?: ""} - ${title ?: ""}")
    }
    // The chooser is shown every time, so no default app is remembered.
    startActivity(Intent.createChooser(shareIntent, getString(R.string.share_track)))
}

/**
 * List of track rows (history, favourites): each row is inflated by [inflate] and filled by
 * [bindRow].
 */
internal class TrackListAdapter<T, B : ViewBinding>(
    private val inflate: (LayoutInflater, ViewGroup, Boolean) -> B,
    private val bindRow: (B, T) -> Unit
) : RecyclerView.Adapter<TrackListAdapter.Holder<B>>() {

    /**
     * Every assignment, even of an equal list, rebinds all rows; there is no per-item diff.
     */
    var tracks: List<T> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    class Holder<B : ViewBinding>(val binding: B) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = tracks.size

    override fun onBindViewHolder(holder: Holder<B>, position: Int) = bindRow(holder.binding, tracks[position])
}
