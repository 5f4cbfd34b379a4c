package ru.rensavio.player.api

import com.google.gson.annotations.SerializedName

/**
 * Nested track object inside [NowPlayingResponse].
 *
 * All fields are nullable.
 */
data class ApiTrack(
    /** Track ID. */
    @SerializedName("id") val trackId: Int?,
    /** Artist name. */
    val artist: String?,
    /** Track title. */
    val title: String?,
    /** Album name. */
    val album: String?,
    /** Track duration. */
    val duration: Int?,
    /** URL for the cover art image. */
    @SerializedName("cover_url") val coverUrl: String?,
    /** Start time of the track. */
    @SerializedName("started_at") val startedAt: String?
)
