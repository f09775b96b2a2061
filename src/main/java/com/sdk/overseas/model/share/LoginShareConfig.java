package com.sdk.overseas.model.share;

import android.content.Context;
import android.text.TextUtils;

import com.sdk.overseas.OpenType;
import com.sdk.platform.common.ShareConfig;

public class LoginShareConfig extends ShareConfig {
    private final String KET_FIRST_LOGIN = "KET_FIRST_LOGIN";
    private final String KET_TYPE = "OPEN_TYPE";
    private final String KET_OPEN_ID = "OPEN_ID";
    private final String KET_OPEN_TOKEN = "OPEN_TOKEN";
    private final String KET_EXTENT = "OPEN_EXTENT";

    public LoginShareConfig(Context context) {
        super(context, "loginRecord", 0);
    }

    /**
     * 获取存储的OpenId
     */
    public int getOpenId() {
        return getInt(KET_OPEN_ID, 0);
    }

    /**
     * 获取存储的OpenType
     */
    public OpenType openType() {
        String openType = getString(KET_TYPE, "");
        if (!TextUtils.isEmpty(openType)) {
            // Throws IllegalArgumentException if the stored name matches no OpenType constant, for
            // example after one is renamed.
            return OpenType.valueOf(openType);
        }
        return null;
    }

    /**
     * 获取存储的OpenToken
     */
    public String getOpenToken() {
        return getString(KET_OPEN_TOKEN, null);
    }

    /**
     * 获取存储的扩展字段
     */
    public String getExtent() {
        return getString(KET_EXTENT, null);
    }

    /**
     * 获取是否初次登录
     */
    public boolean isFirstLogin() {
        return getBoolean(KET_FIRST_LOGIN, true);
    }

    /**
     * 存储登陆数据
     */
    public void put(int openId, String openToken, OpenType type, String extent) {
        commitInt(KET_OPEN_ID, openId);
        commitString(KET_OPEN_TOKEN, openToken);
        // Stored by name so openType() can rebuild it; type must not be null.
        commitString(KET_TYPE, type.name());
        // An empty extent leaves any earlier stored extent in place.
        if (!TextUtils.isEmpty(extent)) {
            commitString(KET_EXTENT, extent);
        }
        // clear() keeps this flag, so isFirstLogin() stays false after logout.
        commitBoolean(KET_FIRST_LOGIN, false);
    }

    /**
     * 清除数据
     */
    public void clear() {
        remove(KET_OPEN_ID);
        remove(KET_OPEN_TOKEN);
        remove(KET_TYPE);
        remove(KET_EXTENT);
    }

}
