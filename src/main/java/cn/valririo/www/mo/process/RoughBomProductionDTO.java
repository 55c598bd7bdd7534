/*
 * Carries one production row as a serializable bean. Each private field has a matching getter and
 * setter that read or write it directly, with no checks, defaults or derived values. Several facts
 * come in pairs: a numeric code or uid plus a display string, such as productForm with
 * productFormText, hasFollowingProcess with hasFollowingProcessText, and the unit uids with the
 * unit names. Nothing here keeps the two halves of a pair consistent, so whoever fills the bean
 * must set both.
 */
package cn.valririo.www.mo.process;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field changes that id, and instances serialised before the change then fail to
 * deserialise.
 */
public class RoughBomProductionDTO implements Serializable {

    /**
     * id and uid are separate Long keys that nothing here links. Setting one leaves the other
     * null.
     */
    private Long id;
    /**
     * This key is read and written on its own. followingBomInfoUid below is a second, unrelated
     * slot that the bean never copies from or compares with this one.
     */
    private Long erpBomInfoUid;
    private Long uid;
    private String barcode;
    private Long productUid;
    private String productName;
    private Long productUnitUid;
    private String productUnitName;
    /**
     * BigDecimal keeps decimal quantities exact, but the field stays null until set, so arithmetic
     * on getQuantity() needs a null check first.
     */
    private BigDecimal quantity;
    private Long auxiliaryUnitUid;
    private String auxiliaryUnitName;
    /**
     * An Integer code whose label lives in productFormText. The bean never derives one from the
     * other, so a new code value also needs its text filled by the caller.
     */
    private Integer productForm;
    private String productFormText;
    /**
     * Held as an Integer rather than a Boolean, so any number can be stored here. The following*
     * fields are filled only when the caller sets them, whatever this flag says.
     */
    private Integer hasFollowingProcess;
    private String hasFollowingProcessText;
    private Long followingBomInfoUid;
    private String followingBomInfoName;
    private String followingBomInfoCode;
    /**
     * Null until set, like every boxed field here. Callers multiplying by it must handle the unset
     * case.
     */
    private BigDecimal costRate;
    private String attribute6;
    /**
     * Integer, unlike the Long uid fields, so values beyond the int range cannot be stored here.
     */
    private Integer userId;

    public Long getId() {
        return id;
    }

    public Long getErpBomInfoUid() {
        return erpBomInfoUid;
    }

    public Long getUid() {
        return uid;
    }

    public String getBarcode() {
        return barcode;
    }

    public Long getProductUid() {
        return productUid;
    }

    public String getProductName() {
        return productName;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public Long getAuxiliaryUnitUid() {
        return auxiliaryUnitUid;
    }

    public String getAuxiliaryUnitName() {
        return auxiliaryUnitName;
    }

    public Integer getProductForm() {
        return productForm;
    }

    public String getProductFormText() {
        return productFormText;
    }

    public Integer getHasFollowingProcess() {
        return hasFollowingProcess;
    }

    public String getHasFollowingProcessText() {
        return hasFollowingProcessText;
    }

    public Long getFollowingBomInfoUid() {
        return followingBomInfoUid;
    }

    public String getFollowingBomInfoName() {
        return followingBomInfoName;
    }

    public String getFollowingBomInfoCode() {
        return followingBomInfoCode;
    }

    public BigDecimal getCostRate() {
        return costRate;
    }

    public String getAttribute6() {
        return attribute6;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setErpBomInfoUid(Long erpBomInfoUid) {
        this.erpBomInfoUid = erpBomInfoUid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public void setAuxiliaryUnitUid(Long auxiliaryUnitUid) {
        this.auxiliaryUnitUid = auxiliaryUnitUid;
    }

    public void setAuxiliaryUnitName(String auxiliaryUnitName) {
        this.auxiliaryUnitName = auxiliaryUnitName;
    }

    public void setProductForm(Integer productForm) {
        this.productForm = productForm;
    }

    public void setProductFormText(String productFormText) {
        this.productFormText = productFormText;
    }

    public void setHasFollowingProcess(Integer hasFollowingProcess) {
        this.hasFollowingProcess = hasFollowingProcess;
    }

    public void setHasFollowingProcessText(String hasFollowingProcessText) {
        this.hasFollowingProcessText = hasFollowingProcessText;
    }

    public void setFollowingBomInfoUid(Long followingBomInfoUid) {
        this.followingBomInfoUid = followingBomInfoUid;
    }

    public void setFollowingBomInfoName(String followingBomInfoName) {
        this.followingBomInfoName = followingBomInfoName;
    }

    public void setFollowingBomInfoCode(String followingBomInfoCode) {
        this.followingBomInfoCode = followingBomInfoCode;
    }

    public void setCostRate(BigDecimal costRate) {
        this.costRate = costRate;
    }

    public void setAttribute6(String attribute6) {
        this.attribute6 = attribute6;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
