/*
 * Describes one customer upgrade: uid, amount paid, pay method code, sale guider, customer,
 * category and cashier uids, and a date-time string. Fields are set through setters only and are
 * never read back here.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class CustomerUpgrade implements Serializable {

    private static final long serialVersionUID = 1L;

    private long uid;
    /**
     * BigDecimal keeps the amount exact. payMethodCode is boxed, so it stays null unless set,
     * while the long uids default to 0.
     */
    private BigDecimal upgradePayAmount;
    private Integer payMethodCode;
    private SdkSaleGuider guider;
    private long customerUid;
    private long customerCategoryUid;
    private long cashierUid;
    private String datetime;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUpgradePayAmount(BigDecimal upgradePayAmount) {
        this.upgradePayAmount = upgradePayAmount;
    }

    public void setPayMethodCode(Integer payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public void setGuider(SdkSaleGuider guider) {
        this.guider = guider;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public void setCustomerCategoryUid(long customerCategoryUid) {
        this.customerCategoryUid = customerCategoryUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
}
