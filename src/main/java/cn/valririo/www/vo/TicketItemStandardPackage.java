/*
 * Holds a standard package line with its name, batch uid, quantity, total and unit sell price, uid
 * and promotion combo group uid, and copies itself field by field. In TicketItemPackage the batch
 * uid is simply the uid. Here groupBatchUId is a field of its own and can differ from uid.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class TicketItemStandardPackage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private long groupBatchUId;
    private BigDecimal qty;
    /**
     * price, sellPrice and qty are set separately; nothing here recomputes price when qty or
     * sellPrice changes.
     */
    private BigDecimal price;
    private long uid;
    private BigDecimal sellPrice;
    private long promotionComboGroupUId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getGroupBatchUId() {
        return groupBatchUId;
    }

    public void setGroupBatchUId(long groupBatchUId) {
        this.groupBatchUId = groupBatchUId;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public long getPromotionComboGroupUId() {
        return promotionComboGroupUId;
    }

    public void setPromotionComboGroupUId(long promotionComboGroupUId) {
        this.promotionComboGroupUId = promotionComboGroupUId;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    /**
     * Leaves the uids at 0 and the name and BigDecimals at null; deepCopy starts from this state.
     */
    public TicketItemStandardPackage() {
    }

    /**
     * A copy that can be changed (e.g. its qty when a line is split) without touching this one.
     * All fields are immutable values, so copying them is enough.
     */
    public TicketItemStandardPackage deepCopy() {
        TicketItemStandardPackage copy = new TicketItemStandardPackage();
        copy.name = name;
        copy.groupBatchUId = groupBatchUId;
        // Sharing the BigDecimal references is enough: setQty or setPrice on the copy replaces the
        // copy's reference and leaves the source's value as it was.
        copy.qty = qty;
        copy.price = price;
        copy.uid = uid;
        copy.sellPrice = sellPrice;
        copy.promotionComboGroupUId = promotionComboGroupUId;
        return copy;
    }
}
