package com.sdk.overseas.model.listener;

/**
 * <b>描述:</b> 账号不存在监听器
 */
public interface AccountNoExistListener {

    /**
     * 需要注册
     */
    void onNeedReg(String method);
}
