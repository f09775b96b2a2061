/*
 * Holds one scheduled local push as read by Jackson: id, fire time, title, description, button
 * text, header style, repeat settings and a float flag. Unknown JSON properties are ignored.
 * Several accessor names differ from the JSON keys; for example, getPushId reads "id" and
 * getPushTime reads "fireTime". The class is Serializable, so it can also be stored through Java
 * serialization.
 */
package com.sdk.plugin.notification.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LocalPushModel implements Serializable {

    /*** 通知id */
    @JsonProperty("id")
    private String id;
    /*** 推送时间 */
    @JsonProperty("fireTime")
    private long fireTime;
    /*** 标题 */
    @JsonProperty("title")
    private String title;
    /*** 展示内容 */
    @JsonProperty("description")
    private String description;
    /*** 按钮文案 */
    @JsonProperty("btnContent")
    private String btnContent;
    /**
     * 通知栏下拉列表头部样式
     */
    @JsonProperty("status")
    private int status;
    /**
     * 是否是周期性信息
     */
    @JsonProperty("isRepeat")
    private Boolean isRepeat;

    /**
     * 周期时长
     */
    @JsonProperty("repeatCycle")
    private Integer repeatCycle;

    /**
     * JSON key "isFloat", read and written through getFloat and setFloat.
     */
    @JsonProperty("isFloat")
    private boolean isFloat;

    public String getPushId() {
        return id;
    }

    public void setPushId(String pushId) {
        this.id = pushId;
    }

    /**
     * fireTime is a primitive long, so it is boxed on each read and is 0 when the JSON omits it.
     * Passing a null Long to setPushTime throws NullPointerException when it is unboxed.
     */
    public Long getPushTime() {
        return fireTime;
    }

    public void setPushTime(Long pushTime) {
        this.fireTime = pushTime;
    }

    /**
     * isRepeat and repeatCycle are wrapper types, so they stay null when the JSON omits them,
     * whereas the primitive fields default to 0 or false.
     */
    public Boolean getRepeat() {
        return isRepeat;
    }

    public void setRepeat(Boolean repeat) {
        isRepeat = repeat;
    }

    public Integer getRepeatCycle() {
        return repeatCycle;
    }

    public void setRepeatCycle(Integer repeatCycle) {
        this.repeatCycle = repeatCycle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBtnContent() {
        return btnContent;
    }

    public void setBtnContent(String btnContent) {
        this.btnContent = btnContent;
    }

    public void setFloat(boolean aFloat) {
        isFloat = aFloat;
    }

    public boolean getFloat() {
        return isFloat;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
