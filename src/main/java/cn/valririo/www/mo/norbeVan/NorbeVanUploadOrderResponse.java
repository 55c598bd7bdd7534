/*
 * Response to an order upload: money totals as BigDecimal, numeric ids, a timestamp and token,
 * plus a result code and message. Only result and message have setters, so a caller can overwrite
 * the outcome while every other field comes only from reflection or deserialization.
 */
package cn.valririo.www.mo.norbeVan;

import java.io.Serializable;
import java.math.BigDecimal;

public class NorbeVanUploadOrderResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * BigDecimal keeps money exact; compare with compareTo, because equals also checks scale, so
     * 1.0 and 1.00 are not equal under equals.
     */
    private BigDecimal memberPayMoney;
    /**
     * Ids are primitive longs here, so a missing id reads as 0.
     */
    private long shopId;
    private long memberId;
    private long orderId;
    private BigDecimal originalTotalMoney;
    private BigDecimal memberTotalMoney;
    private long timestamp;
    private String token;
    /**
     * Primitive int defaulting to 0; setResult replaces whatever value was deserialized.
     */
    private int result;
    private String message;

    public BigDecimal getMemberPayMoney() {
        return memberPayMoney;
    }

    public long getShopId() {
        return shopId;
    }

    public long getMemberId() {
        return memberId;
    }

    public long getOrderId() {
        return orderId;
    }

    public BigDecimal getOriginalTotalMoney() {
        return originalTotalMoney;
    }

    public BigDecimal getMemberTotalMoney() {
        return memberTotalMoney;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getToken() {
        return token;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
