/*
 * Suspends on the service's rating lookup for a track, sending the model's deviceId.
 */
package ru.rensavio.player.viewmodel

import ru.rensavio.player.api.ApiClient

internal suspend fun fetchTrackRating(
    trackId: String,
    model: RadioViewModel
) = ApiClient.apiService.getTrackRating(trackId = trackId, deviceId = model.deviceId)
