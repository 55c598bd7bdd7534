package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkTakeoutOrderExt implements Serializable {

    private static final long serialVersionUID = 1L;

    private SdkWaimaiTimes waimaiTimes;
    private Integer state;
    private String orderNo;
    private boolean dirty;
    private int waimaiOrderState;

    public SdkWaimaiTimes getWaimaiTimes() {
        return waimaiTimes;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public boolean isDirty() {
        return dirty;
    }

    public int getWaimaiOrderState() {
        return waimaiOrderState;
    }
}
