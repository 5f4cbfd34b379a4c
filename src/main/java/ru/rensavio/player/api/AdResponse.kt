package ru.rensavio.player.api

/**
 * POST /api/ad response body.
 */
data class AdResponse(
    /** URL of the ad image. */
    val imageUrl : String?,
    /** Click-through URL of the ad. */
    val linkUrl  : String?,
    /** True when an ad should be displayed. */
    val show     : Boolean
)
