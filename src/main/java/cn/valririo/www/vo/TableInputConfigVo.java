package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class TableInputConfigVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String remark;
    private int peopleCnt;
    private boolean print;
    private String name;
    private SdkGuider sdkGuider;
    private boolean selfOrder;
    private BigDecimal seatFee;
    private boolean wait;

    public String getRemark() {
        return remark;
    }

    public int getPeopleCnt() {
        return peopleCnt;
    }

    public boolean isPrint() {
        return print;
    }

    public String getName() {
        return name;
    }

    public SdkGuider getSdkGuider() {
        return sdkGuider;
    }

    public boolean isSelfOrder() {
        return selfOrder;
    }

    public BigDecimal getSeatFee() {
        return seatFee;
    }

    public boolean isWait() {
        return wait;
    }
}
