/*
 * Holds an extra barcode string alongside a productUid, a uid and a userId, as a plain
 * getter-and-setter bean with no checks.
 */
package cn.garravan.valririo.sync.entity;

public class SyncProductExtBarcodes extends Entity {
    private Long uid;
    private Integer userId;
    private Long productUid;
    private String extBarcode;
    /**
     * The creation time is kept as a String, so nothing here parses or checks its format, and any
     * ordering by it is text ordering.
     */
    private String createdDatetime;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public String getExtBarcode() {
        return extBarcode;
    }

    public void setExtBarcode(String extBarcode) {
        this.extBarcode = extBarcode;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }
}
