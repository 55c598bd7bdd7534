/*
 * Gathers ticket-level data under an int type code: ticket payments, coupons used, products and
 * prepaid card costs as lists, plus customer and ticket uids, external and local order numbers, a
 * real amount and a TicketExt. The class has only the default constructor. The long uids start at
 * 0 and the lists, strings, amount and TicketExt start at null until set.
 */
package cn.valririo.www.otto;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.mo.TicketUsedCoupon;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkTicketPayment;
import java.math.BigDecimal;
import java.util.List;

public class PrepayEvent {
    public int type;
    /**
     * All four lists are stored by reference, not copied, so later changes made by the sender show
     * to any reader.
     */
    public List<SdkTicketPayment> sdkTicketPayments;
    public long customerUid;
    /**
     * ticketUsedCoupons and prepaidCardCosts have setters but no getters, so readers take them
     * from the public fields.
     */
    public List<TicketUsedCoupon> ticketUsedCoupons;
    public List<Product> products;
    /**
     * The two order numbers are independent strings. Nothing here links them or requires either
     * one, so each may be null.
     */
    public String externalOrderNo;
    public String localOrderNo;
    public List<PrepaidCardCost> prepaidCardCosts;
    public long ticketUid;
    /**
     * realAmount is a BigDecimal, so compare it with compareTo. equals also checks scale, which
     * makes 5.0 and 5.00 unequal.
     */
    public BigDecimal realAmount;
    public TicketExt ticketExt;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<SdkTicketPayment> getSdkTicketPayments() {
        return sdkTicketPayments;
    }

    public void setSdkTicketPayments(List<SdkTicketPayment> sdkTicketPayments) {
        this.sdkTicketPayments = sdkTicketPayments;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public void setTicketUsedCoupons(List<TicketUsedCoupon> ticketUsedCoupons) {
        this.ticketUsedCoupons = ticketUsedCoupons;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public String getExternalOrderNo() {
        return externalOrderNo;
    }

    public void setExternalOrderNo(String externalOrderNo) {
        this.externalOrderNo = externalOrderNo;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    public void setPrepaidCardCosts(List<PrepaidCardCost> prepaidCardCosts) {
        this.prepaidCardCosts = prepaidCardCosts;
    }

    public long getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public BigDecimal getRealAmount() {
        return realAmount;
    }

    public void setRealAmount(BigDecimal realAmount) {
        this.realAmount = realAmount;
    }

    public TicketExt getTicketExt() {
        return ticketExt;
    }

    public void setTicketExt(TicketExt ticketExt) {
        this.ticketExt = ticketExt;
    }
}
