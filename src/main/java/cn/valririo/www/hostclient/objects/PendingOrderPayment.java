/*
 * Holds one payment recorded against a pending order, linked back to it by PendingOrderUid, with
 * amount, change, pay method and order-number fields behind plain getters and setters. Amount and
 * ChangeAmount start at zero, while the other reference fields start null. Gson annotations let
 * two fields be read from several JSON key spellings. Without equals or hashCode overrides, two
 * instances are equal only when they are the same object.
 */
package cn.valririo.www.hostclient.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

public class PendingOrderPayment implements Serializable {

    /**
     * Fixed stream version for Java serialization; changing it breaks reading instances serialized
     * under the old value.
     */
    private static final long serialVersionUID = 892289441618375810L;
    private long Uid;
    private long Id;
    private long PendingOrderUid;
    private int PayMethodCode;
    private String PayMethodCaption;
    private int UserId;
    private String PaymentId;
    private String OtherDatas;
    private String UpdatedDateTime;
    private String CreatedDateTime;
    /**
     * Both start at zero. Because the class has an implicit no-argument constructor, Gson keeps
     * these zeros when the JSON lacks the keys.
     */
    private BigDecimal Amount = BigDecimal.ZERO;
    private BigDecimal ChangeAmount = BigDecimal.ZERO;
    /**
     * Gson fills this field from any of LocalOrderNo, localOrderNo, orderNo or OrderNo when
     * reading, and writes it only as LocalOrderNo.
     */
    @SerializedName(value = "LocalOrderNo", alternate = {"localOrderNo", "orderNo", "OrderNo"})
    private String LocalOrderNo;
    /**
     * Read from either capitalisation; if neither key is present, the primitive stays 0.
     */
    @SerializedName(value = "SelfServiceOrderId", alternate = {"selfServiceOrderId"})
    private long SelfServiceOrderId;
    private String PayMethod;
    private String Code;
    private String ExtenalOrderNo;

    public BigDecimal getAmount() {
        return Amount;
    }

    public BigDecimal getChangeAmount() {
        return ChangeAmount;
    }

    public String getCode() {
        return Code;
    }

    public String getCreatedDateTime() {
        return CreatedDateTime;
    }

    public String getExtenalOrderNo() {
        return ExtenalOrderNo;
    }

    public long getId() {
        return Id;
    }

    public String getLocalOrderNo() {
        return LocalOrderNo;
    }

    public String getOtherDatas() {
        return OtherDatas;
    }

    public String getPayMethod() {
        return PayMethod;
    }

    public String getPayMethodCaption() {
        return PayMethodCaption;
    }

    public int getPayMethodCode() {
        return PayMethodCode;
    }

    public String getPaymentId() {
        return PaymentId;
    }

    public long getPendingOrderUid() {
        return PendingOrderUid;
    }

    public long getSelfServiceOrderId() {
        return SelfServiceOrderId;
    }

    public long getUid() {
        return Uid;
    }

    public String getUpdatedDateTime() {
        return UpdatedDateTime;
    }

    public int getUserId() {
        return UserId;
    }

    /**
     * Accepts null, which replaces the zero default, so readers of getAmount cannot assume a
     * non-null value once this has been called.
     */
    public void setAmount(BigDecimal amount) {
        Amount = amount;
    }

    public void setChangeAmount(BigDecimal changeAmount) {
        ChangeAmount = changeAmount;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setCreatedDateTime(String createdDateTime) {
        CreatedDateTime = createdDateTime;
    }

    public void setExtenalOrderNo(String extenalOrderNo) {
        ExtenalOrderNo = extenalOrderNo;
    }

    public void setId(long id) {
        Id = id;
    }

    public void setLocalOrderNo(String localOrderNo) {
        LocalOrderNo = localOrderNo;
    }

    public void setOtherDatas(String otherDatas) {
        OtherDatas = otherDatas;
    }

    public void setPayMethod(String payMethod) {
        PayMethod = payMethod;
    }

    public void setPayMethodCaption(String payMethodCaption) {
        PayMethodCaption = payMethodCaption;
    }

    public void setPayMethodCode(int payMethodCode) {
        PayMethodCode = payMethodCode;
    }

    public void setPaymentId(String paymentId) {
        PaymentId = paymentId;
    }

    public void setPendingOrderUid(long pendingOrderUid) {
        PendingOrderUid = pendingOrderUid;
    }

    public void setSelfServiceOrderId(long selfServiceOrderId) {
        SelfServiceOrderId = selfServiceOrderId;
    }

    public void setUid(long uid) {
        Uid = uid;
    }

    public void setUpdatedDateTime(String updatedDateTime) {
        UpdatedDateTime = updatedDateTime;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }
}
