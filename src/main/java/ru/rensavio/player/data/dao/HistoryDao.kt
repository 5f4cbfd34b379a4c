/*
 * Room access to the history table: a Flow of the ten newest rows, insert, trimming to ten,
 * clearing, and lookup by artist and title.
 */
package ru.rensavio.player.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import ru.rensavio.player.data.entity.HistoryTrack
import kotlinx.coroutines.flow.Flow

@Dao
interface HistoryDao {
    @Query("SELECT * FROM history ORDER BY timestamp DESC LIMIT 10")
    fun getLast10Tracks(): Flow<List<HistoryTrack>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(track: HistoryTrack)

    /**
     * Deletes every row outside the ten newest by timestamp, so calling it after insert keeps the
     * table at ten rows or fewer.
     */
    @Query("DELETE FROM history WHERE id NOT IN (SELECT id FROM history ORDER BY timestamp DESC LIMIT 10)")
    suspend fun keepLast10()

    @Query("DELETE FROM history")
    suspend fun clearAll()
    
    @Query("SELECT * FROM history WHERE artist = :artist AND title = :title LIMIT 1")
    suspend fun findByTrack(artist: String?, title: String?): HistoryTrack?
}
