/*
 * Request value for an online payment. The constructor fixes six core values that have getters
 * only. Business type, the force-checkout flag, the new online pay flag, body, bill info and extra
 * data are optional and are set afterwards.
 */
package cn.valririo.www.vo.pay;

import cn.valririo.www.mo.AliPayProductItem;
import cn.valririo.www.mo.OnlinePayBillInfo;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * An online payment: the customer's pay code, the pay method, the paying ticket's uid, the amount,
 * the products listed for the pay channel and the cashier's job number.
 */
public class PaymentPayRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    private SdkCustomerPayMethod payMethod;
    private long ticketUid;
    /**
     * The amount is stored unchanged, with no rounding or check here.
     */
    private BigDecimal amount;
    /**
     * The list reference is stored as passed, so later changes by the caller show through
     * getProducts.
     */
    private List<AliPayProductItem> products;
    private String cashierNumber;
    private String businessType;
    /**
     * Primitive boolean, so it is false unless set.
     */
    private boolean allowForceCheckout;
    /**
     * Boxed Boolean with three states, null until set and then true or false. Unboxing a null
     * result of getNewOnlinePay or isNewOnlinePay into a boolean throws NullPointerException.
     */
    private Boolean newOnlinePay;
    private String body;
    /**
     * Optional; null until setBillInfo is called.
     */
    private OnlinePayBillInfo billInfo;
    private String extraData;
    private String extParams;

    /**
     * Leaves all optional fields at their defaults: references null and allowForceCheckout false.
     */
    public PaymentPayRequest(String code, SdkCustomerPayMethod payMethod, long ticketUid, BigDecimal amount, List<AliPayProductItem> products, String cashierNumber) {
        this.code = code;
        this.payMethod = payMethod;
        this.ticketUid = ticketUid;
        this.amount = amount;
        this.products = products;
        this.cashierNumber = cashierNumber;
    }

    public String getCode() {
        return code;
    }

    public SdkCustomerPayMethod getPayMethod() {
        return payMethod;
    }

    public long getTicketUid() {
        return ticketUid;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public List<AliPayProductItem> getProducts() {
        return products;
    }

    public String getCashierNumber() {
        return cashierNumber;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public boolean getAllowForceCheckout() {
        return allowForceCheckout;
    }

    public void setAllowForceCheckout(boolean allowForceCheckout) {
        this.allowForceCheckout = allowForceCheckout;
    }

    public Boolean getNewOnlinePay() {
        return newOnlinePay;
    }

    /**
     * Reads the same field as getNewOnlinePay.
     */
    public Boolean isNewOnlinePay() {
        return newOnlinePay;
    }

    public void setNewOnlinePay(Boolean newOnlinePay) {
        this.newOnlinePay = newOnlinePay;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public OnlinePayBillInfo getBillInfo() {
        return billInfo;
    }

    public void setBillInfo(OnlinePayBillInfo billInfo) {
        this.billInfo = billInfo;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getExtParams() {
        return extParams;
    }
}
