/*
 * Contract for one third-party login provider, where T is the type of the success payload. It also
 * defines activity-result and teardown hooks and the shared request codes.
 */
package com.sdk.overseas.model.login;

import android.content.Context;
import android.content.Intent;

import com.sdk.overseas.model.login.listener.LoginListener;

/**
 * <b>描述:</b> 登录器
 */
public interface Login<T> {


    int REQUEST_CODE_GOOGLE = 100010;
    int REQUEST_CODE_LINE = 100011;

    /**
     * 登录
     * @param listener 回调
     */
    void login(LoginListener<T> listener);

    /**
     * 注销登录
     */
    void logout();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy(Context context);
}
