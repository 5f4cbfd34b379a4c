/*
 * Stores, removes and reads favorite tracks in a Room database through the `favorites` table. The
 * constructor builds two statement adapters once: one inserts or replaces a row using all six
 * columns, and one deletes a row by id alone. The suspending insert and delete pass these adapters
 * to the shared RoomDatabase and run inside a write transaction. Reads prepare SELECT statements
 * and map each row, column by column, into a FavoriteTrack, turning SQL NULL into Java null for
 * the four text fields. getAllFavorites returns a Flow that runs its query again when the table
 * changes, while findByTrack looks up a single row once.
 */
package ru.rensavio.player.data.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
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

import ru.rensavio.player.data.entity.FavoriteTrack;

@SuppressWarnings("ALL")
public final class FavoriteDao_Impl implements FavoriteDao {
  private final RoomDatabase __db;

  private final EntityInsertAdapter<FavoriteTrack> __insertAdapterOfFavoriteTrack;

  private final EntityDeleteOrUpdateAdapter<FavoriteTrack> __deleteAdapterOfFavoriteTrack;

  public FavoriteDao_Impl(@NonNull final RoomDatabase db) {
    this.__db = db;
    // Parameter indexes 1 to 6 must follow the column order written in createQuery, and each text
    // field that is absent is bound as SQL NULL.
    this.__insertAdapterOfFavoriteTrack = new EntityInsertAdapter<FavoriteTrack>() {
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final FavoriteTrack entity) {
        statement.bindLong(1, entity.getId());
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
        statement.bindLong(6, entity.getTimestamp());
      }

      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) sends an id of 0 to the table as NULL rather than 0. OR REPLACE makes a
        // second insert with an existing id, such as 7, overwrite row 7 instead of failing.
        return "INSERT OR REPLACE INTO `favorites` (`id`,`artist`,`title`,`album`,`coverUrl`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }
    };
    // Deletion matches on id alone, so the other fields of the passed track may differ from the
    // stored row. A track whose id matches no row deletes nothing.
    this.__deleteAdapterOfFavoriteTrack = new EntityDeleteOrUpdateAdapter<FavoriteTrack>() {
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final FavoriteTrack entity) {
        statement.bindLong(1, entity.getId());
      }

      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `favorites` WHERE `id` = ?";
      }
    };
  }

  @Override
  public Object insert(final FavoriteTrack track, final Continuation<? super Unit> $completion) {
    // A null track fails at once with NullPointerException, before any database work starts.
    if (track == null) {
      throw new NullPointerException();
    }
    // The flags ask for a writable connection inside a transaction. Unit.INSTANCE is the value the
    // suspended caller resumes with.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfFavoriteTrack.insert(_connection, track);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object delete(final FavoriteTrack track, final Continuation<? super Unit> $completion) {
    if (track == null) {
      throw new NullPointerException();
    }
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // The count of affected rows that handle returns is dropped, so a caller cannot tell whether
      // a row was removed.
      __deleteAdapterOfFavoriteTrack.handle(_connection, track);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Flow<List<FavoriteTrack>> getAllFavorites() {
    // DESC puts the newest timestamp first, so rows stamped 200 and 100 come out as 200, then 100.
    final String _sql = "SELECT * FROM favorites ORDER BY timestamp DESC";
    // Naming the favorites table makes the Flow run the block again whenever that table is
    // invalidated, for example after the insert or delete above. The statement is closed in
    // finally even if mapping throws.
    return FlowUtil.createFlow(__db, false, new String[] {"favorites"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Column positions are looked up by name once, before the loop, and a missing column
        // throws instead of reading a wrong index.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfArtist = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "artist");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfAlbum = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "album");
        final int _columnIndexOfCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "coverUrl");
        final int _columnIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
        final List<FavoriteTrack> _result = new ArrayList<FavoriteTrack>();
        // Each step() moves to the next row. An empty table ends the loop at once and emits an
        // empty list, not null.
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
          final FavoriteTrack _item = new FavoriteTrack(_tmpId,_tmpArtist,_tmpTitle,_tmpAlbum,_tmpCoverUrl,_tmpTimestamp);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Object findByTrack(final String title, final String artist,
      final Continuation<? super FavoriteTrack> $completion) {
    // In SQL `= NULL` is never true, so a null title or artist finds no row and the method yields
    // null. LIMIT 1 keeps one match when several rows share a title and artist, with no ORDER BY
    // to decide which.
    final String _sql = "SELECT * FROM favorites WHERE title = ? AND artist = ? LIMIT 1";
    // The connection is read-only and outside a transaction, because the lookup runs a single
    // SELECT and changes nothing.
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (title == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, title);
        }
        _argIndex = 2;
        if (artist == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, artist);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfArtist = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "artist");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfAlbum = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "album");
        final int _columnIndexOfCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "coverUrl");
        final int _columnIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
        final FavoriteTrack _result;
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
          _result = new FavoriteTrack(_tmpId,_tmpArtist,_tmpTitle,_tmpAlbum,_tmpCoverUrl,_tmpTimestamp);
        } else {
          // When no row matches, the method returns null rather than throwing an exception.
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
    // An empty list means these queries need no type converters, since every column is read and
    // bound as a plain long or text value.
    return Collections.emptyList();
  }
}
