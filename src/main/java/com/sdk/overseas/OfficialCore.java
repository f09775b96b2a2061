/*
 * Holds one eagerly created, process-wide LoginShareConfig; init returns true only after
 * setLoginShareConfig has stored a non-null value, and setting null makes it false again.
 */
package com.sdk.overseas;

import com.sdk.overseas.model.share.LoginShareConfig;

public class OfficialCore {

    private static final OfficialCore OFFICIAL_CORE = new OfficialCore();

    private OfficialCore() {}

    public static OfficialCore me() {
        return OFFICIAL_CORE;
    }

    public boolean init() {
        return loginShareConfig != null;
    }

    private LoginShareConfig loginShareConfig;

    public LoginShareConfig getLoginShareConfig() {
        return loginShareConfig;
    }

    public void setLoginShareConfig(LoginShareConfig loginShareConfig) {
        this.loginShareConfig = loginShareConfig;
    }
}
