package ru.rensavio.player.util

import okhttp3.HttpUrl.Companion.toHttpUrl
import ru.rensavio.player.api.ApiClient

/**
 * Turns the cover path from the API into a full URL.
 */
object ImageUrlHelper {

    /**
     * Null or blank gives null; an absolute http(s) URL is kept; a relative path such as
     * "/covers/3.png" is resolved against the API's base URL.
     */
    fun buildCoverUrl(path: String?): String? {
        if (path.isNullOrBlank()) return null
        if (path.startsWith("http://", ignoreCase = true) || path.startsWith("https://", ignoreCase = true)) {
            return path
        }
        // resolve gives null for a path it cannot resolve. "/covers/3.png" replaces the base path,
        // while "covers/3.png" is resolved against its last segment.
        return ApiClient.BASE_URL.toHttpUrl().resolve(path)?.toString()
    }
}
