// Stand-in for the AppsFlyer SDK (not available here): the event names used.
package com.appsflyer;

public class AFInAppEventType {
    public static final String COMPLETE_REGISTRATION = "af_complete_registration";
    public static final String LOGIN = "af_login";
    public static final String PURCHASE = "af_purchase";
    public static final String LEVEL_ACHIEVED = "af_level_achieved";
}
