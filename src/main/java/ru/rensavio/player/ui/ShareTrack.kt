package ru.rensavio.player.ui

import android.app.Activity
import android.content.Intent
import ru.rensavio.player.R

/**
 * Shares a track with the same text MainActivity's share uses.
 */
internal fun Activity.shareTrack(artist: String?, title: String?) {
    val shareIntent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, "Слушаю: ${artist ?: ""} - ${title ?: ""} на RensaVio https://www.stream-site.example")
        putExtra(Intent.EXTRA_SUBJECT, "Слушаю: ${artist ?: ""} - ${title ?: ""}")
    }
    startActivity(Intent.createChooser(shareIntent, getString(R.string.share_track)))
}
