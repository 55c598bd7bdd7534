/*
 * Holds one line of a ticket as plain data for client printing: product identity, several price
 * and discount values, quantity and totals, links to the ticket, product, order item and package
 * by long uid, and nested lists of guiders, discount details, batch costs, packing options and
 * marketing rules. Every instance field has a getter and a setter that store and return the value
 * as given, with no checks, rounding or derivation. Totals are therefore never recomputed here
 * from price and quantity. The nested Guider carries only a job number and is Serializable like
 * the item, so an item holding one can be written with Java serialization.
 */
package cn.valririo.www.hostclient.objects.clientPrint;

import cn.valririo.www.mo.MatchSceneMarketingRule;
import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.vo.ProductBatchCost;
import cn.valririo.www.vo.SdkProductPackageOption;
import cn.valririo.www.vo.TicketItemPackage;
import cn.valririo.www.vo.TicketItemStandardPackage;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ClientPrintTicketItem implements Serializable {
    /**
     * Java serialization compares this value when reading a stream back. Changing it makes items
     * written before the change fail to deserialize with InvalidClassException, so keep it fixed
     * unless the serialized form is meant to break.
     */
    private static final long serialVersionUID = 2718742658112379310L;
    /**
     * The long uid fields here and below default to 0 when never set, so 0 is what a reader sees
     * for an absent link. Nothing in this class tells an unset uid apart from an explicit 0.
     */
    private long UId;
    private String Name;
    private String Barcode;
    /**
     * The BigDecimal amounts default to null rather than zero, since no field is initialized here.
     * A consumer doing arithmetic on an item whose price was never set gets a
     * NullPointerException.
     */
    private BigDecimal BuyPrice;
    private BigDecimal SellPrice;
    private BigDecimal RealPrice;
    private BigDecimal CustomerPrice;
    private BigDecimal TaxFee;
    /**
     * Quantity is a BigDecimal rather than an int, so fractional amounts keep their exact scale.
     * Nothing ties it to TotalAmount, which is stored separately and must be kept consistent by
     * whoever sets both.
     */
    private BigDecimal Quantity;
    private BigDecimal Discount;
    private BigDecimal CustomerDiscount;
    /**
     * Flag-like values such as this one, IsRefund, IsCaseProduct and IsNewlyProduct are held as
     * int and default to 0. The class never tests them, so whatever numbers the producer writes
     * are kept unchanged.
     */
    private int IsCustomerDiscount;
    /**
     * The time is kept as an unparsed String with no format enforced here, so consumers must parse
     * it themselves and handle null.
     */
    private String Datetime;
    private BigDecimal TotalAmount;
    private BigDecimal TotalProfit;
    private long TicketUId;
    private long ProductUId;
    /**
     * List fields are stored and returned as the same reference, with no defensive copy, and are
     * null until set. Changes a caller makes to a list it got from a getter show up in this item
     * and in anything else holding that list.
     */
    private List<SdkSaleGuider> SaleGuiderList;
    private long PromotionRuleUId;
    private int IsRefund;
    private String Remark;
    private long GroupUId;
    private String ProductAttribute;
    /**
     * Unlike the other price and cost values, this one is a long, so it holds whole numbers only
     * and defaults to 0 instead of null.
     */
    private long CustomerPassProductCost;
    private BigDecimal PassProductUseTime;
    private int IsCaseProduct;
    private long OrderItemId;
    private List<SdkDiscountDetail> DiscountDetails;
    /**
     * Typed as the nested Guider, which carries just a job number, while SaleGuiderList holds
     * SdkSaleGuider values. The two are independent and nothing keeps them in step.
     */
    private Guider SdkGuider;
    /**
     * The package object and PackageUid are set separately. Nothing here checks that the uid
     * matches the object, so callers changing one must update the other themselves.
     */
    private TicketItemPackage Package;
    private long PackageUid;
    private TicketItemStandardPackage StandardPackage;
    private List<ProductBatchCost> BatchCosts;
    private List<SdkProductPackageOption> ProductPacking;
    private List<MatchSceneMarketingRule> MatchSceneMarketingRules;
    private BigDecimal DepositQuantity;
    private BigDecimal TotalOriginalPriceWithTax;
    private BigDecimal TotalOriginalMoney;
    private BigDecimal TotalTaxPrice;
    private int IsNewlyProduct;
    /**
     * Stored as the caller's list of strings with no check for duplicates or empty entries; a null
     * list and an empty list stay distinct.
     */
    private List<String> TraceabilityCodes;
    private String CartId;
    private BigDecimal TakeAwayNum;

    public long getUId() {
        return UId;
    }

    public void setUId(long uId) {
        this.UId = uId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getBarcode() {
        return Barcode;
    }

    public void setBarcode(String barcode) {
        this.Barcode = barcode;
    }

    public BigDecimal getBuyPrice() {
        return BuyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.BuyPrice = buyPrice;
    }

    public BigDecimal getSellPrice() {
        return SellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.SellPrice = sellPrice;
    }

    public BigDecimal getRealPrice() {
        return RealPrice;
    }

    public void setRealPrice(BigDecimal realPrice) {
        this.RealPrice = realPrice;
    }

    public BigDecimal getCustomerPrice() {
        return CustomerPrice;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.CustomerPrice = customerPrice;
    }

    public BigDecimal getTaxFee() {
        return TaxFee;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.TaxFee = taxFee;
    }

    public BigDecimal getQuantity() {
        return Quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.Quantity = quantity;
    }

    public BigDecimal getDiscount() {
        return Discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.Discount = discount;
    }

    public BigDecimal getCustomerDiscount() {
        return CustomerDiscount;
    }

    public void setCustomerDiscount(BigDecimal customerDiscount) {
        this.CustomerDiscount = customerDiscount;
    }

    public int getIsCustomerDiscount() {
        return IsCustomerDiscount;
    }

    public void setIsCustomerDiscount(int isCustomerDiscount) {
        this.IsCustomerDiscount = isCustomerDiscount;
    }

    public String getDatetime() {
        return Datetime;
    }

    public void setDatetime(String datetime) {
        this.Datetime = datetime;
    }

    public BigDecimal getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.TotalAmount = totalAmount;
    }

    public BigDecimal getTotalProfit() {
        return TotalProfit;
    }

    public void setTotalProfit(BigDecimal totalProfit) {
        this.TotalProfit = totalProfit;
    }

    public long getTicketUId() {
        return TicketUId;
    }

    public void setTicketUId(long ticketUId) {
        this.TicketUId = ticketUId;
    }

    public long getProductUId() {
        return ProductUId;
    }

    public void setProductUId(long productUId) {
        this.ProductUId = productUId;
    }

    public List<SdkSaleGuider> getSaleGuiderList() {
        return SaleGuiderList;
    }

    public void setSaleGuiderList(List<SdkSaleGuider> saleGuiderList) {
        this.SaleGuiderList = saleGuiderList;
    }

    public long getPromotionRuleUId() {
        return PromotionRuleUId;
    }

    public void setPromotionRuleUId(long promotionRuleUId) {
        this.PromotionRuleUId = promotionRuleUId;
    }

    public int getIsRefund() {
        return IsRefund;
    }

    public void setIsRefund(int isRefund) {
        this.IsRefund = isRefund;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        this.Remark = remark;
    }

    public long getGroupUId() {
        return GroupUId;
    }

    public void setGroupUId(long groupUId) {
        this.GroupUId = groupUId;
    }

    public String getProductAttribute() {
        return ProductAttribute;
    }

    public void setProductAttribute(String productAttribute) {
        this.ProductAttribute = productAttribute;
    }

    public long getCustomerPassProductCost() {
        return CustomerPassProductCost;
    }

    public void setCustomerPassProductCost(long customerPassProductCost) {
        this.CustomerPassProductCost = customerPassProductCost;
    }

    public BigDecimal getPassProductUseTime() {
        return PassProductUseTime;
    }

    public void setPassProductUseTime(BigDecimal passProductUseTime) {
        this.PassProductUseTime = passProductUseTime;
    }

    public int getIsCaseProduct() {
        return IsCaseProduct;
    }

    public void setIsCaseProduct(int isCaseProduct) {
        this.IsCaseProduct = isCaseProduct;
    }

    public long getOrderItemId() {
        return OrderItemId;
    }

    public void setOrderItemId(long orderItemId) {
        this.OrderItemId = orderItemId;
    }

    public List<SdkDiscountDetail> getDiscountDetails() {
        return DiscountDetails;
    }

    public void setDiscountDetails(List<SdkDiscountDetail> discountDetails) {
        this.DiscountDetails = discountDetails;
    }

    public Guider getSdkGuider() {
        return SdkGuider;
    }

    public void setSdkGuider(Guider sdkGuider) {
        this.SdkGuider = sdkGuider;
    }

    public TicketItemPackage getPackage() {
        return Package;
    }

    public void setPackage(TicketItemPackage value) {
        this.Package = value;
    }

    public long getPackageUid() {
        return PackageUid;
    }

    public void setPackageUid(long packageUid) {
        this.PackageUid = packageUid;
    }

    public TicketItemStandardPackage getStandardPackage() {
        return StandardPackage;
    }

    public void setStandardPackage(TicketItemStandardPackage standardPackage) {
        this.StandardPackage = standardPackage;
    }

    public List<ProductBatchCost> getBatchCosts() {
        return BatchCosts;
    }

    public void setBatchCosts(List<ProductBatchCost> batchCosts) {
        this.BatchCosts = batchCosts;
    }

    public List<SdkProductPackageOption> getProductPacking() {
        return ProductPacking;
    }

    public void setProductPacking(List<SdkProductPackageOption> productPacking) {
        this.ProductPacking = productPacking;
    }

    public List<MatchSceneMarketingRule> getMatchSceneMarketingRules() {
        return MatchSceneMarketingRules;
    }

    public void setMatchSceneMarketingRules(List<MatchSceneMarketingRule> matchSceneMarketingRules) {
        this.MatchSceneMarketingRules = matchSceneMarketingRules;
    }

    public BigDecimal getDepositQuantity() {
        return DepositQuantity;
    }

    public void setDepositQuantity(BigDecimal depositQuantity) {
        this.DepositQuantity = depositQuantity;
    }

    public BigDecimal getTotalOriginalPriceWithTax() {
        return TotalOriginalPriceWithTax;
    }

    public void setTotalOriginalPriceWithTax(BigDecimal totalOriginalPriceWithTax) {
        this.TotalOriginalPriceWithTax = totalOriginalPriceWithTax;
    }

    public BigDecimal getTotalOriginalMoney() {
        return TotalOriginalMoney;
    }

    public void setTotalOriginalMoney(BigDecimal totalOriginalMoney) {
        this.TotalOriginalMoney = totalOriginalMoney;
    }

    public BigDecimal getTotalTaxPrice() {
        return TotalTaxPrice;
    }

    public void setTotalTaxPrice(BigDecimal totalTaxPrice) {
        this.TotalTaxPrice = totalTaxPrice;
    }

    public int getIsNewlyProduct() {
        return IsNewlyProduct;
    }

    public void setIsNewlyProduct(int isNewlyProduct) {
        this.IsNewlyProduct = isNewlyProduct;
    }

    public List<String> getTraceabilityCodes() {
        return TraceabilityCodes;
    }

    public void setTraceabilityCodes(List<String> traceabilityCodes) {
        this.TraceabilityCodes = traceabilityCodes;
    }

    public String getCartId() {
        return CartId;
    }

    public void setCartId(String cartId) {
        this.CartId = cartId;
    }

    public BigDecimal getTakeAwayNum() {
        return TakeAwayNum;
    }

    public void setTakeAwayNum(BigDecimal takeAwayNum) {
        this.TakeAwayNum = takeAwayNum;
    }

    /**
     * Static nested class, so it needs no enclosing item instance. It implements Serializable on
     * its own because an item holding one in SdkGuider is serialized together with it. JobNumber
     * is its only field and defaults to null.
     */
    public static class Guider implements Serializable {
        private static final long serialVersionUID = 4215621547617706945L;
        private String JobNumber;

        public String getJobNumber() {
            return JobNumber;
        }

        public void setJobNumber(String jobNumber) {
            this.JobNumber = jobNumber;
        }
    }
}
