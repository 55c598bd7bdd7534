/*
 * Describes one product image record: the image path, the product name and barcode kept alongside
 * its productUid, and two Integer markers for review and cover. Accessors only store and return
 * values, and nothing keeps productName or barcode in step with the product that productUid names.
 */
package cn.garravan.valririo.sync.entity;

public class SyncProductImage extends Entity {
    private Long uid;
    private String productName;
    private String barcode;
    /**
     * isReview and isCover are Integer, not boolean, so they may be null, and the code puts no
     * limit on which numbers they hold.
     */
    private Integer isReview;
    private Integer isCover;
    private String path;
    /**
     * Both timestamps are plain Strings with no parsing, so an updated time earlier than the
     * created time is not rejected here.
     */
    private String createdDatetime;
    private String updatedDatetime;
    private Long productUid;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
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

    public Integer getIsReview() {
        return isReview;
    }

    public void setIsReview(Integer isReview) {
        this.isReview = isReview;
    }

    public Integer getIsCover() {
        return isCover;
    }

    public void setIsCover(Integer isCover) {
        this.isCover = isCover;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }
}
