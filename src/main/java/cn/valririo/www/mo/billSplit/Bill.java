/*
 * Models a bill of a split check with its paid flag, tip fee, items and payment objects. getAmount
 * totals the bill from its BillItems. It needs the full list of bills because the last bill
 * absorbs what the others leave. Object identity, not equals, decides which bill is last.
 */
package cn.valririo.www.mo.billSplit;

import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicketPayment;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * One bill of a split check (type 0), or the placeholder row that adds a bill (type 2).
 */
public class Bill implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    private boolean paid;
    private BigDecimal tipFee;
    private List<BillItem> billItems;
    private SdkCustomerPayMethod sdkCustomerPayMethod;
    private SdkTicketPayment sdkTicketPayment;

    /**
     * tipFee and sdkCustomerPayMethod start null. The item list is kept as passed, not copied.
     */
    public Bill(int type, boolean paid, List<BillItem> billItems, SdkTicketPayment sdkTicketPayment) {
        this.type = type;
        this.paid = paid;
        this.billItems = billItems;
        this.sdkTicketPayment = sdkTicketPayment;
    }

    /**
     * The sum of this bill's split subtotals. The last bill of the list takes, for each item, what
     * the other bills leave of the item's subtotal, so that the bills add up to the check exactly.
     */
    public BigDecimal getAmount(List<Bill> bills) {
        BigDecimal amount = BigDecimal.ZERO;
        if (billItems == null) {
            return amount;
        }
        // This is a reference comparison, so a bill that is equal but not the same object is not
        // last. A null or empty list means no bill is last.
        boolean last = bills != null && !bills.isEmpty() && bills.get(bills.size() - 1) == this;
        for (int i = 0; i < billItems.size(); i++) {
            BillItem item = billItems.get(i);
            // A missing split subtotal counts as zero instead of failing.
            BigDecimal itemAmount = item.getSplitSubtotal() == null ? BigDecimal.ZERO : item.getSplitSubtotal();
            // TIP lines, and items without a subtotal, keep their own split subtotal even on the
            // last bill.
            if (last && item.getSubtotal() != null && item.getSplitMethod() != BillMethod.TIP) {
                itemAmount = item.getSubtotal();
                for (Bill other : bills) {
                    // Items are matched by index, so bills must list the same items in the same
                    // order. Other bills with fewer than i+1 items are skipped.
                    if (other != this && other.billItems != null && i < other.billItems.size()
                            && other.billItems.get(i).getSplitSubtotal() != null) {
                        // Example: a subtotal of 10.00 is split as 3.33, 3.33 and 3.33. The last
                        // bill gets 10.00 − 3.33 − 3.33 = 3.34.
                        itemAmount = itemAmount.subtract(other.billItems.get(i).getSplitSubtotal());
                    }
                }
            }
            amount = amount.add(itemAmount);
        }
        return amount;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public BigDecimal getTipFee() {
        return tipFee;
    }

    public void setTipFee(BigDecimal tipFee) {
        this.tipFee = tipFee;
    }

    public List<BillItem> getBillItems() {
        return billItems;
    }

    public SdkCustomerPayMethod getSdkCustomerPayMethod() {
        return sdkCustomerPayMethod;
    }

    public void setSdkCustomerPayMethod(SdkCustomerPayMethod sdkCustomerPayMethod) {
        this.sdkCustomerPayMethod = sdkCustomerPayMethod;
    }

    public SdkTicketPayment getSdkTicketPayment() {
        return sdkTicketPayment;
    }

    public void setSdkTicketPayment(SdkTicketPayment sdkTicketPayment) {
        this.sdkTicketPayment = sdkTicketPayment;
    }
}
