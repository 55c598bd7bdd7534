/*
 * Wraps a Product for label printing along with a print count, created time, shelf life, effective
 * time, producer name, a status and a printed flag. The uid comes from the product's SdkProduct
 * when the object is built and has no setter, so it cannot change afterward.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class LabelPrintProduct implements Serializable {

    private static final long serialVersionUID = 1L;

    private int printNum;
    private long uid;
    private Product product;
    private String createdDatetime;
    private String shelfLife;
    private String effectiveTime;
    private String producerName;
    private int status;
    private boolean printed;

    /**
     * Needs a non-null product with a non-null SdkProduct, or the constructor throws
     * NullPointerException.
     */
    public LabelPrintProduct(Product product) {
        this.product = product;
        // the label's uid, which its print job and the printer's events carry
        this.uid = product.getSdkProduct().getUid();
    }

    public int getPrintNum() {
        return printNum;
    }

    public void setPrintNum(int printNum) {
        this.printNum = printNum;
    }

    public long getUid() {
        return uid;
    }

    public Product getProduct() {
        return product;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getShelfLife() {
        return shelfLife;
    }

    public void setShelfLife(String shelfLife) {
        this.shelfLife = shelfLife;
    }

    public String getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(String effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public String getProducerName() {
        return producerName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isPrinted() {
        return printed;
    }

    public void setProducerName(String producerName) {
        this.producerName = producerName;
    }
}
