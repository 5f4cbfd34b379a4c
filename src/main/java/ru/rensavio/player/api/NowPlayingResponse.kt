package ru.rensavio.player.api

/**
 * Top-level response for GET /api/v1/now-playing.
 */
data class NowPlayingResponse(
    /** The currently playing track. Nested object with full metadata. */
    val track: ApiTrack
)
