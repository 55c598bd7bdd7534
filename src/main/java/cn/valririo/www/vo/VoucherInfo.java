/*
 * Serializable bean that pairs a voucher's three BigDecimal totals with the pay item that applies
 * it. Each field is a plain get/set pair with no checks, so null or inconsistent values pass
 * through unchanged.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A cash voucher used on a payment: its face amount, the part used and the part left over.
 */
public class VoucherInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Each amount is null until set; nothing here keeps amount equal to the used total plus the
     * unused total, so callers keep that sum themselves.
     */
    private BigDecimal amount;
    private BigDecimal cashCouponUnUseTotalAmount;
    private BigDecimal cashCouponUseTotalAmount;
    /**
     * Stored by reference through the setter, so later changes to the pay item object show here
     * too.
     */
    private TicketCashCouponPayItem ticketCashCouponPayItem;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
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

    public TicketCashCouponPayItem getTicketCashCouponPayItem() {
        return ticketCashCouponPayItem;
    }

    public void setTicketCashCouponPayItem(TicketCashCouponPayItem ticketCashCouponPayItem) {
        this.ticketCashCouponPayItem = ticketCashCouponPayItem;
    }
}
