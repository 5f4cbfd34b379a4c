/*
 * Looks up cover art for an artist and title through the iTunes Search API and returns a 600x600
 * artwork URL, or null. It makes one blocking HTTP request and logs and swallows any exception.
 */
package ru.rensavio.player.viewmodel

import android.util.Log
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

internal fun fetchCoverUrl(artist: String?, title: String?): String? {
    return try {
        // Nulls become empty strings and trim removes the leftover space, so a null artist with
        // title "Song" gives "Song".
        val query = "${artist ?: ""} ${title ?: ""}".trim()
        val encodedQuery = URLEncoder.encode(query, "UTF-8")
        
        // Use iTunes Search API
        val apiUrl = "https://itunes.apple.com/search?term=$encodedQuery&media=music&limit=1"
        val url = URL(apiUrl)
        val connection = url.openConnection() as HttpURLConnection
        connection.setRequestProperty("User-Agent", "RensaVio/1.0.0 (support@player.example)")
        connection.connectTimeout = 5000
        connection.readTimeout = 5000
        
        val response = connection.inputStream.bufferedReader().use { it.readText() }
        connection.disconnect()
        
        // Simple extraction of artworkUrl100
        val artworkMatch = Regex("\"artworkUrl100\"\\s*:\\s*\"([^\"]+)\"").find(response)
        if (artworkMatch != null) {
            // Ask for the 600x600 image instead of the 100x100 one
            var coverUrl = artworkMatch.groupValues[1]
            // Replaces every "100x100" in the URL with "600x600".
            coverUrl = coverUrl.replace("100x100", "600x600")
            if (coverUrl.isNotEmpty() && coverUrl != "null") {
                return coverUrl
            }
        }
        null
    } catch (e: Exception) {
        Log.e("RadioViewModel", "Error fetching cover from iTunes API", e)
        null
    }
}
