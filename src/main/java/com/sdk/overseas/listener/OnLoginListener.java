package com.sdk.overseas.listener;

import com.sdk.overseas.OpenType;

/**
 * <b>描述:</b> 登录监听器
 */
public interface OnLoginListener {

    /**
     * 登录成功
     * @param openType  类型
     * @param openId    登录id
     * @param openToken 登录token
     */
  void onSuccess(OpenType openType, int openId, String openToken);


    /**
     * 取消登录
     */
    void onCancel();
}
