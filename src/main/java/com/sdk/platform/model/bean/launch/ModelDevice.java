/*
 * Immutable record of device hardware details that is read from JSON and written back to JSON.
 * parserJson and toJSON use the same ten keys, so a ModelDevice can be parsed, serialized and
 * parsed again, and toString renders all ten fields.
 */
package com.sdk.platform.model.bean.launch;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelDevice {

    private final String deviceCode;
    private final String deviceType;
    private final String deviceName;
    /**
     * deviceRam is the one numeric field. It is a boxed Integer, but parserJson always supplies a
     * value, so it is null only when the constructor is called directly with null.
     */
    private final Integer deviceRam;
    private final String manufacturer;
    private final String socModel;
    private final String socName;
    private final String socGpu;
    private final String socLevel;
    private final String esVersion;

    /**
     * The constructor stores values as given with no checks, so direct callers can pass nulls that
     * parserJson would never produce.
     */
    public ModelDevice(String deviceCode, String deviceType, String deviceName, Integer deviceRam, String manufacturer, String socModel, String socName, String socGpu, String socLevel, String esVersion) {
        this.deviceCode = deviceCode;
        this.deviceType = deviceType;
        this.deviceName = deviceName;
        this.deviceRam = deviceRam;
        this.manufacturer = manufacturer;
        this.socModel = socModel;
        this.socName = socName;
        this.socGpu = socGpu;
        this.socLevel = socLevel;
        this.esVersion = esVersion;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public Integer getDeviceRam() {
        return deviceRam;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getSocModel() {
        return socModel;
    }

    public String getSocName() {
        return socName;
    }

    public String getSocGpu() {
        return socGpu;
    }

    public String getSocLevel() {
        return socLevel;
    }

    public String getEsVersion() {
        return esVersion;
    }

    /**
     * JSONException from put is caught and printed, so this always returns an object. A null field
     * is dropped, because put with a null value removes the key, and the result would then no
     * longer satisfy parserJson, which requires every key.
     */
    public JSONObject toJSON(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceCode",deviceCode);
            jsonObject.put("deviceType",deviceType);
            jsonObject.put("deviceName",deviceName);
            jsonObject.put("deviceRam",deviceRam);
            jsonObject.put("manufacturer",manufacturer);
            jsonObject.put("socModel",socModel);
            jsonObject.put("socName",socName);
            jsonObject.put("socGpu",socGpu);
            jsonObject.put("socLevel",socLevel);
            jsonObject.put("esVersion",esVersion);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * All ten keys are required. getString and getInt throw JSONException on a missing key or on a
     * value they cannot convert, such as a deviceRam of "abc", and nothing is returned.
     */
    public static ModelDevice parserJson(JSONObject jsonObject) throws JSONException {
        String deviceCode = jsonObject.getString("deviceCode");
        String deviceType = jsonObject.getString("deviceType");
        String deviceName = jsonObject.getString("deviceName");
        Integer deviceRam = jsonObject.getInt("deviceRam");
        String manufacturer = jsonObject.getString("manufacturer");
        String socModel = jsonObject.getString("socModel");
        String socName = jsonObject.getString("socName");
        String socGpu = jsonObject.getString("socGpu");
        String socLevel = jsonObject.getString("socLevel");
        String esVersion = jsonObject.getString("esVersion");
        return new ModelDevice(deviceCode,deviceType,deviceName,deviceRam,manufacturer,socModel,socName,socGpu,socLevel,esVersion);
    }

    /**
     * deviceRam is printed without quotes, unlike the string fields.
     */
    @Override
    public String toString() {
        return "ModelDevice{" +
                "deviceCode='" + deviceCode + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceRam=" + deviceRam +
                ", manufacturer='" + manufacturer + '\'' +
                ", socModel='" + socModel + '\'' +
                ", socName='" + socName + '\'' +
                ", socGpu='" + socGpu + '\'' +
                ", socLevel='" + socLevel + '\'' +
                ", esVersion='" + esVersion + '\'' +
                '}';
    }
}
