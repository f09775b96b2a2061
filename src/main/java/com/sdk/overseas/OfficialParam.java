/*
 * Lazily creates one shared parameter holder inside a synchronized me(), so concurrent first calls
 * still get a single instance; the setter returns the holder so calls can chain.
 */
package com.sdk.overseas;

public class OfficialParam {

    private static OfficialParam officialParam;

    private OfficialParam() {

    }

    public static synchronized OfficialParam me () {
        if (officialParam == null) {
            officialParam = new OfficialParam();
        }
        return officialParam;
    }

    private String googleWebClientId;

    public String getGoogleWebClientId() {
        return googleWebClientId;
    }

    public OfficialParam setGoogleWebClientId(String googleWebClientId) {
        this.googleWebClientId = googleWebClientId;
        return this;
    }
}
