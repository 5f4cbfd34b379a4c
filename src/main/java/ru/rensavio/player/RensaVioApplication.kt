/*
 * At process start, loads or creates a persistent device identifier, applies the saved night mode,
 * then initializes the sleep timer with this context; deviceId can be read only after onCreate
 * sets it.
 */
package ru.rensavio.player

import android.app.Application
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.PreferenceManager
import java.util.UUID
import ru.rensavio.player.timer.SleepTimerManager

class RensaVioApplication : Application() {

    lateinit var deviceId: String
        private set

    override fun onCreate() {
        super.onCreate()
        deviceId = getOrCreateDeviceId()
        applyTheme()
        SleepTimerManager.init(this)
    }

    private fun getOrCreateDeviceId(): String {
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        var id = prefs.getString("device_id", null)
        if (id == null) {
            // A random UUID is stored on first launch, so the same id comes back on every later
            // start until the app's data is cleared.
            id = UUID.randomUUID().toString()
            prefs.edit().putString("device_id", id).apply()
        }
        return id
    }

    private fun applyTheme() {
        val prefs      = PreferenceManager.getDefaultSharedPreferences(this)
        val themeMode  = prefs.getString("theme_mode", "auto") ?: "auto"
        // Any stored value other than light or dark, including auto, follows the system setting.
        val delegate   = when (themeMode) {
            "light" -> AppCompatDelegate.MODE_NIGHT_NO
            "dark"  -> AppCompatDelegate.MODE_NIGHT_YES
            else    -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        }
        AppCompatDelegate.setDefaultNightMode(delegate)
    }
}
