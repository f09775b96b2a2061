/*
 * Builds an RxJava Preferences DataStore named by preferencesName and keeps it, along with the
 * context.
 */
package com.sdk.platform.common;

import android.content.Context;

import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.rxjava3.RxPreferenceDataStoreBuilder;
import androidx.datastore.rxjava3.RxDataStore;

public class DataConfig {

    private final Context context;

    RxDataStore<Preferences> dataStore;

    public DataConfig(Context context, String preferencesName) {
        this.context = context;

        // DataStore permits only one active instance per file in a process.
        dataStore = new RxPreferenceDataStoreBuilder(context, preferencesName).build();
    }

    public void update() {
    }
}
