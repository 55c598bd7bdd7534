/*
 * Holds the values tied to a scale barcode: amount, quantity and price as BigDecimal, a type
 * string, a code string, the raw barcode and an Android database Cursor. The numeric fields, the
 * type and the code have getter and setter pairs; cursor and barcode can only be set.
 */
package cn.valririo.www.mo;

import android.database.Cursor;
import java.io.Serializable;
import java.math.BigDecimal;

public class ScaleBarcodeSearchResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private BigDecimal scaleBarcodeAmount;
    private BigDecimal scaleBarcodeQty;
    private String scaleBarcodeType;
    private BigDecimal scaleBarcodePrice;
    private String code;
    /**
     * A live Android database handle; this object never closes it, so whoever opened it stays
     * responsible for closing it.
     */
    private Cursor cursor;
    /**
     * getCode returns the separate code field, not this barcode, which has no getter.
     */
    private String barcode;

    public BigDecimal getScaleBarcodeAmount() {
        return scaleBarcodeAmount;
    }

    public void setScaleBarcodeAmount(BigDecimal scaleBarcodeAmount) {
        this.scaleBarcodeAmount = scaleBarcodeAmount;
    }

    public BigDecimal getScaleBarcodeQty() {
        return scaleBarcodeQty;
    }

    public void setScaleBarcodeQty(BigDecimal scaleBarcodeQty) {
        this.scaleBarcodeQty = scaleBarcodeQty;
    }

    public String getScaleBarcodeType() {
        return scaleBarcodeType;
    }

    public void setScaleBarcodeType(String scaleBarcodeType) {
        this.scaleBarcodeType = scaleBarcodeType;
    }

    public BigDecimal getScaleBarcodePrice() {
        return scaleBarcodePrice;
    }

    public void setScaleBarcodePrice(BigDecimal scaleBarcodePrice) {
        this.scaleBarcodePrice = scaleBarcodePrice;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }
}
