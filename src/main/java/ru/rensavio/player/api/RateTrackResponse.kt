package ru.rensavio.player.api

import com.google.gson.annotations.SerializedName

/**
 * Response for POST /api/v1/tracks/{id}/rate.
 *
 * @param success   true if the rating was recorded.
 * @param trackId   Track ID.
 * @param rating    Rating applied by the server.
 * @param likes     Total number of likes for this track.
 * @param dislikes  Total number of dislikes for this track.
 */
data class RateTrackResponse(
    val success: Boolean,
    @SerializedName("trackId") val trackId: Int?,
    val rating: Int?,
    val likes: Int?,
    val dislikes: Int?
)
