package com.sdk.platform.model.bean.launch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Functions the server bans for this launch. A missing key means not banned.
 */
public class BanAvailable {

    private final boolean banService;
    private final boolean banShare;
    private final boolean banCdKey;
    private final boolean banNotice;

    public BanAvailable(boolean banService, boolean banShare, boolean banCdKey, boolean banNotice) {
        this.banService = banService;
        this.banShare = banShare;
        this.banCdKey = banCdKey;
        this.banNotice = banNotice;
    }

    public boolean getBanService() {
        return banService;
    }

    public boolean getBanShare() {
        return banShare;
    }

    public boolean getBanCdKey() {
        return banCdKey;
    }

    public boolean getBanNotice() {
        return banNotice;
    }

    public static BanAvailable parserJson(JSONObject json) throws JSONException {
        return new BanAvailable(
                json.optBoolean("banService"),
                json.optBoolean("banShare"),
                json.optBoolean("banCdKey"),
                json.optBoolean("banNotice")
        );
    }

    @Override
    public String toString() {
        return "BanAvailable{" +
                "banService=" + banService +
                ", banShare=" + banShare +
                ", banCdKey=" + banCdKey +
                ", banNotice=" + banNotice +
                '}';
    }
}
