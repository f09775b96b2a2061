/*
 * Reads and writes one country string through ShareConfig, opened in private mode with KEY as both
 * the store name and the entry key.
 */
package com.sdk.platform.common;

import android.content.Context;

public class CountryKit {
    private static final String KEY = "country";

    public static String getCountry(Context context) {
        return new ShareConfig(context, KEY, Context.MODE_PRIVATE).getString(KEY);
    }

    /**
     * Each call opens a new ShareConfig and stores the value with commitString; reads go through
     * getCountry with the same store and key.
     */
    public static void setCountry(Context context, String country) {
        new ShareConfig(context, KEY, Context.MODE_PRIVATE).commitString(KEY, country);
    }
}
