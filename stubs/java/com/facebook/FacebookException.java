// Stand-in of the Facebook SDK (a sign-in service, not rebuilt): an SDK error.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
