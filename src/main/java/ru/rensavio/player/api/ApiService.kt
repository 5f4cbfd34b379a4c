package ru.rensavio.player.api

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit interface describing the REST API endpoints.
 *
 * Current endpoints:
 *   - GET  /api/v1/now-playing               → current track
 *   - POST /api/v1/tracks/{id}/rate          → rate a track
 *   - GET  /api/v1/tracks/{id}/rating        → user's rating of a track
 *   - POST /api/ad                           → load advertisement
 */
interface ApiService {

    // ── Now Playing ────────────────────────────────────────────────────────────

    /**
     * Fetches the currently playing track.
     */
    @GET("api/v1/now-playing")
    suspend fun getNowPlaying(): Response<NowPlayingResponse>

    // ── Rating ─────────────────────────────────────────────────────────────────

    /**
     * Submits a rating for [trackId].
     *
     * @param trackId  Track ID from [ApiTrack.trackId].
     * @param body     Request body with [RateTrackRequest.rating] and [RateTrackRequest.userId].
     * @return         [RateTrackResponse] with updated aggregate counts.
     */
    @POST("api/v1/tracks/{id}/rate")
    suspend fun rateTrack(
        @Path("id") trackId: String,
        @Body body: RateTrackRequest
    ): Response<RateTrackResponse>

    /**
     * Fetches the rating the given user has given to [trackId].
     *
     * @param trackId  Track ID.
     * @param deviceId ID of the current user.
     * @return         [TrackRatingResponse] with the user's rating, or null rating.
     */
    @GET("api/v1/tracks/{id}/rating")
    suspend fun getTrackRating(
        @Path("id") trackId: String,
        @Query("user_id") deviceId: String
    ): Response<TrackRatingResponse>

    // ── Advertisement ──────────────────────────────────────────────────────────

    /** Requests an ad to display. */
    @POST("api/ad")
    suspend fun getAd(): Response<AdResponse>
}
