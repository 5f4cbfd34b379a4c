package ru.rensavio.player.player

import android.util.Log
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Читает метаданные из ICY-потоков Shoutcast
 */
class IcyMetadataReader {

    companion object {
        private const val TAG = "IcyMetadataReader"
    }

    /**
     * Извлекает StreamTitle из ICY-заголовков потока
     * Возвращает TrackMetadata с artist, title и коверартом
     */
    suspend fun fetchMetadata(streamUrl: String): TrackMetadata? = withContext(Dispatchers.IO) {
        try {
            val url = URL(streamUrl)
            val connection = url.openConnection() as HttpURLConnection
            // Asks the server to interleave metadata blocks into the audio; without it icy-metaint
            // is not sent.
            connection.setRequestProperty("Icy-MetaData", "1")
            connection.connectTimeout = 5000
            connection.readTimeout = 5000
            connection.connect()

            // Читаем заголовок icy-metaint для определения интервала метаданных
            val metaInt = connection.getHeaderField("icy-metaint")?.toIntOrNull()

            // Читаем StreamTitle и StreamUrl из заголовков
            val streamTitle = connection.getHeaderField("StreamTitle")
            val streamUrlHeader = connection.getHeaderField("StreamUrl")
            
            Log.d(TAG, "HTTP Headers - StreamTitle: $streamTitle, StreamUrl: $streamUrlHeader")
            // Only headers are used here, so the connection is dropped before the body is read;
            // the fallback opens a new one.
            connection.disconnect()

            // Если StreamTitle найден в заголовках, используем его
            if (!streamTitle.isNullOrEmpty()) {
                val metadata = parseStreamTitle(streamTitle)
                // Добавляем coverUrl если был в заголовке
                if (metadata != null && !streamUrlHeader.isNullOrEmpty()) {
                    return@withContext metadata.copy(coverUrl = streamUrlHeader)
                }
                return@withContext metadata
            }

            // Иначе пытаемся читать метаданные из тела потока
            if (metaInt != null && metaInt > 0) {
                // Opens a second request because the first connection was already closed.
                return@withContext readMetadataFromStream(url, metaInt)
            }

            null
        } catch (e: Exception) {
            Log.e(TAG, "Error fetching metadata", e)
            null
        }
    }

    /**
     * Парсит строку формата: "'Artist - Title'" или "Artist - Title"
     */
    private fun parseStreamTitle(streamTitle: String): TrackMetadata? {
        // Убираем одинарные кавычки если есть
        val cleanTitle = streamTitle.removeSurrounding("'")

        // Ищем разделитель " - "
        val parts = cleanTitle.split(" - ", limit = 2)
        // split always yields at least one element, so the else branch is never reached; the
        // title is all after the first separator, so "A - B - C" gives title "B - C".
        return when {
            parts.size >= 2 -> TrackMetadata(
                artist = parts[0].trim(),
                title = parts[1].trim(),
                album = null,
                coverUrl = null
            )
            parts.size == 1 -> TrackMetadata(
                artist = null,
                title = parts[0].trim(),
                album = null,
                coverUrl = null
            )
            else -> null
        }
    }

    /**
     * Читает метаданные из потока используя icy-metaint
     */
    private suspend fun readMetadataFromStream(url: URL, metaInt: Int): TrackMetadata? = withContext(Dispatchers.IO) {
        var connection: HttpURLConnection? = null
        try {
            connection = url.openConnection() as HttpURLConnection
            connection.setRequestProperty("Icy-MetaData", "1")
            connection.connectTimeout = 5000
            connection.readTimeout = 5000
            connection.connect()

            val inputStream = connection.inputStream

            // Пропускаем первые metaInt байт аудио данных; skip() может пропустить меньше,
            // а read() отличает конец потока (-1) от паузы
            var remaining = metaInt.toLong()
            while (remaining > 0) {
                val skipped = inputStream.skip(remaining)
                if (skipped > 0) {
                    remaining -= skipped
                } else {
                    if (inputStream.read() == -1) break
                    remaining--
                }
            }

            // Читаем размер метаданных (1 байт = размер в 16-байтных блоках)
            val metaSizeByte = inputStream.read()
            // The length byte counts 16-byte blocks: 3 means 48 bytes. At end of stream read
            // returns -1, giving -16, which the check below rejects.
            val metaSize = metaSizeByte * 16

            if (metaSize > 0) {
                val metaBuffer = ByteArray(metaSize)
                // A single read may fill only part of the buffer, so reads go on until it is full
                // or the stream ends.
                var offset = 0
                while (offset < metaSize) {
                    val count = inputStream.read(metaBuffer, offset, metaSize - offset)
                    if (count < 0) break
                    offset += count
                }
                val metaString = String(metaBuffer, Charsets.UTF_8)
                parseMetadataString(metaString)
            } else {
                null
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error reading metadata from stream", e)
            null
        } finally {
            connection?.disconnect()
        }
    }

    /**
     * Парсит строку метаданных формата: "StreamTitle='Artist - Title';"
     * или полный формат: "StreamTitle='...';StreamUrl='...';"
     */
    private fun parseMetadataString(metadata: String): TrackMetadata? {
        Log.d(TAG, "Parsing metadata string: $metadata")
        // Each value ends with "';", so a ';' inside a quoted value stays in it.
        val parts = metadata.split("';")
        var artist: String? = null
        var title: String? = null
        var album: String? = null
        var coverUrl: String? = null

        for (part in parts) {
            val trimmed = part.trim()
            Log.d(TAG, "Processing metadata part: $trimmed")
            when {
                trimmed.startsWith("StreamTitle='") -> {
                    val content = trimmed.removePrefix("StreamTitle='").removeSuffix("'")
                    val titleParts = content.split(" - ", limit = 2)
                    if (titleParts.size >= 2) {
                        artist = titleParts[0].trim()
                        title = titleParts[1].trim()
                    } else if (titleParts.size == 1) {
                        title = titleParts[0].trim()
                    }
                }
                trimmed.startsWith("StreamUrl='") -> {
                    coverUrl = trimmed.removePrefix("StreamUrl='").removeSuffix("'")
                }
                trimmed.startsWith("icy-name='") -> {
                    // icy-name не используется
                }
            }
        }

        Log.d(TAG, "Parsed: artist=$artist, title=$title, album=$album, coverUrl=$coverUrl")

        // Returns null when no StreamTitle part was found, even if StreamUrl was.
        return if (artist != null || title != null) {
            TrackMetadata(artist, title, album, coverUrl)
        } else {
            null
        }
    }
}
