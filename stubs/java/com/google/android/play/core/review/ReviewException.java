// Stand-in of Play's in-app review (an app store's service, not rebuilt): a failed review request with its error code.
package com.google.android.play.core.review;

public class ReviewException extends Exception {

    private final int errorCode;

    public ReviewException(int errorCode) {
        super("Review error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
