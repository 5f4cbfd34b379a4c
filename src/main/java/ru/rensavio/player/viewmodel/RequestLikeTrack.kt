/*
 * Rates the track's trackId with value 1 plus the view model's deviceId, returning the raw
 * Retrofit response; it must be called from a coroutine.
 */
package ru.rensavio.player.viewmodel

import retrofit2.Response
import ru.rensavio.player.api.ApiClient
import ru.rensavio.player.api.RateTrackRequest
import ru.rensavio.player.api.RateTrackResponse

internal suspend fun requestLikeTrack(
    track: TrackInfo,
    viewModel: RadioViewModel
): Response<RateTrackResponse> {
    return ApiClient.apiService.rateTrack(
        track.trackId,
        RateTrackRequest(
            1,
            viewModel.deviceId
        )
    )
}
