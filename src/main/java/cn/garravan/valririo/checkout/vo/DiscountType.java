package cn.garravan.valririo.checkout.vo;

/**
 * Kind of a single discount on a basket item. typeValue is the number stored with saved discount
 * details.
 */
public enum DiscountType {
    NONE(0),
    ITEM_MANUAL_DISCOUNT(1),
    ITEM_MANUAL_GIFT(2),
    ENTIRE_DISCOUNT(3),
    CUSTOMER_DISCOUNT(4),
    CUSTOMER_PASS_PRODUCT_DISCOUNT(5),
    CUSTOMER_POINT_EXCHANGE_MONEY_DISCOUNT(6),
    CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT(7),
    PROMOTION_COMBO(8),
    PROMOTION_GIFT(9),
    PROMOTION_PRODUCT_HALF_PRICE(10),
    PROMOTION_PRODUCT_DISCOUNT(11),
    PROMOTION_GRADIENT_DISCOUNT(12),
    PROMOTION_PRODUCT_REDEMPTION(13),
    PROMOTION_CASH_BACK(14),
    PROMOTION_GROUP(15),
    SHOPPING_CARD_DISCOUNT(16),
    PAYMENT_DISCOUNT(17),
    FREE_DISCOUNT(18),
    BATCH_PRICE_DISCOUNT(19),
    ROUNDING(20);

    private final int typeValue;

    DiscountType(int typeValue) {
        this.typeValue = typeValue;
    }

    public int getTypeValue() {
        return typeValue;
    }
}
