/*
 * Serializable gift package: a name and sell price, a uid and userId, an optional SdkGuider, and a
 * list of SdkGiftPackageItem entries. Every field has both a getter and a setter, and none of them
 * checks its value.
 */
package cn.valririo.www.vo;

import java.util.List;
import java.io.Serializable;
import java.math.BigDecimal;

public class SdkGiftPackage implements Serializable {

    private static final long serialVersionUID = 1L;

    private BigDecimal sellPrice;
    private String name;
    /**
     * The list and the guider are held by reference, not copied, so whoever built them still
     * shares them with this package.
     */
    private List<SdkGiftPackageItem> giftPackageItems;
    private SdkGuider guider;
    private long uid;
    private int userId;

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public String getName() {
        return name;
    }

    public List<SdkGiftPackageItem> getGiftPackageItems() {
        return giftPackageItems;
    }

    public SdkGuider getGuider() {
        return guider;
    }

    public void setGuider(SdkGuider guider) {
        this.guider = guider;
    }

    public long getUid() {
        return uid;
    }

    public int getUserId() {
        return userId;
    }

    public void setGiftPackageItems(List<SdkGiftPackageItem> giftPackageItems) {
        this.giftPackageItems = giftPackageItems;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }
}
