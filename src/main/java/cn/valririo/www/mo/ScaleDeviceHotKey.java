/*
 * Links a numbered key on a scale device to a product through a PLU code, a product uid, a barcode
 * and a name, plus an isTransfer flag. Every field has a plain getter and setter.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class ScaleDeviceHotKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private int key;
    private String pluCode;
    private long deviceUid;
    /**
     * Boxed Long, so it can be null, while deviceUid is a primitive that reads 0 when unset.
     */
    private Long productUid;
    private String barcode;
    private String productName;
    private boolean isTransfer;

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getPluCode() {
        return pluCode;
    }

    public void setPluCode(String pluCode) {
        this.pluCode = pluCode;
    }

    public long getDeviceUid() {
        return deviceUid;
    }

    public void setDeviceUid(long deviceUid) {
        this.deviceUid = deviceUid;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * getIsTransfer and isTransfer both return the same field, and setTransfer is its only writer,
     * so bean tools may see the flag under either property name.
     */
    public boolean getIsTransfer() {
        return isTransfer;
    }

    public boolean isTransfer() {
        return isTransfer;
    }

    public void setTransfer(boolean transfer) {
        this.isTransfer = transfer;
    }
}
