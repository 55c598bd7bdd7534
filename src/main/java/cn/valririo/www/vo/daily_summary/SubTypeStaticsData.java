/*
 * One sub row of a statistics group: a count, an amount, a name, an int type and a sum-row flag.
 * The type can only be read, and the flag can only be written through setSumRow.
 */
package cn.valririo.www.vo.daily_summary;

import java.io.Serializable;
import java.math.BigDecimal;

public class SubTypeStaticsData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so a row without a count holds null rather than 0.
     */
    private Integer numbers;
    private BigDecimal amount;
    private String name;
    private int type;
    private boolean sumRow;

    public Integer getNumbers() {
        return numbers;
    }

    public void setNumbers(Integer numbers) {
        this.numbers = numbers;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setSumRow(boolean sumRow) {
        this.sumRow = sumRow;
    }
}
