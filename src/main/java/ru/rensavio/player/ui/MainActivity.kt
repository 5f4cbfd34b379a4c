/*
 * Builds the player screen. onCreate inflates the binding, turns the toolbar's home button into a
 * drawer opener, gets RadioViewModel, starts RadioService, and then wires the drawer, the flow
 * collectors and the click listeners. User actions go only one way, as calls into the view model.
 * The screen is redrawn only from what the view model's flows emit, each collected in its own
 * lifecycleScope coroutine. Two collectors keep local memo variables so the play icon and the
 * cover image are touched only when their value changes. Times arrive in milliseconds and are
 * formatted here.
 */
package ru.rensavio.player.ui

import android.content.Intent
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import ru.rensavio.player.R
import ru.rensavio.player.databinding.ActivityMainBinding
import ru.rensavio.player.service.RadioService
import ru.rensavio.player.ui.about.AboutActivity
import ru.rensavio.player.ui.favorites.FavoritesActivity
import ru.rensavio.player.ui.history.HistoryActivity
import ru.rensavio.player.ui.premium.PremiumActivity
import ru.rensavio.player.ui.settings.SettingsActivity
import ru.rensavio.player.util.ImageLoader
import ru.rensavio.player.viewmodel.RadioViewModel

class MainActivity : AppCompatActivity() {
    
    /**
     * Assigned first in onCreate; every setup method reads it, so they must run after the inflate
     * call.
     */
    private lateinit var binding: ActivityMainBinding
    private lateinit var viewModel: RadioViewModel
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        // Настраиваем Toolbar
        setSupportActionBar(binding.toolbar)
        // Enables the home slot so the toolbar draws a navigation button. Its arrow is then
        // swapped for the tinted menu icon, and the toolbar's navigation listener opens the
        // drawer.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Устанавливаем цвет иконки меню
        val menuIcon = ContextCompat.getDrawable(this, R.drawable.ic_menu)
        // SRC_ATOP tints only the icon's opaque pixels with the text colour. If the drawable is
        // not found, menuIcon is null and no tint is applied.
        menuIcon?.setColorFilter(
            ContextCompat.getColor(this, R.color.text_primary),
            PorterDuff.Mode.SRC_ATOP
        )
        supportActionBar?.setHomeAsUpIndicator(menuIcon)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        
        // Инициализируем ViewModel
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(application))[RadioViewModel::class.java]
        
        // Запускаем сервис радио
        startService(Intent(this, RadioService::class.java))
        
        // All three setup calls need binding and viewModel, which are assigned above.
        setupDrawer()
        setupObservers()
        setupClickListeners()
        
        // Инициализируем состояние кнопки play/pause при запуске
        lifecycleScope.launch {
            // Sets the icon from one snapshot of isPlaying. The collector in setupObservers uses
            // the same mapping whenever the value changes.
            val initialPlayingState = viewModel.isPlaying.value
            binding.btnPlayPause.setImageResource(
                if (initialPlayingState) {
                    android.R.drawable.ic_media_pause // Показываем паузу когда играет
                } else {
                    android.R.drawable.ic_media_play // Показываем воспроизведение когда на паузе
                }
            )
        }
    }
    
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        // Returning true makes the inflated menu visible.
        return true
    }
    
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the share item is consumed here; every other item goes to the default handling.
        return when (item.itemId) {
            R.id.action_share -> {
                shareCurrentTrack()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
    
    private fun setupDrawer() {
        val drawerLayout = binding.drawerLayout
        val navView = binding.navView
        
        // Each listed id opens its screen as a new activity. An unknown id opens nothing, but the
        // drawer still closes and true still marks the selection as handled.
        navView.setNavigationItemSelectedListener { menuItem ->
            when (menuItem.itemId) {
                R.id.nav_history -> startActivity(Intent(this, HistoryActivity::class.java))
                R.id.nav_favorites -> startActivity(Intent(this, FavoritesActivity::class.java))
                R.id.nav_settings -> startActivity(Intent(this, SettingsActivity::class.java))
                R.id.nav_premium -> startActivity(Intent(this, PremiumActivity::class.java))
                R.id.nav_sleep_timer -> startActivity(Intent(this, SleepTimerActivity::class.java))
                R.id.nav_about -> startActivity(Intent(this, AboutActivity::class.java))
            }
            
            drawerLayout.closeDrawers()
            true
        }
    }
    
    private fun setupObservers() {
        // Наблюдаем за состоянием воспроизведения
        // Иконку обновляем только при изменении состояния
        var currentButtonState: Boolean? = null
        // currentButtonState sits outside the collector so it persists across emissions. Starting
        // at null means the first value, true or false, always sets the icon.
        lifecycleScope.launch {
            viewModel.isPlaying.collect { isPlaying ->
                // Обновляем состояние, если оно изменилось
                if (currentButtonState != isPlaying) {
                    currentButtonState = isPlaying
                    // Если играет - показываем паузу (ic_media_pause)
                    // Если на паузе - показываем воспроизведение (ic_media_play)
                    // Кнопка всегда показывает действие, которое будет выполнено при нажатии
                    binding.btnPlayPause.setImageResource(
                        if (isPlaying) {
                            android.R.drawable.ic_media_pause // Показываем паузу когда играет
                        } else {
                            android.R.drawable.ic_media_play // Показываем воспроизведение когда на паузе
                        }
                    )
                }
            }
        }
        
        // Наблюдаем за состоянием mute
        lifecycleScope.launch {
            viewModel.isMuted.collect { isMuted ->
                binding.btnVolume.setImageResource(
                    if (isMuted) android.R.drawable.ic_lock_silent_mode
                    else android.R.drawable.ic_lock_silent_mode_off
                )
            }
        }
        
        // Наблюдаем за текущим треком
        // Храним последнюю загруженную обложку URL, чтобы не перезагружать ее при каждом обновлении
        var lastCoverUrl: String? = null
        lifecycleScope.launch {
            // Null tracks are ignored, so the previous artist, title and cover stay on screen. A
            // missing artist or album shows blank, and a missing title shows the no_track_info
            // string.
            viewModel.currentTrack.collect { track ->
                track?.let {
                    // Обновляем метаданные
                    binding.tvArtist.text = it.artist ?: ""
                    binding.tvTrackTitle.text = it.title ?: getString(R.string.no_track_info)
                    binding.tvAlbum.text = it.album ?: ""
                    
                    // Обложка - загружаем только если URL изменился
                    if (it.coverUrl != lastCoverUrl) {
                        // lastCoverUrl starts at null, so a first track whose coverUrl is also
                        // null makes no ImageLoader call. After that, each new URL, including a
                        // change to null, is passed on.
                        lastCoverUrl = it.coverUrl
                        Log.d("MainActivity", "Loading cover: ${it.coverUrl}")
                        ImageLoader.loadCoverWithDefault(this@MainActivity, binding.ivAlbumCover, it.coverUrl)
                    }
                }
            }
        }
        
        // Наблюдаем за текущей позицией воспроизведения
        lifecycleScope.launch {
            // Position is in milliseconds: 125000 gives 2 minutes plus 5000 ms, shown as "2:05".
            // Minutes are not folded into hours, so 3725000 shows "62:05".
            viewModel.currentPosition.collect { position ->
                val minutes = (position / 60000).toInt()
                val seconds = ((position % 60000) / 1000).toInt()
                binding.tvCurrentTime.text = String.format("%d:%02d", minutes, seconds)
            }
        }
        
        // Наблюдаем за продолжительностью трека
        lifecycleScope.launch {
            // A second collector on currentTrack drives the total time and the progress bar. The
            // bar reads the track's own currentPosition field, not the currentPosition flow above,
            // so it moves only when a new track value is emitted.
            viewModel.currentTrack.collect { track ->
                track?.let {
                    if (it.duration > 0) {
                        val minutes = (it.duration / 60000).toInt()
                        val seconds = ((it.duration % 60000) / 1000).toInt()
                        binding.tvTotalTime.text = String.format("%d:%02d", minutes, seconds)
                        
                        // Обновляем прогресс-бар
                        val progress = ((it.currentPosition.toFloat() / it.duration) * 100).toInt().coerceIn(0, 100)
                        // For example, currentPosition 30000 of duration 120000 gives 0.25 × 100 =
                        // 25. coerceIn caps a position past the end at 100 and raises a negative
                        // one to 0.
                        binding.progressBar.progress = progress
                    } else {
                        // Duration of zero or less lands here, which also keeps the division above
                        // from running with a zero divisor.
                        binding.tvTotalTime.text = "--:--"
                        binding.progressBar.progress = 0
                    }
                }
            }
        }
        
        // Наблюдаем за ошибками подключения (пока без реакции)
        lifecycleScope.launch {
            viewModel.connectionError.collect { }
        }
        
        // Наблюдаем за состоянием sleep timer
        lifecycleScope.launch {
            // Clearing the text when the timer stops means a restarted timer cannot flash an old
            // countdown before its first remaining value arrives.
            viewModel.isSleepTimerActive.collect { isActive ->
                binding.tvSleepTimer.visibility = if (isActive) View.VISIBLE else View.GONE
                if (!isActive) {
                    binding.tvSleepTimer.text = ""
                }
            }
        }
        
        // Наблюдаем за обратным отсчетом sleep timer
        lifecycleScope.launch {
            // Only positive values are written. At 0 the last shown value stays until isActive
            // turns false and the text is cleared.
            viewModel.sleepTimerRemaining.collect { remainingMillis ->
                if (remainingMillis > 0) {
                    val timeString = formatSleepTimer(remainingMillis)
                    binding.tvSleepTimer.text = timeString
                }
            }
        }
    }
    
    private fun setupClickListeners() {
        // The buttons only forward to the view model; their icons change through the collectors,
        // not here.
        binding.btnPlayPause.setOnClickListener {
            viewModel.playPause()
        }
        
        binding.btnVolume.setOnClickListener {
            viewModel.toggleMute()
        }
        
        binding.btnLike.setOnClickListener {
            viewModel.likeTrack()
        }
        
        binding.btnDislike.setOnClickListener {
            viewModel.dislikeTrack()
        }
        
        // Observers for like/dislike buttons
        lifecycleScope.launch {
            // Like and dislike icons each follow their own flow and are set from it on every
            // emission.
            viewModel.isLiked.collect { isLiked ->
                binding.btnLike.setImageResource(
                    if (isLiked) R.drawable.ic_like_active else R.drawable.ic_like
                )
            }
        }
        
        lifecycleScope.launch {
            viewModel.isDisliked.collect { isDisliked ->
                binding.btnDislike.setImageResource(
                    if (isDisliked) R.drawable.ic_dislike_active else R.drawable.ic_dislike
                )
            }
        }
        
        // Обработчик для кнопки меню в Toolbar
        binding.toolbar.setNavigationOnClickListener {
            // Opens the drawer that holds navView, in place of the up navigation normally tied to
            // the home button enabled in onCreate.
            binding.drawerLayout.openDrawer(binding.navView)
        }

        // Обработчик клика на название станции - открывает сайт станции
        binding.tvStationName.setOnClickListener {
            // Hands the station site to whatever app handles ACTION_VIEW for that address.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.stream-site.example"))
            startActivity(intent)
        }
    }
    
    private fun shareCurrentTrack() {
        // Nothing is shared while no track is loaded. Artist and title are passed as they are and
        // may be null.
        val track = viewModel.currentTrack.value ?: return
        shareTrack(track.artist, track.title)
    }

    private fun formatSleepTimer(remainingMillis: Long): String {
        // Fractions of a second are dropped and negatives clamped to 0. 3725000 ms gives 3725 s,
        // which is 1 hour, 2 minutes and 5 seconds, shown as "1:02:05". 125000 gives "02:05", with
        // minutes padded unlike the track times.
        val totalSeconds = (remainingMillis / 1000).coerceAtLeast(0)
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60
        return if (hours > 0) {
            String.format("%d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format("%02d:%02d", minutes, seconds)
        }
    }
}
