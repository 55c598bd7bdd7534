/*
 * Serializable record of one payment, an amount with a method name and a numeric code, set
 * together through the constructor.
 */
package cn.valririo.www.mo.kds;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 支付方式Model
 */

public class PayMethods implements Serializable {
    /**
     * A fixed version ID keeps serialized forms readable after field edits, as long as this value
     * stays unchanged.
     */
    private static final long serialVersionUID = -1315245104486489679L;
    /**
     * BigDecimal keeps the amount exact; the constructor also accepts null here.
     */
    private BigDecimal amount;
    private String payMethod; //支付名称
    private int payMethodCode; //支付编号

    public PayMethods(BigDecimal amount, String payMethod, int payMethodCode) {
        this.amount = amount;
        this.payMethod = payMethod;
        this.payMethodCode = payMethodCode;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public int getPayMethodCode() {
        return payMethodCode;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public void setPayMethodCode(int payMethodCode) {
        this.payMethodCode = payMethodCode;
    }
}
