/*
 * Records one subsidy applied to a ticket: the amount as BigDecimal, its date-time as a string,
 * and the uid, user id and type of the subsidy rule. All fields are mutable through setters with
 * no checks.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SubsidyAmount implements Serializable {

    private static final long serialVersionUID = 1L;

    private long ticketUid;
    private String subsidyDateTime;
    private BigDecimal subsidyAmount;
    private long subsidyRuleUid;
    /**
     * The rule's user id is an int and its type a short, both narrower than the long uids.
     */
    private int subsidyRuleUserId;
    private short subsidyRuleType;

    public long getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public String getSubsidyDateTime() {
        return subsidyDateTime;
    }

    public void setSubsidyDateTime(String subsidyDateTime) {
        this.subsidyDateTime = subsidyDateTime;
    }

    public BigDecimal getSubsidyAmount() {
        return subsidyAmount;
    }

    public void setSubsidyAmount(BigDecimal subsidyAmount) {
        this.subsidyAmount = subsidyAmount;
    }

    public long getSubsidyRuleUid() {
        return subsidyRuleUid;
    }

    public void setSubsidyRuleUid(long subsidyRuleUid) {
        this.subsidyRuleUid = subsidyRuleUid;
    }

    public int getSubsidyRuleUserId() {
        return subsidyRuleUserId;
    }

    public void setSubsidyRuleUserId(int subsidyRuleUserId) {
        this.subsidyRuleUserId = subsidyRuleUserId;
    }

    public short getSubsidyRuleType() {
        return subsidyRuleType;
    }

    /**
     * A short holds -32768 to 32767; passing an int needs a cast, and (short) 40000 wraps to
     * -25536.
     */
    public void setSubsidyRuleType(short subsidyRuleType) {
        this.subsidyRuleType = subsidyRuleType;
    }
}
