/*
 * Extends the online order line with shop-side data: ids, discounts, customer pricing, batches and
 * serial numbers, package and combo links, box and packing values, and takeaway sub-items. Apart
 * from clone, it is plain state behind getters and setters. Each setter stores the reference it is
 * given, so lists passed in stay shared with the caller. ProductOrderInfo and
 * ResverveVerficationOrderDetial hold Item as their order lines, and ProductOrderAddItem reads it
 * when building a line.
 */
package cn.valririo.www.vo.web_order;

import cn.valririo.www.vo.ProductorderAllocationTaskItem;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.TicketItemPackage;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class Item extends ProductOrderItem implements Cloneable {

    private static final long serialVersionUID = 1L;

    private String comment;
    private String productBarcode;
    /**
     * Nullable Long, unlike the primitive uid fields below, which read 0 when never set.
     */
    private Long id;
    /**
     * The setter and getter pass this list by reference, and clone shares it between the original
     * and the copy.
     */
    private List<ProductOrderItemTakeawaySubItem> orderItemTakeawaySubItems;
    private BigDecimal productDiscount;
    private Long orderId;
    private BigDecimal refundQuantity;
    /**
     * Primitive, so an unset value reads 0. The same holds for groupUId, groupBatchUId,
     * packageComboGroupUid, packageUid and promotionRuleUid.
     */
    private long appliedCustomerPassProductUid;
    /**
     * Declared as ArrayList rather than List and only readable here: the class has a getter but no
     * setter for it, and clone leaves it shared.
     */
    private ArrayList<String> productSns;
    private List<SdkProductBatch> productBatches;
    private BigDecimal productBuyPrice;
    private BigDecimal customerPrice;
    /**
     * Primitive boolean, false by default, reached through getIsCustomerDiscount and
     * setIsCustomerDiscount rather than an isX getter. customerPoint below is a Boolean and can
     * also be null.
     */
    private boolean isCustomerDiscount;
    private Boolean customerPoint;
    private BigDecimal customerDiscount;
    private String discountTypes;
    private String sceneMarketingRule;
    private long groupUId;
    private long groupBatchUId;
    private TicketItemPackage ticketItemPackage;
    private String cartId;
    private BigDecimal takeAwayNum;
    private String packageNo;
    private long packageComboGroupUid;
    private long packageUid;
    private BigDecimal packageCount;
    /**
     * Separate from the parent's eshopSellPrice: setting one through its setter leaves the other
     * unchanged.
     */
    private BigDecimal productEShopSellPrice;
    private BigDecimal manualDiscount;
    private String unit;
    /**
     * Has a setter but no getter in this class, and clone shares the object.
     */
    private ProductorderAllocationTaskItem taskItem;
    /**
     * ProductOrderAddItem.fromProductOrderItem uses this price only when productSellPrice is null.
     */
    private BigDecimal productPrice;
    private long promotionRuleUid;
    private int boxNum;
    private BigDecimal boxPrice;
    /**
     * An int, not a boolean. ProductOrderAddItem takes its packing value from its own argument and
     * does not read this field.
     */
    private int isNeedPackage;
    /**
     * Shadows the parent's transient totalAmount. The getter and setter here override the
     * parent's, so on an Item this field, which is serialized, is the one read and written.
     */
    private BigDecimal totalAmount;
    private BigDecimal reprintQuantity;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public List<ProductOrderItemTakeawaySubItem> getOrderItemTakeawaySubItems() {
        return orderItemTakeawaySubItems;
    }

    public void setOrderItemTakeawaySubItems(List<ProductOrderItemTakeawaySubItem> orderItemTakeawaySubItems) {
        this.orderItemTakeawaySubItems = orderItemTakeawaySubItems;
    }

    public BigDecimal getProductDiscount() {
        return productDiscount;
    }

    public void setProductDiscount(BigDecimal productDiscount) {
        this.productDiscount = productDiscount;
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public BigDecimal getRefundQuantity() {
        return refundQuantity;
    }

    public long getAppliedCustomerPassProductUid() {
        return appliedCustomerPassProductUid;
    }

    public void setAppliedCustomerPassProductUid(long appliedCustomerPassProductUid) {
        this.appliedCustomerPassProductUid = appliedCustomerPassProductUid;
    }

    /**
     * Returns the live list, so changes made by the caller change this item.
     */
    public ArrayList<String> getProductSns() {
        return productSns;
    }

    public List<SdkProductBatch> getProductBatches() {
        return productBatches;
    }

    public void setProductBatches(List<SdkProductBatch> productBatches) {
        this.productBatches = productBatches;
    }

    public BigDecimal getProductBuyPrice() {
        return productBuyPrice;
    }

    public void setProductBuyPrice(BigDecimal productBuyPrice) {
        this.productBuyPrice = productBuyPrice;
    }

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.customerPrice = customerPrice;
    }

    public boolean getIsCustomerDiscount() {
        return isCustomerDiscount;
    }

    public Boolean getCustomerPoint() {
        return customerPoint;
    }

    public void setCustomerPoint(Boolean customerPoint) {
        this.customerPoint = customerPoint;
    }

    public void setCustomerDiscount(BigDecimal customerDiscount) {
        this.customerDiscount = customerDiscount;
    }

    public String getDiscountTypes() {
        return discountTypes;
    }

    public void setDiscountTypes(String discountTypes) {
        this.discountTypes = discountTypes;
    }

    public String getSceneMarketingRule() {
        return sceneMarketingRule;
    }

    public void setSceneMarketingRule(String sceneMarketingRule) {
        this.sceneMarketingRule = sceneMarketingRule;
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

    public TicketItemPackage getTicketItemPackage() {
        return ticketItemPackage;
    }

    public void setTicketItemPackage(TicketItemPackage ticketItemPackage) {
        this.ticketItemPackage = ticketItemPackage;
    }

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public BigDecimal getTakeAwayNum() {
        return takeAwayNum;
    }

    public void setTakeAwayNum(BigDecimal takeAwayNum) {
        this.takeAwayNum = takeAwayNum;
    }

    public String getPackageNo() {
        return packageNo;
    }

    public void setPackageNo(String packageNo) {
        this.packageNo = packageNo;
    }

    public long getPackageComboGroupUid() {
        return packageComboGroupUid;
    }

    public void setPackageComboGroupUid(long packageComboGroupUid) {
        this.packageComboGroupUid = packageComboGroupUid;
    }

    public long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }

    public BigDecimal getPackageCount() {
        return packageCount;
    }

    public void setPackageCount(BigDecimal packageCount) {
        this.packageCount = packageCount;
    }

    public BigDecimal getProductEShopSellPrice() {
        return productEShopSellPrice;
    }

    public void setProductEShopSellPrice(BigDecimal productEShopSellPrice) {
        this.productEShopSellPrice = productEShopSellPrice;
    }

    public BigDecimal getManualDiscount() {
        return manualDiscount;
    }

    public void setManualDiscount(BigDecimal manualDiscount) {
        this.manualDiscount = manualDiscount;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setTaskItem(ProductorderAllocationTaskItem taskItem) {
        this.taskItem = taskItem;
    }

    public BigDecimal getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(BigDecimal productPrice) {
        this.productPrice = productPrice;
    }

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public int getBoxNum() {
        return boxNum;
    }

    public void setBoxNum(int boxNum) {
        this.boxNum = boxNum;
    }

    public BigDecimal getBoxPrice() {
        return boxPrice;
    }

    public void setBoxPrice(BigDecimal boxPrice) {
        this.boxPrice = boxPrice;
    }

    public int getIsNeedPackage() {
        return isNeedPackage;
    }

    public void setIsNeedPackage(int isNeedPackage) {
        this.isNeedPackage = isNeedPackage;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getReprintQuantity() {
        return reprintQuantity;
    }

    public void setReprintQuantity(BigDecimal reprintQuantity) {
        this.reprintQuantity = reprintQuantity;
    }

    public BigDecimal getCustomerDiscount() {
        return customerDiscount;
    }

    public void setIsCustomerDiscount(boolean isCustomerDiscount) {
        this.isCustomerDiscount = isCustomerDiscount;
    }

    public void setRefundQuantity(BigDecimal refundQuantity) {
        this.refundQuantity = refundQuantity;
    }

    /**
     * A copy whose attribute list can be changed without touching this line's; the attributes
     * themselves are shared.
     */
    @Override
    public Item clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow field-by-field copy, parent fields included. It does not
        // throw here because Item implements Cloneable.
        Item copy = (Item) super.clone();
        // A null attribute list stays null in the copy. Otherwise the copy gets a new ArrayList
        // over the same ItemAttribute objects, so adding or removing on one side leaves the other
        // alone, while editing an attribute shows in both.
        if (getAttributes() != null) {
            copy.setAttributes(new ArrayList<>(getAttributes()));
        }
        // Every other list and object field, such as productBatches, productSns,
        // orderItemTakeawaySubItems, ticketItemPackage and taskItem, still points to the same
        // instance in both.
        return copy;
    }
}
