/*
 * Hosts the app's preferences, loaded from R.xml.preferences, in a PreferenceFragmentCompat that
 * is placed into the settings_container frame below a toolbar.
 */
package ru.rensavio.player.ui.settings

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceFragmentCompat
import ru.rensavio.player.R
import ru.rensavio.player.databinding.ActivitySettingsBinding

/**
 * Настройки: тема оформления (theme_mode), которую RensaVioApplication применяет при запуске.
 */
class SettingsActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationOnClickListener { finish() }

        // Only on a fresh start: after recreation the fragment manager restores the fragment it
        // already has, and replacing it again would build a second instance.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.settings_container, SettingsFragment())
                .commit()
        }
    }

    class SettingsFragment : PreferenceFragmentCompat() {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            // rootKey is passed on, so opening a nested preference screen by key shows only that
            // part of the XML.
            setPreferencesFromResource(R.xml.preferences, rootKey)
        }
    }
}
