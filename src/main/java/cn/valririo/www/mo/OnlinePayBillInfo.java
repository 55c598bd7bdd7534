package cn.valririo.www.mo;

import java.io.Serializable;

public class OnlinePayBillInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int orderType;
    private long customerUid;

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }
}
