package com.sdk.overseas.model.pay.data;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class BillingDatabase extends RoomDatabase {

    private static BillingDatabase dataBase;

    /**
     * Only the first call builds the database; later calls get that instance.
     */
    public static synchronized BillingDatabase getDatabase(Context context) {
        if (dataBase == null) {
            dataBase = Room.databaseBuilder(context, BillingDatabase.class, "vs_billing_db").build();
        }
        return dataBase;
    }

    public abstract BillingDao getDao();
}
