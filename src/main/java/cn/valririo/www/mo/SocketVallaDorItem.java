/*
 * Carries one line item of an order as it is sent or received, with product, price, quantity,
 * discount, remark and guider data. The constructor sets the core sale fields. The remaining
 * fields start at their Java defaults and change only through their setters. All amounts are
 * BigDecimal, so values keep their exact scale.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkProductAttribute4Hang;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SocketVallaDorItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private BigDecimal specifiedPrice;
    /**
     * Boxed Integer, so an unset flag reads null, not 0.
     */
    private Integer flag;
    private String servingtime;
    /**
     * The ids uid, orderUid, groupUId, groupBatchUId and promotionUid are primitive long and read
     * 0 when never assigned. productUid is a boxed Long and can be null.
     */
    private long uid;
    private BigDecimal taxFee;
    private long groupUId;
    private long groupBatchUId;
    private BigDecimal promotionalPrice;
    /**
     * The trailing underscore is needed because package is a Java keyword. Its accessors are
     * getPackage and setPackage.
     */
    private String package_;
    private String productName;
    private Long productUid;
    private BigDecimal productSellingPrice;
    private BigDecimal productBuyingPrice;
    private BigDecimal quantity;
    private String remark;
    /**
     * The list is stored as the reference passed in, and the getter returns that same list.
     * Changes a caller makes to it therefore show up in this item.
     */
    private List<SdkProductAttribute4Hang> existingRemarks;
    private BigDecimal discount;
    private List<Long> guiderUids;
    private BigDecimal netAmount;
    private long orderUid;
    private boolean disableMergeAndSplit;
    private int isCustomerDiscount;
    private BigDecimal customerPrice;
    private BigDecimal customerDiscount;
    private String productBarcode;
    private int status;
    private String productSn;
    private long promotionUid;

    /**
     * Arguments are assigned by position, and several neighbours share a type: discount and
     * customerDiscount are both BigDecimal, and orderUid, promotionUid and uid are all long.
     * Swapping two of them compiles but stores the wrong value. Fields outside this list keep
     * their defaults: null for specifiedPrice, flag, servingtime, taxFee, promotionalPrice and
     * package_, 0 for the group ids, and false for disableMergeAndSplit.
     */
    public SocketVallaDorItem(BigDecimal discount, BigDecimal customerDiscount, BigDecimal netAmount, String productBarcode, long orderUid, BigDecimal productBuyingPrice, int isCustomerDiscount, BigDecimal customerPrice, String productName, BigDecimal productSellingPrice, Long productUid, long promotionUid, BigDecimal quantity, long uid, String remark, List<SdkProductAttribute4Hang> existingRemarks, int status, String productSn, List<Long> guiderUids) {
        this.discount = discount;
        this.customerDiscount = customerDiscount;
        this.netAmount = netAmount;
        this.productBarcode = productBarcode;
        this.orderUid = orderUid;
        this.productBuyingPrice = productBuyingPrice;
        this.isCustomerDiscount = isCustomerDiscount;
        this.customerPrice = customerPrice;
        this.productName = productName;
        this.productSellingPrice = productSellingPrice;
        this.productUid = productUid;
        this.promotionUid = promotionUid;
        this.quantity = quantity;
        this.uid = uid;
        this.remark = remark;
        this.existingRemarks = existingRemarks;
        this.status = status;
        this.productSn = productSn;
        this.guiderUids = guiderUids;
    }

    public BigDecimal getSpecifiedPrice() {
        return specifiedPrice;
    }

    public void setSpecifiedPrice(BigDecimal specifiedPrice) {
        this.specifiedPrice = specifiedPrice;
    }

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public String getServingtime() {
        return servingtime;
    }

    public void setServingtime(String servingtime) {
        this.servingtime = servingtime;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    public long getGroupUId() {
        return groupUId;
    }

    public void setGroupUId(long groupUId) {
        this.groupUId = groupUId;
    }

    public long getGroupBatchUId() {
        return groupBatchUId;
    }

    public void setGroupBatchUId(long groupBatchUId) {
        this.groupBatchUId = groupBatchUId;
    }

    public void setPromotionalPrice(BigDecimal promotionalPrice) {
        this.promotionalPrice = promotionalPrice;
    }

    public String getPackage() {
        return package_;
    }

    public void setPackage(String package_) {
        this.package_ = package_;
    }

    public String getProductName() {
        return productName;
    }

    public Long getProductUid() {
        return productUid;
    }

    public BigDecimal getProductSellingPrice() {
        return productSellingPrice;
    }

    public BigDecimal getProductBuyingPrice() {
        return productBuyingPrice;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public String getRemark() {
        return remark;
    }

    public List<SdkProductAttribute4Hang> getExistingRemarks() {
        return existingRemarks;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public List<Long> getGuiderUids() {
        return guiderUids;
    }

    public BigDecimal getNetAmount() {
        return netAmount;
    }

    public long getOrderUid() {
        return orderUid;
    }

    public boolean isDisableMergeAndSplit() {
        return disableMergeAndSplit;
    }
}
