package ru.rensavio.player.timer

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import ru.rensavio.player.service.RadioService

/**
 * Simple sleep timer manager.
 *
 * Responsibilities:
 *  - Maintain remaining time based on absolute end timestamp (SharedPreferences for restore).
 *  - Emit remainingMillis & isActive state flows for UI.
 *  - When timer elapses: send intents (broadcast + service command) to stop playback.
 *  - Persist the end time so the countdown resumes if the process restarts before it elapses.
 */
object SleepTimerManager {

    private const val PREFS_NAME = "sleep_timer_prefs"
    private const val KEY_END_TIME = "sleep_timer_end_time" // epoch millis

    // Broadcast action sent when the timer expires.
    const val ACTION_SLEEP_TIMER_EXPIRED = "ru.rensavio.player.timer.ACTION_SLEEP_TIMER_EXPIRED"

    private lateinit var appContext: Context
    private lateinit var prefs: SharedPreferences

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private var countdownJob: Job? = null

    private val _remainingMillis = MutableStateFlow(0L)
    /** Remaining milliseconds (approximate, 1s granularity). */
    val remainingMillis: StateFlow<Long> = _remainingMillis

    private val _isActive = MutableStateFlow(false)
    /** Whether timer currently running. */
    val isActive: StateFlow<Boolean> = _isActive

    fun init(context: Context) {
        // Later calls are ignored, so the first context passed wins and a stored timer is restored
        // only once per process.
        if (::appContext.isInitialized) return
        appContext = context.applicationContext
        prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // Restore if previously set
        val stored = prefs.getLong(KEY_END_TIME, 0L)
        // An end time already in the past is dropped without firing onTimerFinished, so a timer
        // that ran out while the process was dead never sends the stop intents.
        if (stored > System.currentTimeMillis()) {
            startInternal(stored)
        } else {
            clearPrefs()
        }
    }

    /** Start (or restart) timer for given duration in millis. */
    fun startTimer(durationMillis: Long) {
        if (!::appContext.isInitialized) return // context not ready
        if (durationMillis <= 0L) return
        // The end is stored as an absolute wall-clock time, so changing the system clock shifts
        // when the timer fires. For example, 30 minutes from 1,000,000 gives 2,800,000.
        val endAt = System.currentTimeMillis() + durationMillis
        prefs.edit().putLong(KEY_END_TIME, endAt).apply()
        startInternal(endAt)
    }

    /** Cancel current timer if active. */
    fun cancelTimer() {
        if (!::appContext.isInitialized) return
        countdownJob?.cancel()
        countdownJob = null
        clearPrefs()
        _isActive.value = false
        _remainingMillis.value = 0L
    }

    private fun startInternal(targetTime: Long) {
        _isActive.value = true
        updateRemaining(targetTime)
        // Cancel only after updateRemaining has run, so the UI sees the new remaining time before
        // the old loop stops. A restart then replaces the old countdown without finishing it.
        countdownJob?.cancel()
        countdownJob = scope.launch {
            // isActive is read from the state flow, so cancelTimer or a restart setting it false
            // also stops this loop at its next check.
            while (isActive.value) {
                delay(1000)
                if (!updateRemaining(targetTime)) {
                    onTimerFinished()
                    return@launch
                }
            }
        }
    }

    /**
     * Returns false once the end time is reached or passed, and leaves the last emitted value as
     * it is; the caller resets it to zero.
     */
    private fun updateRemaining(targetTime: Long): Boolean {
        val now = System.currentTimeMillis()
        val rem = targetTime - now
        return if (rem > 0) {
            _remainingMillis.value = rem
            true
        } else false
    }

    private fun onTimerFinished() {
        clearPrefs()
        _isActive.value = false
        _remainingMillis.value = 0L
        // Broadcast so UI or other listeners know
        appContext.sendBroadcast(Intent(ACTION_SLEEP_TIMER_EXPIRED))
        // Also ask the service to stop.
        try {
            val i = Intent(appContext, RadioService::class.java)
            i.action = RadioService.ACTION_STOP_FROM_TIMER
            // Any exception from starting the service is swallowed; the broadcast above has
            // already been sent.
            appContext.startService(i)
        } catch (e: Exception) { }
    }

    private fun clearPrefs() {
        if (::prefs.isInitialized) prefs.edit().remove(KEY_END_TIME).apply()
    }
}
