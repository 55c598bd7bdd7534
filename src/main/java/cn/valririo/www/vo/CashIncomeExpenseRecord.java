/*
 * Holds one cash income or expense entry for a cashier as a serializable value. The constructor
 * sets all six fields and only getters follow, so the class offers no way to change an entry once
 * built.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class CashIncomeExpenseRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    private long cashierUid;
    private BigDecimal amount;
    private int payMethodCode;
    /**
     * Kept as a string; this class neither parses it nor checks its format.
     */
    private String datetime;
    private String remark;
    private long typeUid;

    /**
     * No argument is checked, so a null amount, datetime or remark is stored as given.
     */
    public CashIncomeExpenseRecord(long cashierUid, BigDecimal amount, int payMethodCode, String datetime, String remark, long typeUid) {
        this.cashierUid = cashierUid;
        this.amount = amount;
        this.payMethodCode = payMethodCode;
        this.datetime = datetime;
        this.remark = remark;
        this.typeUid = typeUid;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public int getPayMethodCode() {
        return payMethodCode;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getRemark() {
        return remark;
    }

    public long getTypeUid() {
        return typeUid;
    }
}
