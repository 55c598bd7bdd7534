package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkGiftPackage implements Serializable {

    private static final long serialVersionUID = 1L;

    private BigDecimal sellPrice;
    private String name;
    private String giftPackageItems;
    private SdkGuider guider;
    private long uid;
    private int userId;

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public String getName() {
        return name;
    }

    public String getGiftPackageItems() {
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
}
