/*
 * Aggregates the launch response: parser reads one JSON object, hands each section to the matching
 * bean's parse method and stores the results in a mutable Launch. Besides filling fields, parsing
 * changes the TimeManager singleton when tms or dayTime are present, so calling parser again
 * overwrites those values. Any optional section that is absent leaves its field null, false or
 * zero.
 */
package com.sdk.platform.model.bean.launch;

import android.text.TextUtils;

import com.sdk.platform.model.manager.TimeManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Launch {

    private String country;
    private Gateway gateway;
    private UpdateInfo updateInfo;
    private BanAvailable banAvailable;
    private SdkSetting sdkSetting;
    private Map<String, String> gameEvent;
    private List<PlatformProduct>  products;
    private ModelDevice modelDevice;
    private long tms;
    private int dayTime;
    private boolean isNormalAd;
    private DynamicPointConfig dynamicPointConfig;
    private boolean haveCMP;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public Gateway getGateway() {
        return gateway;
    }

    /**
     * Because these setters are private, gateway and updateInfo can only be assigned inside
     * parser.
     */
    private void setGateway(Gateway gateway) {
        this.gateway = gateway;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    private void setUpdateInfo(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }

    public BanAvailable getBanAvailable() {
        return banAvailable;
    }

    public void setBanAvailable(BanAvailable banAvailable) {
        this.banAvailable = banAvailable;
    }

    public SdkSetting getSdkSetting() {
        return sdkSetting;
    }

    public void setSdkSetting(SdkSetting sdkSetting) {
        this.sdkSetting = sdkSetting;
    }

    public Map<String, String> getGameEvent() {
        return gameEvent;
    }

    public void setGameEvent(Map<String, String> gameEvent) {
        this.gameEvent = gameEvent;
    }

    public List<PlatformProduct> getProducts() {
        return products;
    }

    public void setProducts(List<PlatformProduct> products) {
        this.products = products;
    }

    public ModelDevice getModelDevice() {
        return modelDevice;
    }

    public void setModelDevice(ModelDevice modelDevice) {
        this.modelDevice = modelDevice;
    }

    public long getTms() {
        return tms;
    }

    public void setTms(long tms) {
        this.tms = tms;
    }

    public int getDayTime() {
        return dayTime;
    }

    public void setDayTime(int dayTime) {
        this.dayTime = dayTime;
    }

    public boolean isNormalAd() {
        return isNormalAd;
    }

    public void setNormalAd(boolean normalAd) {
        isNormalAd = normalAd;
    }

    public DynamicPointConfig getDynamicPointConfig() {
        return dynamicPointConfig;
    }

    public void setDynamicPointConfig(DynamicPointConfig dynamicPointConfig) {
        this.dynamicPointConfig = dynamicPointConfig;
    }

    public boolean isHaveCMP() {
        return haveCMP;
    }

    public void setHaveCMP(boolean haveCMP) {
        this.haveCMP = haveCMP;
    }

    /**
     * Only gateway and product are required, since getJSONObject and getJSONArray throw
     * JSONException when they are missing. Any exception from a nested parser also propagates, so
     * no partial Launch is returned. Every other section is read only when has reports the key.
     */
    public static Launch parser(JSONObject jsonObject) throws JSONException {
        Launch launch = new Launch();

        if (jsonObject.has("country")) launch.setCountry(jsonObject.getString("country"));
        // Gateway.parser also requires functionsOff and most region keys, so a sparse gateway
        // object fails the whole launch parse.
        launch.setGateway(Gateway.parser(jsonObject.getJSONObject("gateway")));

        launch.setProducts(PlatformProduct.toArray(jsonObject.getJSONArray("product")));
        if (jsonObject.has("update")) launch.setUpdateInfo(UpdateInfo.parserJson(jsonObject.getJSONObject("update")));

        if (jsonObject.has("banAvailable")) launch.setBanAvailable(BanAvailable.parserJson(jsonObject.getJSONObject("banAvailable")));
        if (jsonObject.has("sdkSetting")) launch.setSdkSetting(SdkSetting.parserJson(jsonObject.getJSONObject("sdkSetting")));

        // Entries with an empty key or an empty value are dropped, and the map is set only if
        // something remains, so getGameEvent returns null rather than an empty map. For example,
        // {"a":"x","b":""} yields a map that holds only a.
        if (jsonObject.has("gameEvent")) {
            HashMap<String, String> gameEvent = new HashMap<>();
            JSONObject gameEvent_json = jsonObject.getJSONObject("gameEvent");
            Iterator<String> keysItr = gameEvent_json.keys();
            while (keysItr.hasNext()){
                String key = keysItr.next();
                String value = gameEvent_json.getString(key);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) gameEvent.put(key, value);
            }
            if (!gameEvent.isEmpty()) launch.setGameEvent(gameEvent);
        }

        if (jsonObject.has("modelDevice")) launch.setModelDevice(ModelDevice.parserJson(jsonObject.getJSONObject("modelDevice")));
        if (jsonObject.has("tms")) {
            long tms = jsonObject.getLong("tms");
            launch.setTms(tms);
            // TimeManager receives the local timestamp read at parse time together with the server
            // tms, and the local value is stored first.
            TimeManager.me().setLocalTime(TimeManager.me().getTimestamp());
            TimeManager.me().setServerTime(tms);
        }
        if (jsonObject.has("dayTime")) {
            int dayTime = jsonObject.getInt("dayTime");
            launch.setDayTime(dayTime);
            // dayTime is both kept on this object and pushed to TimeManager.
            TimeManager.me().setDayTime(dayTime);
        }
        if (jsonObject.has("isNormalAd")) launch.setNormalAd(jsonObject.getBoolean("isNormalAd"));
        if (jsonObject.has("dynamicPointConfig")) {
            // optJSONObject returns null when the value is not an object, so a dynamicPointConfig
            // that is not an object is skipped rather than failing the parse.
            JSONObject dynamicPointConfigJson = jsonObject.optJSONObject("dynamicPointConfig");
            if (dynamicPointConfigJson != null) {
                launch.setDynamicPointConfig(DynamicPointConfig.parserJson(dynamicPointConfigJson));
            }
        }
        if (jsonObject.has("customConfig")){
            JSONObject customConfig = jsonObject.optJSONObject("customConfig");
            if (customConfig!=null){
                // haveCMP stays false unless customConfig is an object containing AndroidHaveCMP;
                // getBoolean still throws if that value cannot be read as a boolean.
                if (customConfig.has("AndroidHaveCMP")){
                    launch.setHaveCMP(customConfig.getBoolean("AndroidHaveCMP"));
                }
            }
        }

        return launch;
    }

    /**
     * Lists only some fields: tms, dayTime, isNormalAd, dynamicPointConfig and haveCMP are left
     * out.
     */
    @Override
    public String toString() {
        return "Launch{" +
                "country='" + country + '\'' +
                ", gateway=" + gateway +
                ", updateInfo=" + updateInfo +
                ", banAvailable=" + banAvailable +
                ", sdkSetting=" + sdkSetting +
                ", products=" + products +
                ", modelDevice=" + modelDevice +
                ", gameEvent=" + gameEvent +
                '}';
    }


}
