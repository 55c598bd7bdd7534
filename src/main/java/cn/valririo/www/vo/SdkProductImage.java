/*
 * Describes one product image: its path, int cover and review flags, the SdkProduct object and
 * product uid, product name, barcode, created and updated times, and an image URL. Three
 * constructors build an empty object, one with only a uid, and a full record. Any remaining fields
 * are set through setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkProductImage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String path;
    private int isCover;
    /**
     * Held next to productUid; setting one does not update the other.
     */
    private SdkProduct sdkProduct;
    private long uid;
    private long productUid;
    private String productName;
    private String barcode;
    private int isReview;
    private String createdDatetime;
    private String updatedDatetime;
    private String imageUrl;

    public SdkProductImage() {
    }

    /**
     * Leaves every field except uid at its default: 0 for numbers and null for objects.
     */
    public SdkProductImage(long uid) {
        this.uid = uid;
    }

    /**
     * Does not set productUid or imageUrl, so productUid stays 0 even though an SdkProduct is
     * passed; call setProductUid when a uid is needed.
     */
    public SdkProductImage(long uid, SdkProduct sdkProduct, String productName, String barcode, String path, int isCover, int isReview, String createdDatetime, String updatedDatetime) {
        this.uid = uid;
        this.sdkProduct = sdkProduct;
        this.productName = productName;
        this.barcode = barcode;
        this.path = path;
        this.isCover = isCover;
        this.isReview = isReview;
        this.createdDatetime = createdDatetime;
        this.updatedDatetime = updatedDatetime;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getIsCover() {
        return isCover;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public long getUid() {
        return uid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public int getIsReview() {
        return isReview;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIsCover(int isCover) {
        this.isCover = isCover;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

}
