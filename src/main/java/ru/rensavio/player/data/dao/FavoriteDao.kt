/*
 * Room access to the favorites table: a Flow of all rows newest first, suspend insert and delete,
 * and lookup by title and artist.
 */
package ru.rensavio.player.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import ru.rensavio.player.data.entity.FavoriteTrack
import kotlinx.coroutines.flow.Flow

@Dao
interface FavoriteDao {
    @Query("SELECT * FROM favorites ORDER BY timestamp DESC")
    fun getAllFavorites(): Flow<List<FavoriteTrack>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(track: FavoriteTrack)

    @Delete
    suspend fun delete(track: FavoriteTrack)

    /**
     * SQL '=' never matches NULL, so a null title or artist finds nothing.
     */
    @Query("SELECT * FROM favorites WHERE title = :title AND artist = :artist LIMIT 1")
    suspend fun findByTrack(title: String?, artist: String?): FavoriteTrack?
}
