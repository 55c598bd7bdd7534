package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.PayFeeContext;
import cn.garravan.valririo.checkout.vo.ShoppingCard;

import java.util.ArrayList;

/**
 * Spreads the payment cards over the basket: how much each prepaid card can and does pay, and
 * how much each shopping card is used.
 */
public class PayFeeCalculation {

    private final DiscountContext context;
    private final DiscountResult result;
    private PayFeeContext payFeeContext = new PayFeeContext();

    public PayFeeCalculation(DiscountContext context, DiscountResult result) {
        this.context = context;
        this.result = result;
    }

    public void calculate() {
        PayFeeContext feeContext = new PayFeeContext();
        feeContext.setBasketItems(new ArrayList<BasketItem>(result.getDiscountBasketItems()));
        // Tax added on top of a line is owed with it, so prepaid cards may pay it too.
        for (BasketItem item : result.getDiscountBasketItems()) {
            if (item.needCollectTax()) {
                feeContext.getBasketItemExt().put(item, item.getTotalTaxMoney(null, null, null));
            }
        }
        feeContext.setPrepaidCards(context.getDiscountCredential().getPrepaidCards());
        for (ShoppingCard card : context.getDiscountCredential().getShoppingCards()) {
            card.setUseAmount(result.getShoppingCardUnpayUseMoney(card));
        }
        feeContext.setShoppingCards(context.getDiscountCredential().getShoppingCards());
        new DiscountPrepaidCardCalculation(context, result).calculateDefault(feeContext);
        payFeeContext = feeContext;
    }

    public PayFeeContext getPayFeeContext() {
        return payFeeContext;
    }
}
