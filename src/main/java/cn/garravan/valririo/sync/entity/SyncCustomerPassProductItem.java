/*
 * Holds one pass product item record as plain mutable state: its own uid, a user id, the uids of a
 * pass product, a customer pass product and a product, and two counts. Each accessor reads or
 * writes one field directly with no checks, so every field starts null.
 */
package cn.garravan.valririo.sync.entity;

public class SyncCustomerPassProductItem extends Entity {
    private Long uid;
    private Integer userId;
    private Long passProductUid;
    /**
     * Holds the owning record only as a uid. Nothing here checks that the uid matches a
     * SyncCustomerPassProduct, or that this item sits in that record's item list.
     */
    private Long customerPassProductUid;
    private Long productUid;
    /**
     * Both counts are wrapper Integers with no range check. Unboxing a null count into an int
     * throws NullPointerException.
     */
    private Integer buyAvailableTimes;
    private Integer availableTimes;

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

    public Long getPassProductUid() {
        return passProductUid;
    }

    public void setPassProductUid(Long passProductUid) {
        this.passProductUid = passProductUid;
    }

    public Long getCustomerPassProductUid() {
        return customerPassProductUid;
    }

    public void setCustomerPassProductUid(Long customerPassProductUid) {
        this.customerPassProductUid = customerPassProductUid;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public Integer getBuyAvailableTimes() {
        return buyAvailableTimes;
    }

    public void setBuyAvailableTimes(Integer buyAvailableTimes) {
        this.buyAvailableTimes = buyAvailableTimes;
    }

    public Integer getAvailableTimes() {
        return availableTimes;
    }

    public void setAvailableTimes(Integer availableTimes) {
        this.availableTimes = availableTimes;
    }
}
