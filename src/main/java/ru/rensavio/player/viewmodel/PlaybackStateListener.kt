/*
 * Copies the controller's playing state into the view model and sets a start time the first time
 * playback begins.
 */
package ru.rensavio.player.viewmodel

import androidx.media3.common.Player

class PlaybackStateListener internal constructor(private val viewModel: RadioViewModel) : Player.Listener {
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        // Reads the controller, not the callback argument. A missing controller counts as not
        // playing.
        val currentIsPlaying = viewModel.mediaController?.isPlaying ?: false
        if (viewModel._isPlaying.value == currentIsPlaying) return

        if (currentIsPlaying) {
            // A start time of zero means it is unset, so a resume keeps the earlier start.
            if (!viewModel._isPlaying.value && viewModel._trackStartTime.value == 0L) {
                viewModel._trackStartTime.value = System.currentTimeMillis()
                viewModel._currentPosition.value = 0L
            }
        }

        viewModel._isPlaying.value = currentIsPlaying
    }
}
