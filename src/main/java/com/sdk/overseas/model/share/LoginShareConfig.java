/*
 * Persists the last login record in a preferences store named "loginRecord". put writes the open
 * id, token, open type and optional extent, then marks first login as done; the getters read those
 * values back; clear drops the record but keeps the first-login flag.
 */
package com.sdk.overseas.model.share;

import android.content.Context;
import android.text.TextUtils;

import com.sdk.overseas.OpenType;
import com.sdk.platform.common.ShareConfig;

public class LoginShareConfig extends ShareConfig {
    private final String KEY_FIRST_LOGIN = "KET_FIRST_LOGIN";
    private final String KEY_TYPE = "OPEN_TYPE";
    private final String KEY_OPEN_ID = "OPEN_ID";
    private final String KEY_OPEN_TOKEN = "OPEN_TOKEN";
    private final String KEY_EXTENT = "OPEN_EXTENT";

    public LoginShareConfig(Context context) {
        super(context, "loginRecord", 0);
    }

    /**
     * 获取存储的OpenId
     */
    public int getOpenId() {
        // Yields 0 when no id has been stored yet or after clear.
        return getInt(KEY_OPEN_ID, 0);
    }

    /**
     * 获取存储的OpenType
     */
    public OpenType openType() {
        String openType = getString(KEY_TYPE, "");
        if (!TextUtils.isEmpty(openType)) {
            // The stored text is the constant name written by put, so it maps back; a name
            // matching no OpenType constant makes valueOf throw IllegalArgumentException.
            return OpenType.valueOf(openType);
        }
        return null;
    }

    /**
     * 获取存储的OpenToken
     */
    public String getOpenToken() {
        return getString(KEY_OPEN_TOKEN, null);
    }

    /**
     * 获取存储的扩展字段
     */
    public String getExtent() {
        return getString(KEY_EXTENT, null);
    }

    /**
     * 获取是否初次登录
     */
    public boolean isFirstLogin() {
        // Stays true until put has run once; clear does not reset it.
        return getBoolean(KEY_FIRST_LOGIN, true);
    }

    /**
     * 存储登陆数据
     */
    public void put(int openId, String openToken, OpenType type, String extent) {
        // type must be non-null, since its name() is what gets stored.
        commitInt(KEY_OPEN_ID, openId);
        commitString(KEY_OPEN_TOKEN, openToken);
        commitString(KEY_TYPE, type.name());
        // A null or empty extent leaves any previously stored extent in place.
        if (!TextUtils.isEmpty(extent)) {
            commitString(KEY_EXTENT, extent);
        }
        commitBoolean(KEY_FIRST_LOGIN, false);
    }

    /**
     * 清除数据
     */
    public void clear() {
        // The first-login key is not removed here, so isFirstLogin keeps returning false after a
        // logout.
        remove(KEY_OPEN_ID);
        remove(KEY_OPEN_TOKEN);
        remove(KEY_TYPE);
        remove(KEY_EXTENT);
    }

}
