// Stand-in of Play's in-app review (an app store's service, not rebuilt): the granted review of one package.
package com.google.android.play.core.review;

public class ReviewInfo {

    final String packageName;

    ReviewInfo(String packageName) {
        this.packageName = packageName;
    }
}
