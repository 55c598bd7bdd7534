/*
 * Pairs an SdkProduct with per-line values such as an updated stock and unit, actual and gift
 * quantities, plan, participant, area and order references. The constructor fixes the product and
 * a sync uid, and the rest is filled through setters. deepCopy clones the whole object graph
 * through Java serialization, and convertToProduct turns the product, updated stock and unit into
 * a Product.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkProduct;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SdkProductCK implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Assigned only in the constructor; no setter exists, so a different product needs a new
     * instance.
     */
    private SdkProduct sdkProduct;
    /**
     * updateStock and updateUnitName are what convertToProduct passes on, together with
     * productUnitUid.
     */
    private BigDecimal updateStock;
    private String updateUnitName;
    private long productUnitUid;
    private String remarks;
    /**
     * Separate from updateStock and giftQuantity; nothing here keeps these quantities in step.
     */
    private BigDecimal actualQuantity;
    private BigDecimal actualGiftQuantity;
    private String productUnitName;
    /**
     * planUid and participantUid are boxed, so they are null until set; assigning their getters to
     * a long would then throw NullPointerException.
     */
    private Long planUid;
    private Long participantUid;
    /**
     * adjustType and stockReset are primitives and read 0 when never set.
     */
    private int adjustType;
    private int stockReset;
    private long syncUid;
    private BigDecimal giftQuantity;
    /**
     * varianceConfirmation and enableSn are boxed Integers and may be null, so unboxing them needs
     * a null check.
     */
    private Integer varianceConfirmation;
    /**
     * The list reference is stored and returned as is, without copying.
     */
    private List<String> rfidCardEpcs;
    private String productRequestOrderNumber;
    private String melveRelOrderNo;
    private long productAreaUid;
    private String productAreaName;
    private Integer enableSn;

    /**
     * Neither argument is checked for null here.
     */
    public SdkProductCK(SdkProduct sdkProduct, long syncUid) {
        this.sdkProduct = sdkProduct;
        this.syncUid = syncUid;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public BigDecimal getUpdateStock() {
        return updateStock;
    }

    public void setUpdateStock(BigDecimal updateStock) {
        this.updateStock = updateStock;
    }

    public String getUpdateUnitName() {
        return updateUnitName;
    }

    public void setUpdateUnitName(String updateUnitName) {
        this.updateUnitName = updateUnitName;
    }

    public long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public BigDecimal getActualQuantity() {
        return actualQuantity;
    }

    public void setActualQuantity(BigDecimal actualQuantity) {
        this.actualQuantity = actualQuantity;
    }

    public BigDecimal getActualGiftQuantity() {
        return actualGiftQuantity;
    }

    public void setActualGiftQuantity(BigDecimal actualGiftQuantity) {
        this.actualGiftQuantity = actualGiftQuantity;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public Long getPlanUid() {
        return planUid;
    }

    public void setPlanUid(Long planUid) {
        this.planUid = planUid;
    }

    public Long getParticipantUid() {
        return participantUid;
    }

    public void setParticipantUid(Long participantUid) {
        this.participantUid = participantUid;
    }

    public int getAdjustType() {
        return adjustType;
    }

    public void setAdjustType(int adjustType) {
        this.adjustType = adjustType;
    }

    public int getStockReset() {
        return stockReset;
    }

    public void setStockReset(int stockReset) {
        this.stockReset = stockReset;
    }

    public long getSyncUid() {
        return syncUid;
    }

    public BigDecimal getGiftQuantity() {
        return giftQuantity;
    }

    public void setGiftQuantity(BigDecimal giftQuantity) {
        this.giftQuantity = giftQuantity;
    }

    public Integer getVarianceConfirmation() {
        return varianceConfirmation;
    }

    public void setVarianceConfirmation(Integer varianceConfirmation) {
        this.varianceConfirmation = varianceConfirmation;
    }

    public List<String> getRfidCardEpcs() {
        return rfidCardEpcs;
    }

    public void setRfidCardEpcs(List<String> rfidCardEpcs) {
        this.rfidCardEpcs = rfidCardEpcs;
    }

    public String getProductRequestOrderNumber() {
        return productRequestOrderNumber;
    }

    public void setProductRequestOrderNumber(String productRequestOrderNumber) {
        this.productRequestOrderNumber = productRequestOrderNumber;
    }

    public String getMelveRelOrderNo() {
        return melveRelOrderNo;
    }

    public void setMelveRelOrderNo(String melveRelOrderNo) {
        this.melveRelOrderNo = melveRelOrderNo;
    }

    public long getProductAreaUid() {
        return productAreaUid;
    }

    public void setProductAreaUid(long productAreaUid) {
        this.productAreaUid = productAreaUid;
    }

    public String getProductAreaName() {
        return productAreaName;
    }

    public void setProductAreaName(String productAreaName) {
        this.productAreaName = productAreaName;
    }

    public Integer getEnableSn() {
        return enableSn;
    }

    /**
     * Returns an independent clone by serializing this object into memory and reading it back, so
     * nested objects such as the product and the lists are copied too. Every object reachable from
     * the fields must be Serializable, otherwise writing fails.
     */
    public SdkProductCK deepCopy() {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(this);
            // ObjectOutputStream buffers data internally; flushing before toByteArray makes sure
            // the byte array holds the complete object.
            oos.flush();
            // The stream holds just the one object written above, so the cast to SdkProductCK
            // matches.
            return (SdkProductCK) new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray())).readObject();
        } catch (IOException | ClassNotFoundException e) {
            // Serialization failures are rethrown unchecked, so callers need no try block but
            // receive an IllegalStateException carrying the cause.
            throw new IllegalStateException(e);
        }
    }

    public void setSyncUid(long syncUid) {
        this.syncUid = syncUid;
    }

    public void setEnableSn(Integer enableSn) {
        this.enableSn = enableSn;
    }

    /**
     * Creates a Product from the wrapped product and updateStock, then copies the unit; other
     * fields such as remarks or actual quantities are not carried over.
     */
    public Product convertToProduct() {
        Product product = new Product(sdkProduct, updateStock);
        // Uses updateUnitName, not productUnitName, as the unit name of the result.
        product.setProductUnitName(updateUnitName);
        product.setProductUnitUid(productUnitUid);
        return product;
    }
}
