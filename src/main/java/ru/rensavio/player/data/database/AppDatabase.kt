package ru.rensavio.player.data.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import ru.rensavio.player.data.dao.FavoriteDao
import ru.rensavio.player.data.dao.HistoryDao
import ru.rensavio.player.data.entity.FavoriteTrack
import ru.rensavio.player.data.entity.HistoryTrack

/**
 * With no migrations and exportSchema off, any change to either entity needs a version bump and a
 * migration plan.
 */
@Database(entities = [HistoryTrack::class, FavoriteTrack::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun historyDao(): HistoryDao
    abstract fun favoriteDao(): FavoriteDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null
        
        fun getDatabase(context: Context): AppDatabase {
            // Double-checked locking: the volatile read skips the lock once built, and inside the
            // lock INSTANCE is checked again, so two threads racing on first use build one database.
            return INSTANCE ?: synchronized(this) {
                INSTANCE?.let { return it }
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "rensavio_database"
                ).build()
                INSTANCE = instance
                instance
            }
        }
    }
}
