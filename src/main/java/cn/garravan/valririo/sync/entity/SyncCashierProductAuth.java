/*
 * Plain mutable holder for three boxed identifiers: a user id, a cashier uid and a category uid.
 * Every field starts null, and no setter checks its argument.
 */
package cn.garravan.valririo.sync.entity;

public class SyncCashierProductAuth extends Entity {
    private Integer userId;
    private Long cashierUid;
    private Long categoryUid;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(Long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public Long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(Long categoryUid) {
        this.categoryUid = categoryUid;
    }
}
