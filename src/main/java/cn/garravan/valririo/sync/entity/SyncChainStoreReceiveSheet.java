/*
 * Mutable receive-sheet record linking a supplier side and a receiving side. It holds supplier ids
 * and order numbers, split request ids, a receiving user id, in and out Melve rel ids, an Integer
 * status and three timestamp strings. Setters store what they are given with no cross-field
 * checks. Nothing ensures that the supplier and split references agree or that status matches
 * confirmDatetime.
 */
package cn.garravan.valririo.sync.entity;

public class SyncChainStoreReceiveSheet extends Entity {
    /**
     * Uid of the sheet itself, separate from orderNumber, which is free text.
     */
    private Long uid;
    private Integer supplierUserId;
    private String orderNumber;
    /**
     * Order numbers are strings and request ids are Longs. The class keeps both forms side by side
     * without tying one to the other.
     */
    private String supplierProductOrderNO;
    private Long supplierProductRequestId;
    /**
     * The Melve rel ids are plain Long references. Their targets are neither loaded nor validated
     * here.
     */
    private Long supplierMelveRelId;
    private String supplierRemarks;
    /**
     * The split user id is an Integer while the split uid is a Long, the same user id / uid
     * pairing used by the supplier and receive fields.
     */
    private Integer productRequestSplitUserId;
    private Long productRequestSplitUid;
    private String productRequestOrderNO;
    /**
     * Stored separately from supplierUserId, so a single sheet can name two different users.
     */
    private Integer receiveUserId;
    private Long inMelveRelId;
    private Long outMelveRelId;
    /**
     * Integer status code whose allowed values are not enforced here; it may be null.
     */
    private Integer status;
    /**
     * Timestamps are stored as unparsed strings. Ordering them by string comparison only works if
     * every writer uses the same fixed-width format.
     */
    private String confirmDatetime;
    private String createDatetime;
    private String sysUpdatedDatetime;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Integer getSupplierUserId() {
        return supplierUserId;
    }

    public void setSupplierUserId(Integer supplierUserId) {
        this.supplierUserId = supplierUserId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getSupplierProductOrderNO() {
        return supplierProductOrderNO;
    }

    public void setSupplierProductOrderNO(String supplierProductOrderNO) {
        this.supplierProductOrderNO = supplierProductOrderNO;
    }

    public Long getSupplierProductRequestId() {
        return supplierProductRequestId;
    }

    public void setSupplierProductRequestId(Long supplierProductRequestId) {
        this.supplierProductRequestId = supplierProductRequestId;
    }

    public Long getSupplierMelveRelId() {
        return supplierMelveRelId;
    }

    public void setSupplierMelveRelId(Long supplierMelveRelId) {
        this.supplierMelveRelId = supplierMelveRelId;
    }

    public String getSupplierRemarks() {
        return supplierRemarks;
    }

    public void setSupplierRemarks(String supplierRemarks) {
        this.supplierRemarks = supplierRemarks;
    }

    public Integer getProductRequestSplitUserId() {
        return productRequestSplitUserId;
    }

    public void setProductRequestSplitUserId(Integer productRequestSplitUserId) {
        this.productRequestSplitUserId = productRequestSplitUserId;
    }

    public Long getProductRequestSplitUid() {
        return productRequestSplitUid;
    }

    public void setProductRequestSplitUid(Long productRequestSplitUid) {
        this.productRequestSplitUid = productRequestSplitUid;
    }

    public String getProductRequestOrderNO() {
        return productRequestOrderNO;
    }

    public void setProductRequestOrderNO(String productRequestOrderNO) {
        this.productRequestOrderNO = productRequestOrderNO;
    }

    public Integer getReceiveUserId() {
        return receiveUserId;
    }

    public void setReceiveUserId(Integer receiveUserId) {
        this.receiveUserId = receiveUserId;
    }

    public Long getInMelveRelId() {
        return inMelveRelId;
    }

    public void setInMelveRelId(Long inMelveRelId) {
        this.inMelveRelId = inMelveRelId;
    }

    public Long getOutMelveRelId() {
        return outMelveRelId;
    }

    public void setOutMelveRelId(Long outMelveRelId) {
        this.outMelveRelId = outMelveRelId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getConfirmDatetime() {
        return confirmDatetime;
    }

    public void setConfirmDatetime(String confirmDatetime) {
        this.confirmDatetime = confirmDatetime;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public String getSysUpdatedDatetime() {
        return sysUpdatedDatetime;
    }

    public void setSysUpdatedDatetime(String sysUpdatedDatetime) {
        this.sysUpdatedDatetime = sysUpdatedDatetime;
    }
}
