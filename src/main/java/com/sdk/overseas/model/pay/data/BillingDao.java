/*
 * Room access interface for the billing_entity table, whose rows are keyed by productId.
 */
package com.sdk.overseas.model.pay.data;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface BillingDao {

    /**
     * REPLACE means that saving an entity whose productId already exists overwrites that row
     * instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(BillingEntity model);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(List<BillingEntity> models);


    @Delete
    void delete(BillingEntity model);

    @Delete
    void deleteAll(List<BillingEntity> models);

    /**
     * At most one row can match because productId is the primary key; no match gives null.
     */
    @Query("SELECT * FROM billing_entity WHERE productId = :productId")
    BillingEntity query(String productId);

    @Query("SELECT * FROM billing_entity WHERE orderStatus != 5")
    List<BillingEntity> queryAllBilling();
}
