/*
 * Runs playback as a media3 session service and builds the notification that goes with it.
 * onCreate installs RadioNotificationProvider, wraps the player from RadioPlayer.initialize() in
 * one MediaSession that is handed to every connecting controller, and starts playing straight
 * away. Later start commands leave playback alone unless their action is ACTION_STOP_FROM_TIMER,
 * which pauses it. Each time media3 asks for a notification, the provider reads the session's
 * player for the title, artist, media id and playWhenReady, and shows play/pause, like and
 * dislike, plus a cancel button while SleepTimerManager.isActive holds. onDestroy releases the
 * session before the player.
 */
package ru.rensavio.player.service

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.media3.common.Player
import androidx.media3.session.CommandButton
import androidx.media3.session.MediaNotification
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import androidx.media3.session.MediaStyleNotificationHelper
import com.google.common.collect.ImmutableList
import ru.rensavio.player.R
import ru.rensavio.player.player.RadioPlayer
import ru.rensavio.player.timer.SleepTimerManager
import ru.rensavio.player.ui.MainActivity

/**
 * Сервис воспроизведения: медиасессия поверх ExoPlayer из [RadioPlayer]; MediaController из
 * RadioViewModel подключается к ней через SessionToken.
 */
class RadioService : MediaSessionService() {

    companion object {
        /**
         * onStartCommand compares this with the start intent's action by string equality; a null
         * intent or any other action does not match.
         */
        const val ACTION_STOP_FROM_TIMER = "ru.rensavio.player.service.ACTION_STOP_FROM_TIMER"
    }

    /**
     * Built on first access, which happens in onCreate, when the service's base context is already
     * attached; a plain initializer would run in the constructor, before that.
     */
    private val radioPlayer by lazy { RadioPlayer(this) }
    /**
     * Null before onCreate and after onDestroy; onGetSession returns it unchanged in those
     * windows.
     */
    private var mediaSession: MediaSession? = null

    override fun onCreate() {
        super.onCreate()
        setMediaNotificationProvider(RadioNotificationProvider(this))
        // The session wraps the player that initialize() returns, and the notification provider
        // reads its title, artist, media id and playWhenReady through mediaSession.player.
        mediaSession = MediaSession.Builder(this, radioPlayer.initialize()).build()
        // Сервис создан (запуск приложения или виджет, когда радио не запущено): начинаем играть
        radioPlayer.play()
    }

    /**
     * Every controller gets the same single session; the controller's details are not checked.
     */
    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? = mediaSession

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // super runs first so that media3's own handling of the start intent still takes place,
        // and its return value is passed back unchanged.
        val result = super.onStartCommand(intent, flags, startId)
        // Таймер сна истёк: останавливаем воспроизведение. Обычный запуск (MainActivity, виджет и
        // сам media3 при обновлении уведомления) воспроизведение не трогает.
        if (intent?.action == ACTION_STOP_FROM_TIMER) radioPlayer.pause()
        return result
    }

    override fun onDestroy() {
        // The session is released and cleared before the player it wraps, and super.onDestroy runs
        // last.
        mediaSession?.release()
        mediaSession = null
        radioPlayer.release()
        super.onDestroy()
    }
}

/**
 * Уведомление сервиса: название и исполнитель текущего трека, play/pause, лайк и дизлайк (через
 * NotificationActionReceiver) и, пока идёт таймер сна, его отмена.
 */
internal class RadioNotificationProvider(private val context: Context) : MediaNotification.Provider {

    companion object {
        /**
         * Low importance, so the playback notification is posted without sound.
         */
        const val CHANNEL_ID = "rensavio_playback"
        /**
         * A single fixed id, so each MediaNotification replaces the one before it rather than
         * adding another.
         */
        const val NOTIFICATION_ID = 1001
    }

    init {
        // Creating a channel whose id already exists does not add a second channel, so building
        // another provider leaves the existing one in place.
        NotificationManagerCompat.from(context).createNotificationChannel(
            NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_LOW)
                .setName(context.getString(R.string.app_name))
                .build()
        )
    }

    override fun createNotification(
        mediaSession: MediaSession,
        customLayout: ImmutableList<CommandButton>,
        actionFactory: MediaNotification.ActionFactory,
        onNotificationChangedCallback: MediaNotification.Provider.Callback
    ): MediaNotification {
        val player = mediaSession.player
        // With no current item the id falls back to empty instead of null, so the like and dislike
        // intents always carry the track-id extra.
        val trackId = player.currentMediaItem?.mediaId ?: ""
        // playWhenReady rather than isPlaying, so a stream that is still buffering after play
        // shows the pause button.
        val playing = player.playWhenReady
        // setShowActionsInCompactView(0) keeps only the first action added, play/pause, in the
        // compact view; the content intent opens MainActivity.
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(player.mediaMetadata.title)
            .setContentText(player.mediaMetadata.artist)
            .setContentIntent(
                PendingIntent.getActivity(
                    context, 0, Intent(context, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE
                )
            )
            .setStyle(MediaStyleNotificationHelper.MediaStyle(mediaSession).setShowActionsInCompactView(0))
            .addAction(
                actionFactory.createMediaAction(
                    mediaSession,
                    IconCompat.createWithResource(
                        context,
                        if (playing) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play
                    ),
                    context.getString(if (playing) R.string.pause else R.string.play),
                    Player.COMMAND_PLAY_PAUSE
                )
            )
            .addAction(R.drawable.ic_like, context.getString(R.string.like),
                broadcast(1, NotificationActionReceiver.ACTION_LIKE, trackId))
            .addAction(R.drawable.ic_dislike, context.getString(R.string.dislike),
                broadcast(2, NotificationActionReceiver.ACTION_DISLIKE, trackId))
        // The timer state is read only while the notification is being built, so the cancel button
        // matches isActive as of the latest rebuild.
        if (SleepTimerManager.isActive.value) {
            builder.addAction(
                android.R.drawable.ic_menu_close_clear_cancel,
                context.getString(R.string.sleep_timer_cancel_button),
                broadcast(3, NotificationActionReceiver.ACTION_CANCEL_SLEEP_TIMER, null)
            )
        }
        return MediaNotification(NOTIFICATION_ID, builder.build())
    }

    /**
     * Returns false for every custom command, so none is handled here.
     */
    override fun handleCustomCommand(session: MediaSession, action: String, extras: Bundle): Boolean = false

    /**
     * The request codes 1, 2 and 3 keep the three broadcasts apart. FLAG_UPDATE_CURRENT replaces
     * the extras of an existing matching PendingIntent, so after a track change the like button
     * sends the new track id, not the old one. A null trackId, used for the timer cancel button,
     * adds no extra.
     */
    private fun broadcast(requestCode: Int, action: String, trackId: String?): PendingIntent {
        val intent = Intent(context, NotificationActionReceiver::class.java).setAction(action)
        if (trackId != null) intent.putExtra(NotificationActionReceiver.EXTRA_TRACK_ID, trackId)
        return PendingIntent.getBroadcast(
            context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }
}
