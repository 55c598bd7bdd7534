package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class PersonDebtSubject implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private BigDecimal amountInArrear;
    private String creditLimit;
    private BigDecimal expiredOrderMoney;
    private List<Object> assignmentAccountList;
    private long uid;

    public String getName() {
        return name;
    }

    public BigDecimal getAmountInArrear() {
        return amountInArrear;
    }

    public String getCreditLimit() {
        return creditLimit;
    }

    public BigDecimal getExpiredOrderMoney() {
        return expiredOrderMoney;
    }

    public List<Object> getAssignmentAccountList() {
        return assignmentAccountList;
    }

    public long getUid() {
        return uid;
    }
}
