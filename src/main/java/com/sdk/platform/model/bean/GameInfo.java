/*
 * Keeps the SDK's current session state in one mutable object: initialization outcome, account
 * identifiers, the selected role with its server, party and progress values, tokens and a
 * retention count. Most setters return this so calls can chain, but the init-status setters and
 * setRetentionDays return void. Account and role state are tied together: setUserId and logout
 * both clear the role identity through notInGame, and isLogin and isInGame derive their answers
 * from whether userId and roleId are empty. toString, toDialog and toJson render different subsets
 * of the fields for logging, display and transport.
 */
package com.sdk.platform.model.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields start at Java defaults, meaning null strings, false and zero numbers, so a fresh instance
 * reports neither logged in nor in game.
 */
public class GameInfo {
    //================= 初始化状态 ===================
    private boolean sdkInit;
    /**
     * Together with sdkInit and sdkInitMsg, only set and read through plain accessors; none of the
     * rendering methods include these three.
     */
    private int sdkInitCode;
    private String sdkInitMsg;
    //================= 初始化状态 ===================

    private String inviterId;
    //================= 基础参数 ===================
    private String pushToken;

    //================= 基础参数 ===================
    private String openId; //渠道用户userId
    /**
     * Its emptiness decides isLogin and half of isInGame, and logout resets it to null.
     */
    private String userId; // 用户 userId
    /**
     * Reachable only through its accessors; toString, toDialog and toJson all leave it out.
     */
    private String userType; //账号类型

    //============ 角色信息 =================//
    private String roleId;
    private String roleName;
    private String roleType;
    private int roleGender;
    //============ 角色信息 =================//

    //============ 区服信息 =================//
    private int serverId;
    private String serverName;
    //============ 区服信息 =================//

    //============ 组织信息 =================//
    private String partyId;//工会id
    private String partyName;//工会名称
    //============ 组织信息 =================//

    //============ 角色属性 =================//
    private int balance;
    private int vipLevel;
    private int roleLevel;
    private long roleCreateTime;
    private long battlePoints;
    //============ 角色属性 =================//

    //============ 角色数据 =================//
    private String roleData;
    //============ 角色数据 =================//

    private String platformToken;

    /**
     * Reported by toString and toJson but not by toDialog, and neither logout nor notInGame resets
     * it.
     */
    private int retentionDays;

    public boolean isSdkInit() {
        return sdkInit;
    }

    public void setSdkInit(boolean sdkInit) {
        this.sdkInit = sdkInit;
    }

    public int getSdkInitCode() {
        return sdkInitCode;
    }

    public void setSdkInitCode(int sdkInitCode) {
        this.sdkInitCode = sdkInitCode;
    }

    public String getSdkInitMsg() {
        return sdkInitMsg;
    }

    public void setSdkInitMsg(String sdkInitMsg) {
        this.sdkInitMsg = sdkInitMsg;
    }

    public String getInviterId() {
        return inviterId;
    }

    /**
     * Returns this so calls can chain, e.g. info.setInviterId(a).setPushToken(b); inviterId
     * appears in toString and toDialog but not in toJson.
     */
    public GameInfo setInviterId(String inviterId) {
        this.inviterId = inviterId;
        return this;
    }

    public String getPlatformToken() {
        return platformToken;
    }

    public GameInfo setPlatformToken(String platformToken) {
        this.platformToken = platformToken;
        return this;
    }

    public String getPushToken() {
        return pushToken;
    }

    public GameInfo setPushToken(String pushToken) {
        this.pushToken = pushToken;
        return this;
    }

    public String getOpenId() {
        return openId;
    }

    public GameInfo setOpenId(String openId) {
        this.openId = openId;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public GameInfo setUserId(String userId) {
        // Clearing the role before storing the new id means any call, even one with the same id,
        // drops roleId, roleName, roleType and roleGender, so isInGame is false until setRoleId is
        // called again; server, party, level and balance values are kept.
        notInGame();
        this.userId = userId;
        return this;
    }

    public String getUserType() {
        return userType;
    }

    public GameInfo setUserType(String userType) {
        this.userType = userType;
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public GameInfo setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public GameInfo setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getRoleType() {
        return roleType;
    }

    public GameInfo setRoleType(String roleType) {
        this.roleType = roleType;
        return this;
    }

    public int getRoleGender() {
        return roleGender;
    }

    public GameInfo setRoleGender(int roleGender) {
        this.roleGender = roleGender;
        return this;
    }


    public int getServerId() {
        return serverId;
    }

    public GameInfo setServerId(int serverId) {
        this.serverId = serverId;
        return this;
    }

    public String getServerName() {
        return serverName;
    }

    public GameInfo setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public String getPartyId() {
        return partyId;
    }

    public GameInfo setPartyId(String partyId) {
        this.partyId = partyId;
        return this;
    }

    public String getPartyName() {
        return partyName;
    }

    public GameInfo setPartyName(String partyName) {
        this.partyName = partyName;
        return this;
    }

    public int getBalance() {
        return balance;
    }

    public GameInfo setBalance(int balance) {
        this.balance = balance;
        return this;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public GameInfo setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
        return this;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public GameInfo setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public GameInfo setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
        return this;
    }

    public long getBattlePoints() {
        return battlePoints;
    }

    public GameInfo setBattlePoints(long battlePoints) {
        this.battlePoints = battlePoints;
        return this;
    }

    public String getRoleData() {
        return roleData;
    }

    public GameInfo setRoleData(String roleData) {
        this.roleData = roleData;
        return this;
    }

    public int getRetentionDays() {
        return retentionDays;
    }

    /**
     * Returns void, unlike the chained setters, so it cannot appear in a setter chain.
     */
    public void setRetentionDays(int retentionDays) {
        this.retentionDays = retentionDays;
    }

    /**
     * Resets only the four role identity fields; roleLevel, vipLevel, balance, battlePoints,
     * roleCreateTime, roleData, serverId and the party fields keep their old values. userId is
     * untouched, so isLogin stays true.
     */
    public void notInGame() {
        roleId = null;
        roleName = null;
        roleType = null;
        roleGender = 0;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a userId of "" counts as logged out.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(userId);
    }

    /**
     * Clears the account id and role identity only; openId, userType, tokens, init status and the
     * remaining role values survive a logout.
     */
    public void logout() {
        userId = null;
        notInGame();
    }

    /**
     * Needs both ids non-empty: userId "u1" with roleId null or "" gives false, as does roleId
     * "r1" with no userId.
     */
    public boolean isInGame() {
        return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(roleId);
    }

    /**
     * Builds a multi-line label:value text for display; it leaves out platformToken, pushToken,
     * userType and retentionDays, and null fields print as null.
     */
    public String toDialog() {
        return "邀请者UserId:" + inviterId + "\n" +
                "渠道用户ID(openId):" + openId + "\n" +
                "用户ID(userId):" + userId + "\n" +
                "角色ID(roleId):" + roleId + "\n" +
                "角色名称(roleName):" + roleName + "\n" +
                "角色类型(roleType):" + roleType + "\n" +
                "角色性别(roleGender):" + roleGender + "\n" +
                "服务器ID(serverId):" + serverId + "\n" +
                "服务器名称(serverName):'" + serverName + "\n" +
                "工会、组织ID(partyId):" + partyId + "\n" +
                "工会组织名称(partyName):" + partyName + "\n" +
                "金币、元宝(balance):" + balance + "\n" +
                "VIP等级(vipLevel):" + vipLevel + "\n" +
                "角色等级(roleLevel):" + roleLevel + "\n" +
                "战力积分(battlePoints):" + battlePoints + "\n" +
                "角色创建时间(roleCreateTime):" + roleCreateTime + "\n" +
                "角色数据(roleData):" + roleData;
    }


    @Override
    public String toString() {
        // Same layout as toDialog with platformToken, pushToken and retentionDays added, so its
        // output carries both token values.
        return
                "邀请者UserId:" + inviterId + "\n" +
                        "PlatformToken:" + platformToken + "\n" +
                        "PushToken:" + pushToken + "\n" +
                        "渠道用户ID(openId):" + openId + "\n" +
                        "用户ID(userId):" + userId + "\n" +
                        "角色ID(roleId):" + roleId + "\n" +
                        "角色名称(roleName):" + roleName + "\n" +
                        "角色类型(roleType):" + roleType + "\n" +
                        "角色性别(roleGender):" + roleGender + "\n" +
                        "服务器ID(serverId):" + serverId + "\n" +
                        "服务器名称(serverName):'" + serverName + "\n" +
                        "工会、组织ID(partyId):" + partyId + "\n" +
                        "工会组织名称(partyName):" + partyName + "\n" +
                        "金币、元宝(balance):" + balance + "\n" +
                        "VIP等级(vipLevel):" + vipLevel + "\n" +
                        "角色等级(roleLevel):" + roleLevel + "\n" +
                        "战力积分(battlePoints):" + battlePoints + "\n" +
                        "角色创建时间(roleCreateTime):" + roleCreateTime + "\n" +
                        "玩家留存天数(retentionDays):" + retentionDays + "\n" +
                        "角色数据(roleData):" + roleData;
    }

    /**
     * Android's JSONObject.put removes the key when given a null value, so unset string fields
     * such as roleId are absent from the result rather than present as null. Numeric fields are
     * always written, as 0 when unset. inviterId, platformToken, userType and the init status are
     * never included.
     */
    public JSONObject toJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pushToken", getPushToken());
            jsonObject.put("openId", getOpenId());
            jsonObject.put("userId", getUserId());
            jsonObject.put("roleId", getRoleId());
            jsonObject.put("roleName", getRoleName());
            jsonObject.put("roleType", getRoleType());
            jsonObject.put("roleGender", getRoleGender());
            jsonObject.put("roleLevel", getRoleLevel());
            jsonObject.put("roleCreateTime", getRoleCreateTime());
            jsonObject.put("roleData", getRoleData());
            jsonObject.put("vipLevel", getVipLevel());
            jsonObject.put("serverId", getServerId());
            jsonObject.put("serverName", getServerName());
            jsonObject.put("partyId", getPartyId());
            jsonObject.put("partyName", getPartyName());
            jsonObject.put("balance", getBalance());
            jsonObject.put("battlePoints", getBattlePoints());
            jsonObject.put("retentionDays", getRetentionDays());
        }catch (JSONException e){
            // The exception is only printed; the method still returns the object with whatever
            // keys were added before the failure.
            e.printStackTrace();
        }

        return jsonObject;
    }
}
