/*
 * Room database implementation holding the single billing_entity table at schema version 1. Its
 * open delegate creates the table and Room's bookkeeping table on a fresh file, checks on each
 * open that the stored table matches the expected columns, and hooks up the invalidation tracker.
 * getDao hands out one shared BillingDao_Impl bound to this database. No auto-migrations or type
 * converters are declared.
 */
package com.sdk.overseas.model.pay.data;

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

@SuppressWarnings({"unchecked", "deprecation"})
public final class BillingDatabase_Impl extends BillingDatabase {
  private volatile BillingDao _billingDao;

  @Override
  @NonNull
  protected RoomOpenDelegate createOpenDelegate() {
    // The number is the schema version; the first string is the same value that createAllTables
    // writes into room_master_table, which Room compares on later opens to detect a changed
    // schema.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(1, "132ed01e8d6816f927cba0611de6e67b", "786489c39d7d4a402cbe6bebd762bf21") {
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        // productId is both NOT NULL and the primary key, so each product has at most one row,
        // while orderData may be NULL.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `billing_entity` (`productId` TEXT NOT NULL, `orderData` TEXT, `orderStatus` INTEGER NOT NULL, PRIMARY KEY(`productId`))");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps exactly one row, so running creation again adds no
        // duplicate.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '132ed01e8d6816f927cba0611de6e67b')");
      }

      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        // Only the billing table is dropped; room_master_table is left in place.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `billing_entity`");
      }

      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        // Registers this connection with the tracker built in createInvalidationTracker, which
        // watches billing_entity.
        BillingDatabase_Impl.this.internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        // Drops any full-text-search sync triggers before migrating; this database declares no FTS
        // tables.
        DBUtil.dropFtsSyncTriggers(connection);
      }

      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection connection) {
        // Expected shape: productId TEXT not null at primary-key position 1, orderData TEXT
        // nullable, and orderStatus INTEGER not null; position 0 means the column is not part of
        // the key.
        final Map<String, TableInfo.Column> _columnsBillingEntity = new HashMap<String, TableInfo.Column>(3);
        _columnsBillingEntity.put("productId", new TableInfo.Column("productId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBillingEntity.put("orderData", new TableInfo.Column("orderData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBillingEntity.put("orderStatus", new TableInfo.Column("orderStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysBillingEntity = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesBillingEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBillingEntity = new TableInfo("billing_entity", _columnsBillingEntity, _foreignKeysBillingEntity, _indicesBillingEntity);
        // The comparison covers columns, foreign keys and indices, so an extra index or a changed
        // nullability on the real table counts as a mismatch.
        final TableInfo _existingBillingEntity = TableInfo.read(connection, "billing_entity");
        if (!_infoBillingEntity.equals(_existingBillingEntity)) {
          // Returning false with both descriptions lets Room report exactly which part of the
          // table differs.
          return new RoomOpenDelegate.ValidationResult(false, "billing_entity(com.sdk.overseas.model.pay.data.BillingEntity).\n"
                  + " Expected:\n" + _infoBillingEntity + "\n"
                  + " Found:\n" + _existingBillingEntity);
        }
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Tracks only billing_entity; there are no shadow tables or views to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "billing_entity");
  }

  @Override
  public void clearAllTables() {
    // Empties billing_entity, the only user table in this database.
    super.performClear(false, "billing_entity");
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(BillingDao.class, BillingDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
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
  public BillingDao getDao() {
    // Double-checked lazy creation on the volatile field: every caller gets the same DAO instance,
    // and the lock is taken only until that instance exists.
    if (_billingDao != null) {
      return _billingDao;
    } else {
      synchronized(this) {
        if(_billingDao == null) {
          _billingDao = new BillingDao_Impl(this);
        }
        return _billingDao;
      }
    }
  }
}
