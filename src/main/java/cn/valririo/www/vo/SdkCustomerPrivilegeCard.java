package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkCustomerPrivilegeCard implements Serializable {

    private static final long serialVersionUID = 1L;

    private BigDecimal buyPrice;
    private BigDecimal originalPrice;
    private long cardRuleUid;
    private int status;

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    public long getCardRuleUid() {
        return cardRuleUid;
    }

    public int getStatus() {
        return status;
    }
}
