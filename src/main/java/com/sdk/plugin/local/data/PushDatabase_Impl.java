/*
 * Supplies the concrete Room database behind PushDatabase: a single push table at schema version
 * 1, plus a lazily built PushDao_Impl. Room sets up connections with the delegate from
 * createOpenDelegate. createAllTables builds a new file, onValidateSchema compares the table on
 * disk with the expected 26 columns, and onOpen starts the invalidation tracker, which watches
 * only push. The identity hash written into room_master_table is the first hash passed to the
 * delegate. The column list here and PushEntity's stored fields must agree, or validation rejects
 * the file.
 */
package com.sdk.plugin.local.data;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PushDatabase_Impl extends PushDatabase {
  /**
   * Volatile so a DAO published by one thread in getDao is fully visible to the others.
   */
  private volatile PushDao _pushDao;

  @Override
  @NonNull
  protected RoomOpenDelegate createOpenDelegate() {
    // The arguments are the schema version and the identity hashes that Room compares with the one
    // stored in room_master_table when a file is opened.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(1, "b8141da663dea6bdf940fad6e21faadd", "ed4300182fa406d84ffb41da6046a0f8") {
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        // Each column maps one PushEntity field: int and long fields become NOT NULL INTEGER, and
        // String fields become nullable TEXT. The extension map is held as a single TEXT column.
        // With AUTOINCREMENT, SQLite never reuses the id of a deleted row.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `push` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `createTime` INTEGER NOT NULL, `pushTime` INTEGER NOT NULL, `randomDelayInterval` INTEGER NOT NULL, `pushId` TEXT, `repeatCount` INTEGER NOT NULL, `repeatTime` INTEGER NOT NULL, `status` INTEGER NOT NULL, `title` TEXT, `content` TEXT, `largeIconRes` INTEGER NOT NULL, `largeIconResName` TEXT, `largeIconFilePath` TEXT, `contentImageRes` INTEGER NOT NULL, `contentImageResName` TEXT, `contentImageFilePath` TEXT, `sound` TEXT, `vibration` INTEGER NOT NULL, `normalFloat` INTEGER NOT NULL, `bgColor` TEXT, `btnBgColor` TEXT, `btnContent` TEXT, `bgImageRes` INTEGER NOT NULL, `bgImageResName` TEXT, `bgImageFilePath` TEXT, `extension` TEXT)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the schema identity; INSERT OR REPLACE keeps it a single row even if this
        // runs again.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b8141da663dea6bdf940fad6e21faadd')");
      }

      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        // Drops only push; room_master_table is left as it is.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `push`");
      }

      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        // Runs on every open so that observers of push get change notifications on that
        // connection.
        internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        // Clears FTS sync triggers before any migration step runs.
        DBUtil.dropFtsSyncTriggers(connection);
      }

      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      @NonNull
      public ValidationResult onValidateSchema(@NonNull final SQLiteConnection connection) {
        // Builds the expected shape of push. Each Column gives the name, the type affinity, a
        // not-null flag, the primary key position (1 for id, 0 for every other column) and no
        // default value.
        final Map<String, TableInfo.Column> _columnsPush = new HashMap<String, TableInfo.Column>(26);
        _columnsPush.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPush.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPush.put("pushTime", new TableInfo.Column("pushTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPush.put("randomDelayInterval", new TableInfo.Column("randomDelayInterval", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPush.put("pushId", new TableInfo.Column("pushId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPush.put("repeatCount", new TableInfo.Column("repeatCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPush.put("repeatTime", new TableInfo.Column("repeatTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPush.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPush.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPush.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPush.put("largeIconRes", new TableInfo.Column("largeIconRes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPush.put("largeIconResName", new TableInfo.Column("largeIconResName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPush.put("largeIconFilePath", new TableInfo.Column("largeIconFilePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPush.put("contentImageRes", new TableInfo.Column("contentImageRes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPush.put("contentImageResName", new TableInfo.Column("contentImageResName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPush.put("contentImageFilePath", new TableInfo.Column("contentImageFilePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPush.put("sound", new TableInfo.Column("sound", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPush.put("vibration", new TableInfo.Column("vibration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPush.put("normalFloat", new TableInfo.Column("normalFloat", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPush.put("bgColor", new TableInfo.Column("bgColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPush.put("btnBgColor", new TableInfo.Column("btnBgColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPush.put("btnContent", new TableInfo.Column("btnContent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPush.put("bgImageRes", new TableInfo.Column("bgImageRes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPush.put("bgImageResName", new TableInfo.Column("bgImageResName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPush.put("bgImageFilePath", new TableInfo.Column("bgImageFilePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPush.put("extension", new TableInfo.Column("extension", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indices are expected; an index added to the table without updating
        // these sets fails validation.
        final Set<TableInfo.ForeignKey> _foreignKeysPush = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesPush = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPush = new TableInfo("push", _columnsPush, _foreignKeysPush, _indicesPush);
        // Reads the table's actual description from the open connection.
        final TableInfo _existingPush = TableInfo.read(connection, "push");
        // Any missing or extra column, or any difference in type, nullability or key position,
        // yields a failed result carrying both descriptions. Room then refuses to open the
        // database.
        if (!_infoPush.equals(_existingPush)) {
          return new ValidationResult(false, "push(com.sdk.plugin.local.data.PushEntity).\n"
                  + " Expected:\n" + _infoPush + "\n"
                  + " Found:\n" + _existingPush);
        }
        return new ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so the tracker observes the push table alone.
    final Map<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "push");
  }

  @Override
  public void clearAllTables() {
    // Deletes every row of push; false tells Room there are no foreign keys to defer.
    super.performClear(false, "push");
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Room reads this map to learn which type converters the DAO needs.
    _typeConvertersMap.put(PushDao.class, PushDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto migrations are declared, so both this set and the migration list below are empty.
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public PushDao getDao() {
    // Double-checked locking. The fast path skips the lock once the DAO exists. The second null
    // check inside the lock stops two threads that both saw null from building two instances.
    if (_pushDao != null) {
      return _pushDao;
    } else {
      synchronized(this) {
        if(_pushDao == null) {
          _pushDao = new PushDao_Impl(this);
        }
        return _pushDao;
      }
    }
  }
}
