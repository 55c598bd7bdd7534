/*
 * Gathers totals for one promotion: amount, item quantity, receipt count and the uids of the
 * receipts involved. equals and hashCode use only promotionName, so a set or map holds one summary
 * per name.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PromotionSummary implements Serializable {

    private static final long serialVersionUID = 1L;

    private BigDecimal amount;
    private BigDecimal itemQty;
    private int receiptCnt;
    private String promotionName;
    /**
     * Starts empty, and getReceiptUids returns this list itself, so uids are added through the
     * getter. receiptCnt is separate and is not kept equal to this list's size.
     */
    private List<Long> receiptUids = new ArrayList<>();

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getItemQty() {
        return itemQty;
    }

    public void setItemQty(BigDecimal itemQty) {
        this.itemQty = itemQty;
    }

    public int getReceiptCnt() {
        return receiptCnt;
    }

    public void setReceiptCnt(int receiptCnt) {
        this.receiptCnt = receiptCnt;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }

    public List<Long> getReceiptUids() {
        return receiptUids;
    }

    /** One summary a promotion: TicketDao.getPromotionSummaries finds a promotion's summary by its name. */
    @Override
    public boolean equals(Object other) {
        // Amounts and counts are ignored, so a summary named Spring with 10.00 equals one named
        // Spring with 0. Two summaries with null names are equal.
        return other instanceof PromotionSummary && java.util.Objects.equals(promotionName, ((PromotionSummary) other).promotionName);
    }

    @Override
    public int hashCode() {
        // Matches equals. If promotionName changes while the object sits in a HashSet or HashMap,
        // that collection can no longer find it.
        return java.util.Objects.hashCode(promotionName);
    }
}
