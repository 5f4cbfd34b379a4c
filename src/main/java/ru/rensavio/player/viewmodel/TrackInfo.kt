/*
 * Snapshot of one track's identity, tags, cover and timing.
 */
package ru.rensavio.player.viewmodel

data class TrackInfo(
    val trackId: String = "",
    val artist: String?,
    val title: String?,
    val album: String?,
    val coverUrl: String?,
    val duration: Long,
    val currentPosition: Long
)
