/*
 * Describes one shopping card as applied to a cost: amount and balance as BigDecimal, start and
 * expiry times as strings, ids of the card, ticket, rule, customer and category, plus a basis list
 * and a product selection rule. Getters and setters pass references through without checks, and
 * clone gives a shallow copy.
 */
package cn.valririo.www.vo;

import cn.garravan.valririo.checkout.vo.ShoppingCardBasis;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ShoppingCardCost implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private BigDecimal amount;
    private long uid;
    private BigDecimal balance;
    /**
     * Both times are raw strings with no format or ordering check here; a start after the expiry
     * is stored as given.
     */
    private String startUseDateTime;
    private String expireDateTime;
    private String name;
    private long ticketUid;
    private long shoppingCardRuleUid;
    private List<ShoppingCardBasis> shoppingCardBasiss;
    private SdkShoppingCardProductSelectionRule productSelectionRule;
    /**
     * userId is an int while the other ids are long, so it cannot hold a value above 2147483647.
     */
    private int userId;
    private long shoppingCardRuleUserId;
    private long customerUid;
    private long categoryUid;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public String getStartUseDateTime() {
        return startUseDateTime;
    }

    public void setStartUseDateTime(String startUseDateTime) {
        this.startUseDateTime = startUseDateTime;
    }

    public String getExpireDateTime() {
        return expireDateTime;
    }

    public void setExpireDateTime(String expireDateTime) {
        this.expireDateTime = expireDateTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public long getShoppingCardRuleUid() {
        return shoppingCardRuleUid;
    }

    public void setShoppingCardRuleUid(long shoppingCardRuleUid) {
        this.shoppingCardRuleUid = shoppingCardRuleUid;
    }

    /**
     * Returns the held list itself, so changes made through it show in this object and in any
     * clone taken from it.
     */
    public List<ShoppingCardBasis> getShoppingCardBasiss() {
        return shoppingCardBasiss;
    }

    public void setShoppingCardBasiss(List<ShoppingCardBasis> shoppingCardBasiss) {
        this.shoppingCardBasiss = shoppingCardBasiss;
    }

    public SdkShoppingCardProductSelectionRule getProductSelectionRule() {
        return productSelectionRule;
    }

    public void setProductSelectionRule(SdkShoppingCardProductSelectionRule productSelectionRule) {
        this.productSelectionRule = productSelectionRule;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getShoppingCardRuleUserId() {
        return shoppingCardRuleUserId;
    }

    public void setShoppingCardRuleUserId(long shoppingCardRuleUserId) {
        this.shoppingCardRuleUserId = shoppingCardRuleUserId;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    /**
     * A field-by-field copy, so the selection screen can edit amounts without touching the
     * original; the product selection rule is shared.
     */
    @Override
    public ShoppingCardCost clone() {
        // Object.clone copies every field, including the shoppingCardBasiss list reference, so a
        // clone and its original share one list; BigDecimal and String are immutable, so replacing
        // amount on the clone leaves the original unchanged.
        try {
            return (ShoppingCardCost) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone cannot throw here; the AssertionError
            // only marks that unreachable path and keeps the method free of a checked exception.
            throw new AssertionError(e);
        }
    }
}
