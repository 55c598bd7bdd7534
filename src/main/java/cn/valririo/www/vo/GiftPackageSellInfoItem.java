/*
 * Holds one line of a gift package sale: package, sale and user ids, sell price and quantity, a
 * total, a name and quantity, and the guiders credited with the line. Each field has a getter and
 * a setter.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class GiftPackageSellInfoItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<SdkGuider> guiders;
    private long giftPackageSellInfoUid;
    /**
     * Price and quantity appear twice, as giftPackageSellPrice and giftPackageSellQuantity here
     * and as quantity and totalAmount below; none is derived from another in this class, so each
     * must be set on its own.
     */
    private BigDecimal giftPackageSellPrice;
    private BigDecimal giftPackageSellQuantity;
    private long giftPackageUid;
    private long giftPackageUserId;
    private BigDecimal totalAmount;
    private String name;
    private BigDecimal quantity;

    /**
     * The stored list itself is returned, so changes a caller makes to it show up in this item.
     */
    public List<SdkGuider> getGuiders() {
        return guiders;
    }

    /**
     * The list is kept as the given reference, not copied, so later changes by the caller show
     * through here.
     */
    public void setGuiders(List<SdkGuider> guiders) {
        this.guiders = guiders;
    }

    public long getGiftPackageSellInfoUid() {
        return giftPackageSellInfoUid;
    }

    public void setGiftPackageSellInfoUid(long giftPackageSellInfoUid) {
        this.giftPackageSellInfoUid = giftPackageSellInfoUid;
    }

    public BigDecimal getGiftPackageSellPrice() {
        return giftPackageSellPrice;
    }

    public void setGiftPackageSellPrice(BigDecimal giftPackageSellPrice) {
        this.giftPackageSellPrice = giftPackageSellPrice;
    }

    public BigDecimal getGiftPackageSellQuantity() {
        return giftPackageSellQuantity;
    }

    public void setGiftPackageSellQuantity(BigDecimal giftPackageSellQuantity) {
        this.giftPackageSellQuantity = giftPackageSellQuantity;
    }

    public long getGiftPackageUid() {
        return giftPackageUid;
    }

    public void setGiftPackageUid(long giftPackageUid) {
        this.giftPackageUid = giftPackageUid;
    }

    public long getGiftPackageUserId() {
        return giftPackageUserId;
    }

    public void setGiftPackageUserId(long giftPackageUserId) {
        this.giftPackageUserId = giftPackageUserId;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getName() {
        return name;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }
}
