/*
 * Models a debt ticket and the repayments booked against it as mutable state with accessors, and
 * copy is its only behaviour. Each ticket starts with its own empty ArrayList of repayments, so
 * callers can add to getDebtOrderRefundTicketList() without a null check unless a setter stored
 * null. DebtOrderRefundTicket, nested here, holds one repayment and keeps no link back to its
 * ticket, so the list is the only tie between them.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A credit (debt) ticket of a debtor with the repayments booked against it. status 0 is not yet
 * fully repaid; a repayment with source 3 is a voided repayment.
 */
public class PersonDebtSubjectDetailTicket implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A primitive long, so an unset ticket uid reads as 0.
     */
    private long ticketUid;
    private String sn;
    private String sysCreateTime;
    /**
     * Null until set, as are refundAmount and afterCreditLimit. This class never derives one of
     * them from another.
     */
    private BigDecimal amountInArrear;
    private BigDecimal refundAmount;
    private BigDecimal afterCreditLimit;
    private String createOrderUserCompany;
    /**
     * A boxed Integer that can be null, so a test such as status == 0 after unboxing throws
     * NullPointerException on an unset ticket. Comparing with Integer.valueOf(0).equals(status)
     * avoids that.
     */
    private Integer status;
    /**
     * Initialized here so a new ticket never returns a null list from its getter. Only
     * setDebtOrderRefundTicketList can make it null.
     */
    private List<DebtOrderRefundTicket> debtOrderRefundTicketList = new ArrayList<>();
    private BigDecimal accountBalance;

    public long getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getSysCreateTime() {
        return sysCreateTime;
    }

    public void setSysCreateTime(String sysCreateTime) {
        this.sysCreateTime = sysCreateTime;
    }

    public BigDecimal getAmountInArrear() {
        return amountInArrear;
    }

    public void setAmountInArrear(BigDecimal amountInArrear) {
        this.amountInArrear = amountInArrear;
    }

    public BigDecimal getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(BigDecimal refundAmount) {
        this.refundAmount = refundAmount;
    }

    public BigDecimal getAfterCreditLimit() {
        return afterCreditLimit;
    }

    public void setAfterCreditLimit(BigDecimal afterCreditLimit) {
        this.afterCreditLimit = afterCreditLimit;
    }

    public String getCreateOrderUserCompany() {
        return createOrderUserCompany;
    }

    public void setCreateOrderUserCompany(String createOrderUserCompany) {
        this.createOrderUserCompany = createOrderUserCompany;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public List<DebtOrderRefundTicket> getDebtOrderRefundTicketList() {
        return debtOrderRefundTicketList;
    }

    public void setDebtOrderRefundTicketList(List<DebtOrderRefundTicket> debtOrderRefundTicketList) {
        // Stores the given list by reference and accepts null, which undoes the empty-list default
        // above.
        this.debtOrderRefundTicketList = debtOrderRefundTicketList;
    }


    /**
     * A copy with its own repayment list, so clearing or filling the copy's list leaves this
     * ticket's list alone. The repayments themselves are shared.
     */
    public PersonDebtSubjectDetailTicket copy() {
        PersonDebtSubjectDetailTicket copy = new PersonDebtSubjectDetailTicket();
        copy.ticketUid = ticketUid;
        copy.sn = sn;
        copy.sysCreateTime = sysCreateTime;
        copy.amountInArrear = amountInArrear;
        copy.refundAmount = refundAmount;
        copy.afterCreditLimit = afterCreditLimit;
        copy.createOrderUserCompany = createOrderUserCompany;
        copy.status = status;
        // Copied here although the accessors for this field sit below the nested class.
        copy.accountBalance = accountBalance;
        // A null source list turns into an empty list in the copy. PersonDebtSubject.deepCopy
        // keeps null as null instead, so the two copy methods differ on that case.
        copy.debtOrderRefundTicketList = debtOrderRefundTicketList != null
                ? new ArrayList<>(debtOrderRefundTicketList) : new ArrayList<>();
        return copy;
    }

    /**
     * One repayment of a debt ticket. afterRefundAmount is the debt left after it; the detail screen
     * fills it in.
     */
    public static class DebtOrderRefundTicket implements Serializable {

        private static final long serialVersionUID = 1L;

        private BigDecimal refundAmount;
        /**
         * A boxed Integer that may be null. Code checking it for a particular value should compare
         * with equals rather than unbox.
         */
        private Integer source;
        private String sysCreateTime;
        /**
         * Null until something fills it, so display code must handle a repayment that has none.
         */
        private BigDecimal afterRefundAmount;
        private String refundPayMethod;
        /**
         * A plain string with no link to the ticket's createOrderUserCompany; the two can differ.
         */
        private String refundUserCompany;

        public BigDecimal getRefundAmount() {
            return refundAmount;
        }

        public void setRefundAmount(BigDecimal refundAmount) {
            this.refundAmount = refundAmount;
        }

        public Integer getSource() {
            return source;
        }

        public void setSource(Integer source) {
            this.source = source;
        }

        public String getSysCreateTime() {
            return sysCreateTime;
        }

        public void setSysCreateTime(String sysCreateTime) {
            this.sysCreateTime = sysCreateTime;
        }

        public BigDecimal getAfterRefundAmount() {
            return afterRefundAmount;
        }

        public void setAfterRefundAmount(BigDecimal afterRefundAmount) {
            this.afterRefundAmount = afterRefundAmount;
        }

        public String getRefundPayMethod() {
            return refundPayMethod;
        }

        public void setRefundPayMethod(String refundPayMethod) {
            this.refundPayMethod = refundPayMethod;
        }

        public String getRefundUserCompany() {
            return refundUserCompany;
        }

        public void setRefundUserCompany(String refundUserCompany) {
            this.refundUserCompany = refundUserCompany;
        }
    }

    /**
     * Carried over by copy like the other scalar fields.
     */
    public BigDecimal getAccountBalance() {
        return accountBalance;
    }

    public void setAccountBalance(BigDecimal accountBalance) {
        this.accountBalance = accountBalance;
    }
}
