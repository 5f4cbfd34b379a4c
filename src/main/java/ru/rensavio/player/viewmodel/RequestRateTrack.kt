package ru.rensavio.player.viewmodel

import retrofit2.Response
import ru.rensavio.player.api.ApiClient
import ru.rensavio.player.api.RateTrackRequest
import ru.rensavio.player.api.RateTrackResponse

/**
 * Rating is always sent as 1 with the device id; an empty trackId is passed through unchanged.
 */
internal suspend fun requestRateTrack(
    track: TrackInfo,
    viewModel: RadioViewModel
): Response<RateTrackResponse> {
    val api = ApiClient.apiService
    val trackId = track.trackId
    return api.rateTrack(
        trackId,
        RateTrackRequest(
            1,
            viewModel.deviceId
        )
    )
}
