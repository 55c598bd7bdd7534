/*
 * Carries one page of a debtor's detail as mutable state set and read through accessors, with no
 * logic of its own. Every field starts null until set.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * One page of a debtor's credit tickets (result) with the debtor's totals and the accounts of the
 * stores it may buy on credit in.
 */
public class PersonDebtSubjectDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<PersonDebtSubjectDetailTicket> result;
    private BigDecimal creditLimit;
    private BigDecimal amountInArrear;
    /**
     * Holds plain strings, unlike the BrotherUser list in PersonDebtSubject. Moving accounts from
     * one type to the other therefore needs a conversion in the caller.
     */
    private List<String> assignmentAccountList;

    public List<PersonDebtSubjectDetailTicket> getResult() {
        return result;
    }

    public void setResult(List<PersonDebtSubjectDetailTicket> result) {
        this.result = result;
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

    public List<String> getAssignmentAccountList() {
        return assignmentAccountList;
    }

    public void setAssignmentAccountList(List<String> assignmentAccountList) {
        this.assignmentAccountList = assignmentAccountList;
    }
}
