/*
 * Works out what one kind of point exchange would use and give for the current basket. It saves
 * the context's three point switches and turns point use on. For the money exchange it also turns
 * the money switch on and the product-and-money switch off; for the product-and-money exchange it
 * turns only that switch on. It then runs a full DiscountService calculation and puts the switches
 * back in a finally block. The points and money of composites belonging to the requested model are
 * summed into a CustomerPointUseResult.
 */
package cn.garravan.valririo.checkout.discount.rule;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.DiscountService;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.CustomerPointUseResult;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModelType;

import java.math.BigDecimal;

/**
 * What a point exchange of one kind would take and give for the basket as it stands: the basket
 * is calculated with point use (and that kind of exchange) switched on, and the points and money
 * of that kind's composites are added up. The context's switches are put back afterwards.
 */
public class CustomerPointExchangeCalculator {

    /**
     * The one shared instance holds no state, so calls share nothing but the context they are
     * given.
     */
    private static final CustomerPointExchangeCalculator instance = new CustomerPointExchangeCalculator();

    public static CustomerPointExchangeCalculator getInstance() {
        return instance;
    }

    public CustomerPointUseResult getCustomerPointUseResult(DiscountModelType discountModelType, DiscountContext context) {
        CustomerPointUseResult useResult = new CustomerPointUseResult();
        // A missing customer or null point balance counts as zero points.
        BigDecimal customerPoint = context.getCustomer() == null || context.getCustomer().getPoint() == null
                ? BigDecimal.ZERO : context.getCustomer().getPoint();
        // The customer's whole balance is reported as the most that can be used.
        useResult.setMaxUsePoint(customerPoint);
        // With no points, the result carries only the maximum, and no calculation runs.
        if (customerPoint.compareTo(BigDecimal.ZERO) <= 0) {
            return useResult;
        }

        // The original switches are saved so that this trial calculation does not change what the
        // caller's context asks for.
        boolean applyCustomerPoint = context.getApplyCustomerPoint();
        boolean applyExchangeMoney = context.isApplyPointExchangeMoney();
        boolean applyProductAndMoney = context.getApplyPointExchangeProductAndMoneyRule();
        DiscountResult result;
        try {
            context.setApplyCustomerPoint(true);
            if (discountModelType == DiscountModelType.CUSTOMER_POINT_EXCHANGE_MONEY) {
                context.setApplyPointExchangeMoney(true);
                context.setApplyPointExchangeProductAndMoneyRule(false);
            } else if (discountModelType == DiscountModelType.CUSTOMER_POINT_EXCHANGE_PRODUCT_AND_MONEY) {
                context.setApplyPointExchangeProductAndMoneyRule(true);
            }
            // This is a complete discount run on the caller's context, so its cost matches a
            // normal calculation.
            result = DiscountService.getInstance().calculateDiscount(context);
        } finally {
            // The switches are restored even when the calculation throws.
            context.setApplyCustomerPoint(applyCustomerPoint);
            context.setApplyPointExchangeMoney(applyExchangeMoney);
            context.setApplyPointExchangeProductAndMoneyRule(applyProductAndMoney);
        }
        if (result == null) {
            return useResult;
        }

        BigDecimal usePoint = BigDecimal.ZERO;
        BigDecimal exchangeMoney = BigDecimal.ZERO;
        for (BasketItem item : result.getDiscountBasketItems()) {
            for (DiscountComposite composite : item.getDiscountComposites()) {
                // Composites of other kinds, including other exchange kinds, are left out of the
                // sums.
                if (composite.getDiscountCompositeGroup().getDiscountModel().getDiscountModelType() != discountModelType) {
                    continue;
                }
                usePoint = usePoint.add(composite.getCustomerPoint());
                exchangeMoney = exchangeMoney.add(composite.getMoneyFromCustomerPoint());
            }
        }
        useResult.setUsePoint(usePoint);
        useResult.setExchangeMoney(exchangeMoney);
        // The exchange counts as usable only when it would spend more than zero points.
        useResult.setEnable(usePoint.compareTo(BigDecimal.ZERO) > 0);
        return useResult;
    }
}
