package cn.valririo.www.mo.customerDiscountTime;

/**
 * How often the customer may still get the category discount: in total
 * (maxDiscountTimeRemaining), per day (maxDiscountTimeInDay), and how many discounted tickets
 * there were today. enable 1 turns the limits on.
 */
public class CustomerDiscountTimeDto extends CustomerDiscountTime {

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
