/*
 * Holds one sample hit record: server, user and role ids, the sample's name and version, the
 * matched rule and variation indices, and the variation and dyeing values. Every field is a boxed
 * or string type that starts as null, so an unset value stays distinguishable from zero. The
 * setters store values without checks.
 */
package com.sdk.platform.model.bean;

/**
 * A plain bean with no parsing of its own; only toString renders its fields.
 */
public class SampleHit {

    //服务器id
    private Integer serverId;

    //用户id
    private String userId;

    //角色id
    private String roleId;

    //样本名称
    private String sampleName;

    //样本版本
    private Long sampleVersion;

    //命中规则组
    private Integer ruleIndex;

    //命中规则项
    private Integer variationIndex;

    //命中内容-字符串描述
    private String variationValue;

    //命中内容-染色ID
    private Integer dyeingValue;

    //命中内容-内容
    private String dyeingContent;

    /**
     * Returns the boxed Integer; unboxing a null into int throws NullPointerException, and the
     * same holds for the other Integer and Long getters.
     */
    public Integer getServerId() {
        return serverId;
    }

    public void setServerId(Integer serverId) {
        this.serverId = serverId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getSampleName() {
        return sampleName;
    }

    public void setSampleName(String sampleName) {
        this.sampleName = sampleName;
    }

    /**
     * sampleVersion is a Long, so versions beyond the int range fit.
     */
    public Long getSampleVersion() {
        return sampleVersion;
    }

    public void setSampleVersion(Long sampleVersion) {
        this.sampleVersion = sampleVersion;
    }

    public Integer getRuleIndex() {
        return ruleIndex;
    }

    public void setRuleIndex(Integer ruleIndex) {
        this.ruleIndex = ruleIndex;
    }

    public Integer getVariationIndex() {
        return variationIndex;
    }

    public void setVariationIndex(Integer variationIndex) {
        this.variationIndex = variationIndex;
    }

    public String getVariationValue() {
        return variationValue;
    }

    public void setVariationValue(String variationValue) {
        this.variationValue = variationValue;
    }

    public Integer getDyeingValue() {
        return dyeingValue;
    }

    public void setDyeingValue(Integer dyeingValue) {
        this.dyeingValue = dyeingValue;
    }

    public String getDyeingContent() {
        return dyeingContent;
    }

    public void setDyeingContent(String dyeingContent) {
        this.dyeingContent = dyeingContent;
    }

    /**
     * Unset fields print as null; string fields are wrapped in single quotes and numeric ones are
     * not.
     */
    @Override
    public String toString() {
        return "SampleHit{" +
                "serverId=" + serverId +
                ", userId='" + userId + '\'' +
                ", roleId='" + roleId + '\'' +
                ", sampleName='" + sampleName + '\'' +
                ", sampleVersion=" + sampleVersion +
                ", ruleIndex=" + ruleIndex +
                ", variationIndex=" + variationIndex +
                ", variationValue='" + variationValue + '\'' +
                ", dyeingValue=" + dyeingValue +
                ", dyeingContent='" + dyeingContent + '\'' +
                '}';
    }
}
