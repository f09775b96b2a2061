/*
 * Callback told which OpenType an account was just bound to.
 */
package com.sdk.overseas.listener;

import com.sdk.overseas.OpenType;

/**
 * <b>描述:</b> 账号绑定监听器
 */
public interface OnBindListener {

    void onBindSuccess(OpenType openType);

}
