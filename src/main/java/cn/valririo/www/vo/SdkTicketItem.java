package cn.valririo.www.vo;

import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.valririo.www.mo.MatchSceneMarketingRule;
import cn.valririo.www.mo.ProductExtPrice;
import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.mo.SdkNextConsumptionReminder;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.AmountUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.db.ProductUnitDao;

/**
 * 交易中的商品明细
 */
public class SdkTicketItem implements Serializable, Cloneable {
    /**
     * Fixes the Java serialization stream identifier; changing it makes previously serialized
     * items fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = -6784890288361986226L;

    private long uid;
    private long kitchenOrderItemUid;
    /**
     * 所属交易信息
     */
    private SdkTicket sdkTicket;
    /**
     * 导购
     */
    private List<SdkGuider> sdkGuiders;

    private SdkProduct sdkProduct;
    private SdkPromotionRule sdkPromotionRule;

    /**
     * 商品名称
     */
    private String name;
    /**
     * 商品采购价格
     */
    private BigDecimal buyPrice;
    /**
     * 商品售价
     */
    private BigDecimal sellPrice;

    /**
     * 商品会员价
     */
    private BigDecimal customerPrice;

    /**
     * 数量.
     */
    private BigDecimal quantity;
    /**
     * 折扣
     */
    private BigDecimal discount;
    /**
     * 会员折扣
     */
    private BigDecimal customerDiscount;

    /**
     * 最终结算金额(折扣后) *
     */
    private BigDecimal totalAmount;
    /**
     * 利润
     */
    private BigDecimal totalProfit;

    /**
     * 是否会员折扣,1是,0否 *
     */
    private int isCustomerDiscount;
    /**
     * 属性1
     */
    private String productAttribute1;
    /**
     * 属性2
     */
    private String productAttribute2;

    private long originalTicketItemUid;

    private String cartId;

    private String operateDiscountDatetime;

    private List<SdkProductAttribute> sdkProductAttributes;

    private BigDecimal sellAmount;

    private BigDecimal takeAwayNum;

    private BigDecimal discountedSellPrice;

    private BigDecimal taxFee;

    private BigDecimal serviceFee;

    /**
     * Starts at zero rather than null, so it is non-null on a freshly built item, while
     * oldTotalAmount below stays null until set.
     */
    private BigDecimal oldQty = BigDecimal.ZERO;

    private BigDecimal oldTotalAmount;

    private List<SdkSaleGuider> sdkSaleGuiders;

    private long productOrderItemId;

    private List<SdkDiscountDetail> discountDetails;

    private Long cashierUid;

    private SdkCustomerPassProductCost sdkCustomerPassProductCost;

    /**
     * 赠送原因
     **/
    private String giveReason;

    /**
     * 备注
     **/
    private String remarks;

    private int isNoCode;

    private int isNewlyProduct;

    /**
     * 折扣类型
     **/
    private List<String> discountTypes;

    private String productionDate;

    private int shelfLife;

    private List<String> productSns;

    private List<String> productTraceAbilityCodes;

    /**
     * 是否有退货
     */
    private transient boolean hasRefund;

    private ProductExtPrice productExtPrice;

    private int disableMergeAndSplit;

    private int isCustomerPoint;

    private List<String> rfidCardEpcs;

    private String selfServiceOrderExtData;

    /**
     * 就餐模式
     */
    private int caseProductDiningMode;

    @Deprecated
    private SdkNextConsumptionReminder ticketItemNextConsumptionReminder;

    private List<SdkNextConsumptionReminder> ticketItemNextConsumptionReminders;

    /**
     * Gson reads and writes this field under the JSON key "cycleProduct" instead of the field
     * name.
     */
    @SerializedName("cycleProduct")
    private SdkTicketCycleProduct sdkTicketCycleProduct;

    private SdkProductPackageOption productPackageOption;

    private BigDecimal depositQuantity;

    private long groupUId;

    private String packageUid;

    private List<ProductBatchCost> batchCosts;

    private long promotionPassProductUid;

    private long groupBatchUId;

    private List<String> tagWeighLogSns;

    /**
     * -1 marks "not yet counted"; getProductTraceAbilityCodeCount replaces it with the list size
     * on its first call. The field is not transient, so a serialized or cloned item carries
     * whatever count is cached.
     */
    private int productTraceAbilityCodeCount = -1;

    /**
     * 辅助单位数量
     */
    private AuxiliaryUnitQuantity auxiliaryUnitQuantity;

    private TicketItemPackage ticketItemPackage;

    private TicketItemStandardPackage ticketItemStandardPackage;

    private ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList;

    /**
     * The null check and the fixed-price check come first; after them every remaining comparison
     * must hold, evaluated left to right and stopping at the first false. getSdkProduct() on this
     * item must be non-null, since equals is called on it.
     */
    public boolean isHangMergeEquals(SdkTicketItem sdkTicketItem) {
        if (sdkTicketItem == null) {
            return false;
        }

        // 含固定价格属性的商品不允许合并挂单
        if (this.hasFixedPriceAttribute() || sdkTicketItem.hasFixedPriceAttribute()) {
            return false;
        }

        // Only the attribute list is passed to isTagEquals; the discount, guider and serial number
        // checks take the whole other item.
        List<SdkProductAttribute> sdkProductAttributes = sdkTicketItem.getSdkProductAttributes();
        List<SdkGuider> sdkGuiders = sdkTicketItem.getSdkGuiders();
        return getSdkProduct().equals(sdkTicketItem.getSdkProduct())
                && isRemarksEquals(sdkTicketItem.getRemarks())
                && isTagEquals(sdkProductAttributes)
                && isDiscountsEquals(sdkTicketItem)
                && isGuidersEquals(sdkTicketItem)
                && isSnEquals(sdkTicketItem);
    }

    /**
     * Null and the empty string count as the same remark: null vs "" gives true, null vs null
     * gives true, "x" vs null gives false. When both are non-null the match is exact and
     * case-sensitive, so "a" vs "A" is false.
     */
    public boolean isRemarksEquals(String remarks) {
        if (getRemarks() != null && remarks != null) {
            return getRemarks().equals(remarks);
        } else {
            return (getRemarks() == null || getRemarks().equals(""))
                    && (remarks == null || remarks.equals(""));
        }
    }

    /**
     * 判断标签信息是否一致
     *
     * @param sdkProductAttributes 标签信息
     * @return true表示一致，false表示不一致
     */
    public boolean isTagEquals(List<SdkProductAttribute> sdkProductAttributes) {
        if (this.sdkProductAttributes != null && this.sdkProductAttributes.size() > 0
                && sdkProductAttributes != null && sdkProductAttributes.size() > 0) {

            // Lists of different length never match; together with the one-way search below, equal
            // length is what stops a longer other list from passing.
            if (this.sdkProductAttributes.size() != sdkProductAttributes.size()) {
                return false;
            }

            // Each of this item's attributes must equal some attribute in the other list by
            // SdkProductAttribute.equals, in any order. Repeats are not counted: [A, A] against
            // [A, B] has equal sizes and each A finds a match, so the result is true.
            for (SdkProductAttribute sdkProductAttribute : this.sdkProductAttributes) {
                boolean have = false;
                for (SdkProductAttribute otherSdkProductAttributes : sdkProductAttributes) {
                    if (sdkProductAttribute.equals(otherSdkProductAttributes)) {
                        have = true;
                        break;
                    }
                }

                if (!have) {
                    return false;
                }
            }

            return true;
        } else {
            // Reached when at least one list is null or empty; null and empty are interchangeable
            // here, and the lists match only if both are null or empty.
            return (this.sdkProductAttributes == null || this.sdkProductAttributes.size() == 0)
                    && (sdkProductAttributes == null || sdkProductAttributes.size() == 0);
        }
    }

    /**
     * Rates are compared with compareTo, so scale is ignored and 0.8 equals 0.80. Both items'
     * discount must be non-null, and when both equal AmountUtils.FULL_DISCOUNT both discountTypes
     * lists must be non-null too.
     */
    public boolean isDiscountsEquals(SdkTicketItem sdkTicketItem) {
        if (sdkTicketItem == null) {
            return false;
        }

        // Discount type tags matter only when both items sit at FULL_DISCOUNT; an item at
        // FULL_DISCOUNT against one at any other rate falls through to the final compare and gives
        // false.
        if (discount.compareTo(AmountUtils.FULL_DISCOUNT) == 0 && sdkTicketItem.discount.compareTo(AmountUtils.FULL_DISCOUNT) == 0) {
            // A list that is empty, or whose first entry is DiscountType.NONE, counts as no
            // discount type; only index 0 is read, so ["NONE", "X"] counts as none too. Two such
            // items match at once.
            if ((discountTypes.isEmpty() || discountTypes.get(0).equals(DiscountType.NONE.name()))
                    && (sdkTicketItem.discountTypes.isEmpty() || sdkTicketItem.discountTypes.get(0).equals(DiscountType.NONE.name()))) {
                return true;
            }

            boolean discountTypesEquals = true;
            // Mutual containsAll compares the tag lists as sets, ignoring order and repeats, so
            // ["A", "B"] matches ["B", "A", "A"].
            if (discountTypes.containsAll(sdkTicketItem.discountTypes) && sdkTicketItem.discountTypes.containsAll(discountTypes)) {
                discountTypesEquals = true;
            } else {
                discountTypesEquals = false;
            }

            // Both rates already equal FULL_DISCOUNT at this point, so the outcome is decided by
            // discountTypesEquals.
            if (discount.compareTo(sdkTicketItem.discount) == 0 && discountTypesEquals) {
                return true;
            }

            return false;
        }

        // Outside the full-discount case only the rate is compared; differing discountTypes lists
        // do not stop a match.
        return discount.compareTo(sdkTicketItem.discount) == 0;
    }

    /**
     * Guider lists match when both are null or empty, or when both are non-empty and each contains
     * every element of the other by SdkGuider.equals, ignoring order and repeats.
     */
    public boolean isGuidersEquals(SdkTicketItem sdkTicketItem) {
        if (sdkTicketItem == null) {
            return false;
        }

        List<SdkGuider> sdkGuiders = sdkTicketItem.getSdkGuiders();
        if (ListUtil.isNotEmpty(this.sdkGuiders) && ListUtil.isNotEmpty(sdkGuiders)) {
            return this.sdkGuiders.containsAll(sdkGuiders)
                    && sdkGuiders.containsAll(this.sdkGuiders);
        } else if (ListUtil.isNotEmpty(this.sdkGuiders) || ListUtil.isNotEmpty(sdkGuiders)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same rule as isGuidersEquals applied to serial number strings: null and empty are alike, and
     * non-empty lists match as sets, so ["S1", "S2"] equals ["S2", "S1"].
     */
    public boolean isSnEquals(SdkTicketItem sdkTicketItem) {
        if (sdkTicketItem == null) {
            return false;
        }

        // Reads the other item's field directly rather than through getProductSns.
        List<String> productSns = sdkTicketItem.productSns;
        if (ListUtil.isNotEmpty(this.productSns) && ListUtil.isNotEmpty(productSns)) {
            return this.productSns.containsAll(productSns)
                    && productSns.containsAll(this.productSns);
        } else if (ListUtil.isNotEmpty(this.productSns) || ListUtil.isNotEmpty(productSns)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone gives a shallow field-by-field copy, so the clone shares the ticket,
        // product, attribute lists and every other referenced object with this item; changing a
        // shared list through either one is seen by both.
        SdkTicketItem sdkTicketItem = (SdkTicketItem) super.clone();
        // quantity, totalAmount and totalProfit are reassigned with equal values via
        // add(BigDecimal.ZERO); all three must be non-null or clone throws NullPointerException.
        sdkTicketItem.setQuantity(quantity.add(BigDecimal.ZERO));
        sdkTicketItem.setTotalAmount(totalAmount.add(BigDecimal.ZERO));
        sdkTicketItem.setTotalProfit(totalProfit.add(BigDecimal.ZERO));
        sdkTicketItem.setDisableMergeAndSplit(disableMergeAndSplit);
        return sdkTicketItem;
    }

    /**
     * 将数量转化为时间
     *
     * @return 返回转化的时间 null表示商品没有计时属性
     */
    public String covertQty2Time() {
        // sdkProduct must be non-null, and for a timed product its sell price must be non-zero
        // because it is the divisor below.
        SyncProductCommonAttribute timeAttribute = sdkProduct.getTimeAttribute();
        if (timeAttribute != null) {
            // The minimum charge is turned back into a quantity by dividing by the sell price to
            // nine decimals, and each unit above it is worth minutesForSalePrice minutes. Example:
            // atLeastAmount 20 and sell price 10 give 2 units; quantity 5 and minutesForSalePrice
            // 30 give (5 - 2) × 30 = 90 extra minutes.
            BigDecimal atLeastAmount = timeAttribute.getAtLeastAmount();
            Integer minutesForSalePrice = timeAttribute.getMinutesForSalePrice();

            // 最低金额对应的数量
            BigDecimal atLeastQty = atLeastAmount.divide(sdkProduct.getSellPrice(), 9, BigDecimal.ROUND_HALF_EVEN);

            // 超出数量对应的分钟数
            BigDecimal overMinute = quantity.subtract(atLeastQty).multiply(new BigDecimal(minutesForSalePrice));

            // Adding atLeastMinutes finishes the example: 60 + 90 gives 150. A quantity below the
            // minimum makes the extra negative and the total fall under atLeastMinutes. The total
            // keeps the nine-digit scale from the division.
            BigDecimal calculateMinute = new BigDecimal(timeAttribute.getAtLeastMinutes()).add(overMinute);

            // The largest whole unit wins: a total divisible by the day constant is reported in 天,
            // else one divisible by the hour constant in 小时, else raw minutes. A total of zero
            // divides evenly and yields "0天".
            BigDecimal days = AmountUtils.MINUTES_PER_DAY;
            if (calculateMinute.remainder(days).compareTo(BigDecimal.ZERO) == 0) {
                // Dividing to scale 0 drops the nine trailing decimals, so the day count prints as
                // a plain integer; the hour branch does the same.
                return calculateMinute.divide(days, 0, BigDecimal.ROUND_HALF_EVEN) + "天";
            }

            BigDecimal hours = AmountUtils.SIXTY;
            if (calculateMinute.remainder(hours).compareTo(BigDecimal.ZERO) == 0) {
                return calculateMinute.divide(hours, 0, BigDecimal.ROUND_HALF_EVEN) + "小时";
            }

            // This branch concatenates calculateMinute as it is, so its text keeps the scale
            // carried from the division, for example 150.000000000分钟.
            return calculateMinute + "分钟";
        }

        return null;
    }

    /**
     * True if any tag has fixedPrice exactly 1; a null fixedPrice or any other value is ignored,
     * and a null or empty list gives false.
     */
    private boolean hasFixedPriceAttribute() {
        if (ListUtil.isNotEmpty(sdkProductAttributes)) {
            for (SdkProductAttribute sdkProductAttribute : sdkProductAttributes) {
                Integer fixedPrice = sdkProductAttribute.getFixedPrice();
                if (fixedPrice != null && fixedPrice == 1) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 获取辅助单位名称
     *
     * @return 辅助单位名称
     */
    public String getAuxiliaryUnitName() {
        // Runs a database query on every call, passing the auxiliary unit uid as a string for
        // "uid=?" and taking the first row's name; nothing is cached on the item.
        if (this.auxiliaryUnitQuantity != null) {
            List<SyncProductUnit> productUnits = ProductUnitDao.getInstance().query("uid=?", new String[]{this.auxiliaryUnitQuantity.getAuxiliaryProductUnitUid() + ""});
            if (ListUtil.isNotEmpty(productUnits)) {
                return productUnits.get(0).getName();
            }
        }
        // "" is returned both when no auxiliary quantity is set and when the query finds no unit,
        // so the result is never null.
        return "";
    }

    /**
     * 获取追溯码个数，首次计算后缓存
     *
     * @return 销售明细中追溯码个数
     */
    public int getProductTraceAbilityCodeCount() {
        // A null or empty list caches 0. setProductTraceAbilityCodes does not reset this cache, so
        // the codes must be set before the first call for the count to reflect them.
        if (productTraceAbilityCodeCount < 0) {
            productTraceAbilityCodeCount = ListUtil.isNotEmpty(productTraceAbilityCodes) ? productTraceAbilityCodes.size() : 0;
        }

        return productTraceAbilityCodeCount;
    }

    /**
     * 计算价格标签的总价
     */
    public BigDecimal getTagsAmount() {
        // Each tag whose value parses to a non-zero number adds value × quantity. Example: tag
        // values "2" and "3.5" with quantity 2 give 2 × 2 + 3.5 × 2 = 11. Tags with empty or zero
        // values add nothing.
        BigDecimal amount = BigDecimal.ZERO;
        if (ListUtil.isNotEmpty(sdkProductAttributes)) {
            for (SdkProductAttribute sdkProductAttribute : sdkProductAttributes) {
                String attributeValue = sdkProductAttribute.getAttributeValue();
                if (StringUtil2.isNotEmpty(attributeValue)) {
                    try {
                        BigDecimal v = AmountUtils.parseDecimalOrZero(attributeValue);
                        if (v.compareTo(BigDecimal.ZERO) != 0) {
                            amount = amount.add(v.multiply(quantity));
                        }
                    } catch (Exception e) {
                        // An exception while parsing or multiplying, including one from a null
                        // quantity, is printed and that tag is skipped, so the sum of the
                        // remaining tags is still returned.
                        e.printStackTrace();
                    }
                }
            }
        }

        return amount;
    }

    /**
     * Leaves every BigDecimal field null except oldQty, so quantity, totalAmount, totalProfit and
     * discount must be set before clone, setPrintAmount or isDiscountsEquals are used.
     */
    public SdkTicketItem() {

    }

    /**
     * Sets only the uid; every other field has the same defaults as with the no-arg constructor.
     */
    public SdkTicketItem(long uid) {
        this.uid = uid;
    }

    /**
     * Stores each argument by reference, so the guider list is shared with the caller; fields
     * outside this list, such as discountTypes, remarks and the attribute list, stay at their
     * defaults.
     */
    public SdkTicketItem(long uid, SdkTicket sdkTicket, List<SdkGuider> sdkGuiders,
                         SdkProduct sdkProduct, SdkPromotionRule sdkPromotionRule, String name, BigDecimal buyPrice,
                         BigDecimal sellPrice, BigDecimal customerPrice, BigDecimal quantity, BigDecimal discount,
                         BigDecimal customerDiscount, BigDecimal totalAmount, BigDecimal totalProfit,
                         int isCustomerDiscount, String productAttribute1, String productAttribute2) {
        this.uid = uid;
        this.sdkTicket = sdkTicket;
        this.sdkGuiders = sdkGuiders;
        this.sdkProduct = sdkProduct;
        this.sdkPromotionRule = sdkPromotionRule;
        this.name = name;
        this.buyPrice = buyPrice;
        this.sellPrice = sellPrice;
        this.customerPrice = customerPrice;
        this.quantity = quantity;
        this.discount = discount;
        this.customerDiscount = customerDiscount;
        this.totalAmount = totalAmount;
        this.totalProfit = totalProfit;
        this.isCustomerDiscount = isCustomerDiscount;
        this.productAttribute1 = productAttribute1;
        this.productAttribute2 = productAttribute2;
    }

    public AuxiliaryUnitQuantity getAuxiliaryUnitQuantity() {
        return auxiliaryUnitQuantity;
    }

    public List<ProductBatchCost> getBatchCosts() {
        return batchCosts;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public String getCartId() {
        return cartId;
    }

    public int getCaseProductDiningMode() {
        return caseProductDiningMode;
    }

    public Long getCashierUid() {
        return cashierUid;
    }

    public BigDecimal getCustomerDiscount() {
        return customerDiscount;
    }

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public BigDecimal getDepositQuantity() {
        return depositQuantity;
    }

    public int getDisableMergeAndSplit() {
        return disableMergeAndSplit;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public List<SdkDiscountDetail> getDiscountDetails() {
        return discountDetails;
    }

    /**
     * Returns the list itself; adding to it changes what isDiscountsEquals compares for
     * full-discount items.
     */
    public List<String> getDiscountTypes() {
        return discountTypes;
    }

    public BigDecimal getDiscountedSellPrice() {
        return discountedSellPrice;
    }

    public String getGiveReason() {
        return giveReason;
    }

    public long getGroupBatchUId() {
        return groupBatchUId;
    }

    public long getGroupUId() {
        return groupUId;
    }

    public int getIsCustomerDiscount() {
        return isCustomerDiscount;
    }

    public int getIsCustomerPoint() {
        return isCustomerPoint;
    }

    public int getIsNewlyProduct() {
        return isNewlyProduct;
    }

    public int getIsNoCode() {
        return isNoCode;
    }

    public long getKitchenOrderItemUid() {
        return kitchenOrderItemUid;
    }

    public ArrayList<MatchSceneMarketingRule> getMatchSceneMarketingRuleList() {
        return matchSceneMarketingRuleList;
    }

    public String getName() {
        return name;
    }

    public BigDecimal getOldQty() {
        return oldQty;
    }

    public BigDecimal getOldTotalAmount() {
        return oldTotalAmount;
    }

    public String getOperateDiscountDatetime() {
        return operateDiscountDatetime;
    }

    public long getOriginalTicketItemUid() {
        return originalTicketItemUid;
    }

    public String getPackageUid() {
        return packageUid;
    }

    public String getProductAttribute1() {
        return productAttribute1;
    }

    public String getProductAttribute2() {
        return productAttribute2;
    }

    public ProductExtPrice getProductExtPrice() {
        return productExtPrice;
    }

    public long getProductOrderItemId() {
        return productOrderItemId;
    }

    public SdkProductPackageOption getProductPackageOption() {
        return productPackageOption;
    }

    public List<String> getProductSns() {
        return productSns;
    }

    public List<String> getProductTraceAbilityCodes() {
        return productTraceAbilityCodes;
    }

    public String getProductionDate() {
        return productionDate;
    }

    public long getPromotionPassProductUid() {
        return promotionPassProductUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public String getRemarks() {
        return remarks;
    }

    public List<String> getRfidCardEpcs() {
        return rfidCardEpcs;
    }

    public SdkCustomerPassProductCost getSdkCustomerPassProductCost() {
        return sdkCustomerPassProductCost;
    }

    public List<SdkGuider> getSdkGuiders() {
        return sdkGuiders;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    /**
     * Returns the live list that isTagEquals, hasFixedPriceAttribute and getTagsAmount read.
     */
    public List<SdkProductAttribute> getSdkProductAttributes() {
        return sdkProductAttributes;
    }

    public SdkPromotionRule getSdkPromotionRule() {
        return sdkPromotionRule;
    }

    public List<SdkSaleGuider> getSdkSaleGuiders() {
        return sdkSaleGuiders;
    }

    public SdkTicket getSdkTicket() {
        return sdkTicket;
    }

    public SdkTicketCycleProduct getSdkTicketCycleProduct() {
        return sdkTicketCycleProduct;
    }

    public String getSelfServiceOrderExtData() {
        return selfServiceOrderExtData;
    }

    public BigDecimal getSellAmount() {
        return sellAmount;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public int getShelfLife() {
        return shelfLife;
    }

    public List<String> getTagWeighLogSns() {
        return tagWeighLogSns;
    }

    public BigDecimal getTakeAwayNum() {
        return takeAwayNum;
    }

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    @Deprecated
    public SdkNextConsumptionReminder getTicketItemNextConsumptionReminder() {
        return ticketItemNextConsumptionReminder;
    }

    public List<SdkNextConsumptionReminder> getTicketItemNextConsumptionReminders() {
        return ticketItemNextConsumptionReminders;
    }

    public TicketItemPackage getTicketItemPackage() {
        return ticketItemPackage;
    }

    public TicketItemStandardPackage getTicketItemStandardPackage() {
        return ticketItemStandardPackage;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public BigDecimal getTotalProfit() {
        return totalProfit;
    }

    public long getUid() {
        return uid;
    }

    /**
     * The field is transient, so Java serialization drops it and Gson skips it by default; a
     * deserialized item reports false.
     */
    public boolean isHasRefund() {
        return hasRefund;
    }

    /**
     * The uid inside this object drives the lookup in getAuxiliaryUnitName; null makes that method
     * return "".
     */
    public void setAuxiliaryUnitQuantity(AuxiliaryUnitQuantity auxiliaryUnitQuantity) {
        this.auxiliaryUnitQuantity = auxiliaryUnitQuantity;
    }

    public void setBatchCosts(List<ProductBatchCost> batchCosts) {
        this.batchCosts = batchCosts;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public void setCaseProductDiningMode(int caseProductDiningMode) {
        this.caseProductDiningMode = caseProductDiningMode;
    }

    public void setCashierUid(Long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public void setCustomerDiscount(BigDecimal customerDiscount) {
        this.customerDiscount = customerDiscount;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.customerPrice = customerPrice;
    }

    public void setDepositQuantity(BigDecimal depositQuantity) {
        this.depositQuantity = depositQuantity;
    }

    public void setDisableMergeAndSplit(int disableMergeAndSplit) {
        this.disableMergeAndSplit = disableMergeAndSplit;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public void setDiscountDetails(List<SdkDiscountDetail> discountDetails) {
        this.discountDetails = discountDetails;
    }

    /**
     * isDiscountsEquals calls isEmpty, get and containsAll on this list when both rates equal
     * FULL_DISCOUNT, so an item that may be compared needs a list here, empty if it has no types.
     */
    public void setDiscountTypes(List<String> discountTypes) {
        this.discountTypes = discountTypes;
    }

    public void setDiscountedSellPrice(BigDecimal discountedSellPrice) {
        this.discountedSellPrice = discountedSellPrice;
    }

    public void setGiveReason(String giveReason) {
        this.giveReason = giveReason;
    }

    public void setGroupBatchUId(long groupBatchUId) {
        this.groupBatchUId = groupBatchUId;
    }

    public void setGroupUId(long groupUId) {
        this.groupUId = groupUId;
    }

    public void setHasRefund(boolean hasRefund) {
        this.hasRefund = hasRefund;
    }

    public void setIsCustomerDiscount(int isCustomerDiscount) {
        this.isCustomerDiscount = isCustomerDiscount;
    }

    public void setIsCustomerPoint(int isCustomerPoint) {
        this.isCustomerPoint = isCustomerPoint;
    }

    public void setIsNewlyProduct(int isNewlyProduct) {
        this.isNewlyProduct = isNewlyProduct;
    }

    public void setIsNoCode(int isNoCode) {
        this.isNoCode = isNoCode;
    }

    public void setKitchenOrderItemUid(long kitchenOrderItemUid) {
        this.kitchenOrderItemUid = kitchenOrderItemUid;
    }

    public void setMatchSceneMarketingRuleList(ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList) {
        this.matchSceneMarketingRuleList = matchSceneMarketingRuleList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOldQty(BigDecimal oldQty) {
        this.oldQty = oldQty;
    }

    public void setOldTotalAmount(BigDecimal oldTotalAmount) {
        this.oldTotalAmount = oldTotalAmount;
    }

    public void setOperateDiscountDatetime(String operateDiscountDatetime) {
        this.operateDiscountDatetime = operateDiscountDatetime;
    }

    public void setOriginalTicketItemUid(long originalTicketItemUid) {
        this.originalTicketItemUid = originalTicketItemUid;
    }

    public void setPackageUid(String packageUid) {
        this.packageUid = packageUid;
    }

    /**
     * Adds the amount to totalAmount instead of replacing it, so calls accumulate: totalAmount 10
     * then an amount of 2.5 gives 12.5, and a second identical call gives 15. A null amount is
     * ignored; totalAmount must already be non-null.
     */
    public void setPrintAmount(BigDecimal amount) {
        if (amount != null) {
            totalAmount = totalAmount.add(amount);
        }
    }

    public void setProductAttribute1(String productAttribute1) {
        this.productAttribute1 = productAttribute1;
    }

    public void setProductAttribute2(String productAttribute2) {
        this.productAttribute2 = productAttribute2;
    }

    public void setProductExtPrice(ProductExtPrice productExtPrice) {
        this.productExtPrice = productExtPrice;
    }

    public void setProductOrderItemId(long productOrderItemId) {
        this.productOrderItemId = productOrderItemId;
    }

    public void setProductPackageOption(SdkProductPackageOption productPackageOption) {
        this.productPackageOption = productPackageOption;
    }

    /**
     * isSnEquals compares this list as a set, with null and empty treated alike.
     */
    public void setProductSns(List<String> productSns) {
        this.productSns = productSns;
    }

    /**
     * Does not clear the cached value in productTraceAbilityCodeCount, so a count already read
     * keeps its old number.
     */
    public void setProductTraceAbilityCodes(List<String> productTraceAbilityCodes) {
        this.productTraceAbilityCodes = productTraceAbilityCodes;
    }

    public void setProductionDate(String productionDate) {
        this.productionDate = productionDate;
    }

    public void setPromotionPassProductUid(long promotionPassProductUid) {
        this.promotionPassProductUid = promotionPassProductUid;
    }

    /**
     * Read by clone, getTagsAmount and covertQty2Time; clone and covertQty2Time need it non-null.
     */
    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    /**
     * isRemarksEquals treats null and "" as the same remark, so either one leaves the item
     * mergeable with a remark-free item.
     */
    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setRfidCardEpcs(List<String> rfidCardEpcs) {
        this.rfidCardEpcs = rfidCardEpcs;
    }

    public void setSdkCustomerPassProductCost(SdkCustomerPassProductCost sdkCustomerPassProductCost) {
        this.sdkCustomerPassProductCost = sdkCustomerPassProductCost;
    }

    public void setSdkGuiders(List<SdkGuider> sdkGuiders) {
        this.sdkGuiders = sdkGuiders;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    /**
     * A tag with fixedPrice 1 in this list stops isHangMergeEquals from merging the item with any
     * other.
     */
    public void setSdkProductAttributes(List<SdkProductAttribute> sdkProductAttributes) {
        this.sdkProductAttributes = sdkProductAttributes;
    }

    public void setSdkPromotionRule(SdkPromotionRule sdkPromotionRule) {
        this.sdkPromotionRule = sdkPromotionRule;
    }

    public void setSdkSaleGuiders(List<SdkSaleGuider> sdkSaleGuiders) {
        this.sdkSaleGuiders = sdkSaleGuiders;
    }

    public void setSdkTicket(SdkTicket sdkTicket) {
        this.sdkTicket = sdkTicket;
    }

    public void setSdkTicketCycleProduct(SdkTicketCycleProduct sdkTicketCycleProduct) {
        this.sdkTicketCycleProduct = sdkTicketCycleProduct;
    }

    public void setSelfServiceOrderExtData(String selfServiceOrderExtData) {
        this.selfServiceOrderExtData = selfServiceOrderExtData;
    }

    public void setSellAmount(BigDecimal sellAmount) {
        this.sellAmount = sellAmount;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public void setShelfLife(int shelfLife) {
        this.shelfLife = shelfLife;
    }

    public void setTagWeighLogSns(List<String> tagWeighLogSns) {
        this.tagWeighLogSns = tagWeighLogSns;
    }

    public void setTakeAwayNum(BigDecimal takeAwayNum) {
        this.takeAwayNum = takeAwayNum;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    @Deprecated
    public void setTicketItemNextConsumptionReminder(SdkNextConsumptionReminder ticketItemNextConsumptionReminder) {
        this.ticketItemNextConsumptionReminder = ticketItemNextConsumptionReminder;
    }

    public void setTicketItemNextConsumptionReminders(List<SdkNextConsumptionReminder> ticketItemNextConsumptionReminders) {
        this.ticketItemNextConsumptionReminders = ticketItemNextConsumptionReminders;
    }

    public void setTicketItemPackage(TicketItemPackage ticketItemPackage) {
        this.ticketItemPackage = ticketItemPackage;
    }

    public void setTicketItemStandardPackage(TicketItemStandardPackage ticketItemStandardPackage) {
        this.ticketItemStandardPackage = ticketItemStandardPackage;
    }

    /**
     * Replaces the total outright, unlike setPrintAmount, which adds to it.
     */
    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTotalProfit(BigDecimal totalProfit) {
        this.totalProfit = totalProfit;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
