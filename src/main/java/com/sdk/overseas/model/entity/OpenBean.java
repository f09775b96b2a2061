/*
 * Immutable login result made of an open type name, a numeric id, a token and an extra string.
 * parser builds it from a JSON response body, and the account listeners read it to save
 * credentials and notify callers.
 */
package com.sdk.overseas.model.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>描述:</b> 登录实体类
 */
public class OpenBean {

    private final String openType;
    private final int    openId;
    private final String openToken;
    private final String extend;

    public OpenBean(String openType, int openId, String openToken, String extend) {
        this.openType = openType;
        this.openId = openId;
        this.openToken = openToken;
        this.extend = extend;
    }

    public String getOpenType() {
        return openType;
    }

    public int getOpenId() {
        return openId;
    }

    public String getOpenToken() {
        return openToken;
    }

    public String getExtend() {
        return extend;
    }

    /**
     * All four keys are required, and a missing key or a non-numeric openId makes getString or
     * getInt throw JSONException, so no partial object is built. The account listeners pass
     * openType to OpenType.valueOf, so it must match a constant name exactly.
     */
    public static OpenBean parser(String body) throws JSONException {
        JSONObject jsonObject = new JSONObject(body);

        String openType = jsonObject.getString("openType");
        int openId = jsonObject.getInt("openId");
        String openToken = jsonObject.getString("openToken");
        String extend = jsonObject.getString("extend");

        return new OpenBean(openType, openId, openToken, extend);
    }

    @Override
    public String toString() {
        return "OpenBean{" +
                "openType='" + openType + '\'' +
                ", openId=" + openId +
                ", openToken='" + openToken + '\'' +
                ", extend='" + extend + '\'' +
                '}';
    }
}
