/*
 * Holds seven values through plain getters and setters, with no validation, and each field is null
 * until set.
 */
package cn.garravan.valririo.sync.entity;

public class SyncRetailTemplateInfo extends Entity {
    private Long uid;
    private Integer userId;
    private String name;
    /**
     * paperStyle is a free-form String. Nothing here restricts it to known values or checks it
     * against templateType.
     */
    private String paperStyle;
    /**
     * templateType has the same Integer type as the field of that name in SyncRetailTemplate, so
     * the two can be matched with equals. Nothing here enforces that they agree.
     */
    private Integer templateType;
    private String createdDatetime;
    private String updatedDatetime;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPaperStyle() {
        return paperStyle;
    }

    public void setPaperStyle(String paperStyle) {
        this.paperStyle = paperStyle;
    }

    public Integer getTemplateType() {
        return templateType;
    }

    public void setTemplateType(Integer templateType) {
        this.templateType = templateType;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }
}
