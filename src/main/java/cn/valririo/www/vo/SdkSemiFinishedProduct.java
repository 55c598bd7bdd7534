/*
 * Serializable record linking a semi-finished product to a finished product, with the quantity
 * made, a minimum production quantity, shelf life, an expiry reminder and a baking time, each
 * filled through its own setter.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkSemiFinishedProduct implements Serializable {

    private static final long serialVersionUID = 1L;

    private int userId;
    private long uid;
    private long semiFinishedProductUid;
    /**
     * The flag is a plain int; nothing here checks it against finishedProductUid, so the two can
     * disagree, e.g. flag 0 with a non-zero uid.
     */
    private int hasFinishedProduct;
    private long finishedProductUid;
    private long finishedProductUnitUid;
    /**
     * Both quantities are BigDecimals that stay null until set, unlike the primitive fields, which
     * start at 0.
     */
    private BigDecimal finishedProductQuantity;
    private BigDecimal minProduceQuantity;
    /**
     * Shelf life is split across shelfLife and shelfLifeMinute, and both are stored as given
     * without combining them.
     */
    private int shelfLife;
    private int shelfLifeMinute;
    private int expiredRemindTime;
    /**
     * Hour and minute are stored separately with no normalization, so setBakeMinute(90) keeps 90
     * rather than carrying an hour into bakeHour.
     */
    private int bakeHour;
    private int bakeMinute;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setSemiFinishedProductUid(long semiFinishedProductUid) {
        this.semiFinishedProductUid = semiFinishedProductUid;
    }

    public void setHasFinishedProduct(int hasFinishedProduct) {
        this.hasFinishedProduct = hasFinishedProduct;
    }

    public void setFinishedProductUid(long finishedProductUid) {
        this.finishedProductUid = finishedProductUid;
    }

    public void setFinishedProductUnitUid(long finishedProductUnitUid) {
        this.finishedProductUnitUid = finishedProductUnitUid;
    }

    public void setFinishedProductQuantity(BigDecimal finishedProductQuantity) {
        this.finishedProductQuantity = finishedProductQuantity;
    }

    public void setMinProduceQuantity(BigDecimal minProduceQuantity) {
        this.minProduceQuantity = minProduceQuantity;
    }

    public void setShelfLife(int shelfLife) {
        this.shelfLife = shelfLife;
    }

    public void setShelfLifeMinute(int shelfLifeMinute) {
        this.shelfLifeMinute = shelfLifeMinute;
    }

    public void setExpiredRemindTime(int expiredRemindTime) {
        this.expiredRemindTime = expiredRemindTime;
    }

    public void setBakeHour(int bakeHour) {
        this.bakeHour = bakeHour;
    }

    public void setBakeMinute(int bakeMinute) {
        this.bakeMinute = bakeMinute;
    }
}
