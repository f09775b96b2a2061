package com.sdk.channel;

import com.sdk.platform.base.BaseSplashActivity;

/**
 * 渠道启动页
 */
public class SplashActivity extends BaseSplashActivity {
}
