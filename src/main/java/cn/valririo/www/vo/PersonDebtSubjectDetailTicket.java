package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class PersonDebtSubjectDetailTicket implements Serializable {

    private static final long serialVersionUID = 1L;

    private String amountInArrear;
    private BigDecimal refundAmount;
    private String sn;
    private String sysCreateTime;

    public String getAmountInArrear() {
        return amountInArrear;
    }

    public BigDecimal getRefundAmount() {
        return refundAmount;
    }

    public String getSn() {
        return sn;
    }

    public String getSysCreateTime() {
        return sysCreateTime;
    }
}
