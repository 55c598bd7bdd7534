package cn.valririo.www.hardware.payment_equipment;

import cn.valririo.www.mo.SdkThirdPartyPayment;

import java.io.Serializable;
import java.util.List;

/**
 * A receipt reprint asked of a payment device: the ticket sn, the account number, the remark and
 * the third-party payments.
 */
public class ReprintData implements Serializable {
    private String sn;
    private String accountNum;
    private String remark;
    private List<SdkThirdPartyPayment> payments;

    public String getSn() {
        return sn;
    }

    public String getAccountNum() {
        return accountNum;
    }

    public String getRemark() {
        return remark;
    }

    public List<SdkThirdPartyPayment> getThirdPartyPayments() {
        return payments;
    }
}
