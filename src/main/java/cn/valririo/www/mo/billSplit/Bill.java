package cn.valririo.www.mo.billSplit;

import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicketPayment;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class Bill implements Serializable {

    private static final long serialVersionUID = 1L;

    private BigDecimal amount;
    private boolean paid;
    private BigDecimal tipFee;
    private List<BillItem> billItems;
    private SdkCustomerPayMethod sdkCustomerPayMethod;
    private SdkTicketPayment sdkTicketPayment;

    public BigDecimal getAmount() {
        return amount;
    }

    public boolean isPaid() {
        return paid;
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
