/*
 * Carries a shopping card's identity, balance and two amounts: useAmount, the amount asked for,
 * and realUseAmount. The rule object, its selection rule and the basis list hang off the card. The
 * rule uid is stored apart from the rule object, and nothing here keeps the two in step.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.domain.ShoppingCardRule;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A customer's shopping card given at checkout, with its balance and the amount to use.
 */
public class ShoppingCard {
    private long uid;
    private long shoppingCardRuleUid;
    private BigDecimal balance = BigDecimal.ZERO;
    /**
     * Starts null, unlike balance and realUseAmount, so it must be checked before any BigDecimal
     * arithmetic.
     */
    private BigDecimal useAmount;
    /**
     * Starts at zero and changes only through its setter; nothing here ties it to balance or
     * useAmount.
     */
    private BigDecimal realUseAmount = BigDecimal.ZERO;
    private ShoppingCardRule shoppingCardRule;
    private ShoppingCardProductSelectionRule selectionRule;
    /**
     * Starts as an empty list, and the getter hands out this same list, so adding to it changes
     * the card; the setter stores the given list without copying.
     */
    private List<ShoppingCardBasis> shoppingCardBasiss = new ArrayList<ShoppingCardBasis>();

    public BigDecimal getBalance() {
        return balance;
    }

    public ShoppingCardProductSelectionRule getSelectionRule() {
        return selectionRule;
    }

    public List<ShoppingCardBasis> getShoppingCardBasiss() {
        return shoppingCardBasiss;
    }

    public ShoppingCardRule getShoppingCardRule() {
        return shoppingCardRule;
    }

    public long getShoppingCardRuleUid() {
        return shoppingCardRuleUid;
    }

    public long getUid() {
        return uid;
    }

    public BigDecimal getUseAmount() {
        return useAmount;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public void setSelectionRule(ShoppingCardProductSelectionRule selectionRule) {
        this.selectionRule = selectionRule;
    }

    public void setShoppingCardBasiss(List<ShoppingCardBasis> shoppingCardBasiss) {
        this.shoppingCardBasiss = shoppingCardBasiss;
    }

    public void setShoppingCardRule(ShoppingCardRule shoppingCardRule) {
        this.shoppingCardRule = shoppingCardRule;
    }

    public void setShoppingCardRuleUid(long shoppingCardRuleUid) {
        this.shoppingCardRuleUid = shoppingCardRuleUid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUseAmount(BigDecimal useAmount) {
        this.useAmount = useAmount;
    }

    public BigDecimal getRealUseAmount() {
        return realUseAmount;
    }

    public void setRealUseAmount(BigDecimal realUseAmount) {
        this.realUseAmount = realUseAmount;
    }
}
