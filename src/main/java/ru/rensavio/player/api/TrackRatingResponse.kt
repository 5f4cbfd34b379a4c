package ru.rensavio.player.api

/**
 * Response for GET /api/v1/tracks/{id}/rating.
 *
 * @param rating  The user's rating, or null.
 */
data class TrackRatingResponse(
    val rating: Int?
)
