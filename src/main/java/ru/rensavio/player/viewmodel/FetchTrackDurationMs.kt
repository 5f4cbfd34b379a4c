/*
 * Searches MusicBrainz for one recording matching artist and title, and returns its length times
 * 1000, or null. It catches nothing, so network failures reach the caller.
 */
package ru.rensavio.player.viewmodel

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

internal fun fetchTrackDurationMs(artist: String?, title: String?): Long? {
    val queryBuilder = StringBuilder()
    if (!artist.isNullOrEmpty()) {
        queryBuilder.append("artist:\"$artist\"")
    }
    if (!title.isNullOrEmpty()) {
        // " AND " goes in only when both parts exist. If both are empty, the query is empty.
        if (queryBuilder.isNotEmpty()) queryBuilder.append(" AND ")
        queryBuilder.append("recording:\"$title\"")
    }
    
    val encodedQuery = URLEncoder.encode(queryBuilder.toString(), "UTF-8")
    val apiUrl = "https://musicbrainz.org/ws/2/recording/?query=$encodedQuery&fmt=json&limit=1"
    
    val url = URL(apiUrl)
    val connection = url.openConnection() as HttpURLConnection
    connection.setRequestProperty("User-Agent", "RensaVio/1.0.0 (support@player.example)")
    connection.connectTimeout = 5000
    connection.readTimeout = 5000
    
    val response = connection.inputStream.bufferedReader().use { it.readText() }
    connection.disconnect()
    
    // Takes the digits after the first "length" key anywhere in the response.
    val lengthMatch = Regex("\"length\"\\s*:\\s*(\\d+)").find(response)
    if (lengthMatch != null) {
        val length = lengthMatch.groupValues[1].toLongOrNull()
        // Zero and unparsable lengths lead to null.
        if (length != null && length > 0L) {
            // For example, a match of 215 returns 215000.
            return 1000 * length
        }
    }
    return null
}
