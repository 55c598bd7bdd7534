/*
 * Holds one debtor's record as mutable state that callers fill through setters and read through
 * getters, with nothing computed here. deepCopy lets a caller add, remove or replace entries in
 * the copy's assignment or repayment lists without changing this object's lists. Every amount is a
 * BigDecimal reference that starts as null, so readers must handle an unset amount.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A debtor (credit account): its credit limit, what it owes (amountInArrear), its prepaid
 * accountBalance, overdue debts, and the stores (brother users) it may buy on credit in.
 */
public class PersonDebtSubject implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A primitive long, so an unset uid reads as 0, never null.
     */
    private long uid;
    private String name;
    private String tel;
    private BigDecimal creditLimit;
    /**
     * Starts null, as do the other BigDecimal fields, until a setter or deserialization fills it.
     * Callers comparing amounts should use compareTo, because equals also compares scale and
     * treats 5.0 and 5.00 as different.
     */
    private BigDecimal amountInArrear;
    private BigDecimal accountBalance;
    private BigDecimal expiredOrderMoney;
    /**
     * A boxed Integer, so unlike uid it can be null when no count was set. Unboxing it while null
     * throws NullPointerException.
     */
    private Integer expiredOrderCount;
    /**
     * Null until set. The setter stores the caller's list itself, so later changes to that list
     * show here.
     */
    private List<BrotherUser> assignmentAccountList;
    /** The tickets a repayment pays off (none when the whole arrear is repaid). */
    private List<PersonDebtSubjectDetailTicket> debtRepaymentTickets;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public BigDecimal getCreditLimit() {
        return creditLimit;
    }

    public void setCreditLimit(BigDecimal creditLimit) {
        this.creditLimit = creditLimit;
    }

    public BigDecimal getAmountInArrear() {
        return amountInArrear;
    }

    public void setAmountInArrear(BigDecimal amountInArrear) {
        this.amountInArrear = amountInArrear;
    }

    public BigDecimal getAccountBalance() {
        return accountBalance;
    }

    public void setAccountBalance(BigDecimal accountBalance) {
        this.accountBalance = accountBalance;
    }

    public BigDecimal getExpiredOrderMoney() {
        return expiredOrderMoney;
    }

    public void setExpiredOrderMoney(BigDecimal expiredOrderMoney) {
        this.expiredOrderMoney = expiredOrderMoney;
    }

    public Integer getExpiredOrderCount() {
        return expiredOrderCount;
    }

    public void setExpiredOrderCount(Integer expiredOrderCount) {
        this.expiredOrderCount = expiredOrderCount;
    }

    public List<BrotherUser> getAssignmentAccountList() {
        return assignmentAccountList;
    }

    public void setAssignmentAccountList(List<BrotherUser> assignmentAccountList) {
        this.assignmentAccountList = assignmentAccountList;
    }

    public List<PersonDebtSubjectDetailTicket> getDebtRepaymentTickets() {
        return debtRepaymentTickets;
    }

    public void setDebtRepaymentTickets(List<PersonDebtSubjectDetailTicket> debtRepaymentTickets) {
        this.debtRepaymentTickets = debtRepaymentTickets;
    }

    /**
     * A copy with its own assignment and repayment ticket lists; the items in them are shared.
     */
    public PersonDebtSubject deepCopy() {
        PersonDebtSubject copy = new PersonDebtSubject();
        // Primitives and String, BigDecimal and Integer references are copied as is. Those types
        // are immutable, so the copy and the original cannot change each other through these
        // fields.
        copy.uid = uid;
        copy.name = name;
        copy.tel = tel;
        copy.creditLimit = creditLimit;
        copy.amountInArrear = amountInArrear;
        copy.accountBalance = accountBalance;
        copy.expiredOrderMoney = expiredOrderMoney;
        copy.expiredOrderCount = expiredOrderCount;
        // A null list stays null in the copy rather than becoming an empty list, so readers of the
        // copy still need a null check.
        copy.assignmentAccountList = assignmentAccountList != null ? new ArrayList<>(assignmentAccountList) : null;
        copy.debtRepaymentTickets = debtRepaymentTickets != null ? new ArrayList<>(debtRepaymentTickets) : null;
        return copy;
    }
}
