package cn.valririo.www.hardware.payment_equipment;

import cn.valririo.www.mo.SdkThirdPartyPayment;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A reversal (void) of earlier device payments: the amount, the reference and the third-party payments.
 */
public class ReverseData implements Serializable {
    private BigDecimal amount;
    private String reference;
    private List<SdkThirdPartyPayment> payments;

    public BigDecimal getAmount() {
        return amount;
    }

    public String getReference() {
        return reference;
    }

    public List<SdkThirdPartyPayment> getPayments() {
        return payments;
    }

    public List<SdkThirdPartyPayment> getThirdPartyPayments() {
        return payments;
    }
}
