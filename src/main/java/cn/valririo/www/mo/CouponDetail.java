package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class CouponDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private int code;
    private BigDecimal payAmount;
    private BigDecimal platformAmount;

    public int getCode() {
        return code;
    }

    public BigDecimal getPayAmount() {
        return payAmount;
    }

    public BigDecimal getPlatformAmount() {
        return platformAmount;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
