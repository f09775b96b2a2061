package com.sdk.platform.common;

import android.content.Context;
import android.text.TextUtils;

/**
 * Finds resources by name in the app's package. A name in the "@android:string/ok" form names a
 * framework resource. An empty or unknown name gives 0, and getRString gives "" for it.
 */
public class ResKit {
    private static Context context;

    public static void init(Context context) {
        ResKit.context = context.getApplicationContext();
    }

    private static int getIdentifier(String name, String type) {
        if (TextUtils.isEmpty(name)) return 0;
        // "@android:string/ok" -> "android:string/ok", a full name that overrides type and package
        if (name.startsWith("@")) name = name.substring(1);
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getRString(String name) {
        int id = getIdentifier(name, "string");
        return id == 0 ? "" : context.getString(id);
    }

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getLayout(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getColor(String name) {
        return getIdentifier(name, "color");
    }

    public static int getStyle(String name) {
        return getIdentifier(name, "style");
    }

    public static int getDrawable(String name) {
        return getIdentifier(name, "drawable");
    }

    public static int getArray(String name) {
        return getIdentifier(name, "array");
    }
}
