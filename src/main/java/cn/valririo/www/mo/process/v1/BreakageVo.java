/*
 * Holds a BigDecimal quantity together with an item id, a unit id, a reason uid, a free-text
 * reason and one attached ErpProcessAttachmentDTO. All access goes through plain getters and
 * setters without checks.
 */
package cn.valririo.www.mo.process.v1;

import cn.valririo.www.mo.process.ErpProcessAttachmentDTO;

import java.io.Serializable;
import java.math.BigDecimal;

public class BreakageVo implements Serializable {

    private Long itemId;
    private Long unitId;
    private Long badReasonUid;
    private Long workProduceUId;
    private BigDecimal qty;
    /**
     * Stored independently of badReasonUid. Either, both or neither may be set.
     */
    private String reason;
    /**
     * A single attachment rather than a list. The getter returns the stored reference, not a copy.
     */
    private ErpProcessAttachmentDTO attachment;

    public ErpProcessAttachmentDTO getAttachment() {
        return attachment;
    }

    public Long getBadReasonUid() {
        return badReasonUid;
    }

    public Long getItemId() {
        return itemId;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public String getReason() {
        return reason;
    }

    public Long getUnitId() {
        return unitId;
    }

    public Long getWorkProduceUId() {
        return workProduceUId;
    }

    public void setAttachment(ErpProcessAttachmentDTO attachment) {
        this.attachment = attachment;
    }

    public void setBadReasonUid(Long badReasonUid) {
        this.badReasonUid = badReasonUid;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setUnitId(Long unitId) {
        this.unitId = unitId;
    }

    public void setWorkProduceUId(Long workProduceUId) {
        this.workProduceUId = workProduceUId;
    }
}
