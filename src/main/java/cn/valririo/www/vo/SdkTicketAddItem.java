/*
 * Serializable line item for adding to a ticket: the product, quantity, prices and amounts,
 * discounts with their details and types, sale guiders, promotion and pass data, attributes and a
 * remark, serial numbers, batch costs, reminders, kitchen and original item links, RFID and
 * traceability codes, an area, an auxiliary quantity and a combo group. Most fields have a plain
 * getter and setter, but the pass product cost, traceability codes, weigh-log serials and area uid
 * can only be set. Nothing is computed here: totals, profit and amounts are stored exactly as
 * given.
 */
package cn.valririo.www.vo;

import cn.valririo.www.mo.MatchSceneMarketingRule;
import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.mo.SdkNextConsumptionReminder;
import cn.valririo.www.mo.SdkSaleGuider;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SdkTicketAddItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Primitive long, so an unset product reads as 0.
     */
    private long productUid;
    /**
     * totalAmount, quantity, sellPrice, sellAmount and totalProfit are independent BigDecimals; no
     * setter recomputes one from another, so setting quantity 3 and sellPrice 2.50 leaves
     * totalAmount at whatever was set, not 7.50.
     */
    private BigDecimal totalAmount;
    private BigDecimal quantity;
    private String name;
    private BigDecimal sellPrice;
    /**
     * Stored by reference, and the getter returns the same list, so edits through it change this
     * item.
     */
    private List<SdkDiscountDetail> discountDetails;
    /**
     * The guider objects and guiderUidList are separate holders; nothing here keeps the list and
     * the array the same length or in the same order.
     */
    private List<SdkSaleGuider> sdkSaleGuiders;
    /**
     * The array is held and returned by reference, so writing into the returned array changes this
     * item.
     */
    private Long[] guiderUidList;
    private BigDecimal buyPrice;
    /**
     * A BigDecimal separate from the int isCustomerDiscount flag below; setting one leaves the
     * other unchanged.
     */
    private BigDecimal customerDiscount;
    private BigDecimal customerPrice;
    private BigDecimal discount;
    private BigDecimal totalProfit;
    /**
     * Boxed Integer, so it is null until set.
     */
    private Integer diningMode;
    /**
     * A TicketItemRemark object rather than a plain string, so the remark is null until set.
     */
    private TicketItemRemark remark;
    private List<SdkTicketAddItemAttribute> ticketItemAttributes;
    /**
     * A list of strings whose values carry no meaning inside this class; it is held by reference.
     */
    private List<String> discountTypes;
    /**
     * promotionPassProductUid and promotionRuleUid are primitive longs, so they read as 0 when no
     * promotion is attached.
     */
    private long promotionPassProductUid;
    /**
     * Int flag that starts at 0; it is independent of the BigDecimal customerDiscount.
     */
    private int isCustomerDiscount;
    private long promotionRuleUid;
    private String productAttribute1;
    private String productAttribute2;
    /**
     * A String, while the other uids on this item are longs.
     */
    private String packageUid;
    /**
     * Declared as ArrayList, so its setter accepts only that type.
     */
    private ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList;
    /**
     * The single reminder and the reminder list further down are separate fields; nothing here
     * keeps them in step.
     */
    private SdkNextConsumptionReminder ticketItemNextConsumptionReminder;
    /**
     * productOrderItemId, kitchenOrderItemUid and originalTicketItemUid are primitive longs that
     * read as 0 when the item has no such link.
     */
    private long productOrderItemId;
    private SdkTicketCycleProduct sdkTicketCycleProduct;
    private List<String> productSns;
    /**
     * Held by reference; setting a new list replaces the old one rather than merging with it.
     */
    private List<ProductBatchCost> batchCosts;
    private List<SdkNextConsumptionReminder> ticketItemNextConsumptionReminders;
    /**
     * Int flag that starts at 0; the class gives its values no meaning.
     */
    private int isNewlyProduct;
    private BigDecimal sellAmount;
    private long kitchenOrderItemUid;
    private long originalTicketItemUid;
    private List<String> rfidCardEpcs;
    /**
     * A raw string stored as given; nothing here parses it.
     */
    private String selfServiceOrderExtData;
    private SdkCustomerPassProductCost sdkcustomerPassProductCost;
    private List<String> productTraceAbilityCodes;
    private List<String> tagWeighLogSns;
    private long areaUid;
    /**
     * Object reference that is null until set; the class does not relate it to quantity.
     */
    private AuxiliaryUnitQuantity auxiliaryUnitQuantity;
    private TicketItemComboGroup itemComboGroup;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public List<SdkDiscountDetail> getDiscountDetails() {
        return discountDetails;
    }

    public void setDiscountDetails(List<SdkDiscountDetail> discountDetails) {
        this.discountDetails = discountDetails;
    }

    public List<SdkSaleGuider> getSdkSaleGuiders() {
        return sdkSaleGuiders;
    }

    public void setSdkSaleGuiders(List<SdkSaleGuider> sdkSaleGuiders) {
        this.sdkSaleGuiders = sdkSaleGuiders;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public Long[] getGuiderUidList() {
        return guiderUidList;
    }

    public void setGuiderUidList(Long[] guiderUidList) {
        this.guiderUidList = guiderUidList;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    /**
     * Despite the "is" prefix, this returns the BigDecimal customerDiscount, the same value as
     * getCustomerDiscount, and it can return null.
     */
    public BigDecimal isCustomerDiscount() {
        return customerDiscount;
    }

    public void setCustomerDiscount(BigDecimal customerDiscount) {
        this.customerDiscount = customerDiscount;
    }

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.customerPrice = customerPrice;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getTotalProfit() {
        return totalProfit;
    }

    public void setTotalProfit(BigDecimal totalProfit) {
        this.totalProfit = totalProfit;
    }

    public Integer getDiningMode() {
        return diningMode;
    }

    public void setDiningMode(Integer diningMode) {
        this.diningMode = diningMode;
    }

    public TicketItemRemark getRemark() {
        return remark;
    }

    public void setRemark(TicketItemRemark remark) {
        this.remark = remark;
    }

    public List<SdkTicketAddItemAttribute> getTicketItemAttributes() {
        return ticketItemAttributes;
    }

    public void setTicketItemAttributes(List<SdkTicketAddItemAttribute> ticketItemAttributes) {
        this.ticketItemAttributes = ticketItemAttributes;
    }

    public List<String> getDiscountTypes() {
        return discountTypes;
    }

    public void setDiscountTypes(List<String> discountTypes) {
        this.discountTypes = discountTypes;
    }

    public long getPromotionPassProductUid() {
        return promotionPassProductUid;
    }

    public void setPromotionPassProductUid(long promotionPassProductUid) {
        this.promotionPassProductUid = promotionPassProductUid;
    }

    /**
     * Returns the int flag, not the BigDecimal that isCustomerDiscount() returns.
     */
    public int getIsCustomerDiscount() {
        return isCustomerDiscount;
    }

    public void setIsCustomerDiscount(int isCustomerDiscount) {
        this.isCustomerDiscount = isCustomerDiscount;
    }

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public String getProductAttribute1() {
        return productAttribute1;
    }

    public void setProductAttribute1(String productAttribute1) {
        this.productAttribute1 = productAttribute1;
    }

    public String getProductAttribute2() {
        return productAttribute2;
    }

    public void setProductAttribute2(String productAttribute2) {
        this.productAttribute2 = productAttribute2;
    }

    public String getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(String packageUid) {
        this.packageUid = packageUid;
    }

    public ArrayList<MatchSceneMarketingRule> getMatchSceneMarketingRuleList() {
        return matchSceneMarketingRuleList;
    }

    public void setMatchSceneMarketingRuleList(ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList) {
        this.matchSceneMarketingRuleList = matchSceneMarketingRuleList;
    }

    public SdkNextConsumptionReminder getTicketItemNextConsumptionReminder() {
        return ticketItemNextConsumptionReminder;
    }

    public void setTicketItemNextConsumptionReminder(SdkNextConsumptionReminder ticketItemNextConsumptionReminder) {
        this.ticketItemNextConsumptionReminder = ticketItemNextConsumptionReminder;
    }

    public long getProductOrderItemId() {
        return productOrderItemId;
    }

    public void setProductOrderItemId(long productOrderItemId) {
        this.productOrderItemId = productOrderItemId;
    }

    public SdkTicketCycleProduct getSdkTicketCycleProduct() {
        return sdkTicketCycleProduct;
    }

    public void setSdkTicketCycleProduct(SdkTicketCycleProduct sdkTicketCycleProduct) {
        this.sdkTicketCycleProduct = sdkTicketCycleProduct;
    }

    public List<String> getProductSns() {
        return productSns;
    }

    public void setProductSns(List<String> productSns) {
        this.productSns = productSns;
    }

    public List<ProductBatchCost> getBatchCosts() {
        return batchCosts;
    }

    public void setBatchCosts(List<ProductBatchCost> batchCosts) {
        this.batchCosts = batchCosts;
    }

    public List<SdkNextConsumptionReminder> getTicketItemNextConsumptionReminders() {
        return ticketItemNextConsumptionReminders;
    }

    public void setTicketItemNextConsumptionReminders(List<SdkNextConsumptionReminder> ticketItemNextConsumptionReminders) {
        this.ticketItemNextConsumptionReminders = ticketItemNextConsumptionReminders;
    }

    public int getIsNewlyProduct() {
        return isNewlyProduct;
    }

    public void setIsNewlyProduct(int isNewlyProduct) {
        this.isNewlyProduct = isNewlyProduct;
    }

    public BigDecimal getSellAmount() {
        return sellAmount;
    }

    public void setSellAmount(BigDecimal sellAmount) {
        this.sellAmount = sellAmount;
    }

    public long getKitchenOrderItemUid() {
        return kitchenOrderItemUid;
    }

    public void setKitchenOrderItemUid(long kitchenOrderItemUid) {
        this.kitchenOrderItemUid = kitchenOrderItemUid;
    }

    public long getOriginalTicketItemUid() {
        return originalTicketItemUid;
    }

    public void setOriginalTicketItemUid(long originalTicketItemUid) {
        this.originalTicketItemUid = originalTicketItemUid;
    }

    public List<String> getRfidCardEpcs() {
        return rfidCardEpcs;
    }

    public void setRfidCardEpcs(List<String> rfidCardEpcs) {
        this.rfidCardEpcs = rfidCardEpcs;
    }

    public String getSelfServiceOrderExtData() {
        return selfServiceOrderExtData;
    }

    public void setSelfServiceOrderExtData(String selfServiceOrderExtData) {
        this.selfServiceOrderExtData = selfServiceOrderExtData;
    }

    public void setSdkcustomerPassProductCost(SdkCustomerPassProductCost sdkcustomerPassProductCost) {
        this.sdkcustomerPassProductCost = sdkcustomerPassProductCost;
    }

    public void setProductTraceAbilityCodes(List<String> productTraceAbilityCodes) {
        this.productTraceAbilityCodes = productTraceAbilityCodes;
    }

    public void setTagWeighLogSns(List<String> tagWeighLogSns) {
        this.tagWeighLogSns = tagWeighLogSns;
    }

    public void setAreaUid(long areaUid) {
        this.areaUid = areaUid;
    }

    public AuxiliaryUnitQuantity getAuxiliaryUnitQuantity() {
        return auxiliaryUnitQuantity;
    }

    public void setAuxiliaryUnitQuantity(AuxiliaryUnitQuantity auxiliaryUnitQuantity) {
        this.auxiliaryUnitQuantity = auxiliaryUnitQuantity;
    }

    public TicketItemComboGroup getItemComboGroup() {
        return itemComboGroup;
    }

    /**
     * Reads the same field as isCustomerDiscount(), so the two accessors return the same
     * reference.
     */
    public BigDecimal getCustomerDiscount() {
        return customerDiscount;
    }

    public void setItemComboGroup(TicketItemComboGroup itemComboGroup) {
        this.itemComboGroup = itemComboGroup;
    }
}
