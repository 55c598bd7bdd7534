package cn.valririo.www.mo.jalsaLio;

import java.io.Serializable;

public class UseJalsaLio implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer state;
    private String jalsaLio;
    private String apiUseTime;
    private String desc;
    private int code;
    private int consumeNum;
    private String cancelOuterCoupons;
    private String cancelTuangouCoupon;

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getJalsaLio() {
        return jalsaLio;
    }

    public String getApiUseTime() {
        return apiUseTime;
    }

    public void setApiUseTime(String apiUseTime) {
        this.apiUseTime = apiUseTime;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public int getConsumeNum() {
        return consumeNum;
    }

    public String getCancelOuterCoupons() {
        return cancelOuterCoupons;
    }

    public String getCancelTuangouCoupon() {
        return cancelTuangouCoupon;
    }
}
