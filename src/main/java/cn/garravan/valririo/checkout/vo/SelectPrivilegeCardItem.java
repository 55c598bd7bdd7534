/*
 * Holds a customer privilege card, one item of it and a number of uses, all set at construction
 * and changeable by setters. Nothing here checks that cardItem belongs to card or that useTimes
 * stays within any limit.
 */
package cn.garravan.valririo.checkout.vo;

/**
 * A privilege card item chosen for a promotion with the uses it may give.
 */
public class SelectPrivilegeCardItem {
    private CustomerPrivilegeCard card;
    private CustomerPrivilegeCardItem cardItem;
    private int useTimes;

    public SelectPrivilegeCardItem(CustomerPrivilegeCard card, CustomerPrivilegeCardItem cardItem, int useTimes) {
        this.card = card;
        this.cardItem = cardItem;
        this.useTimes = useTimes;
    }

    public CustomerPrivilegeCard getCard() {
        return card;
    }

    public CustomerPrivilegeCardItem getCardItem() {
        return cardItem;
    }

    public int getUseTimes() {
        return useTimes;
    }

    public void setCard(CustomerPrivilegeCard card) {
        this.card = card;
    }

    public void setCardItem(CustomerPrivilegeCardItem cardItem) {
        this.cardItem = cardItem;
    }

    public void setUseTimes(int useTimes) {
        this.useTimes = useTimes;
    }
}
