/*
 * Wraps one ExoPlayer that plays a single fixed stream URL. initialize must run first. Before it
 * and after release, the control methods do nothing and the getters return defaults (false, 1.0f,
 * null). release clears the field, so a later initialize builds and prepares a new player.
 * updateMediaMetadata swaps the item at index 0 for a copy that carries the new title, artist,
 * album, artwork and track id.
 */
package ru.rensavio.player.player

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

/**
 * Обёртка над ExoPlayer для управления воспроизведением радио-стрима
 */
class RadioPlayer(private val context: Context) {
    /**
     * Null until initialize runs and again after release.
     */
    private var exoPlayer: ExoPlayer? = null
    // The JVM property rensavio.stream.url points the player at another stream.
    private val streamUrl = System.getProperty("rensavio.stream.url", "https://www.radio-stream.example/stream")

    /**
     * Инициализирует ExoPlayer и начинает подготовку стрима.
     */
    fun initialize(): ExoPlayer {
        // Repeated calls return the same instance without setting the item or preparing again.
        if (exoPlayer == null) {
            exoPlayer = ExoPlayer.Builder(context)
                .build()
                .apply {
                    val mediaItem = MediaItem.fromUri(streamUrl)
                    setMediaItem(mediaItem)
                    // prepare starts loading the stream but does not start playback; play is still
                    // needed.
                    prepare()
                }
        }
        return exoPlayer!!
    }

    /**
     * Запускает воспроизведение.
     */
    fun play() {
        exoPlayer?.play()
    }

    /**
     * Ставит воспроизведение на паузу.
     */
    fun pause() {
        exoPlayer?.pause()
    }

    /**
     * Проверяет, идёт ли воспроизведение.
     */
    fun isPlaying(): Boolean {
        return exoPlayer?.isPlaying ?: false
    }

    /**
     * Устанавливает громкость (0.0 - 1.0).
     */
    fun setVolume(volume: Float) {
        exoPlayer?.volume = volume
    }

    /**
     * Получает текущую громкость.
     */
    fun getVolume(): Float {
        return exoPlayer?.volume ?: 1.0f
    }

    /**
     * Добавляет listener для событий плеера.
     */
    fun addListener(listener: Player.Listener) {
        // A listener passed before initialize, or after release, is dropped without notice.
        exoPlayer?.addListener(listener)
    }

    /**
     * Удаляет listener.
     */
    fun removeListener(listener: Player.Listener) {
        exoPlayer?.removeListener(listener)
    }

    /**
     * Освобождает ресурсы плеера.
     */
    fun release() {
        // The released player keeps no reference here, so listeners added to it must be added
        // again to the next one.
        exoPlayer?.release()
        exoPlayer = null
    }

    /**
     * Возвращает экземпляр ExoPlayer.
     */
    fun getPlayer(): ExoPlayer? {
        return exoPlayer
    }

    /**
     * Обновляет MediaMetadata для текущего MediaItem.
     */
    fun updateMediaMetadata(
        trackId: String,
        title: String?,
        artist: String?,
        album: String?,
        artworkUri: String?
    ) {
        // Returns without change when there is no player or no current item. Index 0 is replaced
        // because initialize sets exactly one item.
        val player = exoPlayer ?: return
        
        // Получаем текущий MediaItem
        val currentMediaItem = player.currentMediaItem ?: return
        
        // Создаём новый MediaMetadata
        val mediaMetadata = MediaMetadata.Builder()
            .setTitle(title)
            .setArtist(artist)
            .setAlbumTitle(album)
            .setExtras(Bundle().apply {
                // This extra uses the same "track_id" key that NotificationActionReceiver reads
                // from its intents.
                putString("track_id", trackId)
            })
            .apply {
                if (artworkUri != null) {
                    try {
                        // If parsing throws, the error is logged and the metadata is built without
                        // artwork.
                        setArtworkUri(Uri.parse(artworkUri))
                    } catch (e: Exception) {
                        Log.e("RadioPlayer", "Error parsing artwork URI", e)
                    }
                }
            }
            .build()
        
        // Обновляем MediaItem
        val updatedMediaItem = currentMediaItem.buildUpon()
            .setMediaMetadata(mediaMetadata)
            .setMediaId(trackId)
            .build()
        
        // Заменяем текущий MediaItem
        player.replaceMediaItem(0, updatedMediaItem)
        
        Log.d("RadioPlayer", "Updated MediaMetadata: trackId=$trackId, title=$title, artist=$artist")
    }
}
