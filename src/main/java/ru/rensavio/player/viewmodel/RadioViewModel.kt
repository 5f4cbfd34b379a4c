/*
 * Backs the radio screen. It exposes playback, mute, current track, position, rating and
 * sleep-timer state as StateFlows, and sends play/pause and volume commands through a
 * MediaController bound to RadioService, falling back to the local RadioPlayer while no controller
 * is connected or when a controller call throws. Track data comes from two sources: ID3 frames
 * handed to extractMetadataFromPlayer, and a now-playing API polled roughly every ten seconds
 * while playing. Both sources share lastTrackHash, isFirstMetadataReceived and _trackStartTime to
 * decide whether the song changed. On a change the start time is reset, missing duration or cover
 * is fetched, the track goes to history and its like state is refreshed, while a once-per-second
 * loop derives the position from the wall clock.
 */
package ru.rensavio.player.viewmodel

import android.app.Application
import android.content.ComponentName
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Metadata
import androidx.media3.common.Player
import androidx.media3.extractor.metadata.id3.ApicFrame
import androidx.media3.extractor.metadata.id3.TextInformationFrame
import androidx.media3.extractor.metadata.id3.UrlLinkFrame
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import com.google.common.util.concurrent.ListenableFuture
import java.time.Instant
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import ru.rensavio.player.RensaVioApplication
import ru.rensavio.player.api.ApiClient
import ru.rensavio.player.data.database.AppDatabase
import ru.rensavio.player.data.entity.FavoriteTrack
import ru.rensavio.player.data.entity.HistoryTrack
import ru.rensavio.player.player.IcyMetadataReader
import ru.rensavio.player.player.RadioPlayer
import ru.rensavio.player.service.RadioService
import ru.rensavio.player.timer.SleepTimerManager
import ru.rensavio.player.util.ImageUrlHelper

/**
 * All work runs in viewModelScope coroutines, so the polling and position loops started in init
 * stop when the model is cleared.
 */
class RadioViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Local player that drives playback directly whenever mediaController is null or a controller
     * call fails; reconnect releases and rebuilds it, and onCleared releases it.
     */
    private val radioPlayer = RadioPlayer(application)
    private val metadataReader = IcyMetadataReader()
    /**
     * Source of the favorites DAO, used for the liked state, and of the history DAO, used by
     * saveToHistory.
     */
    private val database = AppDatabase.getDatabase(application)
    
    // Получаем deviceId из Application
    internal val deviceId: String = run {
        // Falls back to a fresh UUID when the Application is not RensaVioApplication. That id
        // lasts only for this ViewModel, so ratings are not linked across launches.
        val app = application as? RensaVioApplication
        app?.deviceId ?: UUID.randomUUID().toString()
    }

    private val streamUrl = "https://www.station.example/stream"

    /**
     * Written by the controller listener, by initializePlayer and by the playPause fallback. It
     * gates both background loops: while false the position stops advancing and the API is not
     * polled.
     */
    internal val _isPlaying = MutableStateFlow(false)
    val isPlaying: StateFlow<Boolean> = _isPlaying

    /**
     * Holds only muted versus not muted; the controller listener treats an exact volume of 0 as
     * muted, and toggleMute always switches between 0 and 1.
     */
    private val _isMuted = MutableStateFlow(false)
    val isMuted: StateFlow<Boolean> = _isMuted

    /**
     * Null until the first metadata arrives from either source. fetchMetadata and
     * extractMetadataFromPlayer replace it whole; the position loop and the API helpers replace it
     * with copies carrying a new position, duration or cover.
     */
    private val _currentTrack = MutableStateFlow<TrackInfo?>(null)
    val currentTrack: StateFlow<TrackInfo?> = _currentTrack

    /**
     * Milliseconds elapsed since _trackStartTime as measured by the device clock, not a position
     * reported by the player.
     */
    internal val _currentPosition = MutableStateFlow(0L)
    val currentPosition: StateFlow<Long> = _currentPosition

    /**
     * Zero means no start time yet. The position loop does nothing while it is zero, and the
     * playPause fallback sets it on the first play.
     */
    internal val _trackStartTime = MutableStateFlow(0L) // Время начала текущего трека в миллисекундах
    /**
     * Milliseconds; 0 means unknown, which lets a later ID3 TLEN frame or an API response fill it
     * in.
     */
    private val _trackDuration = MutableStateFlow(0L)

    fun getTrackDuration(): StateFlow<Long> = _trackDuration

    private val _isLiked = MutableStateFlow(false)
    val isLiked: StateFlow<Boolean> = _isLiked

    private val _isDisliked = MutableStateFlow(false)
    val isDisliked: StateFlow<Boolean> = _isDisliked

    /**
     * Set only when player setup or reconnect throws; nothing in this class resets it to null.
     */
    internal val _connectionError = MutableStateFlow<String?>(null)
    val connectionError: StateFlow<String?> = _connectionError

    // Таймер сна
    val sleepTimerRemaining: StateFlow<Long> = SleepTimerManager.remainingMillis

    /**
     * Both timer flows come straight from SleepTimerManager, so they show the manager's shared
     * timer rather than state owned by this model.
     */
    val isSleepTimerActive: StateFlow<Boolean> = SleepTimerManager.isActive

    // MediaController из сервиса
    internal var controllerFuture: ListenableFuture<MediaController>? = null
    /**
     * Null until the future completes; playPause, toggleMute and updateServiceMetadata check it on
     * each call and fall back to radioPlayer while it is null.
     */
    internal var mediaController: MediaController? = null

    /**
     * Key in the form "artist|title" for the song currently timed. Both metadata paths compare
     * against it and overwrite it to detect a change.
     */
    private var lastTrackHash: String? = null
    /**
     * Written only by fetchCoverFromApi. An API cover equal to this value is not applied again.
     */
    private var lastCoverUrl: String? = null
    /**
     * Becomes true on the first metadata from either source. After that, extractMetadataFromPlayer
     * goes through its compare-with-last-hash branches instead of the first-time branch.
     */
    private var isFirstMetadataReceived = false

    /**
     * Each setup step launches its own coroutine, so the controller and player connect in the
     * background and in no fixed order relative to the first metadata request.
     */
    init {
        // Инициализируем MediaController через SessionToken
        initializeMediaController()
        // Инициализируем плеер для чтения метаданных
        initializePlayer()
        startMetadataPolling()
        startPositionUpdates()
        // Получаем метаданные сразу при запуске приложения, даже если плеер еще не готов
        viewModelScope.launch {
            // Needed because startMetadataPolling skips while _isPlaying is false, so without this
            // call nothing would be shown before playback starts.
            fetchMetadata() // Первый запрос для получения метаданных при запуске (не зависит от состояния плеера)
        }
    }

    /**
     * Builds a session token for RadioService and waits for the controller on the IO dispatcher.
     * On any exception it only logs, leaving mediaController null so every command keeps using
     * radioPlayer.
     */
    private fun initializeMediaController() {
        viewModelScope.launch {
            try {
                val sessionToken = SessionToken(
                    getApplication(),
                    ComponentName(getApplication(), RadioService::class.java)
                )
                controllerFuture = MediaController.Builder(getApplication(), sessionToken).buildAsync()
                // buildAsync возвращает ListenableFuture, ожидаем его в фоновом потоке
                mediaController = withContext(Dispatchers.IO) {
                    // get() blocks until the session connects, which is why it runs off the main
                    // thread.
                    controllerFuture?.get()
                }
                // Keeps _isPlaying and _isMuted in step with the service player, including changes
                // made from outside this model, such as notification controls.
                mediaController?.addListener(object : Player.Listener {
                    override fun onIsPlayingChanged(isPlaying: Boolean) {
                        _isPlaying.value = isPlaying
                    }

                    override fun onVolumeChanged(volume: Float) {
                        _isMuted.value = (volume == 0f)
                    }
                })
                // Синхронизируем начальное состояние
                _isPlaying.value = mediaController?.isPlaying == true
            } catch (e: Exception) {
                Log.e("RadioViewModel", "Error initializing MediaController", e)
            }
        }
    }

    /**
     * Also called by reconnect. A failure here is shown to the user through _connectionError
     * rather than only logged.
     */
    private fun initializePlayer() {
        viewModelScope.launch {
            try {
                // Инициализируем ExoPlayer
                val player = radioPlayer.initialize()
                player.addListener(PlayerStateListener(this@RadioViewModel, player))
                // Синхронизируем начальное состояние
                _isPlaying.value = player.isPlaying
            } catch (e: Exception) {
                _connectionError.value = "Ошибка инициализации: ${e.message}"
            }
        }
    }

    /**
     * Collects title, artist, album, TLEN duration and URL-frame cover from one Metadata batch
     * and, if a title or artist was found, updates the timing and the current track. Example: TIT2
     * "Song", TPE1 "Band", TLEN "215000" gives the hash "Band|Song" and a duration of 215000 ms;
     * if that hash differs from lastTrackHash, the clock restarts at now and a cover lookup starts
     * because no WOAS or WXXX frame was present.
     */
    internal fun extractMetadataFromPlayer(metadata: Metadata) {
        var artist: String? = null
        var title: String? = null
        var album: String? = null
        var coverUrl: String? = null
        var duration: Long = 0L
        
        Log.d("RadioViewModel", "Extracting metadata, length: ${metadata.length()}")
        
        // Извлекаем ID3 метаданные из ICY тегов
        for (i in 0 until metadata.length()) {
            val entry = metadata.get(i)
            Log.d("RadioViewModel", "Metadata entry: ${entry.javaClass.simpleName}")
            
            when (entry) {
                is TextInformationFrame -> {
                    Log.d("RadioViewModel", "TextInformationFrame: id=${entry.id}, value=${entry.value}")
                    // Four-letter ids are ID3v2.3/2.4 frames and three-letter ids are their
                    // ID3v2.2 forms. A later frame with the same role overwrites an earlier one in
                    // this batch.
                    when (entry.id) {
                        "TIT2", "TT2" -> title = entry.value
                        "TPE1", "TP1" -> artist = entry.value
                        "TALB", "TAL" -> album = entry.value
                        "TLEN" -> duration = entry.value?.toLongOrNull() ?: 0L // Длительность в миллисекундах
                    }
                }
                is UrlLinkFrame -> {
                    Log.d("RadioViewModel", "UrlLinkFrame: id=${entry.id}, url=${entry.url}")
                    // WOAS (Official audio source) или WXXX (User defined URL) - может содержать URL обложки
                    if (entry.id == "WOAS" || entry.id == "WXXX") {
                        coverUrl = entry.url
                    }
                }
                is ApicFrame -> {
                    Log.d("RadioViewModel", "ApicFrame found: mimeType=${entry.mimeType}")
                    // APIC содержит обложку в виде данных (bitmap), но нам нужен URL
                }
            }
        }
        
        // Если хотя бы одно поле заполнено, обновляем метаданные
        if (artist != null || title != null) {
            Log.d("RadioViewModel", "Extracted: artist=$artist, title=$title, album=$album, coverUrl=$coverUrl, duration=$duration")
            // A missing field becomes an empty string, so artist null and title "Song" produce
            // "|Song".
            val trackHash = "${artist ?: ""}|${title ?: ""}"
            
            // Проверяем первое получение метаданных или смену трека
            if (!isFirstMetadataReceived) {
                isFirstMetadataReceived = true
                lastTrackHash = trackHash
                // The first metadata ever seen starts the track clock at the moment it arrives,
                // because ID3 frames carry no start time.
                _trackStartTime.value = System.currentTimeMillis()
                _trackDuration.value = duration
                _currentPosition.value = 0L
                
                // Если длительность не получена из ID3, пытаемся получить из API
                if (duration == 0L && (artist != null || title != null)) {
                    // The lookup runs without being awaited. Its result is applied only if the
                    // server's current artist and title equal these values exactly.
                    viewModelScope.launch {
                        fetchTrackDurationFromApi(artist, title)
                    }
                }
                
                // Если обложка не получена из ID3, пытаемся получить из API
                if (coverUrl.isNullOrEmpty() && (artist != null || title != null)) {
                    viewModelScope.launch {
                        fetchCoverFromApi(artist, title)
                    }
                }
            } else if (lastTrackHash != trackHash) {
                Log.d("RadioViewModel", "Track changed: $lastTrackHash -> $trackHash, resetting timer")
                lastTrackHash = trackHash
                _trackStartTime.value = System.currentTimeMillis()
                _trackDuration.value = duration
                _currentPosition.value = 0L
                
                // Если длительность не получена из ID3, пытаемся получить из API
                if (duration == 0L && (artist != null || title != null)) {
                    viewModelScope.launch {
                        fetchTrackDurationFromApi(artist, title)
                    }
                }
                
                // Если обложка не получена из ID3, пытаемся получить из API
                if (coverUrl.isNullOrEmpty() && (artist != null || title != null)) {
                    viewModelScope.launch {
                        fetchCoverFromApi(artist, title)
                    }
                }
            } else {
                // Трек не изменился, но обновляем длительность если она получена
                if (duration > 0 && _trackDuration.value == 0L) {
                    _trackDuration.value = duration
                }
            }
            
            val currentTrack = _currentTrack.value
            // Compares against the TrackInfo itself, which fetchMetadata may also have written.
            // Unlike the hash, it separates null from an empty string, so artist null versus ""
            // counts as a new track here but not in the hash check above.
            val isNewTrack = currentTrack == null || 
                             currentTrack.title != title || 
                             currentTrack.artist != artist
            
            // Если обложка не пришла из ID3, используем последнюю полученную
            val finalCoverUrl = coverUrl ?: currentTrack?.coverUrl
            Log.d("RadioViewModel", "Final coverUrl: $finalCoverUrl (from ID3: $coverUrl, from current: ${currentTrack?.coverUrl})")
            
            // A new song has no server id yet: the previous song's id would rate the wrong track.
            val trackInfo = TrackInfo(
                trackId = if (isNewTrack) "" else currentTrack?.trackId ?: "",
                artist = artist,
                title = title,
                album = album,
                coverUrl = finalCoverUrl,
                duration = _trackDuration.value,
                currentPosition = _currentPosition.value
            )
            _currentTrack.value = trackInfo
            
            // Сохраняем в историю только при смене трека
            if (isNewTrack) {
                viewModelScope.launch {
                    saveToHistory(trackInfo)
                }
                // Проверяем, есть ли трек в избранном
                viewModelScope.launch {
                    val existing = database.favoriteDao().findByTrack(title, artist)
                    _isLiked.value = existing != null
                    _isDisliked.value = false
                }
            }
        } else {
            Log.d("RadioViewModel", "No metadata from ExoPlayer, will use ICY")
        }
    }
    
    /**
     * Asks the now-playing endpoint and applies its duration only when the server's artist and
     * title match the ones given. Seconds become milliseconds: duration 215 gives 215000 ms, while
     * null or 0 gives nothing, leaving the current duration as it is.
     */
    private suspend fun fetchTrackDurationFromApi(artist: String?, title: String?) {
        if (artist.isNullOrEmpty() && title.isNullOrEmpty()) return
        
        try {
            val durationMs = withContext(Dispatchers.IO) {
                val response = ApiClient.apiService.getNowPlaying()
                val track = if (response.isSuccessful) response.body()?.track else null
                if (track != null && track.artist == artist && track.title == title) {
                    val ms = (track.duration ?: 0) * 1000L
                    if (ms > 0) ms else null
                } else {
                    null
                }
            }
            
            if (durationMs != null) {
                _trackDuration.value = durationMs
                // With no TrackInfo yet only the StateFlow is updated; it will be copied into the
                // track the next time one is built.
                _currentTrack.value?.let { current ->
                    _currentTrack.value = current.copy(duration = durationMs)
                    Log.d("RadioViewModel", "Updated track duration: ${durationMs}ms (${durationMs / 1000}s)")
                } ?: run {
                    Log.d("RadioViewModel", "Got duration from API but no current track: ${durationMs}ms")
                }
            } else {
                Log.d("RadioViewModel", "No duration found in API response")
            }
        } catch (e: Exception) {
            Log.e("RadioViewModel", "Error fetching duration from API", e)
        }
    }
    
    /**
     * Same matching rule as the duration lookup. The server cover is passed through
     * ImageUrlHelper.buildCoverUrl, and a null result leaves the track's cover unchanged.
     */
    private suspend fun fetchCoverFromApi(artist: String?, title: String?) {
        if (artist.isNullOrEmpty() && title.isNullOrEmpty()) return
        
        try {
            val coverUrl = withContext(Dispatchers.IO) {
                val response = ApiClient.apiService.getNowPlaying()
                val track = if (response.isSuccessful) response.body()?.track else null
                if (track != null && track.artist == artist && track.title == title) {
                    ImageUrlHelper.buildCoverUrl(track.coverUrl)
                } else {
                    null
                }
            }
            
            if (coverUrl != null && coverUrl != lastCoverUrl) {
                lastCoverUrl = coverUrl
                val current = _currentTrack.value
                if (current != null) {
                    _currentTrack.value = current.copy(coverUrl = coverUrl)
                }
                Log.d("RadioViewModel", "Got cover from API: $coverUrl")
            }
        } catch (e: Exception) {
            Log.e("RadioViewModel", "Error fetching cover from API", e)
        }
    }
    
    /**
     * Every second while playing and with a known start, sets position = now − start. Example:
     * start 1,000,000 ms and now 1,045,000 ms gives 45,000 ms. A resume does not move the start,
     * so time spent paused is counted in the position.
     */
    private fun startPositionUpdates() {
        viewModelScope.launch {
            while (true) {
                // Обновляем позицию трека на основе системного времени
                if (_isPlaying.value && _trackStartTime.value > 0) {
                    val currentTime = System.currentTimeMillis()
                    val position = currentTime - _trackStartTime.value
                    _currentPosition.value = position
                    // Copying the track each second makes currentTrack emit every second, so
                    // collectors of currentTrack also see the position change.
                    _currentTrack.value?.let { track ->
                        _currentTrack.value = track.copy(currentPosition = position)
                    }
                }
                delay(1000) // Обновляем каждую секунду
            }
        }
    }

    /**
     * Polls only while playing; the 10 s delay comes after each request, so the gap between polls
     * is ten seconds plus the request time.
     */
    private fun startMetadataPolling() {
        viewModelScope.launch {
            while (true) {
                // Используем только API для получения метаданных
                if (_isPlaying.value) {
                    fetchMetadata()
                }
                delay(10000)
            }
        }
    }

    /**
     * Main metadata path. Each successful response with a track replaces the whole TrackInfo; on a
     * song change it sets the clock from the server start time, and for a new track with a server
     * id it updates the session, history and rating. Failed responses and exceptions are only
     * logged and leave every state as it was.
     */
    private suspend fun fetchMetadata() {
        try {
            val response = withContext(Dispatchers.IO) {
                ApiClient.apiService.getNowPlaying()
            }

            if (response.isSuccessful) {
                val nowPlayingResponse = response.body()
                val track = nowPlayingResponse?.track
                
                if (track != null) {
                    Log.d("RadioViewModel", "API metadata: artist=${track.artist}, title=${track.title}, coverUrl=${track.coverUrl}, duration=${track.duration}")
                    // The hash has the same "artist|title" shape as in extractMetadataFromPlayer,
                    // so both sources agree on whether a track changed; a null field is an empty
                    // string in both.
                    val trackHash = "${track.artist ?: ""}|${track.title ?: ""}"
                    
                    // Используем coverUrl из track.coverUrl через ImageUrlHelper
                    val coverUrlFromApi = ImageUrlHelper.buildCoverUrl(track.coverUrl)
                    // The API gives seconds: 240 becomes 240000 ms, and a missing value becomes 0,
                    // meaning unknown.
                    val durationMs = (track.duration ?: 0) * 1000L
                    
                    // Проверяем смену трека
                    val currentTrack = _currentTrack.value
                    val isNewTrack = currentTrack == null ||
                            currentTrack.title != track.title ||
                            currentTrack.artist != track.artist
                    
                    // Either test restarts the clock. If extractMetadataFromPlayer has already set
                    // both the hash and the TrackInfo for this song, neither fires, and the ID3
                    // start time is kept.
                    val trackChanged = lastTrackHash != trackHash
                    
                    // Only the flag is set here, not the clock. A later first ID3 batch for the
                    // same song therefore reaches the "same song" branch and does not restart the
                    // timer.
                    if (!isFirstMetadataReceived) {
                        isFirstMetadataReceived = true
                    }
                    
                    // Смена трека: сбрасываем таймер
                    if (isNewTrack || trackChanged) {
                        Log.d("RadioViewModel", "Track changed via API: $lastTrackHash -> $trackHash, resetting timer")
                        lastTrackHash = trackHash
                    
                        // Пытаемся получить startedAt из ответа API
                        val startedAt = track.startedAt
                        // Sets the start so the elapsed time matches the server. Example:
                        // startedAt = 1,000,000 ms and now = 1,045,000 ms gives elapsed 45,000, so
                        // the start becomes 1,000,000 and the position 45,000. A startedAt in the
                        // future clamps elapsed to 0, so the start becomes now.
                        if (startedAt != null) {
                            try {
                                // Парсим ISO 8601 дату в миллисекунды
                                val trackStartInstant = Instant.parse(startedAt)
                                val trackStartTime = trackStartInstant.toEpochMilli()
                                val currentTime = System.currentTimeMillis()
                                val elapsedSinceStart = (currentTime - trackStartTime).coerceAtLeast(0)
                                
                                // Вычисляем время старта так, чтобы таймер показывал прошедшее время
                                _trackStartTime.value = currentTime - elapsedSinceStart
                                _currentPosition.value = elapsedSinceStart
                            } catch (e: Exception) {
                                Log.e("RadioViewModel", "Error parsing startedAt", e)
                                // Если не удалось распарсить, начинаем с 0
                                _trackStartTime.value = System.currentTimeMillis()
                                _currentPosition.value = 0L
                            }
                        } else {
                            _trackStartTime.value = System.currentTimeMillis()
                            _currentPosition.value = 0L
                        }
                        
                        // The duration is replaced only on a song change, so a value filled in
                        // later by ID3 survives later polls of the same song.
                        _trackDuration.value = durationMs
                    }
                    
                    // Обновляем информацию о треке
                    val newTrackInfo = TrackInfo(
                        trackId = track.trackId?.toString() ?: "",
                        artist = track.artist,
                        title = track.title,
                        album = track.album,
                        coverUrl = coverUrlFromApi,
                        duration = durationMs,
                        currentPosition = _currentPosition.value
                    )
                    _currentTrack.value = newTrackInfo
                    
                    // Если трек изменился, получаем рейтинг и обновляем метаданные сервиса
                    if (isNewTrack && track.trackId != null) {
                        val trackId = track.trackId.toString()
                        
                        // Обновляем MediaItem через MediaController (основной способ)
                        updateServiceMetadata(trackId, track.title, track.artist, track.album, coverUrlFromApi)
                        
                        // Сохраняем в историю
                        saveToHistory(newTrackInfo)
                        
                        // Получаем рейтинг трека
                        viewModelScope.launch {
                            fetchTrackRating(trackId)
                        }
                    } else if (track.trackId == null) {
                        _isLiked.value = false
                    }
                }
            } else {
                val errorMsg = "API Error: ${response.code()} ${response.message()}"
                Log.e("RadioViewModel", errorMsg)
            }
        } catch (e: Exception) {
            Log.e("RadioViewModel", "Error fetching metadata from API", e)
        }
    }
    
    /**
     * Skips tracks with neither artist nor title, and any track already found in history, so a
     * song replayed later is not added again. After each insert it calls keepLast10 on the DAO.
     * Errors are logged and do not reach the caller.
     */
    private suspend fun saveToHistory(track: TrackInfo) {
        try {
            if (track.artist.isNullOrEmpty() && track.title.isNullOrEmpty()) return
            
            val dao = database.historyDao()
            val existing = dao.findByTrack(track.artist, track.title)
            if (existing != null) return
            
            dao.insert(
                HistoryTrack(
                    artist = track.artist,
                    title = track.title,
                    album = track.album,
                    coverUrl = track.coverUrl
                )
            )
            
            dao.keepLast10()
        } catch (e: Exception) {
            Log.e("RadioViewModel", "Error saving to history", e)
        }
    }

    /**
     * With a controller, the choice is based on controller.isPlaying, and _isPlaying changes only
     * when the listener reports it. Without one, the local player is toggled and _isPlaying is
     * flipped here. If a controller call throws, the catch toggles the local player based on
     * _isPlaying.
     */
    fun playPause() {
        viewModelScope.launch {
            try {
                val controller = mediaController
                if (controller != null) {
                    // Используем MediaController для управления воспроизведением
                    if (controller.isPlaying) {
                        controller.pause()
                    } else {
                        controller.play()
                    }
                } else {
                    // Если MediaController еще не инициализирован, используем радиоплеер напрямую
                    if (_isPlaying.value) {
                        radioPlayer.pause()
                        _isPlaying.value = false
                    } else {
                        radioPlayer.play()
                        // The clock is started only if it was never set. A resume therefore
                        // continues from the original start rather than from zero.
                        if (_trackStartTime.value == 0L) {
                            _trackStartTime.value = System.currentTimeMillis()
                            _currentPosition.value = 0L
                        }
                        _isPlaying.value = true
                    }
                }
            } catch (e: Exception) {
                Log.e("RadioViewModel", "Error in playPause", e)
                // Fallback на использование radioPlayer напрямую
                if (_isPlaying.value) {
                    radioPlayer.pause()
                    _isPlaying.value = false
                } else {
                    radioPlayer.play()
                    if (_trackStartTime.value == 0L) {
                        _trackStartTime.value = System.currentTimeMillis()
                        _currentPosition.value = 0L
                    }
                    _isPlaying.value = true
                }
            }
        }
    }

    /**
     * Decides from _isMuted rather than the current volume, and unmuting always sets full volume
     * (1.0), not the level that was set before muting.
     */
    fun toggleMute() {
        viewModelScope.launch {
            try {
                val controller = mediaController
                if (controller != null) {
                    // Используем MediaController для управления громкостью
                    if (_isMuted.value) {
                        controller.volume = 1.0f
                        _isMuted.value = false
                    } else {
                        controller.volume = 0.0f
                        _isMuted.value = true
                    }
                } else {
                    // Fallback на использование radioPlayer напрямую
                    if (_isMuted.value) {
                        radioPlayer.setVolume(1f)
                        _isMuted.value = false
                    } else {
                        radioPlayer.setVolume(0f)
                        _isMuted.value = true
                    }
                }
            } catch (e: Exception) {
                Log.e("RadioViewModel", "Error in toggleMute", e)
                // Fallback на использование radioPlayer напрямую
                if (_isMuted.value) {
                    radioPlayer.setVolume(1f)
                    _isMuted.value = false
                } else {
                    radioPlayer.setVolume(0f)
                    _isMuted.value = true
                }
            }
        }
    }

    /**
     * Internal entry point for recovering after a connection failure. The 3 s wait is inside the
     * coroutine, so the call returns at once, and a failure in any step is shown through
     * _connectionError.
     */
    internal fun reconnect() {
        viewModelScope.launch {
            try {
                delay(3000) // Ждем 3 секунды
                // initialize() returns the failed player while it exists, so it is released first.
                radioPlayer.release()
                initializePlayer()
                radioPlayer.play()
            } catch (e: Exception) {
                _connectionError.value = "Ошибка переподключения: ${e.message}"
            }
        }
    }

    /**
     * Needs a non-empty server id, which only fetchMetadata provides. The resulting state comes
     * from the rating the server returns, not from which button was pressed: 1 sets liked and adds
     * a favorite, −1 sets disliked and removes the favorite, and any other value clears both flags
     * and removes it.
     */
    fun likeTrack() {
        viewModelScope.launch {
            try {
                val currentTrack = _currentTrack.value ?: return@launch
                val trackId = currentTrack.trackId
                if (trackId.isNullOrEmpty()) return@launch

                // Отправляем запрос на сервер
                val response = withContext(Dispatchers.IO) {
                    requestLikeTrack(currentTrack, this@RadioViewModel)
                }

                if (response.isSuccessful) {
                    val rateResponse = response.body()
                    if (rateResponse != null) {
                        val newRating = rateResponse.rating
                        
                        when (newRating) {
                            1 -> {
                                // Лайкнуто
                                _isLiked.value = true
                                _isDisliked.value = false
                                // Сохраняем в избранное
                                database.favoriteDao().insert(
                                    FavoriteTrack(
                                        artist = currentTrack.artist,
                                        title = currentTrack.title,
                                        album = currentTrack.album,
                                        coverUrl = currentTrack.coverUrl
                                    )
                                )
                            }
                            -1 -> {
                                // Дизлайкнуто
                                _isLiked.value = false
                                _isDisliked.value = true
                                // Удаляем из избранного, если там был
                                val existing = database.favoriteDao().findByTrack(currentTrack.title, currentTrack.artist)
                                if (existing != null) {
                                    database.favoriteDao().delete(existing)
                                }
                            }
                            else -> {
                                // Рейтинг сброшен (null)
                                _isLiked.value = false
                                _isDisliked.value = false
                                // Удаляем из избранного, если там был
                                val existing = database.favoriteDao().findByTrack(currentTrack.title, currentTrack.artist)
                                if (existing != null) {
                                    database.favoriteDao().delete(existing)
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e("RadioViewModel", "Error liking track", e)
            }
        }
    }

    /**
     * Same flow as likeTrack, but only the −1 branch touches favorites. A returned 1 sets the
     * liked flag without adding a favorite, and a reset leaves any existing favorite in place.
     */
    fun dislikeTrack() {
        viewModelScope.launch {
            try {
                val currentTrack = _currentTrack.value ?: return@launch
                val trackId = currentTrack.trackId
                if (trackId.isNullOrEmpty()) return@launch

                // Отправляем запрос на сервер
                val response = withContext(Dispatchers.IO) {
                    requestDislikeTrack(currentTrack, this@RadioViewModel)
                }

                if (response.isSuccessful) {
                    val rateResponse = response.body()
                    if (rateResponse != null) {
                        val newRating = rateResponse.rating
                        
                        when (newRating) {
                            -1 -> {
                                // Дизлайкнуто
                                _isLiked.value = false
                                _isDisliked.value = true
                                // Удаляем из избранного, если там был
                                val existing = database.favoriteDao().findByTrack(currentTrack.title, currentTrack.artist)
                                if (existing != null) {
                                    database.favoriteDao().delete(existing)
                                }
                            }
                            1 -> {
                                // Лайкнуто
                                _isLiked.value = true
                                _isDisliked.value = false
                            }
                            else -> {
                                // Рейтинг сброшен (null)
                                _isLiked.value = false
                                _isDisliked.value = false
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e("RadioViewModel", "Error disliking track", e)
            }
        }
    }

    /**
     * Delegates to the shared SleepTimerManager; progress is visible through sleepTimerRemaining
     * and isSleepTimerActive.
     */
    fun startSleepTimer(durationMillis: Long) {
        SleepTimerManager.startTimer(durationMillis)
    }

    fun cancelSleepTimer() {
        SleepTimerManager.cancelTimer()
    }

    /**
     * Maps the server rating onto both flags: 1 means liked, −1 means disliked, and null or any
     * other value clears both. A failed response leaves the flags as they were.
     */
    private suspend fun fetchTrackRating(trackId: String) {
        if (trackId.isEmpty()) return
        
        try {
            val response = withContext(Dispatchers.IO) {
                ApiClient.apiService.getTrackRating(
                    trackId = trackId,
                    deviceId = deviceId
                )
            }
            
            if (response.isSuccessful) {
                val ratingData = response.body()
                val rating = ratingData?.rating
                
                _isLiked.value = rating == 1
                _isDisliked.value = rating == -1
            }
        } catch (e: Exception) {
            Log.e("RadioViewModel", "Error fetching track rating", e)
        }
    }
    
    /**
     * With a controller, rebuilds the current item's metadata (title, artist, album, a "track_id"
     * extra, optional artwork) and uses the track id as the media id. With a controller but no
     * current item, nothing changes. Without a controller, the same values go to
     * radioPlayer.updateMediaMetadata.
     */
    private fun updateServiceMetadata(trackId: String, title: String?, artist: String?, album: String?, artworkUri: String?) {
        // Приоритетно обновляем через MediaController (основной способ)
        val controller = mediaController
        if (controller != null) {
            val currentMediaItem = controller.currentMediaItem
            if (currentMediaItem != null) {
                // Создаем новый MediaMetadata с обновленной информацией
                // extras - это Bundle, поэтому нужно использовать Bundle
                val metadataBuilder = MediaMetadata.Builder()
                    .setTitle(title)
                    .setArtist(artist)
                    .setAlbumTitle(album)
                    .setExtras(Bundle().apply {
                        putString("track_id", trackId)
                    })
                
                // Устанавливаем artworkUri если передан
                artworkUri?.let { 
                    // A parse failure only drops the artwork; the other fields are still applied.
                    try {
                        val uri = Uri.parse(it)
                        metadataBuilder.setArtworkUri(uri)
                    } catch (e: Exception) {
                        Log.e("RadioViewModel", "Error parsing artwork URI", e)
                    }
                }
                
                val newMetadata = metadataBuilder.build()
                
                // Создаем новый MediaItem с обновленными метаданными
                val updatedMediaItem = currentMediaItem.buildUpon()
                    .setMediaMetadata(newMetadata)
                    .setMediaId(trackId)
                    .build()
                
                // Заменяем текущий элемент
                controller.replaceMediaItem(0, updatedMediaItem)
                Log.d("RadioViewModel", "Updated MediaItem: trackId=$trackId, title=$title, artist=$artist")
            }
        } else {
            // Fallback: обновляем через radioPlayer напрямую
            radioPlayer.updateMediaMetadata(trackId, title, artist, album, artworkUri)
        }
    }

    /**
     * The viewModelScope loops are cancelled by the framework. Here the controller future is
     * released, which disconnects the controller or cancels a pending connection, and then the
     * local player is released outside the try, so it happens even if the controller release
     * fails.
     */
    override fun onCleared() {
        super.onCleared()
        try {
            controllerFuture?.let { future ->
                try {
                    MediaController.releaseFuture(future)
                } catch (e: Exception) {
                    Log.e("RadioViewModel", "Error in releaseFuture", e)
                }
            }
            mediaController = null
            controllerFuture = null
        } catch (e: Exception) {
            Log.e("RadioViewModel", "Error releasing MediaController", e)
        }
        radioPlayer.release()
    }
}
