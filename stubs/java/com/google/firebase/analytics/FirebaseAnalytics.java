// Stand-in for Firebase Analytics (not available here): records the user and events by logging them.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    public static class Event {
        public static final String SIGN_UP = "sign_up";
        public static final String LOGIN = "login";
        public static final String PURCHASE = "purchase";
        public static final String LEVEL_UP = "level_up";
    }

    public static class Param {
        public static final String METHOD = "method";
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String PRICE = "price";
        public static final String CURRENCY = "currency";
        public static final String TRANSACTION_ID = "transaction_id";
        public static final String VALUE = "value";
        public static final String CONTENT_TYPE = "content_type";
        public static final String ITEMS = "items";
        public static final String LEVEL = "level";
        public static final String CHARACTER = "character";
    }

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setUserId(String userId) {
        Log.i(TAG, "setUserId " + userId);
    }

    /**
     * The flag changes nothing here; real Firebase stops or resumes collecting.
     */
    public void setAnalyticsCollectionEnabled(boolean enabled) {
        Log.i(TAG, "setAnalyticsCollectionEnabled " + enabled);
    }

    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "logEvent " + name + " " + params);
    }
}
