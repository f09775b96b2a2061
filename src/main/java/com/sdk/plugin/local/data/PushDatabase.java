/*
 * Holds one process-wide database handle named vs_push_db. init must run before getInstance, which
 * otherwise returns null. getDao gives the data access object.
 */
package com.sdk.plugin.local.data;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class PushDatabase extends RoomDatabase {

    private static PushDatabase dataBase;

    /**
     * Once a handle exists, later calls do nothing, so the first context passed is the one kept.
     */
    public static void init(Context context) {
        if (dataBase == null) {
            dataBase = Room.databaseBuilder(context, PushDatabase.class, "vs_push_db").build();
        }
    }

    public static PushDatabase getInstance() {
        return dataBase;
    }

    public abstract PushDao getDao();
}
