package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * Marks an online order whose platform delivery failed (status STATUS_ERROR) until the order has
 * been switched to another delivery (STATUS_DOWNGRADE_FINISH). One row per order number.
 */
public class SdkOrderDeliveryDowngradeHistory implements Serializable {

    private static final long serialVersionUID = 1L;

    private long uid;
    private String orderNo;
    private int status;
    private String createdDatetime;
    private String updatedDatetime;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    /**
     * Stored status values of a downgrade.
     */
    public enum DowngradeStatusEnum {

        STATUS_ERROR(1), STATUS_DOWNGRADE_FINISH(2);

        private final int status;

        DowngradeStatusEnum(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }
}
