/*
 * Holds a category's uid, name and showName, enable flag, timestamps, parent uid, order and owner
 * id. getName(boolean) chooses between the stored name and showName, and equality and hashing use
 * uid alone.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkCategory implements Serializable {

    private static final long serialVersionUID = 1L;

    private long uid;
    private String name;
    private int enable;
    private String createdDatetime;
    private String updatedDatetime;
    /**
     * parentUid is a primitive long, so an unset parent reads 0 rather than null.
     */
    private long parentUid;
    private int categoryOrder;
    private int userId;
    private String showName;

    /**
     * Sets only uid and name. showName stays null, so getName(true) returns name until setShowName
     * is called.
     */
    public SdkCategory(long uid, String name) {
        this.uid = uid;
        this.name = name;
    }

    public SdkCategory(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }

    /**
     * Changing uid changes equals and hashCode, so don't call this on a category held in a
     * hash-based set or used as a map key.
     */
    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public String getName(boolean isUseShowName) {
        // showName holds the localized name once ProductPropertyUtils.getCategoryShowName has
        // filled it; until then the stored name is returned.
        if (isUseShowName && showName != null) {
            // Example: with showName set, true returns showName and false returns name. With
            // showName null, both return name, even when name is null too.
            return showName;
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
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

    public long getParentUid() {
        return parentUid;
    }

    public void setParentUid(long parentUid) {
        this.parentUid = parentUid;
    }

    public int getCategoryOrder() {
        return categoryOrder;
    }

    public void setCategoryOrder(int categoryOrder) {
        this.categoryOrder = categoryOrder;
    }

    /**
     * userId has only a setter, and nothing here reads it back.
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Two SdkCategory objects are equal when their uid is.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Only uid is compared, so a category renamed or reordered still equals its earlier state.
        // getClass keeps subclasses from matching.
        return uid == ((SdkCategory) o).uid;
    }

    @Override
    public int hashCode() {
        // Long.hashCode keeps the hash consistent with equals on uid. For example, uid 1 hashes to
        // 1.
        return Long.hashCode(uid);
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }
}
