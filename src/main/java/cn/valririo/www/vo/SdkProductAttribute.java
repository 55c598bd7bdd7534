/*
 * Carries one product attribute with its value, package, group, pricing and discount fields and
 * its list of product mappings. Beyond its accessors, it can deep-copy itself through Java
 * serialization. When its code is missing, it fills in its code, package and sort value from
 * ProductAttributeDao. It decides whether discounts apply from its own flag, or else from its
 * package row in ProductAttributePackageTable. Identity for equals and hashCode is the uid alone,
 * so sets and maps treat two copies with the same uid as one attribute even when their other
 * fields differ.
 */
package cn.valririo.www.vo;

import app.db.ProductAttributeDao;
import app.db.ProductAttributePackageTable;
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SdkProductAttribute implements Serializable {

    private static final long serialVersionUID = 1L;

    private String attributeValue;
    private long packageUid;
    private String originalAttributeValue;
    private long uid;
    private int selectedQty;
    private int sortValue;
    private String attributeGroup;
    /**
     * A boxed Integer, so null is a possible state distinct from 0.
     */
    private Integer fixedPrice;
    private String attributeName;
    private BigDecimal quantity;
    private String attributeCode;
    private String allQty;
    /**
     * Null until setSdkProductAttributeMappings is called; no empty list is created here.
     */
    private List<SdkProductAttributeMapping> sdkProductAttributeMappings;
    private int limitForSell;
    private int productQty;
    private SdkFlavorProduct flavorProduct;
    private int isDefault;
    private BigDecimal discountPrice;
    private BigDecimal discountMoney;
    private BigDecimal attributeOriginalValue;
    private String showAttributeName;
    /**
     * Null means the attribute has no flag of its own, and enjoyDiscount() then falls back to the
     * package.
     */
    private Integer enjoyDiscount;

    public SdkProductAttribute() {
    }

    public SdkProductAttribute(long uid) {
        this.uid = uid;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }

    public long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }

    public String getOriginalAttributeValue() {
        return originalAttributeValue;
    }

    public void setOriginalAttributeValue(String originalAttributeValue) {
        this.originalAttributeValue = originalAttributeValue;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getSelectedQty() {
        return selectedQty;
    }

    public void setSelectedQty(int selectedQty) {
        this.selectedQty = selectedQty;
    }

    public int getSortValue() {
        return sortValue;
    }

    public void setSortValue(int sortValue) {
        this.sortValue = sortValue;
    }

    public String getAttributeGroup() {
        return attributeGroup;
    }

    public void setAttributeGroup(String attributeGroup) {
        this.attributeGroup = attributeGroup;
    }

    public Integer getFixedPrice() {
        return fixedPrice;
    }

    public void setFixedPrice(Integer fixedPrice) {
        this.fixedPrice = fixedPrice;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public String getAttributeCode() {
        return attributeCode;
    }

    public void setAttributeCode(String attributeCode) {
        this.attributeCode = attributeCode;
    }

    public String getAllQty() {
        return allQty;
    }

    public List<SdkProductAttributeMapping> getSdkProductAttributeMappings() {
        return sdkProductAttributeMappings;
    }

    public void setSdkProductAttributeMappings(List<SdkProductAttributeMapping> sdkProductAttributeMappings) {
        this.sdkProductAttributeMappings = sdkProductAttributeMappings;
    }

    public int getLimitForSell() {
        return limitForSell;
    }

    public void setLimitForSell(int limitForSell) {
        this.limitForSell = limitForSell;
    }

    public void setProductQty(int productQty) {
        this.productQty = productQty;
    }

    public void setFlavorProduct(SdkFlavorProduct flavorProduct) {
        this.flavorProduct = flavorProduct;
    }

    public SdkFlavorProduct getFlavorProduct() {
        return flavorProduct;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public BigDecimal getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(BigDecimal discountPrice) {
        this.discountPrice = discountPrice;
    }

    public BigDecimal getDiscountMoney() {
        return discountMoney;
    }

    public void setDiscountMoney(BigDecimal discountMoney) {
        this.discountMoney = discountMoney;
    }

    /**
     * Writes the whole object graph to a byte array and reads it back, so the mappings list and
     * flavorProduct come back as new objects too. Every reachable object must be Serializable, or
     * writeObject throws an IOException that ends up wrapped below. The copy equals the original
     * because equals compares uid only.
     */
    public SdkProductAttribute deepCopy() {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(this);
            // Flushing moves the stream's buffered block data into bos before toByteArray reads
            // it; without it the copy could read a truncated stream.
            oos.flush();
            return (SdkProductAttribute) new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray())).readObject();
        } catch (IOException | ClassNotFoundException e) {
            // Serialization errors are rethrown unchecked, so callers of deepCopy need no try
            // block.
            throw new IllegalStateException(e);
        }
    }

    public void setAttributeOriginalValue(BigDecimal attributeOriginalValue) {
        this.attributeOriginalValue = attributeOriginalValue;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public String getShowAttributeName() {
        return showAttributeName;
    }

    public void setShowAttributeName(String showAttributeName) {
        this.showAttributeName = showAttributeName;
    }

    /**
     * The name shown to the cashier, in the shop's language when a translation was loaded, or the stored name.
     */
    public String getAttributeName(boolean useShowName) {
        // With useShowName false the stored name is returned even when a show name exists; with
        // true and no show name loaded, it also falls back to attributeName.
        if (useShowName && showAttributeName != null) {
            return showAttributeName;
        }
        return attributeName;
    }

    public void setEnjoyDiscount(Integer enjoyDiscount) {
        this.enjoyDiscount = enjoyDiscount;
    }

    /**
     * Whether discounts apply to this attribute's price: its own flag when set, else its package's flag.
     */
    public boolean enjoyDiscount() {
        // The own flag wins whenever it is set: 1 gives true, and any other value such as 0 or 2
        // gives false without looking at the package.
        if (enjoyDiscount != null) {
            return enjoyDiscount == 1;
        }
        // Runs a table query by packageUid on every call while the own flag is null; the result is
        // not cached, and only the first returned row is used.
        List<SyncProductAttributePackage> packages = ProductAttributePackageTable.getInstance().queryList("uid=?", new String[]{String.valueOf(packageUid)});
        if (packages != null && !packages.isEmpty() && packages.get(0).getEnjoyDiscount() != null) {
            return packages.get(0).getEnjoyDiscount() == 1;
        }
        // No package row, or a package whose flag is null, means no discount.
        return false;
    }

    /**
     * An attribute kept without its code (from an order or an older record) takes the code, package and sort value
     * of the stored attribute with the same uid.
     */
    public void reloadAttributeIfNoCode() {
        // A non-empty code returns before any database read; an empty string is handled the same
        // as null.
        if (attributeCode != null && !attributeCode.isEmpty()) {
            return;
        }
        // If no stored row has this uid, all three fields keep their current values, so the code
        // stays null or empty.
        List<SdkProductAttribute> stored = ProductAttributeDao.getInstance().query("uid=?", new String[]{String.valueOf(uid)});
        if (stored != null && !stored.isEmpty()) {
            SdkProductAttribute attribute = stored.get(0);
            // Only code, package uid and sort value are taken over; name, value and prices stay as
            // this object carried them.
            attributeCode = attribute.getAttributeCode();
            packageUid = attribute.getPackageUid();
            sortValue = attribute.getSortValue();
        }
    }

    /**
     * Two SdkProductAttribute objects are equal when their uid is.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing classes rather than using instanceof means a subclass instance never equals a
        // plain SdkProductAttribute with the same uid.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return uid == ((SdkProductAttribute) o).uid;
    }

    @Override
    public int hashCode() {
        // Hashes the same uid that equals compares, so equal attributes always land in the same
        // hash bucket.
        return Long.hashCode(uid);
    }

    public BigDecimal getAttributeOriginalValue() {
        return attributeOriginalValue;
    }
}
