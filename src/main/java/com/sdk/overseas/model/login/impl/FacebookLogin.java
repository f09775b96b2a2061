package com.sdk.overseas.model.login.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.sdk.overseas.model.login.Login;
import com.sdk.overseas.model.login.listener.LoginListener;

import java.util.Arrays;

/**
 * <b>描述:</b> facebook登录
 */
public class FacebookLogin implements Login<LoginResult> {
    private final Activity activity;
    /**
     * Created on the first login, so the Facebook SDK is touched only when it is used.
     */
    private CallbackManager callbackManager;
    private LoginListener<LoginResult> listener;

    public FacebookLogin(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void login(LoginListener<LoginResult> listener) {
        this.listener = listener;
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
            com.facebook.login.LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult result) {
                    FacebookLogin.this.listener.onSuccess(result);
                }

                @Override
                public void onCancel() {
                    // Starts with "cancel", so the listeners only log it.
                    FacebookLogin.this.listener.onFailed("cancel");
                }

                @Override
                public void onError(FacebookException e) {
                    FacebookLogin.this.listener.onFailed(e.getMessage());
                }
            });
        }
        com.facebook.login.LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_friends"));
    }

    @Override
    public void logout() {
        // Does nothing until login() has created the callback manager.
        if (callbackManager != null) {
            com.facebook.login.LoginManager.getInstance().logOut();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy(Context context) {
        if (callbackManager != null) {
            com.facebook.login.LoginManager.getInstance().unregisterCallback(callbackManager);
        }
    }
}
