/*
 * Draws the radio home-screen widget and wires its clicks. Each update builds a RemoteViews and
 * binds the container to open MainActivity. It binds three buttons to broadcasts aimed back at
 * this provider, then pushes the views for each widget id. onReceive routes those broadcasts:
 * play/pause starts RadioService, like and dislike do nothing, and an update broadcast re-runs
 * onUpdate for every instance.
 */
package ru.rensavio.player.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import ru.rensavio.player.R
import ru.rensavio.player.service.RadioService
import ru.rensavio.player.ui.MainActivity

class RadioWidgetProvider : AppWidgetProvider() {
    
    companion object {
        /**
         * These custom actions let onReceive tell the widget's own button broadcasts apart from
         * system widget broadcasts.
         */
        const val ACTION_PLAY_PAUSE = "ru.rensavio.player.widget.PLAY_PAUSE"
        const val ACTION_LIKE = "ru.rensavio.player.widget.LIKE"
        const val ACTION_DISLIKE = "ru.rensavio.player.widget.DISLIKE"
    }
    
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId)
        }
    }
    
    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        
        when (intent.action) {
            ACTION_PLAY_PAUSE -> {
                // The intent carries no action or extras, so RadioService receives a plain start
                // request.
                val serviceIntent = Intent(context, RadioService::class.java)
                context.startService(serviceIntent)
            }
            ACTION_LIKE -> {
                // Лайк из виджета не обрабатывается
            }
            ACTION_DISLIKE -> {
                // Дизлайк из виджета не обрабатывается
            }
            AppWidgetManager.ACTION_APPWIDGET_UPDATE -> {
                val appWidgetManager = AppWidgetManager.getInstance(context)
                val thisAppWidget = ComponentName(context, RadioWidgetProvider::class.java)
                // Looks up every live instance of this provider so that all of them are redrawn,
                // not only the ids in the broadcast.
                val appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget)
                onUpdate(context, appWidgetManager, appWidgetIds)
            }
        }
    }
    
    private fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        val views = RemoteViews(context.packageName, R.layout.widget_radio)
        
        // Клик по виджету открывает приложение
        val intent = Intent(context, MainActivity::class.java)
        // Every widget id uses request code 0 and an equal Intent, so they all share one
        // PendingIntent.
        val pendingIntent = PendingIntent.getActivity(
            context, 0, intent, PendingIntent.FLAG_IMMUTABLE
        )
        views.setOnClickPendingIntent(R.id.widget_container, pendingIntent)
        
        // Кнопка play/pause
        val playPauseIntent = Intent(context, RadioWidgetProvider::class.java).apply {
            action = ACTION_PLAY_PAUSE
        }
        // Distinct request codes 1, 2 and 3 plus distinct actions keep the three button broadcasts
        // from resolving to a single PendingIntent.
        val playPausePendingIntent = PendingIntent.getBroadcast(
            context, 1, playPauseIntent, PendingIntent.FLAG_IMMUTABLE
        )
        views.setOnClickPendingIntent(R.id.btnWidgetPlayPause, playPausePendingIntent)
        
        // Кнопка лайк
        val likeIntent = Intent(context, RadioWidgetProvider::class.java).apply {
            action = ACTION_LIKE
        }
        val likePendingIntent = PendingIntent.getBroadcast(
            context, 2, likeIntent, PendingIntent.FLAG_IMMUTABLE
        )
        views.setOnClickPendingIntent(R.id.btnWidgetLike, likePendingIntent)
        
        // Кнопка дизлайк
        val dislikeIntent = Intent(context, RadioWidgetProvider::class.java).apply {
            action = ACTION_DISLIKE
        }
        val dislikePendingIntent = PendingIntent.getBroadcast(
            context, 3, dislikeIntent, PendingIntent.FLAG_IMMUTABLE
        )
        views.setOnClickPendingIntent(R.id.btnWidgetDislike, dislikePendingIntent)
        
        // Replaces the whole view for this id with the freshly built RemoteViews.
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }
}
