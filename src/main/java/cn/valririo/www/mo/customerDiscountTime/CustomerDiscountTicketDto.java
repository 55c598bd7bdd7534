/*
 * One ticket on which a customer got a discount: its date, activity name, total discount as a
 * BigDecimal, and ticket serial. All fields are mutable through getters and setters with no
 * checks.
 */
package cn.valririo.www.mo.customerDiscountTime;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class CustomerDiscountTicketDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * java.util.Date is mutable and is stored and returned by reference, so changing the returned
     * object changes this ticket.
     */
    private Date datetime;
    private String activityName;
    private BigDecimal discountTotalAmount;
    private String ticketSn;

    public Date getDatetime() {
        return datetime;
    }

    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public BigDecimal getDiscountTotalAmount() {
        return discountTotalAmount;
    }

    public void setDiscountTotalAmount(BigDecimal discountTotalAmount) {
        this.discountTotalAmount = discountTotalAmount;
    }

    public String getTicketSn() {
        return ticketSn;
    }

    public void setTicketSn(String ticketSn) {
        this.ticketSn = ticketSn;
    }
}
