/*
 * Holds one deposit history record for a product: the product and cashier objects, their ids, the
 * quantity, remarks, type, time, operator company and a not-empty flag. Only sdkProduct and
 * sdkCashier have setters; every other field is read-only through its getter.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import java.io.Serializable;
import java.math.BigDecimal;

public class SdkProductDepositHistory implements Serializable {

    private static final long serialVersionUID = 1L;

    private SdkProduct sdkProduct;
    /**
     * productUid is a boxed Long that can be null, and it is stored apart from sdkProduct; nothing
     * keeps the two consistent.
     */
    private Long productUid;
    private long ticketUid;
    private long cashierUid;
    private SdkCashier sdkCashier;
    private BigDecimal depositQuantity;
    /**
     * remark and depositRemark are two separate fields.
     */
    private String remark;
    private int depositType;
    private String depositTime;
    private String operateUserCompany;
    private String depositRemark;
    /**
     * Reads false when never set.
     */
    private boolean notEmpty;

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public Long getProductUid() {
        return productUid;
    }

    public long getTicketUid() {
        return ticketUid;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public SdkCashier getSdkCashier() {
        return sdkCashier;
    }

    public void setSdkCashier(SdkCashier sdkCashier) {
        this.sdkCashier = sdkCashier;
    }

    public BigDecimal getDepositQuantity() {
        return depositQuantity;
    }

    public String getRemark() {
        return remark;
    }

    public int getDepositType() {
        return depositType;
    }

    public String getDepositTime() {
        return depositTime;
    }

    public String getOperateUserCompany() {
        return operateUserCompany;
    }

    public String getDepositRemark() {
        return depositRemark;
    }

    public boolean isNotEmpty() {
        return notEmpty;
    }
}
