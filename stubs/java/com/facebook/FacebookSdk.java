// Stand-in of the Facebook SDK (a sign-in service, not rebuilt): holds the app id and client token the app sets.
package com.facebook;

public final class FacebookSdk {
    private static volatile String applicationId;
    private static volatile String clientToken;

    public static void setApplicationId(String applicationId) {
        FacebookSdk.applicationId = applicationId;
    }

    public static void setClientToken(String clientToken) {
        FacebookSdk.clientToken = clientToken;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    public static boolean isInitialized() {
        return applicationId != null && clientToken != null;
    }
}
