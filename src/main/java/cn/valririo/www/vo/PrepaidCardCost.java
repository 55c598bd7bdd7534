/*
 * Holds an amount, a serial number, a card number and a balance, with uids for the record and the
 * customer, as mutable state with no logic.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class PrepaidCardCost implements Serializable {

    private static final long serialVersionUID = 1L;

    private BigDecimal amount;
    private String sn;
    private long uid;
    private String cardNumber;
    private BigDecimal balance;
    /**
     * Has a getter but no setter. Only a direct field write, such as Java deserialization, sets
     * it; otherwise it reads 0.
     */
    private long customerUid;
    /**
     * A boxed Long, so unlike the primitive uids it can be null. It can be written but has no
     * getter here.
     */
    private Long ruleUid;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setRuleUid(Long ruleUid) {
        this.ruleUid = ruleUid;
    }
}
