/*
 * Names the privilege card and card rule a promotion goes through, as two long ids that read 0
 * until set.
 */
package cn.garravan.valririo.checkout.domain;

/**
 * The privilege card a promotion is used through; card uid 0 means none.
 */
public class CustomerPrivilegeRule implements Cloneable {
    private long cardUid;
    private long cardRuleUid;

    /**
     * A field-by-field copy is enough, since both fields are primitives; the class is Cloneable,
     * so the catch only turns an unexpected failure into an unchecked exception.
     */
    @Override
    public CustomerPrivilegeRule clone() {
        try {
            return (CustomerPrivilegeRule) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public long getCardRuleUid() {
        return cardRuleUid;
    }

    public long getCardUid() {
        return cardUid;
    }

    public void setCardRuleUid(long cardRuleUid) {
        this.cardRuleUid = cardRuleUid;
    }

    public void setCardUid(long cardUid) {
        this.cardUid = cardUid;
    }
}
