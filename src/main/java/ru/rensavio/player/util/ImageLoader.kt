package ru.rensavio.player.util

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import ru.rensavio.player.R

/**
 * Loads cover images into views, with the default cover while loading and on failure.
 */
object ImageLoader {

    fun loadCoverWithDefault(context: Context, imageView: ImageView, url: String?) {
        // Application context, so the load is not tied to the calling activity's lifecycle.
        val glide = Glide.with(context.applicationContext)
        if (url.isNullOrEmpty()) {
            // Cancels any earlier load into this recycled view; otherwise a late cover from a
            // previous row could overwrite the default.
            glide.clear(imageView)
            imageView.setImageResource(R.drawable.default_cover)
            return
        }
        glide.load(url)
            .placeholder(R.drawable.default_cover)
            .error(R.drawable.default_cover)
            .into(imageView)
    }
}
