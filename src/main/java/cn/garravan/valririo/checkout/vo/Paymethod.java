/*
 * A mutable holder of a payment method code, an optional name and the amount paid through it.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;

/**
 * A payment method used to settle the basket, with the amount paid through it.
 */
public class Paymethod {

    private int code;
    private String name;
    /**
     * Zero by default, so the no-argument and one-argument constructors never leave a null amount;
     * the two-argument constructor stores whatever it is given, null included.
     */
    private BigDecimal amount = BigDecimal.ZERO;

    public Paymethod() {
    }

    public Paymethod(int code) {
        this.code = code;
    }

    public Paymethod(int code, BigDecimal amount) {
        this.code = code;
        this.amount = amount;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }
}
