/*
 * Reads the now-playing title from an Icecast or Shoutcast stream. It opens an HTTP connection
 * that asks for ICY metadata and skips the first block of audio bytes, whose size the server gives
 * in the icy-metaint header. It then reads one length-prefixed metadata block, and
 * parseMetadataString turns its StreamTitle field into a TrackMetadata. Each call makes a fresh
 * connection and reads only the first metadata block. Any failure is logged and gives null.
 */
package ru.rensavio.player.player

import android.util.Log
import java.net.HttpURLConnection
import java.net.URL

/**
 * Парсер метаданных из Shoutcast/Icecast потоков.
 */
class MetadataParser {
    companion object {
        private const val TAG = "MetadataParser"
        private const val METADATA_INTERVAL = 16000
    }

    /**
     * Читает ICY-метаданные из потока.
     * Формат: StreamTitle='Artist - Title';StreamUrl='';
     */
    fun parseIcyMetadata(streamUrl: String): TrackMetadata? {
        var connection: HttpURLConnection? = null
        return try {
            val url = URL(streamUrl)
            connection = url.openConnection() as HttpURLConnection
            connection.setRequestProperty("Icy-MetaData", "1")
            connection.connectTimeout = 5000
            connection.readTimeout = 5000
            connection.connect()

            // A missing or non-numeric header gives null here, so nothing is read from the body
            // and the call returns null.
            val icyMetaInt = connection.getHeaderField("icy-metaint")?.toIntOrNull()
            if (icyMetaInt != null && icyMetaInt > 0) {
                val inputStream = connection.inputStream
                // Пропускаем аудио данные до начала метаданных
                var remaining = icyMetaInt.toLong()
                while (remaining > 0) {
                    // skip may return 0 without reaching the end, so a single read is tried next
                    // to tell a stall from end of stream.
                    val skipped = inputStream.skip(remaining)
                    if (skipped > 0) {
                        remaining -= skipped
                    } else {
                        if (inputStream.read() == -1) break
                        remaining--
                    }
                }
                
                // Читаем длину метаданных
                val metadataLength = inputStream.read() * 16
                if (metadataLength > 0) {
                    val metadata = ByteArray(metadataLength)
                    var offset = 0
                    while (offset < metadataLength) {
                        val count = inputStream.read(metadata, offset, metadataLength - offset)
                        // If the stream ends early, the unread tail of the buffer stays zero bytes
                        // and is still decoded.
                        if (count < 0) break
                        offset += count
                    }
                    // The bytes are decoded with the platform default charset.
                    val metadataString = String(metadata)
                    return parseMetadataString(metadataString)
                }
            }
            null
        } catch (e: Exception) {
            Log.e(TAG, "Error parsing metadata", e)
            null
        } finally {
            // The stream never ends, so the connection is closed here on every path.
            connection?.disconnect()
        }
    }

    private fun parseMetadataString(metadata: String): TrackMetadata? {
        // For example, "StreamTitle='A - B';StreamUrl='';" splits into "StreamTitle='A - B",
        // "StreamUrl='" and an empty string, and only the first part matches below.
        val parts = metadata.split("';")
        var artist: String? = null
        var title: String? = null
        var album: String? = null

        for (part in parts) {
            val trimmed = part.trim()
            if (trimmed.startsWith("StreamTitle='")) {
                val value = trimmed.removePrefix("StreamTitle='").removeSuffix("'")
                // "A - B - C" gives artist A and title "B - C". A value without " - " becomes the
                // title only. StreamTitle='' gives an empty, non-null title.
                val titleParts = value.split(" - ", limit = 2)
                if (titleParts.size >= 2) {
                    artist = titleParts[0].trim()
                    title = titleParts[1].trim()
                } else if (titleParts.size == 1) {
                    title = titleParts[0].trim()
                }
            }
        }

        // The result is null only when no part starts with StreamTitle='.
        return if (artist != null || title != null) {
            TrackMetadata(artist = artist, title = title, album = album, coverUrl = null)
        } else null
    }
}
