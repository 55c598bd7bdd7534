/*
 * A mutable record of a refund request on a product order: the order id, its own uid, the order's
 * user id, an int state, a comment, and create and update date-times as strings.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SyncProductOrderRefundRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private long productOrderId;
    private long uid;
    private long productOrderUserId;
    /**
     * state is a bare int; this class defines and checks no values, so any int is stored as given.
     */
    private int state;
    private String comment;
    /**
     * The date-times are plain strings; no format is enforced, and nothing keeps the update time
     * after the create time.
     */
    private String createDateTime;
    private String updateDateTime;

    public long getProductOrderId() {
        return productOrderId;
    }

    public void setProductOrderId(long productOrderId) {
        this.productOrderId = productOrderId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getProductOrderUserId() {
        return productOrderUserId;
    }

    public void setProductOrderUserId(long productOrderUserId) {
        this.productOrderUserId = productOrderUserId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(String createDateTime) {
        this.createDateTime = createDateTime;
    }

    public String getUpdateDateTime() {
        return updateDateTime;
    }

    public void setUpdateDateTime(String updateDateTime) {
        this.updateDateTime = updateDateTime;
    }
}
