/*
 * Holds one scheduled local notification record: its timing and repeat settings, a processing
 * status, and display content such as title, text, images, sound, colors and a free-form extension
 * map. The fields match the push table's columns. The record is also Parcelable, so writeToParcel
 * and the Parcel constructor must keep one field order, with extension sent last as JSON text
 * through Map2JsonString. getKind derives a layout name from which image and color fields are
 * filled in.
 */
package com.sdk.plugin.local.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Map;

public class PushEntity implements Parcelable {

    /**
     * Values for status; a new entity starts at 0, which equals STATUS_CREATE.
     */
    public static final int STATUS_CREATE = 0; //未处理
    public static final int STATUS_FINISH = 1; //处理完毕
    /**
     * Sentinel for repeatCount; any other value is a plain count.
     */
    public static final int REPEAT_INFINITE = -1; //无限循环

    /**
     * Rebuilds entities from a parcel by delegating to the Parcel constructor.
     */
    public static final Parcelable.Creator<PushEntity> CREATOR = new Parcelable.Creator<PushEntity>() {
        @Override
        public PushEntity createFromParcel(Parcel source) {
            return new PushEntity(source);
        }

        @Override
        public PushEntity[] newArray(int size) {
            return new PushEntity[size];
        }
    };

    /**
     * Corresponds to the push table's autoincrement primary key.
     */
    private int id;
    private long createTime; //创建时间
    private long pushTime; //通知时间
    private long randomDelayInterval; //推送随机延时时间
    private String pushId; //推送id
    private int repeatCount; //循环次数 -1：表示无限循环
    private long repeatTime; //间隔时间
    private int status; //当前状态 0未处理 1处理完毕
    /**
     * Held as one TEXT column in the table; across a parcel it becomes JSON text and keeps only
     * string values.
     */
    private Map<String, String> extension; //扩展字段
    private String title; //标题
    private String content; //内容
    private int largeIconRes; //图片索引
    private String largeIconResName; //图片资源文件名
    private String largeIconFilePath; //图片文件路径
    private int contentImageRes; //图片索引
    private String contentImageResName; //图片资源文件名
    private String contentImageFilePath; //图片文件路径
    private String sound; //通知提示音
    /**
     * Treated as a flag: setVibrate writes 0 or 1, and isVibrate counts only the exact value 1 as
     * on, so 2 reads as off.
     */
    private int vibration; //是否震动 0 不震动 1 震动

    /**
     * Same 0/1 convention as vibration, read through isFloat and written through setFloat.
     */
    private int normalFloat; //是否悬浮 0 否 1 是

    private String bgColor;
    private String btnBgColor;
    private String btnContent;
    private int bgImageRes;
    private String bgImageResName; //图片资源文件名
    private String bgImageFilePath; //图片文件路径

    /**
     * Leaves numbers at 0 and references at null, so status starts as STATUS_CREATE and no image
     * counts as set.
     */
    public PushEntity() {
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or reordering a field in
     * one place without the other shifts every later value into the wrong field.
     */
    protected PushEntity(Parcel in) {
        this.id = in.readInt();
        this.createTime = in.readLong();
        this.pushTime = in.readLong();
        this.randomDelayInterval = in.readLong();
        this.pushId = in.readString();
        this.repeatCount = in.readInt();
        this.repeatTime = in.readLong();
        this.status = in.readInt();
        this.title = in.readString();
        this.content = in.readString();
        this.largeIconRes = in.readInt();
        this.largeIconResName = in.readString();
        this.largeIconFilePath = in.readString();
        this.contentImageRes = in.readInt();
        this.contentImageResName = in.readString();
        this.contentImageFilePath = in.readString();
        this.sound = in.readString();
        this.vibration = in.readInt();
        this.normalFloat = in.readInt();
        this.bgColor = in.readString();
        this.btnBgColor = in.readString();
        this.btnContent = in.readString();
        this.bgImageRes = in.readInt();
        this.bgImageResName = in.readString();
        this.bgImageFilePath = in.readString();
        // An empty or absent map comes back as null here, since Map2JsonString returns null for
        // both.
        this.extension = Map2JsonString.revertData(in.readString());
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getPushTime() {
        return pushTime;
    }

    public void setPushTime(long pushTime) {
        this.pushTime = pushTime;
    }

    public long getRandomDelayInterval() {
        return randomDelayInterval;
    }

    public void setRandomDelayInterval(long randomDelayInterval) {
        this.randomDelayInterval = randomDelayInterval;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public long getRepeatTime() {
        return repeatTime;
    }

    public void setRepeatTime(long repeatTime) {
        this.repeatTime = repeatTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Map<String, String> getExtension() {
        return extension;
    }

    public void setExtension(Map<String, String> extension) {
        this.extension = extension;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getLargeIconRes() {
        return largeIconRes;
    }

    public String getContentImageFilePath() {
        return contentImageFilePath;
    }

    public String getLargeIconFilePath() {
        return largeIconFilePath;
    }

    public int getContentImageRes() {
        return contentImageRes;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentImageFilePath(String contentImageFilePath) {
        this.contentImageFilePath = contentImageFilePath;
    }

    public void setContentImageRes(int contentImageRes) {
        this.contentImageRes = contentImageRes;
    }

    public void setLargeIconFilePath(String largeIconFilePath) {
        this.largeIconFilePath = largeIconFilePath;
    }

    public void setLargeIconRes(int largeIconRes) {
        this.largeIconRes = largeIconRes;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLargeIconResName() {
        return largeIconResName;
    }

    public void setLargeIconResName(String largeIconResName) {
        this.largeIconResName = largeIconResName;
    }

    public String getContentImageResName() {
        return contentImageResName;
    }

    public void setContentImageResName(String contentImageResName) {
        this.contentImageResName = contentImageResName;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public int getVibration() {
        return vibration;
    }

    public void setVibration(int vibrate) {
        this.vibration = vibrate;
    }

    /**
     * Only the exact value 1 counts as true.
     */
    public boolean isVibrate() {
        return vibration == 1;
    }

    public void setVibrate(boolean vibrate) {
        this.vibration = vibrate ? 1 : 0;
    }

    public int getNormalFloat() {
        return normalFloat;
    }

    public void setNormalFloat(int normalFloat) {
        this.normalFloat = normalFloat;
    }

    public boolean isFloat() {
        return normalFloat == 1;
    }

    public void setFloat(boolean isFloat) {
        this.normalFloat = isFloat ? 1 : 0;
    }

    /**
     * Picks a layout name in rising priority: text by default, image when a large icon is set,
     * bigimage when a content image is set, bg_image when a background image is set. bg_color or
     * bg_color_btn whenever bgColor is set overrides all the others. Example: largeIconRes 5, a
     * contentImageFilePath, bgImageRes 3 and an empty bgColor give bg_image. Setting bgColor and
     * btnBgColor while btnContent stays empty gives bg_color.
     */
    public String getKind() {
        String kind = "";
        // A resource id of 0 and an empty or null path both count as no image.
        if (largeIconRes != 0 || !TextUtils.isEmpty(largeIconFilePath)) {
            kind = "image";
        } else {
            kind = "text";
        }

        // A content image replaces image or text, whatever the large icon holds.
        if (contentImageRes != 0 || !TextUtils.isEmpty(contentImageFilePath)) {
            kind = "bigimage";
        }

        // 背景色优先于背景图
        if (!TextUtils.isEmpty(bgColor)) {
            kind = "bg_color";
            // The button layout needs both a button color and button text; either one alone stays
            // at bg_color.
            if (!TextUtils.isEmpty(btnBgColor) && !TextUtils.isEmpty(btnContent)) {
                kind = "bg_color_btn";
            }
            return kind;
        }

        // Reached only when bgColor is empty, so a background image never wins over a background
        // color.
        if (bgImageRes != 0 || !TextUtils.isEmpty(bgImageFilePath)) {
            kind = "bg_image";
        }

        return kind;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getBtnBgColor() {
        return btnBgColor;
    }

    public void setBtnBgColor(String btnBgColor) {
        this.btnBgColor = btnBgColor;
    }

    public String getBtnContent() {
        return btnContent;
    }

    public void setBtnContent(String btnContent) {
        this.btnContent = btnContent;
    }

    public int getBgImageRes() {
        return bgImageRes;
    }

    public void setBgImageRes(int bgImageRes) {
        this.bgImageRes = bgImageRes;
    }

    public String getBgImageResName() {
        return bgImageResName;
    }

    public void setBgImageResName(String bgImageResName) {
        this.bgImageResName = bgImageResName;
    }

    public String getBgImageFilePath() {
        return bgImageFilePath;
    }

    public void setBgImageFilePath(String bgImageFilePath) {
        this.bgImageFilePath = bgImageFilePath;
    }

    @Override
    public String toString() {
        // Lists every field for logging; extension prints through the map's own toString.
        return "PushEntity{" +
                "id=" + id +
                ", createTime=" + createTime +
                ", pushTime=" + pushTime +
                ", randomDelayInterval=" + randomDelayInterval +
                ", eventId='" + pushId + '\'' +
                ", repeatCount=" + repeatCount +
                ", repeatTime=" + repeatTime +
                ", status=" + status +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", largeIconRes=" + largeIconRes +
                ", largeIconResName='" + largeIconResName + '\'' +
                ", largeIconFilePath='" + largeIconFilePath + '\'' +
                ", contentImageRes=" + contentImageRes +
                ", contentImageResName='" + contentImageResName + '\'' +
                ", contentImageFilePath='" + contentImageFilePath + '\'' +
                ", sound='" + sound + '\'' +
                ", vibration=" + vibration +
                ", normalFloat=" + normalFloat +
                ", bgColor='" + bgColor + '\'' +
                ", btnBgColor='" + btnBgColor + '\'' +
                ", btnContent='" + btnContent + '\'' +
                ", bgImageRes=" + bgImageRes +
                ", bgImageResName='" + bgImageResName + '\'' +
                ", bgImageFilePath='" + bgImageFilePath + '\'' +
                ", extension=" + extension +
                '}';
    }

    @Override
    public int describeContents() {
        // The parcel carries no file descriptors, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // The order here is the contract the Parcel constructor reads back; keep both in step.
        dest.writeInt(this.id);
        dest.writeLong(this.createTime);
        dest.writeLong(this.pushTime);
        dest.writeLong(this.randomDelayInterval);
        dest.writeString(this.pushId);
        dest.writeInt(this.repeatCount);
        dest.writeLong(this.repeatTime);
        dest.writeInt(this.status);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeInt(this.largeIconRes);
        dest.writeString(this.largeIconResName);
        dest.writeString(this.largeIconFilePath);
        dest.writeInt(this.contentImageRes);
        dest.writeString(this.contentImageResName);
        dest.writeString(this.contentImageFilePath);
        dest.writeString(this.sound);
        dest.writeInt(this.vibration);
        dest.writeInt(this.normalFloat);
        dest.writeString(this.bgColor);
        dest.writeString(this.btnBgColor);
        dest.writeString(this.btnContent);
        dest.writeInt(this.bgImageRes);
        dest.writeString(this.bgImageResName);
        dest.writeString(this.bgImageFilePath);
        // An empty or null extension is written as a null string, so the receiver sees null rather
        // than an empty map.
        dest.writeString(Map2JsonString.converterMap(this.extension));
    }
}
