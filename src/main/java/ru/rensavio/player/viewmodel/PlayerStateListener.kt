/*
 * Relays ExoPlayer callbacks into RadioViewModel's mutable state. Playback-state changes set or
 * clear the status text in _connectionError, and play/pause changes resync _isPlaying and start
 * the track timing. Metadata goes to the view model for extraction, and errors set a message
 * before asking the view model to reconnect.
 */
package ru.rensavio.player.viewmodel

import androidx.media3.common.Metadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

class PlayerStateListener(
    private val viewModel: RadioViewModel,
    private val player: ExoPlayer
) : Player.Listener {
    /**
     * STATE_READY writes null to clear any earlier buffering or error text, while the other three
     * states each write their own message.
     */
    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            Player.STATE_BUFFERING -> {
                viewModel._connectionError.value = "Буферизация..."
            }
            Player.STATE_READY -> {
                viewModel._connectionError.value = null
            }
            Player.STATE_ENDED -> {
                viewModel._connectionError.value = "Воспроизведение завершено"
            }
            Player.STATE_IDLE -> {
                viewModel._connectionError.value = "Подключение..."
            }
        }
    }
    
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        // Синхронизация состояния с реальным состоянием плеера
        val actualIsPlaying = player.isPlaying
        if (viewModel._isPlaying.value != actualIsPlaying) {
            // Если начали воспроизведение, устанавливаем время начала трека
            if (actualIsPlaying && !viewModel._isPlaying.value && viewModel._trackStartTime.value == 0L) {
                viewModel._trackStartTime.value = System.currentTimeMillis()
                viewModel._currentPosition.value = 0L
            }
            viewModel._isPlaying.value = actualIsPlaying
        }
    }

    override fun onMetadata(metadata: Metadata) {
        viewModel.extractMetadataFromPlayer(metadata)
    }
    
    override fun onPlayerError(error: PlaybackException) {
        viewModel._connectionError.value = "Ошибка: ${error.message}"
        viewModel.reconnect()
    }
}
