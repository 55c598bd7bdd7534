/*
 * Cash-coupon payment summary with three totals and the pay items behind them, all supplied
 * through the constructor. The totals can be replaced later by setters, but the item list has only
 * a getter.
 */
package cn.valririo.www.vo;

import java.util.List;
import java.io.Serializable;
import java.math.BigDecimal;

public class CashCouponPaySummary implements Serializable {

    private static final long serialVersionUID = 1L;

    private BigDecimal cashCouponTotalAmount;
    private BigDecimal cashCouponUnUseTotalAmount;
    private BigDecimal cashCouponUseTotalAmount;
    /**
     * Stored by reference from the constructor, with no setter to replace it.
     */
    private List<TicketCashCouponPayItem> cashCouponPayItems;

    /**
     * The parameter order is total, unused, used; all three are BigDecimal, so swapped arguments
     * still compile. Values are stored as given, and nothing checks that the totals agree with
     * each other or with the items.
     */
    public CashCouponPaySummary(BigDecimal cashCouponTotalAmount, BigDecimal cashCouponUnUseTotalAmount, BigDecimal cashCouponUseTotalAmount, List<TicketCashCouponPayItem> cashCouponPayItems) {
        this.cashCouponTotalAmount = cashCouponTotalAmount;
        this.cashCouponUnUseTotalAmount = cashCouponUnUseTotalAmount;
        this.cashCouponUseTotalAmount = cashCouponUseTotalAmount;
        this.cashCouponPayItems = cashCouponPayItems;
    }

    public BigDecimal getCashCouponTotalAmount() {
        return cashCouponTotalAmount;
    }

    public void setCashCouponTotalAmount(BigDecimal cashCouponTotalAmount) {
        this.cashCouponTotalAmount = cashCouponTotalAmount;
    }

    public BigDecimal getCashCouponUnUseTotalAmount() {
        return cashCouponUnUseTotalAmount;
    }

    public void setCashCouponUnUseTotalAmount(BigDecimal cashCouponUnUseTotalAmount) {
        this.cashCouponUnUseTotalAmount = cashCouponUnUseTotalAmount;
    }

    public BigDecimal getCashCouponUseTotalAmount() {
        return cashCouponUseTotalAmount;
    }

    public void setCashCouponUseTotalAmount(BigDecimal cashCouponUseTotalAmount) {
        this.cashCouponUseTotalAmount = cashCouponUseTotalAmount;
    }

    public List<TicketCashCouponPayItem> getCashCouponPayItems() {
        return cashCouponPayItems;
    }
}
