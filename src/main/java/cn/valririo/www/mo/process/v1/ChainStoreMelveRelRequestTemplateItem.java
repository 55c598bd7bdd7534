/*
 * Keeps one product line of a template: product and unit ids and names, a quantity, category id
 * and name, prices, stock, barcode, auxiliary unit fields, pinyin and a unit list. It only stores
 * values through accessors and computes nothing. Field names and types differ from the request
 * line in several places, so a copy between the two must map and convert them explicitly. Because
 * the class is Serializable, serializing an instance succeeds only if productUnitList and its
 * elements are serializable too.
 */
package cn.valririo.www.mo.process.v1;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Serializable line of a request template. It is not a subclass of ChainStoreMelveRelRequestItem,
 * so any conversion between them must copy the fields one by one.
 */
public class ChainStoreMelveRelRequestTemplateItem implements Serializable {

    /**
     * An Integer here, whereas the request line's id is a Long, so copying it across needs a
     * conversion.
     */
    private Integer id;

    private Long templateUid;

    private Long productUid;

    private String productName;

    private Long productUnitUid;

    private String productUnitName;

    /**
     * Counterpart of the request line's unitQuantity; the two names differ, so a field-by-field
     * copy must pair them explicitly.
     */
    private BigDecimal qty;

    /**
     * The request line has no category id field, so this value is lost when a template line is
     * turned into a request line.
     */
    private Long categoryUid;

    private String categoryName;

    public Long requestUid;

    public BigDecimal unitPrice;

    /**
     * Public, like unitPrice and requestUid, so it can be written directly without calling
     * setOriginUnitPrice.
     */
    public BigDecimal originUnitPrice;

    /**
     * Plain stored value; nothing here refreshes it, so it holds whatever stock figure was set at
     * the time.
     */
    private BigDecimal stock;

    private String attribute6;

    private String barcode;

    private Long auxiliaryUnitUid;

    private String auxiliaryUnitName;

    private BigDecimal auxiliaryQuantity;

    /**
     * Public, with a getter and setter as well; the request line has no matching field.
     */
    public String pinyin;
    /**
     * 商品多规格
     */
    public List<ProductUnitExchangeDTO> productUnitList;

    /**
     * 申领人 ID
     */
    public Long requestUserId;

    /**
     * A Long, while the template header's userId is an Integer, so moving the value between them
     * needs a conversion.
     */
    private Long userId;

    public String getAttribute6() {
        return attribute6;
    }

    public BigDecimal getAuxiliaryQuantity() {
        return auxiliaryQuantity;
    }

    public String getAuxiliaryUnitName() {
        return auxiliaryUnitName;
    }

    public Long getAuxiliaryUnitUid() {
        return auxiliaryUnitUid;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public Long getCategoryUid() {
        return categoryUid;
    }

    public Integer getId() {
        return id;
    }

    public BigDecimal getOriginUnitPrice() {
        return originUnitPrice;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getProductName() {
        return productName;
    }

    public Long getProductUid() {
        return productUid;
    }

    public List<ProductUnitExchangeDTO> getProductUnitList() {
        return productUnitList;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public Long getRequestUid() {
        return requestUid;
    }

    public Long getRequestUserId() {
        return requestUserId;
    }

    public BigDecimal getStock() {
        return stock;
    }

    public Long getTemplateUid() {
        return templateUid;
    }

    public BigDecimal getUnitPrice() {
        return unitPrice;
    }

    public Long getUserId() {
        return userId;
    }

    public void setAttribute6(String attribute6) {
        this.attribute6 = attribute6;
    }

    public void setAuxiliaryQuantity(BigDecimal auxiliaryQuantity) {
        this.auxiliaryQuantity = auxiliaryQuantity;
    }

    public void setAuxiliaryUnitName(String auxiliaryUnitName) {
        this.auxiliaryUnitName = auxiliaryUnitName;
    }

    public void setAuxiliaryUnitUid(Long auxiliaryUnitUid) {
        this.auxiliaryUnitUid = auxiliaryUnitUid;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryUid(Long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setOriginUnitPrice(BigDecimal originUnitPrice) {
        this.originUnitPrice = originUnitPrice;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public void setProductUnitList(List<ProductUnitExchangeDTO> productUnitList) {
        this.productUnitList = productUnitList;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public void setRequestUid(Long requestUid) {
        this.requestUid = requestUid;
    }

    public void setRequestUserId(Long requestUserId) {
        this.requestUserId = requestUserId;
    }

    public void setStock(BigDecimal stock) {
        this.stock = stock;
    }

    public void setTemplateUid(Long templateUid) {
        this.templateUid = templateUid;
    }

    public void setUnitPrice(BigDecimal unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
