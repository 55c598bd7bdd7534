/*
 * Mutable category node that can hold child categories, so categories form a tree through the
 * children list and the isChild flag. parentUid is stored as well, but nothing here links it to
 * the children list. Identity for equals and hashCode rests on uid alone, so hash sets and maps
 * treat categories with the same uid as one entry.
 */
package cn.valririo.www.mo.kds;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类模型
 */
public class KdsCategory {

    private Integer categoryOrder;
    private Short categoryType;
    private Integer enable;
    private Integer id;
    private Short isRawMeterial;
    private String mnemonicCode;
    private String name;
    private Long parentUid;
    private Long uid;
    private Integer userId;

    /**
     * Starts as an empty ArrayList, so getChildren is non-null unless setChildren(null) is called;
     * the getter hands out this same list, so a caller adding to it changes the category itself.
     */
    private List<KdsCategory> children = new ArrayList<>();
    private boolean isChild;

    public Integer getCategoryOrder() {
        return categoryOrder;
    }

    public Short getCategoryType() {
        return categoryType;
    }

    public List<KdsCategory> getChildren() {
        return children;
    }

    public Integer getEnable() {
        return enable;
    }

    public Integer getId() {
        return id;
    }

    public Short getIsRawMeterial() {
        return isRawMeterial;
    }

    public String getMnemonicCode() {
        return mnemonicCode;
    }

    public String getName() {
        return name;
    }

    public Long getParentUid() {
        return parentUid;
    }

    public Long getUid() {
        return uid;
    }

    public Integer getUserId() {
        return userId;
    }

    public boolean isChild() {
        return isChild;
    }

    public void setCategoryOrder(Integer categoryOrder) {
        this.categoryOrder = categoryOrder;
    }

    public void setCategoryType(Short categoryType) {
        this.categoryType = categoryType;
    }

    public void setChild(boolean child) {
        isChild = child;
    }

    public void setChildren(List<KdsCategory> children) {
        this.children = children;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsRawMeterial(Short isRawMeterial) {
        this.isRawMeterial = isRawMeterial;
    }

    public void setMnemonicCode(String mnemonicCode) {
        this.mnemonicCode = mnemonicCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentUid(Long parentUid) {
        this.parentUid = parentUid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    @Override
    public int hashCode() {
        // Uses only uid, in step with equals; a null uid hashes to 0.
        return uid != null ? uid.hashCode() : 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so a subclass instance never equals a KdsCategory even
        // with the same uid.
        if (o == null || getClass() != o.getClass()) return false;

        KdsCategory category = (KdsCategory) o;

        // Example: two categories with uid 5 but different names are equal, and two with a null
        // uid are also equal to each other.
        return uid != null ? uid.equals(category.uid) : category.uid == null;

    }
}
