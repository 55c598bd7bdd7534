package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

/**
 * A discard record as the discard history query returns it. status 1 is approved, 2 cancelled,
 * -1 rejected and 100 approved but with reverse records to apply.
 */
public class DiscardHistory implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private List<DiscardItem> items;
    private int status;
    private String remarks;
    private String createdDateTime;
    private Long cashierUid;
    private Long originalDiscardInventoryId;

    /**
     * True when this record was created as the modification of another one.
     */
    public boolean hasOriginalDiscardInventoryLink() {
        return originalDiscardInventoryId != null && originalDiscardInventoryId > 0;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public List<DiscardItem> getItems() {
        return items;
    }

    public void setItems(List<DiscardItem> items) {
        this.items = items;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public Long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(Long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public Long getOriginalDiscardInventoryId() {
        return originalDiscardInventoryId;
    }

    public void setOriginalDiscardInventoryId(Long originalDiscardInventoryId) {
        this.originalDiscardInventoryId = originalDiscardInventoryId;
    }
}
