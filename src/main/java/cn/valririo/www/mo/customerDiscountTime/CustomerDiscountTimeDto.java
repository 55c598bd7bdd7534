package cn.valririo.www.mo.customerDiscountTime;

import java.io.Serializable;

public class CustomerDiscountTimeDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer maxDiscountTimeRemaining;
    private Integer maxDiscountTimeInDay;
    private Integer todayDiscountTicketNum;
    private int enable;

    public Integer getMaxDiscountTimeRemaining() {
        return maxDiscountTimeRemaining;
    }

    public Integer getMaxDiscountTimeInDay() {
        return maxDiscountTimeInDay;
    }

    public Integer getTodayDiscountTicketNum() {
        return todayDiscountTicketNum;
    }

    public int getEnable() {
        return enable;
    }
}
