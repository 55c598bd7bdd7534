package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.util.BasketItemUtil;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountContext;

import java.math.BigDecimal;

/**
 * Works out the tax of every basket item from its discounted amount and rate (taken out of the
 * amount when prices contain tax, added on top otherwise), and the tax of the service fee.
 */
public class TaxCalculator {

    private final DiscountContext context;
    private final DiscountResult result;

    public TaxCalculator(DiscountContext context, DiscountResult result) {
        this.context = context;
        this.result = result;
    }

    public void calculate() {
        for (BasketItem item : result.getDiscountBasketItems()) {
            BigDecimal rate = item.getTaxFeeRate();
            if (rate == null || rate.compareTo(BigDecimal.ZERO) == 0) {
                item.setTax(BigDecimal.ZERO);
                continue;
            }
            item.setTax(BasketItemUtil.getTax(item.getSellPriceContainsTaxFee() || context.isContainsTaxFee(), item.getTotalBasketAmount(), rate));
        }
        result.setServiceTaxFee(result.getServiceTaxFee(result.getDiscountBasketItems()));
    }
}
