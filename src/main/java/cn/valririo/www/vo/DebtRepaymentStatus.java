package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A repayment state shown in the filter list; a null value stands for all states.
 */
public class DebtRepaymentStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private Integer value;

    public DebtRepaymentStatus(String name, Integer value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Integer getValue() {
        return value;
    }
}
