/*
 * Entry point for local pushes. init wires the preferences store, the push database, the alarm
 * manager and the notification manager once, then reschedules stored alarms on the plugin thread.
 * parseXmlFromAssets reads a versioned asset XML whose string entry holds a JSON array of pushes,
 * turning each into a repeating PushEntity saved to the database. The save and remove calls hand
 * their work to AlarmManager on the plugin thread. shareConfig is only assigned in init, so init
 * must run before the preference methods or the XML parse.
 */
package com.sdk.plugin.local;

import android.app.Application;
import android.content.Context;

import com.sdk.platform.common.DeviceIdKit;
import com.sdk.platform.common.PlatformLog;
import com.sdk.platform.common.ShareConfig;
import com.sdk.platform.common.ThreadKit;
import com.sdk.plugin.local.alarm.AlarmManager;
import com.sdk.plugin.local.data.PushDataLocal;
import com.sdk.plugin.local.data.PushDatabase;
import com.sdk.plugin.local.data.PushEntity;
import com.sdk.plugin.local.notification.IDisplayNotification;
import com.sdk.plugin.local.notification.LocalNotificationManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class LocalPushSdk {
    /**
     * Read by AlarmReceiver to ignore alarms that fire before init; set only after every init step
     * has been started.
     */
    public static boolean isInit;
    private static ShareConfig shareConfig;
    /**
     * Holds only entities created by updateLocalNotification in this process, and is used to
     * choose between updating and adding by pushId; it starts empty on every launch.
     */
    private static List<PushEntity> pushEntityList = new ArrayList<>();


    public static void init(InitParameter initParameter) {
        if (isInit) {
            return;
        }
        PlatformLog.d("LocalPushSdk init");
        Application application = initParameter.application;
        shareConfig = new ShareConfig(application, "vs_local_push", Context.MODE_PRIVATE);
        PushDatabase.init(application);
        AlarmManager.getInstance().init(application, PushDatabase.getInstance());
        LocalNotificationManager.getInstance().init(initParameter);
        // Rescheduling runs on the plugin thread, so init can return and set isInit before these
        // alarms are actually set.
        ThreadKit.runOnPluginThread(() -> {
            AlarmManager.getInstance().updateRepeatAlarm();
            AlarmManager.getInstance().setAllAlarm();
        });
        isInit = true;
    }


    public void setEnablePush(boolean enable) {
        shareConfig.commitBoolean("key_push_enable", enable);
    }

    public boolean isEnablePush() {
        // Push is treated as enabled when the flag was never written.
        return shareConfig.getBoolean("key_push_enable", true);
    }

    /**
     * Parsing XML files in Assets
     */
    public static void parseXmlFromAssets(Context context) {
        PlatformLog.d("LocalPushSdk parseXmlFromAssets");
        try (InputStream inputStream = context.getAssets().open("local_push.xml")) {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(inputStream, "UTF-8");

            int eventType = parser.next();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tagName = parser.getName();
                    if ("int".equals(tagName)) {
                        String key = parser.getAttributeValue(null, "name");
                        String versionStr = parser.getAttributeValue(null, "value");
                        int version = Integer.parseInt(versionStr);
                        // The stored version starts at 0, so the first parse of any non-zero
                        // version goes on to read the data.
                        int oldVersion = shareConfig.getInt("local_push_version", 0);
                        PlatformLog.d("LocalPushSdk parseXmlFromAssets version:" + version);
                        PlatformLog.d("LocalPushSdk parseXmlFromAssets oldVersion:" + oldVersion);
                        if (version == oldVersion) {
                            PlatformLog.d("LocalPushSdk parseXmlFromAssets version==oldVersion");
                            // Leaving the loop here skips every later tag, so the string data is
                            // only skipped when the int tag comes before it.
                            break;
                        }
                        // The new version is saved before the string data is read, so it stays
                        // recorded even if the data below fails to parse.
                        shareConfig.commitInt("local_push_version", version);
                    }
                    if ("string".equals(tagName)) {
                        //Parsing configuration
                        PlatformLog.d("LocalPushSdk parseXmlFromAssets local_push_data");
                        String key = parser.getAttributeValue(null, "name");
                        String jsonString = parser.nextText();
                        if ("local_push_data".equals(key)) {
                            // Turns the escaped quote entity back into a real quote so the text
                            // can be parsed as JSON.
                            jsonString = jsonString.replace("&quot;", "\"");
                            JSONArray jsonArray = new JSONArray(jsonString); // 解析 JSON 数组
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObj = jsonArray.getJSONObject(i); // 获取每个 JSON 对象
                                // The array position is passed on to stagger each push's time.
                                updateLocalNotification(jsonObj, i);
                            }
                        }
                    }

                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            // Any failure, such as a missing asset or bad JSON, ends the parse here; entries
            // handled before it stay saved.
            PlatformLog.e(e.getMessage());
        }
    }

    /**
     * Turns one JSON entry into a PushEntity time-shifted by its array index. It updates the
     * in-memory match by pushId or adds a new entity, and saves either one to the database.
     */
    private static void updateLocalNotification(JSONObject jsonObj, int index) throws JSONException {
        String pushId = jsonObj.optString("pushId");
        PlatformLog.d("LocalPushSdk updateLocalNotification pushId:" + pushId);
        String title = jsonObj.optString("title");
        String bodyContent = jsonObj.optString("bodyContent");
        String alarmTime = jsonObj.optString("alarmTime");
        int uiStyle = jsonObj.optInt("uiStyle");
        long alarmTimeMill;
        Map<String, String> extension = new HashMap<>();
        if (uiStyle == 0) {
            // Style 0 spaces entries five minutes apart from their position; for example index 2
            // adds 2 × 300,000 = 600,000 ms to the time given for alarmTime.
            alarmTimeMill = DeviceIdKit.getTimestampForToday(alarmTime) + index * 5 * 60 * 1000L;
            extension.put("id", "afternoon_push");
        } else {
            // Other styles count from index 7, so index 7 adds nothing, index 9 adds ten minutes
            // and index 5 moves ten minutes earlier.
            alarmTimeMill = DeviceIdKit.getTimestampForToday(alarmTime) + (index - 7) * 5 * 60 * 1000L;
            extension.put("id", "night_push");
        }
        PlatformLog.d("LocalPushSdk updateLocalNotification pushTime:" + alarmTimeMill);
        if (alarmTimeMill < System.currentTimeMillis()) {
            // A time already past is moved one week (604,800,000 ms) ahead, and only once.
            alarmTimeMill += 7 * 24 * 60 * 60 * 1000L;
        }

        long createTime = System.currentTimeMillis();
        for (PushEntity pushEntity : pushEntityList) {
            // An update changes only title, content and time; status, extension and repeat
            // settings keep the values set when the entity was added.
            if (pushEntity.getPushId().equals(pushId)) {
                //Update
                pushEntity.setTitle(title);
                pushEntity.setContent(bodyContent);
                pushEntity.setPushTime(alarmTimeMill);
                PushDatabase.getInstance().getDao().save(pushEntity);
                PlatformLog.d("LocalPushSdk updateLocalNotification update");
                return;
            }
        }
        PushEntity pushEntity = new PushEntity();
        pushEntity.setPushId(pushId);
        pushEntity.setTitle(title);
        pushEntity.setContent(bodyContent);
        // The uiStyle value is stored as the entity's status.
        pushEntity.setStatus(uiStyle);
        pushEntity.setExtension(extension);
        pushEntity.setCreateTime(createTime);
        pushEntity.setPushTime(alarmTimeMill);
        pushEntity.setFloat(false);
        // New entities repeat without end every five minutes, with no random delay.
        pushEntity.setRepeatCount(PushEntity.REPEAT_INFINITE);
        pushEntity.setRepeatTime(5 * 60 * 1000L);
        pushEntity.setRandomDelayInterval(0L);
        pushEntityList.add(pushEntity);
        PlatformLog.d("LocalPushSdk updateLocalNotification add");
        PushDatabase.getInstance().getDao().save(pushEntity);
    }

    public static void savePush(PushDataLocal data) {
        ThreadKit.runOnPluginThread(()->{
            AlarmManager.getInstance().saveAlarm(data);
        });
    }

    public static void removePush(String pushId) {
        ThreadKit.runOnPluginThread(()->{
            AlarmManager.getInstance().removeAlarm(pushId);
        });
    }

    public static void removeAllPush() {
        ThreadKit.runOnPluginThread(()->{
            AlarmManager.getInstance().removeAllAlarm();
        });
    }


    /**
     * Builder for init: the application is required through create, and the other values stay null
     * until set.
     */
    public static class InitParameter {
        private IDisplayNotification displayNotification;
        private final Application application;
        private String smallIconBackGroundColor;
        private Integer smallIcon;

        private InitParameter(Application application) {
            this.application = application;
        }

        public static InitParameter create(Application application) {
            return new InitParameter(application);
        }

        public InitParameter setDisplayNotification(IDisplayNotification displayNotification) {
            this.displayNotification = displayNotification;
            return this;
        }

        public InitParameter setSmallIcon(int smallIcon) {
            this.smallIcon = smallIcon;
            return this;
        }

        public InitParameter setSmallIconBackGroundColor(String smallIconBackGroundColor) {
            this.smallIconBackGroundColor = smallIconBackGroundColor;
            return this;
        }

        public IDisplayNotification getDisplayNotification() {
            return displayNotification;
        }

        public String getSmallIconBackGroundColor() {
            return smallIconBackGroundColor;
        }

        public Integer getSmallIcon() {
            return smallIcon;
        }
    }
}
