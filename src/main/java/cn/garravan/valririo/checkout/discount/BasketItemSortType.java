/*
 * Order for BasketItemSortCalculator: ASC cheapest first, DESC dearest first.
 */
package cn.garravan.valririo.checkout.discount;

public enum BasketItemSortType {
    ASC, DESC
}
