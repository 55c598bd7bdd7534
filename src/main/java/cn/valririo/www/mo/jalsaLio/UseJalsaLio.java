package cn.valririo.www.mo.jalsaLio;

import cn.valririo.www.mo.CustomerCoupon;
import java.io.Serializable;

/**
 * A third-party coupon waiting to be used or cancelled: the coupon, how many to consume, its state
 * (0 pending, 1 used, 2 cancelled, -1 failed), how often the API was tried and the last message.
 */
public class UseJalsaLio implements Serializable {

    private static final long serialVersionUID = 1L;

    private CustomerCoupon jalsaLio;
    private int consumeNum;
    private Integer state;
    private int apiUseTime;
    private String desc;

    public UseJalsaLio(CustomerCoupon jalsaLio) {
        this(jalsaLio, 1, 0);
    }

    public UseJalsaLio(CustomerCoupon jalsaLio, int consumeNum, Integer state) {
        this.jalsaLio = jalsaLio;
        this.consumeNum = consumeNum;
        this.state = state;
    }

    public CustomerCoupon getJalsaLio() {
        return jalsaLio;
    }

    public int getConsumeNum() {
        return consumeNum;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public int getApiUseTime() {
        return apiUseTime;
    }

    public void setApiUseTime(int apiUseTime) {
        this.apiUseTime = apiUseTime;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
