/*
 * Holds one track's artist, title, album and cover URL, each of which may be null.
 */
package ru.rensavio.player.player

data class TrackMetadata(
    val artist: String?,
    val title: String?,
    val album: String?,
    val coverUrl: String?
)
