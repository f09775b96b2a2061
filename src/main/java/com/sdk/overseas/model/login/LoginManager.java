/*
 * Lazily created singleton that owns one Google and one Facebook login and forwards calls to them.
 * init must run first with an Activity: until then, google and facebook do nothing and their
 * listeners are never called, and the lifecycle hooks are no-ops. onActivityResult, logout and
 * onDestroy go to both providers whatever the request code. The Facebook id and token helpers read
 * the Facebook SDK's current AccessToken directly.
 */
package com.sdk.overseas.model.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.login.LoginResult;
import com.sdk.overseas.model.login.impl.FacebookLogin;
import com.sdk.overseas.model.login.impl.GoogleLogin;
import com.sdk.overseas.model.login.listener.LoginListener;

/**
 * <b>描述:</b> 登录管理类
 */
public class LoginManager {
    private static LoginManager loginManager;
    private Login<String> googleLogin;
    private Login<LoginResult> facebookLogin;

    /**
     * synchronized ensures concurrent first calls create only one instance.
     */
    public static synchronized LoginManager me() {
        if (loginManager == null)
            loginManager = new LoginManager();
        return loginManager;
    }

    private LoginManager() {
    }

    /**
     * Calling init again builds new providers and drops the previous ones without calling their
     * onDestroy.
     */
    public void init(final Activity activity) {
        googleLogin = new GoogleLogin(activity);
        facebookLogin = new FacebookLogin(activity);
    }

    /**
     * Google账号登录
     */
    public void google(LoginListener<String> listener) {
        if (googleLogin != null) {
            googleLogin.login(listener);
        }
    }

    /**
     * facebook账号登录
     */
    public void facebook(LoginListener<LoginResult> listener) {
        if (facebookLogin != null) {
            facebookLogin.login(listener);
        }
    }

    /**
     * 获取当前facebook的登录用户id
     */
    public String facebookUserId() {
        // Returns null both when no one is signed in and when the token has expired, so callers
        // must handle null.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && accessToken.isExpired() == false) {
            return accessToken.getUserId();
        }
        return null;
    }

    /**
     * 获取当前facebook的登录token
     */
    public String facebookToken() {
        // Same null rule as facebookUserId: no token, or an expired one, gives null.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && accessToken.isExpired() == false) {
            return accessToken.getToken();
        }
        return null;
    }


    /**
     * Both providers receive every result, so each must ignore request codes that are not its own.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (googleLogin != null) {
            googleLogin.onActivityResult(requestCode, resultCode, data);
        }
        if (facebookLogin != null) {
            facebookLogin.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void logout() {
        if (googleLogin != null) {
            googleLogin.logout();
        }
        if (facebookLogin != null) {
            facebookLogin.logout();
        }
    }

    public void onDestroy(Context context) {
        if (googleLogin != null) {
            googleLogin.onDestroy(context);
        }
        if (facebookLogin != null) {
            facebookLogin.onDestroy(context);
        }
    }

}
