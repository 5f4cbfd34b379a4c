/*
 * Blocks until the model's controller future completes; null if no future exists.
 */
package ru.rensavio.player.viewmodel

import androidx.media3.session.MediaController

internal fun awaitMediaController(model: RadioViewModel): MediaController? = model.controllerFuture?.get()
