package cn.garravan.valririo.checkout.vo;

/**
 * What a discount composite was given: a rate (Discount), an amount off (Money), an amount off
 * to keep after merging (MoneyAfter) or an amount off the unit price (Price).
 */
public enum CalculateType {
    Discount,
    Money,
    MoneyAfter,
    Price
}
