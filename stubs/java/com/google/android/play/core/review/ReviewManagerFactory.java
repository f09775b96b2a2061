// Stand-in of Play's in-app review (an app store's service, not rebuilt): creates the local ReviewManager.
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewManagerFactory {

    public static ReviewManager create(Context context) {
        return new ReviewManager(context);
    }
}
