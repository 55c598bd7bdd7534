/*
 * Holds ten values through plain getters and setters, with no checks. Each field is null until set
 * and is returned exactly as last stored.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncRetailTemplate extends Entity {
    private Long uid;
    private Integer userId;
    /**
     * item and attribute are free-form Strings, and nothing here parses them or restricts their
     * content.
     */
    private String item;
    /**
     * flag is an Integer, not a boolean, so any int or null is accepted.
     */
    private Integer flag;
    private String attribute;
    /**
     * width is a BigDecimal stored without rounding or range checks. A value such as 12.50 keeps
     * its scale of 2 and is unequal by equals to 12.5.
     */
    private BigDecimal width;
    /**
     * tableType and templateType are Integer codes with no allowed set enforced here.
     */
    private Integer tableType;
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

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public BigDecimal getWidth() {
        return width;
    }

    public void setWidth(BigDecimal width) {
        this.width = width;
    }

    public Integer getTableType() {
        return tableType;
    }

    public void setTableType(Integer tableType) {
        this.tableType = tableType;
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
