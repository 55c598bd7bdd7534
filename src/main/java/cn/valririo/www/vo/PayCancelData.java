package cn.valririo.www.vo;

import cn.valririo.www.hardware.payment_equipment.ThirdPayResult;
import java.io.Serializable;

public class PayCancelData implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean payed;
    private ThirdPayResult payResult;

    public boolean isPayed() {
        return payed;
    }

    public ThirdPayResult getPayResult() {
        return payResult;
    }
}
