/*
 * Exchanges whole units of basket lines for member points, turning each exchanged unit's money
 * into a discount paid by points. calculate first needs the point flag, selected expected items,
 * points left after earlier rules in this result, and a point rule that allows product exchange.
 * It then reads per-product point prices from the data provider and walks the filtered basket
 * lines, working out for each how many units the points and the cashier's cap allow. Each exchange
 * splits those units off, records them through exchange in one shared group, and lowers the points
 * left, so later lines see fewer points.
 */
package cn.garravan.valririo.checkout.discount.rule.point;

import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.discount.DiscountRegistrator;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.discount.rule.SingleDiscountRule;
import cn.garravan.valririo.checkout.domain.CustomerPointExchangeProduct;
import cn.garravan.valririo.checkout.domain.CustomerPointRule;
import cn.garravan.valririo.checkout.util.BasketItemUtil;
import cn.garravan.valririo.checkout.util.NumberUtil;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.CalculateType;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountMode;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 积分兑换商品: whole units of a product paid entirely with points. The member point rule must
 * allow point exchange for products (exchange type 2, or 3 = money and products), and the
 * cashier must have asked for it: the selected expected items of this model type, uid 0 for
 * every product that can be exchanged, or a product uid (with an optional match count capping
 * the units) for that product only. Points per unit come from the product's own exchange
 * setting, else from the point rule's default.
 */
public class PointExchangeProductRuleV2 implements SingleDiscountRule {

    @Override
    public boolean calculate(DiscountContext context, DiscountResult result) {
        // Without point use in the context, no exchange happens.
        if (!context.getApplyCustomerPoint()) {
            return false;
        }
        // Keyed by uid: 0 for the all-products item, otherwise a product uid.
        Map<Long, ExpectedMatchingRuleItem> expectedDict = context.getExpectedRule().getEnableRuleItemDict(getDiscountModelType());
        if (expectedDict.isEmpty()) {
            return false;
        }
        // Points left after what earlier rules in this result already used; for example, 500 held
        // − 250 used = 250.
        BigDecimal remainPoint = context.getCustomer().getPoint().subtract(result.getAppliedCustomerPoint());
        if (remainPoint.compareTo(BigDecimal.ZERO) <= 0) {
            return false;
        }
        CustomerPointRule pointRule = DataProviderManager.getDataProvider().getCustomerPointRule(context.getUserId());
        // Point exchange must be enabled (1), and the exchange type must include products.
        if (pointRule == null || pointRule.getEnablePointExchange() != 1
                || (pointRule.getPointExchangeType() != 2 && pointRule.getPointExchangeType() != 3)) {
            return false;
        }
        // Per-product points per unit. Entries with no points, or with zero or fewer, are left
        // out, so those products fall back to the rule's default.
        Map<Long, BigDecimal> pointPerProduct = new HashMap<Long, BigDecimal>();
        List<CustomerPointExchangeProduct> exchangeProducts = DataProviderManager.getDataProvider().getCustomerPointExchangeProducts(null, context.getUserId());
        if (exchangeProducts != null) {
            for (CustomerPointExchangeProduct exchangeProduct : exchangeProducts) {
                if (exchangeProduct.getPointExchangeOneProduct() != null && exchangeProduct.getPointExchangeOneProduct().compareTo(BigDecimal.ZERO) > 0) {
                    pointPerProduct.put(exchangeProduct.getProductUid(), exchangeProduct.getPointExchangeOneProduct());
                }
            }
        }
        BigDecimal defaultPoint = pointRule.getPointExchangeOneProduct();
        ExpectedMatchingRuleItem allItem = expectedDict.get(0L);

        DiscountCompositeGroup group = initDiscountCompositeGroup(context);
        boolean applied = false;
        Map<Long, Integer> leftByProduct = new HashMap<Long, Integer>();
        for (BasketItem source : filterBasketItems(context, result.getHandlerContext(), result.getDiscountBasketItems())) {
            long productUid = source.getProductUid();
            // A product-specific expected item wins over the all-products item.
            ExpectedMatchingRuleItem expected = expectedDict.get(productUid);
            if (expected == null) {
                expected = allItem;
            }
            if (expected == null) {
                continue;
            }
            BigDecimal pointPerUnit = pointPerProduct.get(productUid);
            if (pointPerUnit == null) {
                pointPerUnit = defaultPoint;
            }
            // Without a positive point cost per unit, the product cannot be exchanged.
            if (pointPerUnit == null || pointPerUnit.compareTo(BigDecimal.ZERO) <= 0) {
                continue;
            }
            // Only whole units are exchanged: a quantity of 3.5 becomes 3. The points then cap it:
            // 250 left at 100 per unit gives 2.
            int units = source.getQuantity().setScale(0, RoundingMode.DOWN).intValue();
            units = Math.min(units, remainPoint.divide(pointPerUnit, 0, RoundingMode.DOWN).intValue());
            if (expected != allItem && expected.getMatchCount() != null) {
                Integer left = leftByProduct.get(productUid);
                if (left == null) {
                    left = expected.getMatchCount();
                }
                units = Math.min(units, left);
                leftByProduct.put(productUid, left - Math.max(units, 0));
            }
            if (units <= 0) {
                continue;
            }
            // In a trial, the first exchangeable line answers true before anything is split.
            if (!result.getHandlerContext().isDoCal()) {
                return true;
            }
            applied = true;
            // Only the exchanged units are split off. The points charged are points per unit ×
            // units, for example 100 × 2 = 200.
            BasketItem item = BasketItemUtil.splitBasketItem(result, source, new BigDecimal(units), false);
            BigDecimal point = pointPerUnit.multiply(new BigDecimal(units));
            exchange(group, item, point);
            group.addUseCount(units);
            // Lowers the points left, so the point cap on the next line accounts for this
            // exchange.
            remainPoint = remainPoint.subtract(point);
        }
        // The shared group is added once, and only if some line was exchanged.
        if (applied) {
            result.addDiscountCompositeGroup(group);
        }
        return applied;
    }

    private void exchange(DiscountCompositeGroup group, BasketItem item, BigDecimal point) {
        // The whole money and price of the split line become the discount, so the line costs
        // nothing in cash. The composite also records the points charged and the money they cover.
        BigDecimal money = item.getTotalMoney(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
        BigDecimal price = item.getTotalPrice(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
        DiscountComposite composite = new DiscountComposite(group, item);
        composite.setDiscountMode(DiscountMode.Enjoy_Promotion);
        composite.setCalculateType(CalculateType.Money);
        composite.setDiscountType(DiscountType.CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT);
        composite.setQuantity(item.getQuantity());
        composite.setDiscount(NumberUtil.OneHundred);
        composite.setDiscountMoney(money);
        composite.setDiscountPrice(price);
        composite.setCredentialMoney(money);
        composite.setCredentialPrice(price);
        composite.setCustomerPoint(point);
        composite.setMoneyFromCustomerPoint(money);
        item.addDiscountComposite(composite);
    }

    @Override
    public List<BasketItem> filterBasketItems(DiscountContext context, DiscountHandlerContext handlerContext, List<BasketItem> basketItems) {
        // A new list copied from the rule filter's answer, with a fresh group of this model type
        // standing for this rule.
        return new ArrayList<BasketItem>(handlerContext.getRuleFilter().basketItemsEnjoyDiscountModel(basketItems, initDiscountCompositeGroup(context)));
    }

    @Override
    public DiscountCompositeGroup initDiscountCompositeGroup(DiscountContext context) {
        return new DiscountCompositeGroup(new DiscountModel(getDiscountModelType()));
    }

    @Override
    public DiscountModelType getDiscountModelType() {
        return DiscountModelType.CUSTOMER_POINT_EXCHANGE_PRODUCT;
    }

    @Override
    public void init() {
        DiscountRegistrator.getInstance().addRule(this);
    }
}
