/*
 * Serializable record of one attachment tied to a process, a process order and a product. Its two
 * constructors fill those three uids, the url and a type code from either an order material or an
 * order product source. The remaining fields stay null until their setters are called.
 */
package cn.valririo.www.mo.process;

import cn.valririo.www.mo.kdsV2Process.ProcessOrderProductDTO;

import java.io.Serializable;

public class ErpProcessAttachmentDTO implements Serializable {
    /**
     * A fixed value keeps serialized instances compatible across recompiles while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1328089787341291L;
    private String createDateTime;
    private Integer feedingNumber;
    private Long id;
    private Long uid;
    private String updateDateTime;
    private Integer userId;

    private Long processUid;
    private Long processOrderUid;
    private Long productUid;
    private String url;
    private Integer type;

    /**
     * Copies three ids from the material, plus the given url and type. A null orderMaterialDTO
     * throws NullPointerException at the first getter call. The int type is boxed, so passing 2
     * stores Integer.valueOf(2), and getType is never null for objects built here.
     */
    public ErpProcessAttachmentDTO(ProcessOrderMaterialDTO orderMaterialDTO, String url, int type) {
        this.processUid = orderMaterialDTO.getProcessUid();
        // The source's getErpProductionProcessOrderUid value becomes processOrderUid, in both
        // constructors.
        this.processOrderUid = orderMaterialDTO.getErpProductionProcessOrderUid();
        this.productUid = orderMaterialDTO.getProductUid();
        this.url = url;
        this.type = type;
    }

    /**
     * Uses the same field mapping as the material constructor but reads from an order product.
     * With no no-argument constructor, every instance starts from one of these two sources.
     */
    public ErpProcessAttachmentDTO(ProcessOrderProductDTO orderProductDTO, String url, int type) {
        this.processUid = orderProductDTO.getProcessUid();
        this.processOrderUid = orderProductDTO.getErpProductionProcessOrderUid();
        this.productUid = orderProductDTO.getProductUid();
        this.url = url;
        this.type = type;
    }

    public String getCreateDateTime() {
        return createDateTime;
    }

    public Integer getFeedingNumber() {
        return feedingNumber;
    }

    public Long getId() {
        return id;
    }

    public Long getProcessOrderUid() {
        return processOrderUid;
    }

    public Long getProcessUid() {
        return processUid;
    }

    public Long getProductUid() {
        return productUid;
    }

    public Integer getType() {
        return type;
    }

    public Long getUid() {
        return uid;
    }

    public String getUpdateDateTime() {
        return updateDateTime;
    }

    public String getUrl() {
        return url;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setCreateDateTime(String createDateTime) {
        this.createDateTime = createDateTime;
    }

    public void setFeedingNumber(Integer feedingNumber) {
        this.feedingNumber = feedingNumber;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setProcessOrderUid(Long processOrderUid) {
        this.processOrderUid = processOrderUid;
    }

    public void setProcessUid(Long processUid) {
        this.processUid = processUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public void setUpdateDateTime(String updateDateTime) {
        this.updateDateTime = updateDateTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

}
