package ru.rensavio.player.viewmodel

import ru.rensavio.player.api.ApiClient

/**
 * Reads the station's current track from the API service.
 */
internal suspend fun fetchNowPlaying() = ApiClient.apiService.getNowPlaying()
