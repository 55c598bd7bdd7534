package cn.valririo.www.vo;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import java.io.Serializable;
import java.util.List;

public class PersonDebtSubjectDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private DiscountResult result;
    private List<Object> debtOrderRefundTicketList;
    private int status;
    private String amountInArrear;
    private List<Object> assignmentAccountList;
    private String creditLimit;

    public DiscountResult getResult() {
        return result;
    }

    public List<Object> getDebtOrderRefundTicketList() {
        return debtOrderRefundTicketList;
    }

    public int getStatus() {
        return status;
    }

    public String getAmountInArrear() {
        return amountInArrear;
    }

    public List<Object> getAssignmentAccountList() {
        return assignmentAccountList;
    }

    public String getCreditLimit() {
        return creditLimit;
    }
}
