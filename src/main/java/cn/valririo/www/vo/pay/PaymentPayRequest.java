package cn.valririo.www.vo.pay;

import cn.valririo.www.mo.OnlinePayBillInfo;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class PaymentPayRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private SdkCustomerPayMethod payMethod;
    private long ticketUid;
    private String businessType;
    private boolean allowForceCheckout;
    private boolean newOnlinePay;
    private BigDecimal amount;
    private String body;
    private OnlinePayBillInfo billInfo;
    private int code;
    private List<Product> products;
    private String cashierNumber;
    private String extraData;
    private String extParams;
    private String onlinePayCode;
    private SdkCustomerPayMethod method;
    private long payTimestamp;
    private BigDecimal totalPrice;
    private String jobNumber;

    public SdkCustomerPayMethod getPayMethod() {
        return payMethod;
    }

    public long getTicketUid() {
        return ticketUid;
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

    public boolean isNewOnlinePay() {
        return newOnlinePay;
    }

    public void setNewOnlinePay(boolean newOnlinePay) {
        this.newOnlinePay = newOnlinePay;
    }

    public BigDecimal getAmount() {
        return amount;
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

    public int getCode() {
        return code;
    }

    public List<Product> getProducts() {
        return products;
    }

    public String getCashierNumber() {
        return cashierNumber;
    }

    public String getExtraData() {
        return extraData;
    }

    public String getExtParams() {
        return extParams;
    }
}
