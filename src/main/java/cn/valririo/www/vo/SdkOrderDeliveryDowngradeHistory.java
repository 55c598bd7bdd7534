package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkOrderDeliveryDowngradeHistory implements Serializable {

    private static final long serialVersionUID = 1L;

    public int DowngradeStatusEnum;
    private String orderNo;
    private int status;
    private String createdDatetime;
    private String updatedDatetime;
    private long uid;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getStatus() {
        return status;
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

    public long getUid() {
        return uid;
    }
}
