package com.sdk.platform.model.bean.launch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Share, privacy and invite settings of the launch reply. A missing or null key gives null.
 */
public class SdkSetting {

    private final String shareTargetUrl;
    /**
     * Hex text of the QR image bytes that ShareManager stamps on shared pictures.
     */
    private final String shareQrCode;
    private final String privacyPolicyKey;
    private final String inviteTemplateId;

    public SdkSetting(String shareTargetUrl, String shareQrCode, String privacyPolicyKey, String inviteTemplateId) {
        this.shareTargetUrl = shareTargetUrl;
        this.shareQrCode = shareQrCode;
        this.privacyPolicyKey = privacyPolicyKey;
        this.inviteTemplateId = inviteTemplateId;
    }

    public String getShareTargetUrl() {
        return shareTargetUrl;
    }

    public String getShareQrCode() {
        return shareQrCode;
    }

    public String getPrivacyPolicyKey() {
        return privacyPolicyKey;
    }

    public String getInviteTemplateId() {
        return inviteTemplateId;
    }

    private static String string(JSONObject json, String key) throws JSONException {
        return json.isNull(key) ? null : json.getString(key);
    }

    public static SdkSetting parserJson(JSONObject json) throws JSONException {
        return new SdkSetting(
                string(json, "shareTargetUrl"),
                string(json, "shareQrCode"),
                string(json, "privacyPolicyKey"),
                string(json, "inviteTemplateId")
        );
    }

    @Override
    public String toString() {
        return "SdkSetting{" +
                "shareTargetUrl='" + shareTargetUrl + '\'' +
                ", privacyPolicyKey='" + privacyPolicyKey + '\'' +
                ", inviteTemplateId='" + inviteTemplateId + '\'' +
                '}';
    }
}
