/*
 * Result of an order update: a numeric result code and message, plus shop, member and order
 * identifiers, all mutable through accessors.
 */
package cn.valririo.www.mo.norbeVan;

import java.io.Serializable;

public class NorbeVanUpdateOrderResponseData implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Primitive int, so it reads 0 when never set, and 0 cannot be told apart from a missing
     * value.
     */
    private int result;
    private String message;
    private String shopId;
    /**
     * Boxed Long, unlike the String shop and order ids, so it can be null; unboxing a null into a
     * long throws NullPointerException.
     */
    private Long memberId;
    private String orderId;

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

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
