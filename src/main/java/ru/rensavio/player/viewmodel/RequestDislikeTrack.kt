/*
 * Sends a rating of -1 for the track, with the model's deviceId as userId.
 */
package ru.rensavio.player.viewmodel

import ru.rensavio.player.api.ApiClient
import ru.rensavio.player.api.RateTrackRequest

internal suspend fun requestDislikeTrack(
    track: TrackInfo,
    model: RadioViewModel
) = ApiClient.apiService.rateTrack(
    trackId = track.trackId,
    body = RateTrackRequest(rating = -1, userId = model.deviceId)
)
