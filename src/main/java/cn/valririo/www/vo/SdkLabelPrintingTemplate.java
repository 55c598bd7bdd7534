/*
 * Serializable label printing template: a uid, a title, label and spec types with a specTypeValue
 * string, a default marker, the template text in two fields (template and templateJson), and an id
 * and userId. id and userId have setters but no getters, so they cannot be read back through this
 * class.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkLabelPrintingTemplate implements Serializable {

    private static final long serialVersionUID = 1L;

    private long uid;
    private String title;
    private int labelType;
    private int specType;
    /**
     * An int, not a boolean. Two accessor pairs reach it, isDefault with setDefault and
     * getIsDefault with setIsDefault, and both pairs read and write this one field, so code using
     * either naming sees the same value.
     */
    private int isDefault;
    private String specTypeValue;
    private String template;
    private String templateJson;
    private int id;
    private int userId;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLabelType() {
        return labelType;
    }

    public void setLabelType(int labelType) {
        this.labelType = labelType;
    }

    public int getSpecType() {
        return specType;
    }

    public void setSpecType(int specType) {
        this.specType = specType;
    }

    public int isDefault() {
        return isDefault;
    }

    public void setDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public String getSpecTypeValue() {
        return specTypeValue;
    }

    public void setSpecTypeValue(String specTypeValue) {
        this.specTypeValue = specTypeValue;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getTemplateJson() {
        return templateJson;
    }

    public void setTemplateJson(String templateJson) {
        this.templateJson = templateJson;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }
}
