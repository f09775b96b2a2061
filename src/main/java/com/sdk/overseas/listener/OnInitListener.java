package com.sdk.overseas.listener;

/**
 * <b>描述:</b> 初始化监听器
 */
public interface OnInitListener {

    /**
     * 初始化
     * @param isOk   是否准备好
     * @param msg    描述
     */
   void onInit(boolean isOk, String msg);

}
