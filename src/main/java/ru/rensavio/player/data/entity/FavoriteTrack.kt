/*
 * Room row for a favorite; id 0 lets Room assign the key, and timestamp defaults to creation time.
 */
package ru.rensavio.player.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "favorites")
data class FavoriteTrack(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val artist: String?,
    val title: String?,
    val album: String?,
    val coverUrl: String?,
    val timestamp: Long = System.currentTimeMillis()
)
