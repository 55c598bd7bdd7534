/*
 * Names the kinds of discount, promotion and fee that an analysis line can report. Each kind is
 * bound to a fixed number, which getType returns; the numbers run from 0 to 25 in declaration
 * order.
 */
package cn.garravan.valririo.checkout.vo;

/**
 * Kind of activity a discount analysis line reports. type is the number stored with the line.
 */
public enum ActivityType {
    BASKET(0),
    MANUAL_DISCOUNT(1),
    ITEM_MANUAL_GIFT(2),
    ENTIRE_DISCOUNT(3),
    CUSTOMER_DISCOUNT(4),
    CUSTOMER_PASS_PRODUCT_DISCOUNT(5),
    CUSTOMER_POINT_EXCHANGE_MONEY_DISCOUNT(6),
    CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT(7),
    CUSTOMER_POINT_EXCHANGE_PRODUCT_AND_MONEY(8),
    PROMOTION_COMBO(9),
    PROMOTION_GIFT(10),
    PROMOTION_PRODUCT_HALF_PRICE(11),
    PROMOTION_PRODUCT_DISCOUNT(12),
    PROMOTION_GRADIENT_DISCOUNT(13),
    PROMOTION_PRODUCT_REDEMPTION(14),
    PROMOTION_CASH_BACK(15),
    PROMOTION_GROUP(16),
    SHOPPING_CARD_DISCOUNT(17),
    FREE_DISCOUNT(18),
    BATCH_PRICE_DISCOUNT(19),
    ROUND_DISCOUNT(20),
    SERVICE_FEE(21),
    TAX_FEE(22),
    TIP_FEE(23),
    SURCHARGE_FEE(24),
    SHIPPING_FEE(25);

    /**
     * Kept in its own field, so the stored number of a kind stays the same even if constants are
     * reordered or new ones are inserted between them.
     */
    private final int type;

    ActivityType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
