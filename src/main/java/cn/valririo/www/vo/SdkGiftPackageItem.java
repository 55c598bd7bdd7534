/*
 * Serializable entry of a gift package. It points back to its package through giftPackageUid and
 * to the gift through giftType, giftUserId and giftUid, and it carries a quantity and a name. Only
 * name and quantity can be read back; id, userId and the gift fields can only be written through
 * this class's methods.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkGiftPackageItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private int userId;
    private long giftPackageUid;
    private int giftType;
    private int giftUserId;
    private long giftUid;
    /**
     * Nullable BigDecimal, so callers that sum quantities must handle a missing value.
     */
    private BigDecimal quantity;
    private String name;

    public void setId(int id) {
        this.id = id;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setGiftPackageUid(long giftPackageUid) {
        this.giftPackageUid = giftPackageUid;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public void setGiftUserId(int giftUserId) {
        this.giftUserId = giftUserId;
    }

    public void setGiftUid(long giftUid) {
        this.giftUid = giftUid;
    }

    public String getName() {
        return name;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public void setName(String name) {
        this.name = name;
    }
}
