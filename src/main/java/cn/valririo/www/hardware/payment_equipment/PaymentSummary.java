/*
 * Holds the summary of one payment: the amount due, the amount paid, a serial number, a display
 * name, a note and up to two customer pay methods. Only the receivable amount has a getter; every
 * other field can only be written through its setter.
 */
package cn.valririo.www.hardware.payment_equipment;

import cn.valririo.www.vo.SdkCustomerPayMethod;

import java.io.Serializable;
import java.math.BigDecimal;

public class PaymentSummary implements Serializable {
    /**
     * Fixed serialization id, so serialized instances stay readable only while this value is
     * unchanged.
     */
    private static final long serialVersionUID = 3695757784625648511L;

    // 应收
    private BigDecimal receivable;
    // 实收
    private BigDecimal paid;
    // 流水号
    private String serialNo;
    // 支付名称
    private String payName;
    private String note;
    private SdkCustomerPayMethod payMethod;
    /**
     * A second pay method stored beside the first; nothing in this class relates the two or checks
     * that either is set.
     */
    private SdkCustomerPayMethod secondPayMethod;

    public BigDecimal getReceivable() {
        return receivable;
    }

    public void setReceivable(BigDecimal amount) {
        this.receivable = amount;
    }

    public void setPaid(BigDecimal amount) {
        this.paid = amount;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPayMethod(SdkCustomerPayMethod payMethod) {
        this.payMethod = payMethod;
    }

    public void setSecondPayMethod(SdkCustomerPayMethod secondPayMethod) {
        this.secondPayMethod = secondPayMethod;
    }
}
