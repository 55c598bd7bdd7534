/*
 * Serializable, cloneable state of one pending order. It holds ids that link it to a user, table,
 * region, table status and group, a set of BigDecimal amounts, order metadata, and nested lists of
 * tag uids and service fee infos. Most amounts start at BigDecimal.ZERO, so arithmetic on a fresh
 * instance works without null checks, but Deposit, CustomerRewardPoint and EntirePrice start null.
 * Accessors read and write fields directly with no validation, and nothing here recomputes totals
 * when one of the component amounts changes. clone gives a shallow copy.
 */
package cn.valririo.www.hostclient.objects;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class PendingOrder implements Serializable, Cloneable {
    /**
     * Changing this id makes orders serialized earlier unreadable by this class.
     */
    private static final long serialVersionUID = 375850263465219907L;
    /**
     * Id and Uid are separate identifiers; both default to 0, so 0 also means never set.
     */
    private long Id;
    /**
     * UserId is an int while the other ids here are long, and PendingOrderCouponCost stores its
     * UserId as an int as well.
     */
    private int UserId;
    private long Uid;
    /**
     * The amounts in this block default to ZERO; passing null to a setter replaces that default,
     * and the getter then returns null.
     */
    private BigDecimal WipeZero = BigDecimal.ZERO;
    private BigDecimal Discount = BigDecimal.ZERO;
    private BigDecimal PromotionDiscount = BigDecimal.ZERO;
    private BigDecimal ManualDiscount = BigDecimal.ZERO;
    private BigDecimal ServiceFee = BigDecimal.ZERO;
    private BigDecimal TotalProfit = BigDecimal.ZERO;
    private BigDecimal TotalAmount = BigDecimal.ZERO;
    private BigDecimal UnpaidAmount = BigDecimal.ZERO;
    private BigDecimal TaxAmount = BigDecimal.ZERO;
    private BigDecimal OriginalTotalAmount = BigDecimal.ZERO;
    private BigDecimal ReceivedAmount = BigDecimal.ZERO;
    /**
     * PeopleCount and OrderNo are ints that default to 0 when never set.
     */
    private int PeopleCount;
    private String Remark;
    private String Guiders;
    /**
     * These uids are plain longs rather than object references, so a stale or absent link shows
     * only as a mismatched or zero value.
     */
    private long CustomerUid;
    private long CashierUid;
    private long TableUid;
    private long RegionUid;
    /**
     * List fields default to null rather than to an empty list.
     */
    private List<Long> OrderTagUids;
    /**
     * SourceType and State are enum-typed and stay null until set.
     */
    private PendingOrderSourceType SourceType;
    private long SourceUid;
    private String SourceNumber;
    private PendingOrderState State;
    private String CreatedDateTime;
    private String UpdatedDateTime;
    private long TableStatusUid;
    /**
     * Quantity is a BigDecimal, so it can hold fractional quantities.
     */
    private BigDecimal Quantity = BigDecimal.ZERO;
    /**
     * RowVersion and FullRowVersion are separate longs stored as given; nothing in this class
     * increments or compares them.
     */
    private long RowVersion;
    /**
     * Unlike the amounts above, Deposit has no ZERO default and is null until set.
     */
    private BigDecimal Deposit;
    private long FullRowVersion;
    private long GroupUid;
    /**
     * This list sits beside the single ServiceFee amount, and nothing here keeps the two
     * consistent.
     */
    private List<ServiceFeeInfo> ServiceFeeInfos;
    private int OrderNo;
    /**
     * AdditionalInfo is null until set, and clone shares this object between the copy and the
     * original.
     */
    private PendingOrderAdditionalInfo AdditionalInfo;
    /**
     * CustomerRewardPoint and EntirePrice also start null.
     */
    private BigDecimal CustomerRewardPoint;
    /**
     * Primitive flags default to false.
     */
    private boolean IsFreeDiscount;
    private BigDecimal EntirePrice;
    private boolean IsHotpotBase;
    private String HotpotType;
    /**
     * TipFee is the last amount with a ZERO default.
     */
    private BigDecimal TipFee = BigDecimal.ZERO;
    private String BusiCreateDateTime;
    private String PaymentInfo;
    /**
     * OpenTableTime, BusiCreateDateTime and the other time fields are strings kept exactly as
     * given.
     */
    private String OpenTableTime;
    private String DishDelReason;

    /**
     * Returns CreatedDateTime unchanged, the same string that getCreatedDateTime returns; no
     * time-zone conversion happens here.
     */
    public String getUtcCreatedDateTime() {
        return CreatedDateTime;
    }

    /**
     * Object.clone copies every field by value. BigDecimal and String are immutable, so those
     * fields act independently in the copy. OrderTagUids, ServiceFeeInfos and AdditionalInfo,
     * however, are the same objects in both, so mutating a list on the clone also changes the
     * original. The class implements Cloneable, so the exception is not thrown, yet callers must
     * still handle it because it is declared as a checked exception.
     */
    @Override
    public PendingOrder clone() throws CloneNotSupportedException {
        return (PendingOrder) super.clone();
    }

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        this.Id = id;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        this.UserId = userId;
    }

    public long getUid() {
        return Uid;
    }

    public void setUid(long uid) {
        this.Uid = uid;
    }

    public BigDecimal getWipeZero() {
        return WipeZero;
    }

    public void setWipeZero(BigDecimal wipeZero) {
        this.WipeZero = wipeZero;
    }

    public BigDecimal getDiscount() {
        return Discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.Discount = discount;
    }

    public BigDecimal getPromotionDiscount() {
        return PromotionDiscount;
    }

    public void setPromotionDiscount(BigDecimal promotionDiscount) {
        this.PromotionDiscount = promotionDiscount;
    }

    public BigDecimal getManualDiscount() {
        return ManualDiscount;
    }

    public void setManualDiscount(BigDecimal manualDiscount) {
        this.ManualDiscount = manualDiscount;
    }

    public BigDecimal getServiceFee() {
        return ServiceFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.ServiceFee = serviceFee;
    }

    public BigDecimal getTotalProfit() {
        return TotalProfit;
    }

    public void setTotalProfit(BigDecimal totalProfit) {
        this.TotalProfit = totalProfit;
    }

    public BigDecimal getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.TotalAmount = totalAmount;
    }

    public BigDecimal getUnpaidAmount() {
        return UnpaidAmount;
    }

    public void setUnpaidAmount(BigDecimal unpaidAmount) {
        this.UnpaidAmount = unpaidAmount;
    }

    public BigDecimal getTaxAmount() {
        return TaxAmount;
    }

    public void setTaxAmount(BigDecimal taxAmount) {
        this.TaxAmount = taxAmount;
    }

    public BigDecimal getOriginalTotalAmount() {
        return OriginalTotalAmount;
    }

    public void setOriginalTotalAmount(BigDecimal originalTotalAmount) {
        this.OriginalTotalAmount = originalTotalAmount;
    }

    public BigDecimal getReceivedAmount() {
        return ReceivedAmount;
    }

    public void setReceivedAmount(BigDecimal receivedAmount) {
        this.ReceivedAmount = receivedAmount;
    }

    public int getPeopleCount() {
        return PeopleCount;
    }

    public void setPeopleCount(int peopleCount) {
        this.PeopleCount = peopleCount;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        this.Remark = remark;
    }

    public String getGuiders() {
        return Guiders;
    }

    public void setGuiders(String guiders) {
        this.Guiders = guiders;
    }

    public long getCustomerUid() {
        return CustomerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.CustomerUid = customerUid;
    }

    public long getCashierUid() {
        return CashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.CashierUid = cashierUid;
    }

    public long getTableUid() {
        return TableUid;
    }

    public void setTableUid(long tableUid) {
        this.TableUid = tableUid;
    }

    public long getRegionUid() {
        return RegionUid;
    }

    public void setRegionUid(long regionUid) {
        this.RegionUid = regionUid;
    }

    public List<Long> getOrderTagUids() {
        return OrderTagUids;
    }

    public void setOrderTagUids(List<Long> orderTagUids) {
        this.OrderTagUids = orderTagUids;
    }

    public PendingOrderSourceType getSourceType() {
        return SourceType;
    }

    public void setSourceType(PendingOrderSourceType sourceType) {
        this.SourceType = sourceType;
    }

    public long getSourceUid() {
        return SourceUid;
    }

    public void setSourceUid(long sourceUid) {
        this.SourceUid = sourceUid;
    }

    public String getSourceNumber() {
        return SourceNumber;
    }

    public void setSourceNumber(String sourceNumber) {
        this.SourceNumber = sourceNumber;
    }

    public PendingOrderState getState() {
        return State;
    }

    public void setState(PendingOrderState state) {
        this.State = state;
    }

    public String getCreatedDateTime() {
        return CreatedDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.CreatedDateTime = createdDateTime;
    }

    public String getUpdatedDateTime() {
        return UpdatedDateTime;
    }

    public void setUpdatedDateTime(String updatedDateTime) {
        this.UpdatedDateTime = updatedDateTime;
    }

    public long getTableStatusUid() {
        return TableStatusUid;
    }

    public void setTableStatusUid(long tableStatusUid) {
        this.TableStatusUid = tableStatusUid;
    }

    public BigDecimal getQuantity() {
        return Quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.Quantity = quantity;
    }

    public long getRowVersion() {
        return RowVersion;
    }

    public void setRowVersion(long rowVersion) {
        this.RowVersion = rowVersion;
    }

    public BigDecimal getDeposit() {
        return Deposit;
    }

    public void setDeposit(BigDecimal deposit) {
        this.Deposit = deposit;
    }

    public long getFullRowVersion() {
        return FullRowVersion;
    }

    public void setFullRowVersion(long fullRowVersion) {
        this.FullRowVersion = fullRowVersion;
    }

    public long getGroupUid() {
        return GroupUid;
    }

    public void setGroupUid(long groupUid) {
        this.GroupUid = groupUid;
    }

    public List<ServiceFeeInfo> getServiceFeeInfos() {
        return ServiceFeeInfos;
    }

    public void setServiceFeeInfos(List<ServiceFeeInfo> serviceFeeInfos) {
        this.ServiceFeeInfos = serviceFeeInfos;
    }

    public int getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(int orderNo) {
        this.OrderNo = orderNo;
    }

    public PendingOrderAdditionalInfo getAdditionalInfo() {
        return AdditionalInfo;
    }

    public void setAdditionalInfo(PendingOrderAdditionalInfo additionalInfo) {
        this.AdditionalInfo = additionalInfo;
    }

    public BigDecimal getCustomerRewardPoint() {
        return CustomerRewardPoint;
    }

    public void setCustomerRewardPoint(BigDecimal customerRewardPoint) {
        this.CustomerRewardPoint = customerRewardPoint;
    }

    /**
     * JavaBeans tooling sees this pair as a property named freeDiscount.
     */
    public boolean isFreeDiscount() {
        return IsFreeDiscount;
    }

    public void setFreeDiscount(boolean isFreeDiscount) {
        this.IsFreeDiscount = isFreeDiscount;
    }

    public BigDecimal getEntirePrice() {
        return EntirePrice;
    }

    public void setEntirePrice(BigDecimal entirePrice) {
        this.EntirePrice = entirePrice;
    }

    /**
     * Using get rather than is on a boolean makes the bean property isHotpotBase, unlike
     * freeDiscount above.
     */
    public boolean getIsHotpotBase() {
        return IsHotpotBase;
    }

    public void setIsHotpotBase(boolean isHotpotBase) {
        this.IsHotpotBase = isHotpotBase;
    }

    public String getHotpotType() {
        return HotpotType;
    }

    public void setHotpotType(String hotpotType) {
        this.HotpotType = hotpotType;
    }

    public BigDecimal getTipFee() {
        return TipFee;
    }

    public void setTipFee(BigDecimal tipFee) {
        this.TipFee = tipFee;
    }

    public String getBusiCreateDateTime() {
        return BusiCreateDateTime;
    }

    public void setBusiCreateDateTime(String busiCreateDateTime) {
        this.BusiCreateDateTime = busiCreateDateTime;
    }

    /**
     * PaymentInfo is kept as an opaque string; nothing here parses it.
     */
    public String getPaymentInfo() {
        return PaymentInfo;
    }

    public void setPaymentInfo(String paymentInfo) {
        this.PaymentInfo = paymentInfo;
    }

    public String getOpenTableTime() {
        return OpenTableTime;
    }

    public void setOpenTableTime(String openTableTime) {
        this.OpenTableTime = openTableTime;
    }

    public String getDishDelReason() {
        return DishDelReason;
    }

    public void setDishDelReason(String dishDelReason) {
        this.DishDelReason = dishDelReason;
    }
}
