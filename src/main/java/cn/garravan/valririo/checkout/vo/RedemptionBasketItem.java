package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;

/**
 * A product a redemption promotion lets the customer take, with its count and sell price.
 */
public class RedemptionBasketItem extends NormalBasketItem {
    public RedemptionBasketItem(long productUid, BigDecimal quantity, BigDecimal price) {
        setProductUid(productUid);
        setQuantity(quantity);
        setSellPrice(price);
        initDiscounted();
    }
}
