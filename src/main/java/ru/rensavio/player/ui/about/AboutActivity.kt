/*
 * Shows the about screen. It fills the version line from the installed package's versionName and
 * opens an email app or a browser from the two contact rows.
 */
package ru.rensavio.player.ui.about

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ru.rensavio.player.R
import ru.rensavio.player.databinding.ActivityAboutBinding

/**
 * О приложении: версия, описание, возможности, благодарности и контакты.
 */
class AboutActivity : AppCompatActivity() {

    private lateinit var binding: ActivityAboutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAboutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationOnClickListener { finish() }

        // getPackageInfo on the app's own package; versionName can be null, and it is then
        // formatted into the string as the text null.
        val versionName = packageManager.getPackageInfo(packageName, 0).versionName
        binding.tvVersion.text = getString(R.string.about_version, versionName)

        binding.llEmail.setOnClickListener {
            // ACTION_SENDTO with a mailto: URI matches only email apps; if none is installed,
            // startActivity throws ActivityNotFoundException.
            startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.about_email))))
        }
        binding.llWebsite.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.about_website))))
        }
    }
}
