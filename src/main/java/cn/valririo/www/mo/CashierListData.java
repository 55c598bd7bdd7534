/*
 * Holds one row of a cashier list: a name, a BigDecimal amount and an int count, each with a
 * getter and setter and no checks.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class CashierListData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until setAmount is called, while count starts at 0.
     */
    private BigDecimal amount;
    private String name;
    private int count;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
