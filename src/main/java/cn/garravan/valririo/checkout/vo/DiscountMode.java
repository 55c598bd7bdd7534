package cn.garravan.valririo.checkout.vo;

/**
 * Whether an amount takes part in promotions (Enjoy_Promotion) or not (No_Enjoy_Promotion).
 */
public enum DiscountMode {
    Enjoy_Promotion,
    No_Enjoy_Promotion
}
