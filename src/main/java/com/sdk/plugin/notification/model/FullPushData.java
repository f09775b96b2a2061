/*
 * Carries the fields needed to display a full push notification: title, body, button text, push
 * and content IDs, and a UI style number. The SerializedName annotations set the Gson JSON names.
 * Implementing Parcelable lets the object be put into an Intent or Bundle. NotificationManager
 * fills it from remote or local push data.
 */
package com.sdk.plugin.notification.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FullPushData implements Parcelable {
    public FullPushData() {

    }

    /*** 标题 */
    @SerializedName("title")
    private String title;
    /*** 通知栏下拉页头部样式 */
    @SerializedName("uiStyle")
    private int uiStyle;
    /**
     * Copied from getHmsId() for remote pushes, or from the pushId argument for local ones.
     */
    @SerializedName("pushId")
    private String pushId;
    /*** 展示内容ID */
    @SerializedName("contentId")
    private String contentId;
    /*** 按钮名称 */
    @SerializedName("btnContent")
    private String btnContent;
    /*** 展示文案内容 */
    @SerializedName("bodyContent")
    private String bodyContent;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getUiStyle() {
        return uiStyle;
    }

    public void setUiStyle(int uiStyle) {
        this.uiStyle = uiStyle;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getBtnContent() {
        return btnContent;
    }

    public void setBtnContent(String btnContent) {
        this.btnContent = btnContent;
    }

    public String getBodyContent() {
        return bodyContent;
    }

    public void setBodyContent(String bodyContent) {
        this.bodyContent = bodyContent;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: title, body, button,
     * content ID, push ID, then style. Changing one order without the other shifts every string
     * into the wrong field.
     */
    protected FullPushData(Parcel in) {
        title = in.readString();
        bodyContent = in.readString();
        btnContent = in.readString();
        contentId = in.readString();
        pushId = in.readString();
        uiStyle = in.readInt();
    }

    public static final Creator<FullPushData> CREATOR = new Creator<FullPushData>() {
        @Override
        public FullPushData createFromParcel(Parcel in) {
            return new FullPushData(in);
        }

        @Override
        public FullPushData[] newArray(int size) {
            return new FullPushData[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor or other special object.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(bodyContent);
        dest.writeString(btnContent);
        dest.writeString(contentId);
        dest.writeString(pushId);
        dest.writeInt(uiStyle);
    }
}
