/*
 * Holds the working state for spreading payments over basket lines: the lines, per-line amounts
 * keyed by basket item, per-card amounts keyed by prepaid card, the card lists and two remaining
 * prepaid limits. The four maps have no setters, so callers fill them through their getters. Every
 * getter hands out the live collection or value, so whoever holds it shares and changes this
 * state.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the basket still owes per line once the prepaid and shopping cards are spread over it.
 */
public class PayFeeContext {
    private List<BasketItem> basketItems = new ArrayList<BasketItem>();
    /**
     * Both line maps are HashMaps keyed by BasketItem, so lookups rely on how BasketItem defines
     * equals and hashCode.
     */
    private Map<BasketItem, BigDecimal> basketItemExt = new HashMap<BasketItem, BigDecimal>();
    private Map<BasketItem, BigDecimal> basketItemAmount = new HashMap<BasketItem, BigDecimal>();
    /**
     * Keyed by PrepaidCard, which does not override equals or hashCode, so an entry is found only
     * with the same card object.
     */
    private Map<PrepaidCard, BigDecimal> prepaidCardAmount = new HashMap<PrepaidCard, BigDecimal>();
    private Map<PrepaidCard, BigDecimal> prepaidCardMustAmount = new HashMap<PrepaidCard, BigDecimal>();
    private List<PrepaidCard> prepaidCards = new ArrayList<PrepaidCard>();
    private List<ShoppingCard> shoppingCards = new ArrayList<ShoppingCard>();
    /**
     * Both limits stay null until set, unlike the collections, which start empty.
     */
    private BigDecimal prepaidRemainCanLimit;
    private BigDecimal prepaidRemainRealLimit;

    public Map<BasketItem, BigDecimal> getBasketItemAmount() {
        return basketItemAmount;
    }

    public Map<BasketItem, BigDecimal> getBasketItemExt() {
        return basketItemExt;
    }

    public List<BasketItem> getBasketItems() {
        return basketItems;
    }

    public Map<PrepaidCard, BigDecimal> getPrepaidCardAmount() {
        return prepaidCardAmount;
    }

    public Map<PrepaidCard, BigDecimal> getPrepaidCardMustAmount() {
        return prepaidCardMustAmount;
    }

    public List<PrepaidCard> getPrepaidCards() {
        return prepaidCards;
    }

    public BigDecimal getPrepaidRemainCanLimit() {
        return prepaidRemainCanLimit;
    }

    public BigDecimal getPrepaidRemainRealLimit() {
        return prepaidRemainRealLimit;
    }

    public List<ShoppingCard> getShoppingCards() {
        return shoppingCards;
    }

    public void setBasketItems(List<BasketItem> basketItems) {
        this.basketItems = basketItems;
    }

    public void setPrepaidCards(List<PrepaidCard> prepaidCards) {
        this.prepaidCards = prepaidCards;
    }

    public void setPrepaidRemainCanLimit(BigDecimal prepaidRemainCanLimit) {
        this.prepaidRemainCanLimit = prepaidRemainCanLimit;
    }

    public void setPrepaidRemainRealLimit(BigDecimal prepaidRemainRealLimit) {
        this.prepaidRemainRealLimit = prepaidRemainRealLimit;
    }

    public void setShoppingCards(List<ShoppingCard> shoppingCards) {
        this.shoppingCards = shoppingCards;
    }
}
