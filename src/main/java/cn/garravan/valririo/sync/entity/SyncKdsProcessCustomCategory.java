/*
 * Holds one custom category record as a mutable bean: its owner, key, name, process type, ordering
 * and two display codes. Every field starts null, and each setter stores the given value
 * unchanged, with no checks or defaults.
 */
package cn.garravan.valririo.sync.entity;

public class SyncKdsProcessCustomCategory extends Entity {
    /**
     * userId is an Integer and uid is a Long, and both are boxed, so unboxing an unset value into
     * an int or long throws NullPointerException.
     */
    private Integer userId;
    private Long uid;
    private String categoryName;
    private Integer processType;
    private Integer orderIndex;
    /**
     * enable and showProductColumns stay raw Integer codes, and no value is interpreted or bounded
     * here.
     */
    private Integer enable;
    private Integer showProductColumns;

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

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public Integer getProcessType() {
        return processType;
    }

    public void setProcessType(Integer processType) {
        this.processType = processType;
    }

    public Integer getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(Integer orderIndex) {
        this.orderIndex = orderIndex;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public Integer getShowProductColumns() {
        return showProductColumns;
    }

    public void setShowProductColumns(Integer showProductColumns) {
        this.showProductColumns = showProductColumns;
    }
}
