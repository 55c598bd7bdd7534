/*
 * Places a product under a custom category for a process type, linked only by the Long keys
 * categoryUid and productUid, along with two overtime values and an order-channel string. Fields
 * start null, and the setters store values as given without checks.
 */
package cn.garravan.valririo.sync.entity;

public class SyncKdsProcessCustomProduct extends Entity {
    private Integer userId;
    private Long uid;
    private Integer processType;
    private Long categoryUid;
    private Long productUid;
    /**
     * Both overtime values are plain Long fields with no unit or range enforced here, so callers
     * comparing or adding them must agree on the unit.
     */
    private Long plateDishOverTime;
    private Long cookDishOverTime;
    /** Order channels (comma-separated) the product is shown for; none stored means no channel filter. */
    private String orderChannel;

    /**
     * The raw stored string is returned, so splitting it into channels and handling a null value
     * are left to the caller.
     */
    public String getOrderChannel() {
        return orderChannel;
    }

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

    public Integer getProcessType() {
        return processType;
    }

    public void setProcessType(Integer processType) {
        this.processType = processType;
    }

    public Long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(Long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public Long getPlateDishOverTime() {
        return plateDishOverTime;
    }

    public void setPlateDishOverTime(Long plateDishOverTime) {
        this.plateDishOverTime = plateDishOverTime;
    }

    public Long getCookDishOverTime() {
        return cookDishOverTime;
    }

    public void setCookDishOverTime(Long cookDishOverTime) {
        this.cookDishOverTime = cookDishOverTime;
    }
}
