/*
 * Room implementation of BillingDao built on SQLite statements. Two adapters prepared once in the
 * constructor hold the insert-or-replace and delete-by-productId SQL and bind a BillingEntity's
 * fields into them; the save and delete methods run those adapters. The two query methods prepare
 * their own statements and map each row back into a BillingEntity. Every method runs inside
 * DBUtil.performBlocking, so the calling thread waits until the database work is finished.
 */
package com.sdk.overseas.model.pay.data;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BillingDao_Impl implements BillingDao {
  private final RoomDatabase __db;

  private final EntityInsertAdapter<BillingEntity> __insertAdapterOfBillingEntity;

  private final EntityDeleteOrUpdateAdapter<BillingEntity> __deleteAdapterOfBillingEntity;

  public BillingDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Binds in the column order of the INSERT: 1 productId, 2 orderData, 3 orderStatus; a row with
    // an existing productId is replaced.
    this.__insertAdapterOfBillingEntity = new EntityInsertAdapter<BillingEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `billing_entity` (`productId`,`orderData`,`orderStatus`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final BillingEntity entity) {
        // A null productId is bound as SQL NULL, and SQLite rejects that row because the column is
        // NOT NULL with no default.
        if (entity.getProductId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getProductId());
        }
        if (entity.getOrderData() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getOrderData());
        }
        // orderStatus is a primitive int, so it is always bound as a number and never as NULL.
        statement.bindLong(3, entity.getOrderStatus());
      }
    };
    // Deletion matches only on the primary key, so the entity's other fields are ignored, and an
    // entity whose productId has no row deletes nothing.
    this.__deleteAdapterOfBillingEntity = new EntityDeleteOrUpdateAdapter<BillingEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `billing_entity` WHERE `productId` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final BillingEntity entity) {
        if (entity.getProductId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getProductId());
        }
      }
    };
  }

  @Override
  public void save(final BillingEntity model) {
    // The flags mark a write (not read-only) that runs inside a transaction, so an exception rolls
    // back the insert.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfBillingEntity.insert(_connection, model);
      return null;
    });
  }

  @Override
  public void save(final List<BillingEntity> models) {
    // The whole list is inserted in one transaction: if any row fails, none of the list is kept.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfBillingEntity.insert(_connection, models);
      return null;
    });
  }

  @Override
  public void delete(final BillingEntity model) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __deleteAdapterOfBillingEntity.handle(_connection, model);
      return null;
    });
  }

  @Override
  public void deleteAll(final List<BillingEntity> models) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Also one transaction, so a partial delete of the list is rolled back on failure.
      __deleteAdapterOfBillingEntity.handleMultiple(_connection, models);
      return null;
    });
  }

  @Override
  public BillingEntity query(final String productId) {
    final String _sql = "SELECT * FROM billing_entity WHERE productId = ?";
    // The flags make this a read-only run without a transaction.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (productId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, productId);
        }
        // Column positions are looked up by name, so SELECT * still maps correctly if the column
        // order changes; a missing column throws.
        final int _columnIndexOfProductId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "productId");
        final int _columnIndexOfOrderData = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "orderData");
        final int _columnIndexOfOrderStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "orderStatus");
        final BillingEntity _result;
        // step() returns false when nothing matches, which gives null rather than an exception;
        // only the first row is read.
        if (_stmt.step()) {
          final String _tmpProductId;
          if (_stmt.isNull(_columnIndexOfProductId)) {
            _tmpProductId = null;
          } else {
            _tmpProductId = _stmt.getText(_columnIndexOfProductId);
          }
          final String _tmpOrderData;
          if (_stmt.isNull(_columnIndexOfOrderData)) {
            _tmpOrderData = null;
          } else {
            _tmpOrderData = _stmt.getText(_columnIndexOfOrderData);
          }
          final int _tmpOrderStatus;
          // The stored INTEGER is read as a long and narrowed to int, so values outside the int
          // range would wrap.
          _tmpOrderStatus = (int) (_stmt.getLong(_columnIndexOfOrderStatus));
          _result = new BillingEntity(_tmpProductId,_tmpOrderData,_tmpOrderStatus);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        // The statement is closed even when binding or reading throws.
        _stmt.close();
      }
    });
  }

  @Override
  public List<BillingEntity> queryAllBilling() {
    final String _sql = "SELECT * FROM billing_entity WHERE orderStatus != 5";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfProductId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "productId");
        final int _columnIndexOfOrderData = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "orderData");
        final int _columnIndexOfOrderStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "orderStatus");
        // When no row qualifies, the result is an empty list, never null.
        final List<BillingEntity> _result = new ArrayList<BillingEntity>();
        while (_stmt.step()) {
          final BillingEntity _item;
          final String _tmpProductId;
          if (_stmt.isNull(_columnIndexOfProductId)) {
            _tmpProductId = null;
          } else {
            _tmpProductId = _stmt.getText(_columnIndexOfProductId);
          }
          final String _tmpOrderData;
          if (_stmt.isNull(_columnIndexOfOrderData)) {
            _tmpOrderData = null;
          } else {
            _tmpOrderData = _stmt.getText(_columnIndexOfOrderData);
          }
          final int _tmpOrderStatus;
          _tmpOrderStatus = (int) (_stmt.getLong(_columnIndexOfOrderStatus));
          _item = new BillingEntity(_tmpProductId,_tmpOrderData,_tmpOrderStatus);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Empty because every column maps directly from a String or an int, so this DAO registers no
  // type converters.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
