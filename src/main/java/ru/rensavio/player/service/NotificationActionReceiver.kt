/*
 * Handles broadcasts from notification buttons. Like and dislike send a rating of 1 or -1 for the
 * intent's track id, along with the application's device id, through ApiClient. Cancel-sleep-timer
 * stops the sleep timer at once. Each rating runs in a coroutine on the main dispatcher while
 * goAsync holds the broadcast open. The pending result is finished when the coroutine completes,
 * whether the request succeeded, threw or was skipped. Nothing happens unless the application
 * context is RensaVioApplication.
 */
package ru.rensavio.player.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import ru.rensavio.player.RensaVioApplication
import ru.rensavio.player.api.ApiClient
import ru.rensavio.player.api.RateTrackRequest
import ru.rensavio.player.timer.SleepTimerManager

/**
 * BroadcastReceiver для обработки действий из уведомления.
 */
class NotificationActionReceiver : BroadcastReceiver() {
    
    companion object {
        const val ACTION_LIKE = "ru.rensavio.player.action.LIKE"
        const val ACTION_DISLIKE = "ru.rensavio.player.action.DISLIKE"
        const val ACTION_CANCEL_SLEEP_TIMER = "ru.rensavio.player.action.CANCEL_SLEEP_TIMER"
        /**
         * Like and dislike intents must carry the track id under this key, or no rating is sent.
         */
        const val EXTRA_TRACK_ID = "track_id"
    }
    
    /**
     * SupervisorJob keeps one failed coroutine from cancelling the scope for later broadcasts.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    
    override fun onReceive(context: Context, intent: Intent) {
        Log.d("NotificationActionReceiver", "onReceive: action=${intent.action}")
        
        val appContext = context.applicationContext
        // A safe cast, so any other application class is logged and the broadcast is ignored.
        val app = appContext as? RensaVioApplication
        if (app == null) {
            Log.e("NotificationActionReceiver", "Application is not RensaVioApplication")
            return
        }
        
        when (intent.action) {
            ACTION_LIKE -> {
                // goAsync keeps the broadcast, and so the process, alive until the request ends.
                val pendingResult = goAsync()
                scope.launch {
                    val trackId = intent.getStringExtra(EXTRA_TRACK_ID)
                    Log.d("NotificationActionReceiver", "Like action: trackId=$trackId, deviceId=${app.deviceId}")
                    // A missing or empty id is logged and nothing is sent, but the pending result
                    // is still finished on completion.
                    if (trackId != null && trackId.isNotEmpty()) {
                        try {
                            // An exception is caught and logged. A non-success HTTP code is only
                            // logged, with no retry.
                            val response = ApiClient.apiService.rateTrack(
                                trackId,
                                RateTrackRequest(1, app.deviceId)
                            )
                            Log.d("NotificationActionReceiver", "Like sent: success=${response.isSuccessful}, code=${response.code()}")
                        } catch (e: Exception) {
                            Log.e("NotificationActionReceiver", "Error sending like", e)
                        }
                    } else {
                        Log.e("NotificationActionReceiver", "trackId is null or empty")
                    }
                }.invokeOnCompletion { pendingResult.finish() }
            }
            // Same flow as like, but the request carries a rating of -1.
            ACTION_DISLIKE -> {
                val pendingResult = goAsync()
                scope.launch {
                    val trackId = intent.getStringExtra(EXTRA_TRACK_ID)
                    Log.d("NotificationActionReceiver", "Dislike action: trackId=$trackId, deviceId=${app.deviceId}")
                    if (trackId != null && trackId.isNotEmpty()) {
                        try {
                            val response = ApiClient.apiService.rateTrack(
                                trackId,
                                RateTrackRequest(-1, app.deviceId)
                            )
                            Log.d("NotificationActionReceiver", "Dislike sent: success=${response.isSuccessful}, code=${response.code()}")
                        } catch (e: Exception) {
                            Log.e("NotificationActionReceiver", "Error sending dislike", e)
                        }
                    } else {
                        Log.e("NotificationActionReceiver", "trackId is null or empty")
                    }
                }.invokeOnCompletion { pendingResult.finish() }
            }
            ACTION_CANCEL_SLEEP_TIMER -> {
                // Runs synchronously in onReceive, so no goAsync is needed.
                SleepTimerManager.cancelTimer()
            }
            else -> {
                // Any other action, including a null one, is logged and ignored.
                Log.w("NotificationActionReceiver", "Unknown action: ${intent.action}")
            }
        }
    }
}
