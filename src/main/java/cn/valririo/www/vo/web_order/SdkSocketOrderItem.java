/*
 * Describes one order line as it is sent over a socket. Product text fields, customer discount and
 * price, promotion rule, customer-point flag and comment come in through the constructor. Other
 * fields, such as the package, e-shop price and take-away figures, are only read through getters.
 * The attribute list is the one value that can be replaced after construction.
 */
package cn.valririo.www.vo.web_order;

import cn.valririo.www.vo.SdkProductAttribute;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SdkSocketOrderItem implements Serializable {

    /**
     * Fixed so that serialized items stay readable as long as the field layout stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private String productName;
    private String productBarcode;
    /**
     * Boxed Long: it is never set by the constructor, so getProductUid returns null rather than 0
     * unless the field is filled another way, such as by Java deserialization.
     */
    private Long productUid;
    /**
     * Price, quantity, discount, total and profit are held as text exactly as given, while the
     * customer discount and customer price are BigDecimal; nothing here converts between the two.
     */
    private String productPrice;
    private String productQuantity;
    private String productDiscount;
    private String productTotalAmount;
    private String productTotalProfit;
    private boolean isCustomerDiscount;
    private BigDecimal customerDiscount;
    private BigDecimal customerPrice;
    /**
     * A primitive long, so a missing rule reads as 0, never null.
     */
    private long promotionRuleUid;
    private boolean isCustomerPoint;
    /**
     * The only field with a setter; the list is stored as passed, not copied, so later changes by
     * the caller show through getSdkProductAttributes.
     */
    private List<SdkProductAttribute> sdkProductAttributes;
    /**
     * This and the fields below are not set by the constructor and have no setter. They keep the
     * language defaults (null, 0 or false) unless filled by other means.
     */
    private BigDecimal totalAmount;
    private long id;
    private BigDecimal productBuyPrice;
    private String discountTypes;
    private BigDecimal eshopSellPrice;
    private BigDecimal productEShopSellPrice;
    private String packageNo;
    private long appliedCustomerPassProductUid;
    private String sceneMarketingRule;
    private String comment;
    private BigDecimal packageCount;
    private long packageComboGroupUid;
    private long packageUid;
    private long productPackageUid;
    private BigDecimal takeAwayNum;

    /**
     * Takes the fields of a line that are known when it is built. For example, a discounted line
     * passes isCustomerDiscount true together with its customerDiscount and customerPrice.
     */
    public SdkSocketOrderItem(String productName, String productBarcode, String productPrice, String productQuantity, String productDiscount, String productTotalAmount, String productTotalProfit, boolean isCustomerDiscount, BigDecimal customerDiscount, BigDecimal customerPrice, long promotionRuleUid, boolean isCustomerPoint, String comment) {
        this.productName = productName;
        this.productBarcode = productBarcode;
        this.productPrice = productPrice;
        this.productQuantity = productQuantity;
        this.productDiscount = productDiscount;
        this.productTotalAmount = productTotalAmount;
        this.productTotalProfit = productTotalProfit;
        this.isCustomerDiscount = isCustomerDiscount;
        this.customerDiscount = customerDiscount;
        this.customerPrice = customerPrice;
        this.promotionRuleUid = promotionRuleUid;
        this.isCustomerPoint = isCustomerPoint;
        this.comment = comment;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public Long getProductUid() {
        return productUid;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getProductQuantity() {
        return productQuantity;
    }

    public String getProductDiscount() {
        return productDiscount;
    }

    public String getProductTotalAmount() {
        return productTotalAmount;
    }

    public String getProductTotalProfit() {
        return productTotalProfit;
    }

    /**
     * Getter keeps the getIs prefix of the field it returns.
     */
    public boolean getIsCustomerDiscount() {
        return isCustomerDiscount;
    }

    public BigDecimal getCustomerDiscount() {
        return customerDiscount;
    }

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public boolean getIsCustomerPoint() {
        return isCustomerPoint;
    }

    public List<SdkProductAttribute> getSdkProductAttributes() {
        return sdkProductAttributes;
    }

    public void setSdkProductAttributes(List<SdkProductAttribute> sdkProductAttributes) {
        this.sdkProductAttributes = sdkProductAttributes;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public long getId() {
        return id;
    }

    public BigDecimal getProductBuyPrice() {
        return productBuyPrice;
    }

    public String getDiscountTypes() {
        return discountTypes;
    }

    public BigDecimal getEshopSellPrice() {
        return eshopSellPrice;
    }

    public BigDecimal getProductEShopSellPrice() {
        return productEShopSellPrice;
    }

    public String getPackageNo() {
        return packageNo;
    }

    public long getAppliedCustomerPassProductUid() {
        return appliedCustomerPassProductUid;
    }

    public String getSceneMarketingRule() {
        return sceneMarketingRule;
    }

    public String getComment() {
        return comment;
    }

    public BigDecimal getPackageCount() {
        return packageCount;
    }

    public long getPackageComboGroupUid() {
        return packageComboGroupUid;
    }

    public long getPackageUid() {
        return packageUid;
    }

    public long getProductPackageUid() {
        return productPackageUid;
    }

    public BigDecimal getTakeAwayNum() {
        return takeAwayNum;
    }
}
