/*
 * Carries a batch price along with a user id, uid, product uid, batch number and expiry date. Only
 * batchPrice has a getter here; the other fields are filled through setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkProductBatchPrice implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until setBatchPrice is called.
     */
    private BigDecimal batchPrice;
    private int userId;
    private long uid;
    private long productUid;
    private String batchNo;
    /**
     * Kept as a String, with no date parsing or format check.
     */
    private String expiryDate;

    public BigDecimal getBatchPrice() {
        return batchPrice;
    }

    public void setBatchPrice(BigDecimal batchPrice) {
        this.batchPrice = batchPrice;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }
}
