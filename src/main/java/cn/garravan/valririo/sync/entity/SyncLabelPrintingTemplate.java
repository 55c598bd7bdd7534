/*
 * Describes one label printing template: owner and key, numeric label and spec types, a title, the
 * template body in two text forms, and a default code. Values are plain mutable fields that stay
 * null until set. The class neither parses template or templateJson nor keeps the two consistent
 * with each other.
 */
package cn.garravan.valririo.sync.entity;

public class SyncLabelPrintingTemplate extends Entity {
    private Integer userId;
    private Long uid;
    private Integer labelType;
    private Integer specType;
    private String title;
    private String template;
    /**
     * isDefault is an Integer code, not a boolean, and this class does not limit how many
     * templates for one user carry the same value.
     */
    private Integer isDefault;
    /**
     * specTypeValue is free text kept beside the numeric specType, and the class does not tie one
     * to the other.
     */
    private String specTypeValue;
    private String templateJson;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Integer getLabelType() {
        return labelType;
    }

    public void setLabelType(Integer labelType) {
        this.labelType = labelType;
    }

    public Integer getSpecType() {
        return specType;
    }

    public void setSpecType(Integer specType) {
        this.specType = specType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public Integer getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Integer isDefault) {
        this.isDefault = isDefault;
    }

    public String getSpecTypeValue() {
        return specTypeValue;
    }

    public void setSpecTypeValue(String specTypeValue) {
        this.specTypeValue = specTypeValue;
    }

    public String getTemplateJson() {
        return templateJson;
    }

    public void setTemplateJson(String templateJson) {
        this.templateJson = templateJson;
    }
}
