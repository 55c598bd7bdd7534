package cn.valririo.www.vo;

import java.io.Serializable;

public class OrderStateResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer state;
    private int isDirty;
    private String orderCompleteRecord;

    public Integer getState() {
        return state;
    }

    public int getIsDirty() {
        return isDirty;
    }

    public String getOrderCompleteRecord() {
        return orderCompleteRecord;
    }

    public boolean isDirty() {
        return isDirty == 1;
    }
}
