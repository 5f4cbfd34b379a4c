/*
 * Lets the user pick a preset length, start or cancel the sleep timer, and watch its state. The
 * start button maps the checked chip's id to minutes and passes milliseconds to
 * SleepTimerManager.startTimer. The status line follows SleepTimerManager's isActive and
 * remainingMillis flows for as long as the activity lives.
 */
package ru.rensavio.player.ui

import android.os.Bundle
import android.text.format.DateUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import ru.rensavio.player.R
import ru.rensavio.player.databinding.ActivitySleepTimerBinding
import ru.rensavio.player.timer.SleepTimerManager

/**
 * Таймер сна: выбор пресета, запуск, отмена и текущее состояние.
 */
class SleepTimerActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySleepTimerBinding

    /**
     * Keys are chip ids. A checked id that is not in this map, including the group's no-selection
     * value, gives null, and the click shows the error instead.
     */
    private val presetMinutes = mapOf(
        R.id.chip15 to 15, R.id.chip30 to 30, R.id.chip45 to 45, R.id.chip60 to 60,
        R.id.chip90 to 90, R.id.chip120 to 120, R.id.chip150 to 150, R.id.chip180 to 180
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySleepTimerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationOnClickListener { finish() }

        binding.btnStart.setOnClickListener {
            val minutes = presetMinutes[binding.chipGroupPresets.checkedChipId]
            if (minutes == null) {
                binding.tvError.visibility = View.VISIBLE
            } else {
                binding.tvError.visibility = View.GONE
                // For example, the 90 chip gives 90 × 60_000 = 5_400_000 ms; the Long literal
                // makes the product a Long.
                SleepTimerManager.startTimer(minutes * 60_000L)
            }
        }
        binding.btnCancel.setOnClickListener { SleepTimerManager.cancelTimer() }

        lifecycleScope.launch {
            // combine emits whenever either flow changes, so the text is redrawn on each change of
            // remainingMillis. Collection stops with lifecycleScope when the activity is
            // destroyed.
            combine(SleepTimerManager.isActive, SleepTimerManager.remainingMillis) { active, remaining ->
                if (active) {
                    // Integer division drops the sub-second part: 5_399_500 ms becomes 5399 s,
                    // which is shown as 1:29:59.
                    getString(R.string.sleep_timer_status_on, DateUtils.formatElapsedTime(remaining / 1000))
                } else {
                    getString(R.string.sleep_timer_status_off)
                }
            }.collect { binding.tvCurrentStatus.text = it }
        }
    }
}
