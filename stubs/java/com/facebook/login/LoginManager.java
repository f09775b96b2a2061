// Stand-in of the Facebook SDK (a sign-in service, not rebuilt): logs the local test user in through a dialog, or cancels.
package com.facebook.login;

import android.app.Activity;
import android.app.AlertDialog;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    /** The local test user offered for Facebook login. */
    static final String USER_ID = "10000000000001";
    static final String USER_NAME = "Test Player";
    private static LoginManager instance;

    private CallbackManager callbackManager;
    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (!FacebookSdk.isInitialized()) {
            throw new FacebookException("The SDK has not been initialized, set the application id and client token first.");
        }
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        this.callback = callback;
    }

    public void unregisterCallback(CallbackManager callbackManager) {
        if (this.callbackManager == callbackManager) {
            this.callbackManager = null;
            this.callback = null;
        }
    }

    /** The user continues as the test user (a token for this app naming the user) or cancels; results run on the main thread. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        new AlertDialog.Builder(activity)
                .setTitle("Log in with Facebook")
                .setMessage("Continue as " + USER_NAME + "?")
                .setPositiveButton("Continue", (d, w) -> {
                    AccessToken token = new AccessToken("fb." + FacebookSdk.getApplicationId() + "." + USER_ID + "."
                            + UUID.randomUUID().toString().replace("-", ""), USER_ID, System.currentTimeMillis() + 60L * 86400000L);
                    AccessToken.setCurrentAccessToken(token);
                    if (callback != null) {
                        callback.onSuccess(new LoginResult(token));
                    }
                })
                .setNegativeButton(android.R.string.cancel, (d, w) -> d.cancel())
                .setOnCancelListener(d -> {
                    if (callback != null) {
                        callback.onCancel();
                    }
                })
                .show();
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
