/*
 * Shows the premium description, which comes entirely from the activity_premium layout, under a
 * toolbar whose back arrow finishes the activity.
 */
package ru.rensavio.player.ui.premium

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ru.rensavio.player.databinding.ActivityPremiumBinding

/**
 * Описание премиума.
 */
class PremiumActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPremiumBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPremiumBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationOnClickListener { finish() }
    }
}
