/*
 * Stores and reads recently played tracks in the `history` table through a Room database handed in
 * by the caller. Writes go through `insert`, which uses a prepared insert adapter built once in
 * the constructor, and through the `keepLast10` and `clearAll` deletes. Each write runs as a
 * suspending call inside a transaction. `getLast10Tracks` returns a Flow that re-runs its query
 * whenever the `history` table changes, so writes made here reach observers of that list.
 * `findByTrack` is a one-shot read-only lookup of a single row.
 */
package ru.rensavio.player.data.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.coroutines.FlowUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import ru.rensavio.player.data.entity.HistoryTrack;

/**
 * Room implementation of HistoryDao, in the same generated form as FavoriteDao_Impl.
 */
@SuppressWarnings("ALL")
public final class HistoryDao_Impl implements HistoryDao {
  /**
   * Database that every query and transaction in this DAO runs against; it also drives
   * invalidation for the Flow from `getLast10Tracks`.
   */
  private final RoomDatabase __db;

  /**
   * Built once and reused by each `insert` call; it binds a `HistoryTrack` to the six placeholders
   * of the statement from `createQuery`.
   */
  private final EntityInsertAdapter<HistoryTrack> __insertAdapterOfHistoryTrack;

  public HistoryDao_Impl(@NonNull final RoomDatabase db) {
    this.__db = db;
    this.__insertAdapterOfHistoryTrack = new EntityInsertAdapter<HistoryTrack>() {
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final HistoryTrack entity) {
        // The id goes into the `nullif(?, 0)` slot, so an id of 0 is stored as NULL and SQLite
        // assigns a fresh key; for example, id 0 yields a new row, while id 5 replaces row 5.
        statement.bindLong(1, entity.getId());
        // Each nullable text column is bound as SQL NULL when its getter returns null, because
        // `bindText` is only called with a real string.
        if (entity.getArtist() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getArtist());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getTitle());
        }
        if (entity.getAlbum() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getAlbum());
        }
        if (entity.getCoverUrl() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getCoverUrl());
        }
        // `timestamp` is a primitive long, so it is bound without a null check; it is the column
        // the reads and `keepLast10` sort by.
        statement.bindLong(6, entity.getTimestamp());
      }

      @Override
      @NonNull
      protected String createQuery() {
        // With OR REPLACE, inserting a row whose id already exists overwrites it instead of
        // failing on the primary key.
        return "INSERT OR REPLACE INTO `history` (`id`,`artist`,`title`,`album`,`coverUrl`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }
    };
  }

  @Override
  public Object insert(final HistoryTrack track, final Continuation<? super Unit> $completion) {
    // A null track is rejected here, before any database work is scheduled.
    if (track == null) {
      throw new NullPointerException();
    }
    // The flags `false, true` mark this as a write that runs inside a transaction; the lambda's
    // Unit result completes the suspended call.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfHistoryTrack.insert(_connection, track);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Flow<List<HistoryTrack>> getLast10Tracks() {
    // Newest first by timestamp and capped at 10, so the emitted list holds between 0 and 10
    // tracks.
    final String _sql = "SELECT * FROM history ORDER BY timestamp DESC LIMIT 10";
    // Naming `history` ties the Flow to that table, so any commit that changes it makes the query
    // run again and emit a fresh list.
    return FlowUtil.createFlow(__db, false, new String[] {"history"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Columns are looked up by name rather than position, so a missing column throws at this
        // point instead of reading the wrong data.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfArtist = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "artist");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfAlbum = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "album");
        final int _columnIndexOfCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "coverUrl");
        final int _columnIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
        final List<HistoryTrack> _result = new ArrayList<HistoryTrack>();
        // Each `step` moves to the next row; an empty table yields an empty list, not null.
        while (_stmt.step()) {
          final long _tmpId;
          _tmpId = _stmt.getLong(_columnIndexOfId);
          final String _tmpArtist;
          if (_stmt.isNull(_columnIndexOfArtist)) {
            _tmpArtist = null;
          } else {
            _tmpArtist = _stmt.getText(_columnIndexOfArtist);
          }
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          final String _tmpAlbum;
          if (_stmt.isNull(_columnIndexOfAlbum)) {
            _tmpAlbum = null;
          } else {
            _tmpAlbum = _stmt.getText(_columnIndexOfAlbum);
          }
          final String _tmpCoverUrl;
          if (_stmt.isNull(_columnIndexOfCoverUrl)) {
            _tmpCoverUrl = null;
          } else {
            _tmpCoverUrl = _stmt.getText(_columnIndexOfCoverUrl);
          }
          final long _tmpTimestamp;
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp);
          final HistoryTrack _item = new HistoryTrack(_tmpId,_tmpArtist,_tmpTitle,_tmpAlbum,_tmpCoverUrl,_tmpTimestamp);
          _result.add(_item);
        }
        return _result;
      } finally {
        // The statement is closed in `finally` so it is released even when reading a row throws.
        _stmt.close();
      }
    });
  }

  @Override
  public Object keepLast10(final Continuation<? super Unit> $completion) {
    // The subquery keeps the ids of the 10 newest rows and everything else is deleted; with 13
    // rows, the 3 oldest are removed, and with 10 or fewer, nothing is.
    final String _sql = "DELETE FROM history WHERE id NOT IN (SELECT id FROM history ORDER BY timestamp DESC LIMIT 10)";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // A single `step` runs the DELETE to completion because it returns no rows.
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object clearAll(final Continuation<? super Unit> $completion) {
    final String _sql = "DELETE FROM history";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object findByTrack(final String artist, final String title,
      final Continuation<? super HistoryTrack> $completion) {
    // LIMIT 1 means that when several rows share an artist and title, only one of them comes back.
    final String _sql = "SELECT * FROM history WHERE artist = ? AND title = ? LIMIT 1";
    // Flags `true, false` run this as a read without a transaction.
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (artist == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, artist);
        }
        _argIndex = 2;
        if (title == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, title);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfArtist = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "artist");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfAlbum = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "album");
        final int _columnIndexOfCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "coverUrl");
        final int _columnIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
        final HistoryTrack _result;
        // Only the first row is read; when there is none, the method resolves to null.
        if (_stmt.step()) {
          final long _tmpId;
          _tmpId = _stmt.getLong(_columnIndexOfId);
          final String _tmpArtist;
          if (_stmt.isNull(_columnIndexOfArtist)) {
            _tmpArtist = null;
          } else {
            _tmpArtist = _stmt.getText(_columnIndexOfArtist);
          }
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          final String _tmpAlbum;
          if (_stmt.isNull(_columnIndexOfAlbum)) {
            _tmpAlbum = null;
          } else {
            _tmpAlbum = _stmt.getText(_columnIndexOfAlbum);
          }
          final String _tmpCoverUrl;
          if (_stmt.isNull(_columnIndexOfCoverUrl)) {
            _tmpCoverUrl = null;
          } else {
            _tmpCoverUrl = _stmt.getText(_columnIndexOfCoverUrl);
          }
          final long _tmpTimestamp;
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp);
          _result = new HistoryTrack(_tmpId,_tmpArtist,_tmpTitle,_tmpAlbum,_tmpCoverUrl,_tmpTimestamp);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // The DAO needs no type converters, so the database registers an empty list for it.
    return Collections.emptyList();
  }
}

