/*
 * Holds one line of a pending order: product identity, prices, discounts, quantities,
 * combo-promotion grouping and extra info, mostly behind plain getters and setters. Equality and
 * hashing rest on Uid alone. The base unit, gift flag and weighing flag are looked up on first use
 * through local DAO classes keyed by ProductUid. They are then cached in transient fields, so Java
 * serialization drops them and they are fetched again afterwards. isManualGift instead parses the
 * DiscountDetails JSON on every call. clone returns a shallow copy that shares lists, BigDecimal
 * values, nested objects and any filled caches with the source.
 */
package cn.valririo.www.hostclient.objects;

import android.text.TextUtils;

import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.garravan.valririo.sync.entity.SyncProductUnitExchange;
import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductUnit;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.db.CateDao;
import app.db.ProductDao;
import app.db.ProductUnitDao;
import app.db.ProductUnitExchangeTable;

public class PendingOrderItem implements Serializable, Cloneable {

    /**
     * Fixed stream version for Java serialization; changing it makes earlier serialized instances
     * fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 3179160612483177775L;
    /**
     * Sole identity used by equals and hashCode; two items with the same Uid are interchangeable
     * in sets and maps whatever their other fields hold.
     */
    private long Uid;
    private long Id;
    private long PendingOrderUid;
    /**
     * Boxed Long, so it can be null, unlike the primitive uid fields, which default to 0.
     */
    private Long CustomerPassProductUid;
    private long ProductUid;
    private String ProductName;
    private String Barcode;
    private String StandardPackage;
    /**
     * These three prices start at zero, while SellPriceWithoutTax and CustomerPrice below start
     * null, so only these three can be used in arithmetic on a fresh item without a null check.
     */
    private BigDecimal BuyPrice = BigDecimal.ZERO;
    private BigDecimal SystemPrice = BigDecimal.ZERO;
    private BigDecimal SellPrice = BigDecimal.ZERO;
    private BigDecimal SellPriceWithoutTax;
    private BigDecimal CustomerPrice;
    private boolean IsHotpotBaseProduct;
    /**
     * The three discount amounts start at AmountUtils.ZERO rather than null.
     */
    private BigDecimal CustomerDiscount = AmountUtils.ZERO;
    private BigDecimal ManualDiscount = AmountUtils.ZERO;
    private BigDecimal PromotionDiscount = AmountUtils.ZERO;
    private BigDecimal PromotionalPrice;
    private BigDecimal TaxFee = BigDecimal.ZERO;
    /**
     * No initializer, so it is null until set; calling BigDecimal methods on it before then throws
     * NullPointerException.
     */
    private BigDecimal Quantity;
    private String Remark;
    private String GiveReason;
    private String Guiders;
    private int UserId;
    private String UpdatedDateTime;
    private String CreatedDateTime;
    /**
     * JSON array text; isManualGift reads each entry as an SdkDiscountDetail and checks its
     * discount type.
     */
    private String DiscountDetails;
    private BigDecimal AuxiliaryQuantity;
    private long AuxiliaryProductUnitUid;
    private boolean IsPacked;
    /**
     * A value of 0 here, together with an empty StandardPackage, is what notComboItem treats as a
     * non-combo line.
     */
    private long PromotionComboGroupUid;
    private String PromotionComboGroupName;
    private BigDecimal PromotionComboGroupSystemPrice = BigDecimal.ZERO;
    private BigDecimal PromotionComboGroupSellPrice = BigDecimal.ZERO;
    private BigDecimal PromotionComboGroupHistoryQuantity;
    private long PromotionComboGroupRuleUid;
    private int IsWaitWeigh;
    private long OrderBatchUid;
    private String PromotionComboGroupBatchNo;
    private boolean IsNullCodeProduct;
    private BigDecimal ProductAttributeSubtotal;
    private BigDecimal DiscountedProductAttributeSubtotal;
    private BigDecimal TotalProfit = BigDecimal.ZERO;
    private BigDecimal SubTotal = BigDecimal.ZERO;
    private long ThirdCouponInfoUid;
    private BigDecimal HistoryQuantity;
    private BigDecimal PromotionComboGroupQuantity = BigDecimal.ZERO;
    private BigDecimal PassProductUseTime;
    private OrderBatch OrderBatch;
    private String ScanBarcode;
    private PendingOrderItemAdditionalInfo AdditionalInfo;
    private List<SdkProductAttribute> ProductAttributes;
    private PendingOrderItemAdditionalInfo.UseCouponInfo UseCouponInfo;
    private String HotpotType;
    /**
     * Transient, so Java serialization skips it and it is null in a deserialized copy until
     * setCombinedTableInfos is called again.
     */
    private transient List<PendingOrderItemCombinedTableInfo> combinedTableInfos;
    private boolean IsPackBox;
    private DishesStatus DishesStatus;

    /**
     * 原单商品UID
     */
    private long originalUid;

    /**
     * Lazy cache for getBaseUnit; null means either not looked up yet or not found, so a miss is
     * queried again on the next call.
     */
    private transient SdkProductUnit baseUnit = null;
    /**
     * Null means not looked up yet; once filled by isWeighing it is kept for the object's life, or
     * until it is deserialized anew.
     */
    private transient Boolean isWeighing;
    /**
     * Same lazy-cache rule as isWeighing, filled by isGift from ProductDao.
     */
    private transient Boolean isGift;
    /**
     * Stored flag that is independent of isManualGift(), which reads DiscountDetails instead;
     * setting one does not change the other.
     */
    private Boolean manualGift;
    /**
     * Starts true, so an item reports true here unless setRefundDishIsPrint changes it.
     */
    private Boolean refundDishIsPrint = true;

    /**
     * Compares Uid only, so two items whose Uid is still 0 are equal even if every other field
     * differs.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof PendingOrderItem) {
            return this.getUid() == ((PendingOrderItem) o).getUid() ? true : false;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit Uid into an int by XORing its high half into its low half, matching
        // equals, which also uses Uid. Example: Uid 0x100000002 gives 0x100000002 ^ 0x1 =
        // 0x100000003, and the int cast keeps the low half, so the result is 3.
        return (int) (Uid ^ (Uid >>> 32));
    }

    @Override
    public PendingOrderItem clone() throws CloneNotSupportedException {
        // Object.clone copies each field by value, so the copy shares the same lists, BigDecimal
        // values, OrderBatch, AdditionalInfo and cached base unit; mutating a shared list through
        // one item shows in the other.
        return (PendingOrderItem) super.clone();
    }

    /**
     * Returns the cached base unit, or builds it from two lookups. The first finds the product's
     * enabled base exchange row, and the second loads that row's unit. It returns null when either
     * lookup finds nothing.
     */
    public SdkProductUnit getBaseUnit() {
        if (baseUnit != null) {
            return baseUnit;
        }

        // Matches rows for this ProductUid where enable is 1 and isBase is 1; the values are
        // passed as string selection arguments.
        List<SyncProductUnitExchange> list = ProductUnitExchangeTable.getInstance().queryExchanges("productUid=? AND enable=? AND isBase=?", new String[]{getProductUid() + "", "1", "1"});
        if (list.size() > 0) {
            // When several rows match, only the first one returned is used.
            SyncProductUnitExchange exchange = list.get(0);

            List<SyncProductUnit> syncProductUnits = ProductUnitDao.getInstance().queryUnits("uid=?", new String[]{exchange.getProductUnitUid() + ""});
            if (ListUtil.isNotEmpty(syncProductUnits)) {
                baseUnit = new SdkProductUnit();
                baseUnit.setSyncProductUnit(syncProductUnits.get(0));
                // Integer flags from the exchange row become booleans: 1 maps to true and any
                // other value to false.
                baseUnit.setIsRequest(exchange.getIsRequest() == 1);
                baseUnit.setExchangeQuantity(exchange.getExchangeQuantity());
                baseUnit.setIsBase(exchange.getIsBase() == 1);
            }
        }

        // A null result is not stored as a known miss, so a product without a base unit repeats
        // both queries on each call.
        return baseUnit;
    }

    public String getBaseUnitName() {
        SdkProductUnit baseUnit = getBaseUnit();
        // Falls back to the empty string when no base unit is found, so callers can display the
        // result without a null check.
        return baseUnit != null ? baseUnit.getSyncProductUnit().getName() : "";
    }


    /**
     * Queries ProductDao on first call and caches the answer; later calls ignore any change to
     * ProductUid made after the first lookup.
     */
    public Boolean isGift() {
        if (isGift == null) {
            isGift = ProductDao.getInstance().isGift(ProductUid);
        }

        return isGift;
    }

    public Boolean isManualGift() {
        // A null or empty DiscountDetails skips parsing and yields false.
        if (StringUtil2.isNotEmpty(DiscountDetails)) {
            Type type = new TypeToken<ArrayList<SdkDiscountDetail>>() {
            }.getType();
            // Parsed afresh on each call, so updates through setDiscountDetails take effect at
            // once; malformed JSON makes Gson throw JsonSyntaxException.
            ArrayList<SdkDiscountDetail> sdkDiscountDetails = JsonUtil.getGson().fromJson(DiscountDetails, type);
            for (SdkDiscountDetail sdkDiscountDetail : sdkDiscountDetails) {
                // Compares the enum constant's name string with the stored discount type; the
                // first match returns true, so later entries are not examined.
                if (DiscountType.ITEM_MANUAL_GIFT.name().equals(sdkDiscountDetail.getDiscountType())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Caches whether CateDao holds at least one row for this ProductUid with isWeighing set to 1.
     * Example: a count of 2 gives true, and a count of 0 gives false. Like isGift, it is not
     * refreshed if ProductUid changes later.
     */
    public Boolean isWeighing() {
        if (isWeighing == null) {
            isWeighing = CateDao.getInstance().countRows("productUid=? AND isWeighing=?",
                    new String[]{"" + getProductUid(), 1 + ""}) > 0;
        }

        return isWeighing;
    }

    public PendingOrderItemAdditionalInfo getAdditionalInfo() {
        return AdditionalInfo;
    }

    public long getAuxiliaryProductUnitUid() {
        return AuxiliaryProductUnitUid;
    }

    public BigDecimal getAuxiliaryQuantity() {
        return AuxiliaryQuantity;
    }

    public String getBarcode() {
        return Barcode;
    }

    public BigDecimal getBuyPrice() {
        return BuyPrice;
    }

    public List<PendingOrderItemCombinedTableInfo> getCombinedTableInfos() {
        return combinedTableInfos;
    }

    public String getCreatedDateTime() {
        return CreatedDateTime;
    }

    public BigDecimal getCustomerDiscount() {
        return CustomerDiscount;
    }

    public Long getCustomerPassProductUid() {
        return CustomerPassProductUid;
    }

    public BigDecimal getCustomerPrice() {
        return CustomerPrice;
    }

    public String getDiscountDetails() {
        return DiscountDetails;
    }

    public BigDecimal getDiscountedProductAttributeSubtotal() {
        return DiscountedProductAttributeSubtotal;
    }

    public DishesStatus getDishesStatus() {
        return DishesStatus;
    }

    public String getGiveReason() {
        return GiveReason;
    }

    public String getGuiders() {
        return Guiders;
    }

    public BigDecimal getHistoryQuantity() {
        return HistoryQuantity;
    }

    public String getHotpotType() {
        return HotpotType;
    }

    public long getId() {
        return Id;
    }

    public boolean getIsHotpotBaseProduct() {
        return IsHotpotBaseProduct;
    }

    public int getIsWaitWeigh() {
        return IsWaitWeigh;
    }

    public BigDecimal getManualDiscount() {
        return ManualDiscount;
    }

    public Boolean getManualGift() {
        return manualGift;
    }

    public OrderBatch getOrderBatch() {
        return OrderBatch;
    }

    public long getOrderBatchUid() {
        return OrderBatchUid;
    }

    public long getOriginalUid() {
        return originalUid;
    }

    public BigDecimal getPassProductUseTime() {
        return PassProductUseTime;
    }

    public long getPendingOrderUid() {
        return PendingOrderUid;
    }

    public BigDecimal getProductAttributeSubtotal() {
        return ProductAttributeSubtotal;
    }

    public List<SdkProductAttribute> getProductAttributes() {
        return ProductAttributes;
    }

    public String getProductName() {
        return ProductName;
    }

    public long getProductUid() {
        return ProductUid;
    }

    public String getPromotionComboGroupBatchNo() {
        return PromotionComboGroupBatchNo;
    }

    public BigDecimal getPromotionComboGroupHistoryQuantity() {
        return PromotionComboGroupHistoryQuantity;
    }

    public String getPromotionComboGroupName() {
        return PromotionComboGroupName;
    }

    public BigDecimal getPromotionComboGroupQuantity() {
        return PromotionComboGroupQuantity;
    }

    public long getPromotionComboGroupRuleUid() {
        return PromotionComboGroupRuleUid;
    }

    public BigDecimal getPromotionComboGroupSellPrice() {
        return PromotionComboGroupSellPrice;
    }

    public BigDecimal getPromotionComboGroupSystemPrice() {
        return PromotionComboGroupSystemPrice;
    }

    public long getPromotionComboGroupUid() {
        return PromotionComboGroupUid;
    }

    public BigDecimal getPromotionDiscount() {
        return PromotionDiscount;
    }

    public BigDecimal getPromotionalPrice() {
        return PromotionalPrice;
    }

    public BigDecimal getQuantity() {
        return Quantity;
    }

    public Boolean getRefundDishIsPrint() {
        return refundDishIsPrint;
    }

    public String getRemark() {
        return Remark;
    }

    public String getScanBarcode() {
        return ScanBarcode;
    }

    public BigDecimal getSellPrice() {
        return SellPrice;
    }

    public BigDecimal getSellPriceWithoutTax() {
        return SellPriceWithoutTax;
    }

    public String getStandardPackage() {
        return StandardPackage;
    }

    public BigDecimal getSubTotal() {
        return SubTotal;
    }

    public BigDecimal getSystemPrice() {
        return SystemPrice;
    }

    public BigDecimal getTaxFee() {
        return TaxFee;
    }

    public long getThirdCouponInfoUid() {
        return ThirdCouponInfoUid;
    }

    public BigDecimal getTotalProfit() {
        return TotalProfit;
    }

    public long getUid() {
        return Uid;
    }

    public String getUpdatedDateTime() {
        return UpdatedDateTime;
    }

    public PendingOrderItemAdditionalInfo.UseCouponInfo getUseCouponInfo() {
        return UseCouponInfo;
    }

    public int getUserId() {
        return UserId;
    }

    public boolean isNullCodeProduct() {
        return IsNullCodeProduct;
    }

    public boolean isPackBox() {
        return IsPackBox;
    }

    public boolean isPacked() {
        return IsPacked;
    }

    /**
     * True only when the item belongs to no promotion combo group and StandardPackage is null or
     * empty. Example: uid 0 with StandardPackage "" gives true, and uid 0 with a non-empty package
     * gives false.
     */
    public boolean notComboItem() {
        return PromotionComboGroupUid == 0 && TextUtils.isEmpty(StandardPackage);
    }

    public void setAdditionalInfo(PendingOrderItemAdditionalInfo additionalInfo) {
        AdditionalInfo = additionalInfo;
    }

    public void setAuxiliaryProductUnitUid(long auxiliaryProductUnitUid) {
        AuxiliaryProductUnitUid = auxiliaryProductUnitUid;
    }

    public void setAuxiliaryQuantity(BigDecimal auxiliaryQuantity) {
        AuxiliaryQuantity = auxiliaryQuantity;
    }

    public void setBarcode(String barcode) {
        Barcode = barcode;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        BuyPrice = buyPrice;
    }

    public void setCombinedTableInfos(List<PendingOrderItemCombinedTableInfo> tableInfos) {
        combinedTableInfos = tableInfos;
    }

    public void setCreatedDateTime(String createdDateTime) {
        CreatedDateTime = createdDateTime;
    }

    public void setCustomerDiscount(BigDecimal customerDiscount) {
        CustomerDiscount = customerDiscount;
    }

    public void setCustomerPassProductUid(Long customerPassProductUid) {
        CustomerPassProductUid = customerPassProductUid;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        CustomerPrice = customerPrice;
    }

    public void setDiscountDetails(String discountDetails) {
        DiscountDetails = discountDetails;
    }

    public void setDiscountedProductAttributeSubtotal(BigDecimal discountedProductAttributeSubtotal) {
        DiscountedProductAttributeSubtotal = discountedProductAttributeSubtotal;
    }

    public void setDishesStatus(DishesStatus dishesStatus) {
        DishesStatus = dishesStatus;
    }

    public void setGiveReason(String giveReason) {
        GiveReason = giveReason;
    }

    public void setGuiders(String guiders) {
        Guiders = guiders;
    }

    public void setHistoryQuantity(BigDecimal historyQuantity) {
        HistoryQuantity = historyQuantity;
    }

    public void setHotpotType(String hotpotType) {
        HotpotType = hotpotType;
    }

    public void setId(long id) {
        Id = id;
    }

    public void setIsHotpotBaseProduct(boolean isHotpotBaseProduct) {
        IsHotpotBaseProduct = isHotpotBaseProduct;
    }

    public void setIsWaitWeigh(int isWaitWeigh) {
        IsWaitWeigh = isWaitWeigh;
    }

    public void setManualDiscount(BigDecimal manualDiscount) {
        ManualDiscount = manualDiscount;
    }

    /**
     * Changes only the stored flag; DiscountDetails, and thus isManualGift, stay as they are.
     */
    public void setManualGift(Boolean manualGift) {
        this.manualGift = manualGift;
    }

    public void setNullCodeProduct(boolean nullCodeProduct) {
        IsNullCodeProduct = nullCodeProduct;
    }

    public void setOrderBatch(OrderBatch orderBatch) {
        OrderBatch = orderBatch;
    }

    public void setOrderBatchUid(long orderBatchUid) {
        OrderBatchUid = orderBatchUid;
    }

    public void setOriginalUid(long originalUid) {
        this.originalUid = originalUid;
    }

    public void setPackBox(boolean packBox) {
        IsPackBox = packBox;
    }

    public void setPacked(boolean packed) {
        IsPacked = packed;
    }

    public void setPassProductUseTime(BigDecimal passProductUseTime) {
        PassProductUseTime = passProductUseTime;
    }

    public void setPendingOrderUid(long pendingOrderUid) {
        PendingOrderUid = pendingOrderUid;
    }

    public void setProductAttributeSubtotal(BigDecimal productAttributeSubtotal) {
        ProductAttributeSubtotal = productAttributeSubtotal;
    }

    public void setProductAttributes(List<SdkProductAttribute> productAttributes) {
        ProductAttributes = productAttributes;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    /**
     * Does not clear the cached base unit, gift or weighing values, so set the product before any
     * of those getters runs.
     */
    public void setProductUid(long productUid) {
        ProductUid = productUid;
    }

    public void setPromotionComboGroupBatchNo(String promotionComboGroupBatchNo) {
        PromotionComboGroupBatchNo = promotionComboGroupBatchNo;
    }

    public void setPromotionComboGroupHistoryQuantity(BigDecimal promotionComboGroupHistoryQuantity) {
        PromotionComboGroupHistoryQuantity = promotionComboGroupHistoryQuantity;
    }

    public void setPromotionComboGroupName(String promotionComboGroupName) {
        PromotionComboGroupName = promotionComboGroupName;
    }

    public void setPromotionComboGroupQuantity(BigDecimal promotionComboGroupQuantity) {
        PromotionComboGroupQuantity = promotionComboGroupQuantity;
    }

    public void setPromotionComboGroupRuleUid(long promotionComboGroupRuleUid) {
        PromotionComboGroupRuleUid = promotionComboGroupRuleUid;
    }

    public void setPromotionComboGroupSellPrice(BigDecimal promotionComboGroupSellPrice) {
        PromotionComboGroupSellPrice = promotionComboGroupSellPrice;
    }

    public void setPromotionComboGroupSystemPrice(BigDecimal promotionComboGroupSystemPrice) {
        PromotionComboGroupSystemPrice = promotionComboGroupSystemPrice;
    }

    public void setPromotionComboGroupUid(long promotionComboGroupUid) {
        PromotionComboGroupUid = promotionComboGroupUid;
    }

    public void setPromotionDiscount(BigDecimal promotionDiscount) {
        PromotionDiscount = promotionDiscount;
    }

    public void setPromotionalPrice(BigDecimal promotionalPrice) {
        PromotionalPrice = promotionalPrice;
    }

    public void setQuantity(BigDecimal quantity) {
        Quantity = quantity;
    }

    public void setRefundDishIsPrint(Boolean refundDishIsPrint) {
        this.refundDishIsPrint = refundDishIsPrint;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public void setScanBarcode(String scanBarcode) {
        ScanBarcode = scanBarcode;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        SellPrice = sellPrice;
    }

    public void setSellPriceWithoutTax(BigDecimal sellPriceWithoutTax) {
        SellPriceWithoutTax = sellPriceWithoutTax;
    }

    public void setStandardPackage(String standardPackage) {
        StandardPackage = standardPackage;
    }

    public void setSubTotal(BigDecimal subTotal) {
        SubTotal = subTotal;
    }

    public void setSystemPrice(BigDecimal systemPrice) {
        SystemPrice = systemPrice;
    }

    public void setTaxFee(BigDecimal taxFee) {
        TaxFee = taxFee;
    }

    public void setThirdCouponInfoUid(long thirdCouponInfoUid) {
        ThirdCouponInfoUid = thirdCouponInfoUid;
    }

    public void setTotalProfit(BigDecimal totalProfit) {
        TotalProfit = totalProfit;
    }

    /**
     * Changes the item's equality and hash code; altering it while the item sits in a HashSet or
     * HashMap key leaves it unreachable there.
     */
    public void setUid(long uid) {
        Uid = uid;
    }

    public void setUpdatedDateTime(String updatedDateTime) {
        UpdatedDateTime = updatedDateTime;
    }

    public void setUseCouponInfo(PendingOrderItemAdditionalInfo.UseCouponInfo useCouponInfo) {
        UseCouponInfo = useCouponInfo;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }
}
