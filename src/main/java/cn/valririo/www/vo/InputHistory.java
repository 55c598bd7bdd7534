package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One entry of a multi-step quantity input: the signed amount, its operator (1 = subtract) and whether it was typed by hand.
 */
public class InputHistory implements Serializable {

    private static final long serialVersionUID = 1L;

    private BigDecimal input;
    private int operator;
    private boolean manualInput;

    public InputHistory(BigDecimal input, int operator, boolean manualInput) {
        this.input = input;
        this.operator = operator;
        this.manualInput = manualInput;
    }

    public BigDecimal getInput() {
        return input;
    }

    public int getOperator() {
        return operator;
    }

    public boolean getManualInput() {
        return manualInput;
    }
}
