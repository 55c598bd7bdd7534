/*
 * Holds one coupon entry used on a ticket: its name, a type code, how many were used, the total
 * discount they gave, and the uids of the entry and of the ticket. All fields have plain getters
 * and setters.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class TicketUsedCoupon implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Primitive int, so a new instance reports a count of 0 and a type of 0 until set.
     */
    private int count;
    private String name;
    /**
     * BigDecimal and null until set, so sums over several coupons must skip or replace null
     * values.
     */
    private BigDecimal totalDiscountPrice;
    private long ticketUid;
    private long uid;
    private int type;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getTotalDiscountPrice() {
        return totalDiscountPrice;
    }

    public void setTotalDiscountPrice(BigDecimal totalDiscountPrice) {
        this.totalDiscountPrice = totalDiscountPrice;
    }

    public long getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
