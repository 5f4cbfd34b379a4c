package ru.rensavio.player.api

import com.google.gson.annotations.SerializedName

/**
 * Request body for POST /api/v1/tracks/{id}/rate.
 *
 * @param rating   Rating value.
 * @param userId   User identifier.
 */
data class RateTrackRequest(
    val rating: Int,
    @SerializedName("user_id") val userId: String
)
