/*
 * Mutable bean describing one payment toward an order: the amount, method code and name,
 * surcharge, subsidies, coupon and gift-money figures, the cards or pass product used and the
 * balance after paying, plus order, payment and user ids. Money values are BigDecimal and stay
 * null until set, while ids and counts are primitives that default to 0. refundState is the only
 * field with a getter and no setter.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class OrderPayInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Amounts use BigDecimal so cents are kept exactly; compare them with compareTo, since equals
     * also checks scale and so treats 1.0 and 1.00 as unequal.
     */
    private BigDecimal payAmount;
    private int payMethodCode;
    private String payMethodName;
    private BigDecimal surchargeAmount;
    /**
     * The getter returns the stored list itself, so a caller that adds to it changes this object.
     */
    private List<SubsidyAmount> subsidys;
    /**
     * Pay time as a string; nothing here parses or checks its format.
     */
    private String datetime;
    private String orderNo;
    private String extendOrderNo;
    private BigDecimal couponFee;
    /**
     * Card uids are primitive longs and read 0 when never set, so the type alone cannot tell an
     * unset card from uid 0.
     */
    private long shoppingCardUid;
    private long prePayCardUid;
    /**
     * Set independently of payAmount; no arithmetic here links the balance to the amount paid.
     */
    private BigDecimal afterPayBalance;
    /**
     * Only a getter exists and no method here assigns it, so within this class it keeps its
     * default of 0.
     */
    private int refundState;
    /**
     * The int ids top out at 2147483647, unlike the long uid fields, so copying a long uid into
     * one of these can overflow.
     */
    private int id;
    private int userId;
    private int productOrderId;
    private int state;
    private int shoppingCardUserId;
    private int customerPassProductUserId;
    /**
     * The pass product is named by this long uid plus the int user id above, and
     * useCustomerPassProductTimes holds a use count that defaults to 0.
     */
    private long customerPassProductUid;
    private int useCustomerPassProductTimes;
    private int prePayCardUserId;
    private String comment;
    /**
     * Like the other amounts it is null until set, so code that sums amounts must handle null.
     */
    private BigDecimal cashCouponCodeTotalCashAmount;
    private String paymentNo;
    /**
     * usedGiftMoney and afterUsedGiftMoney are set independently; nothing checks that the after
     * value equals a prior balance minus the used amount.
     */
    private BigDecimal usedGiftMoney;
    private BigDecimal afterUsedGiftMoney;

    public BigDecimal getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(BigDecimal payAmount) {
        this.payAmount = payAmount;
    }

    public int getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(int payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public String getPayMethodName() {
        return payMethodName;
    }

    public void setPayMethodName(String payMethodName) {
        this.payMethodName = payMethodName;
    }

    public BigDecimal getSurchargeAmount() {
        return surchargeAmount;
    }

    public void setSurchargeAmount(BigDecimal surchargeAmount) {
        this.surchargeAmount = surchargeAmount;
    }

    public List<SubsidyAmount> getSubsidys() {
        return subsidys;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getExtendOrderNo() {
        return extendOrderNo;
    }

    public void setExtendOrderNo(String extendOrderNo) {
        this.extendOrderNo = extendOrderNo;
    }

    public BigDecimal getCouponFee() {
        return couponFee;
    }

    public void setCouponFee(BigDecimal couponFee) {
        this.couponFee = couponFee;
    }

    public long getShoppingCardUid() {
        return shoppingCardUid;
    }

    public void setShoppingCardUid(long shoppingCardUid) {
        this.shoppingCardUid = shoppingCardUid;
    }

    public long getPrePayCardUid() {
        return prePayCardUid;
    }

    public void setPrePayCardUid(long prePayCardUid) {
        this.prePayCardUid = prePayCardUid;
    }

    public BigDecimal getAfterPayBalance() {
        return afterPayBalance;
    }

    public void setAfterPayBalance(BigDecimal afterPayBalance) {
        this.afterPayBalance = afterPayBalance;
    }

    public int getRefundState() {
        return refundState;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getProductOrderId() {
        return productOrderId;
    }

    public void setProductOrderId(int productOrderId) {
        this.productOrderId = productOrderId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getShoppingCardUserId() {
        return shoppingCardUserId;
    }

    public void setShoppingCardUserId(int shoppingCardUserId) {
        this.shoppingCardUserId = shoppingCardUserId;
    }

    public int getCustomerPassProductUserId() {
        return customerPassProductUserId;
    }

    public void setCustomerPassProductUserId(int customerPassProductUserId) {
        this.customerPassProductUserId = customerPassProductUserId;
    }

    public long getCustomerPassProductUid() {
        return customerPassProductUid;
    }

    public void setCustomerPassProductUid(long customerPassProductUid) {
        this.customerPassProductUid = customerPassProductUid;
    }

    public int getUseCustomerPassProductTimes() {
        return useCustomerPassProductTimes;
    }

    public void setUseCustomerPassProductTimes(int useCustomerPassProductTimes) {
        this.useCustomerPassProductTimes = useCustomerPassProductTimes;
    }

    public int getPrePayCardUserId() {
        return prePayCardUserId;
    }

    public void setPrePayCardUserId(int prePayCardUserId) {
        this.prePayCardUserId = prePayCardUserId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public BigDecimal getCashCouponCodeTotalCashAmount() {
        return cashCouponCodeTotalCashAmount;
    }

    public void setCashCouponCodeTotalCashAmount(BigDecimal cashCouponCodeTotalCashAmount) {
        this.cashCouponCodeTotalCashAmount = cashCouponCodeTotalCashAmount;
    }

    public String getPaymentNo() {
        return paymentNo;
    }

    public void setPaymentNo(String paymentNo) {
        this.paymentNo = paymentNo;
    }

    public BigDecimal getUsedGiftMoney() {
        return usedGiftMoney;
    }

    public void setUsedGiftMoney(BigDecimal usedGiftMoney) {
        this.usedGiftMoney = usedGiftMoney;
    }

    public BigDecimal getAfterUsedGiftMoney() {
        return afterUsedGiftMoney;
    }

    public void setAfterUsedGiftMoney(BigDecimal afterUsedGiftMoney) {
        this.afterUsedGiftMoney = afterUsedGiftMoney;
    }

    public void setSubsidys(List<SubsidyAmount> subsidys) {
        this.subsidys = subsidys;
    }
}
