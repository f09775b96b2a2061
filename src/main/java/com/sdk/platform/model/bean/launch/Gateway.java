/*
 * Immutable description of a gateway region and app state, built from a JSON object by parser.
 * Most fields are returned as stored, but the two message getters pass their text through
 * replaceTime, which turns a bracketed millisecond timestamp into a formatted date and time on
 * every call. toString prints the raw messages, not the formatted ones.
 */
package com.sdk.platform.model.bean.launch;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Gateway {

    private final int regionId;
    private final String regionName;
    private final boolean regionDebug;
    private final String commonHost;
    private final int  commonPort;
    private final String resUrl;
    private final boolean maintenance;
    private final String maintenanceMsg;
    /**
     * Holds the ArrayList built in parser; getFunctionsOff returns this same list, so edits made
     * through the getter change this object.
     */
    private final List<String> functionsOff;
    private final boolean appReview;
    private final boolean appDebug;
    private final boolean appPreregister;
    private final String preregisterMsg;

    public Gateway(int regionId, String regionName, boolean regionDebug, String commonHost, int commonPort, String resUrl, boolean maintenance, String maintenanceMsg, List<String> functionsOff, boolean appReview, boolean appDebug,boolean appPreregister, String preregisterMsg) {
        this.regionId = regionId;
        this.regionName = regionName;
        this.regionDebug = regionDebug;
        this.commonHost = commonHost;
        this.commonPort = commonPort;
        this.resUrl = resUrl;
        this.maintenance = maintenance;
        this.maintenanceMsg = maintenanceMsg;
        this.functionsOff = functionsOff;
        this.appReview = appReview;
        this.appDebug = appDebug;
        this.appPreregister = appPreregister;
        this.preregisterMsg = preregisterMsg;
    }

    public int getRegionId() {
        return regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public boolean isRegionDebug() {
        return regionDebug;
    }

    public String getCommonHost() {
        return commonHost;
    }

    public int getCommonPort() {
        return commonPort;
    }

    public String getResUrl() {
        return resUrl;
    }

    public boolean isMaintenance() {
        return maintenance;
    }

    /**
     * Formatting runs on every call and uses the device's current default locale and time zone, so
     * results can differ between calls if those settings change.
     */
    public String getMaintenanceMsg() {
        return replaceTime(maintenanceMsg);
    }

    public boolean isAppPreregister() {
        return appPreregister;
    }

    public String getPreregisterMsg() {
        return replaceTime(preregisterMsg);
    }

    public List<String> getFunctionsOff() {
        return functionsOff;
    }

    public boolean isAppReview() {
        return appReview;
    }

    public boolean isAppDebug() {
        return appDebug;
    }

    /**
     * Finds only the first bracketed text with a non-greedy match, parses it as epoch milliseconds
     * and replaces every exact occurrence of that bracketed text with the formatted value. For
     * example, in 'a [5] b [5] c [7]' both '[5]' are replaced and '[7]' is left as is. msg must
     * not be null, and bracket content that is not numeric makes Long.parseLong throw
     * NumberFormatException.
     */
    public String replaceTime(String msg){
        String pattern = Pattern.quote("[") + "(.*?)" + Pattern.quote("]");
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(msg);
        if (m.find( )) {
            String t = m.group(1);
            long time = 0;
            if(t!=null) {
                time = Long.parseLong(t);
            }
            String timeFormat = "MM/dd/yyyy HH:mm:ss";
            // A new SimpleDateFormat is built on each call, so no formatter instance is shared
            // between threads; the long is boxed and formatted as milliseconds since the epoch.
            String result = new SimpleDateFormat(timeFormat, Locale.getDefault()).format(time);
            msg = msg.replace("["+t+"]",result);
        }
        return msg;
    }

    @Override
    public String toString() {
        return "Gateway{" +
                "regionId=" + regionId +
                ", regionName='" + regionName + '\'' +
                ", regionDebug=" + regionDebug +
                ", commonHost='" + commonHost + '\'' +
                ", commonPort=" + commonPort +
                ", resUrl='" + resUrl + '\'' +
                ", maintenance=" + maintenance +
                ", maintenanceMsg='" + maintenanceMsg + '\'' +
                ", functionsOff=" + functionsOff +
                ", appReview=" + appReview +
                ", appDebug=" + appDebug +
                ", appPreregister=" + appPreregister +
                ", preregisterMsg='" + preregisterMsg + '\'' +
                '}';
    }

    /**
     * Every key read with a get call is required and throws JSONException when absent, including
     * the functionsOff array. Only appPreregister and preregisterMsg are optional, defaulting to
     * false and an empty string; the empty default keeps getPreregisterMsg from passing null into
     * replaceTime.
     */
    public static Gateway parser(JSONObject data) throws JSONException {
        List<String> functions = new ArrayList<>();
        JSONArray functionsOff_json = data.getJSONArray("functionsOff");
        for (int i = 0; i < functionsOff_json.length(); i++) {
            functions.add(functionsOff_json.getString(i));
        }
        boolean appPreregister = false;
        if (data.has("appPreregister")) {
            appPreregister = data.getBoolean("appPreregister");
        }
        String preregisterMsg = "";
        if (data.has("preregisterMsg")){
            preregisterMsg = data.getString("preregisterMsg");
        }
        return new Gateway(
                data.getInt("regionId"),
                data.getString("regionName"),
                data.getBoolean("regionDebug"),
                data.getString("commonHost"),
                data.getInt("commonPort"),
                data.getString("resUrl"),
                data.getBoolean("maintenance"),
                data.getString("maintenanceMsg"),
                functions,
                data.getBoolean("appReview"),
                data.getBoolean("appDebug"),
                appPreregister,
                preregisterMsg
        );
    }

}
