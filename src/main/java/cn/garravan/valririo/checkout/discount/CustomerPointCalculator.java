/*
 * Works out the points a customer earns from the discounted basket. calculatePoint returns zero
 * unless the customer has a positive uid, their category earns points and the loaded point rule
 * enables rewards. Each line that passes earns is then priced from one source, tried in this
 * order: the line's own reward points, its category rule, then its point exchange product. Lines
 * that match none of these add their money to one pool, which pointsOfMoney converts once. The sum
 * is handed to CustomerPointRewardRule, and all input comes from the DiscountResult given at
 * construction and from the data provider.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.domain.CategoryPointRule;
import cn.garravan.valririo.checkout.domain.CustomerPointExchangeProduct;
import cn.garravan.valririo.checkout.domain.CustomerPointRule;
import cn.garravan.valririo.checkout.util.NumberUtil;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.Customer;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountType;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * Points the customer earns with the sale. Lines of products that earn no points, lines paid
 * with points or a pass product, and (as the point rule says) discounted lines or lines at a
 * customer price earn none. A line earns the product's own reward points, or its category's
 * points, or the exchange product's points; the other lines earn by their amount:
 * amountExchangePoint points for every pointRewardRequiredAmount (whole steps for reward type 1).
 * The sum is raised by the customer multiples (CustomerPointRewardRule).
 */
public class CustomerPointCalculator {

    /**
     * Supplies the context, the discounted basket items and their composites, and is passed on to
     * CustomerPointRewardRule for the final multiples.
     */
    private final DiscountResult result;

    public CustomerPointCalculator(DiscountResult result) {
        this.result = result;
    }

    public BigDecimal calculatePoint() {
        DiscountContext context = result.getDiscountContext();
        Customer customer = context.getCustomer();
        // Returns before any data provider lookup, so a guest or a customer whose category earns
        // nothing costs no rule loading.
        if (customer == null || customer.getUid() <= 0 || customer.getCustomerCategoryIsPoint() == 0) {
            return BigDecimal.ZERO;
        }
        CustomerPointRule rule = DataProviderManager.getDataProvider().getCustomerPointRule(context.getUserId());
        if (rule == null || rule.getEnablePointReward() != 1) {
            return BigDecimal.ZERO;
        }
        List<CategoryPointRule> categoryRules = DataProviderManager.getDataProvider().getCategoryPointRules(context.getUserId());
        // The exchange products are loaded once per calculation and then searched per line by
        // product uid in findPointProduct.
        List<CustomerPointExchangeProduct> pointProducts = DataProviderManager.getDataProvider().getCustomerPointExchangeProducts(null, context.getUserId());
        BigDecimal fixedPoints = BigDecimal.ZERO;
        BigDecimal money = BigDecimal.ZERO;
        // fixedPoints collects points settled line by line, while money pools the amounts earned
        // by the store-wide rule, so the whole-step rounding of reward type 1 applies to the sum
        // and not to each line.
        for (BasketItem item : result.getDiscountBasketItems()) {
            if (item.getIsPoint() == 0 || !earns(rule, item)) {
                continue;
            }
            BigDecimal itemMoney = item.getTotalMoney(null, null, null);
            if (item.getRewardPoint() != null && item.getRewardPointType() != null) {
                // Type 1 gives fixed points per unit, so 5 points with quantity 3 makes 15. Any
                // other type treats the value as a percent of the line money, so 80.00 at 5 gives
                // 4.00, rounded HALF_UP to DefaultDigit places.
                if (item.getRewardPointType().intValue() == 1) {
                    fixedPoints = fixedPoints.add(item.getRewardPoint().multiply(item.getQuantity()));
                } else {
                    fixedPoints = fixedPoints.add(itemMoney.multiply(item.getRewardPoint()).divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit, RoundingMode.HALF_UP));
                }
                // A line with its own reward setting never reaches the category rule or the
                // exchange product.
                continue;
            }
            CategoryPointRule categoryRule = findCategoryRule(categoryRules, item.getCategoryUid());
            if (categoryRule != null) {
                // Category rule type 1 gives fixed points per unit and type 2 a percent of the
                // money. Any other type, or a null value, falls through to the exchange product
                // check.
                if (categoryRule.getRuleType() == 1 && categoryRule.getFixedPoint() != null) {
                    fixedPoints = fixedPoints.add(categoryRule.getFixedPoint().multiply(item.getQuantity()));
                    continue;
                }
                if (categoryRule.getRuleType() == 2 && categoryRule.getSellPricePercent() != null) {
                    fixedPoints = fixedPoints.add(itemMoney.multiply(categoryRule.getSellPricePercent()).divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit, RoundingMode.HALF_UP));
                    continue;
                }
            }
            CustomerPointExchangeProduct pointProduct = findPointProduct(pointProducts, item.getProductUid());
            if (pointProduct != null && pointProduct.getPointExchangeOneProduct() != null) {
                fixedPoints = fixedPoints.add(pointProduct.getPointExchangeOneProduct().multiply(item.getQuantity()));
                continue;
            }
            // Only lines with no per-line point source reach the shared money pool.
            money = money.add(itemMoney);
        }
        BigDecimal points = fixedPoints.add(pointsOfMoney(rule, money));
        return new CustomerPointRewardRule(result).calculatePoint(points);
    }

    /**
     * Returns false as soon as any composite is a pass product or point exchange product discount,
     * or was paid with customer points. When discountNoPoint is 1, it also returns false for any
     * composite of a type other than NONE with a nonzero discount. After the composite loop, it
     * rejects the line only when vipPriceNotPoint is 1 and the item is at customer price.
     */
    private boolean earns(CustomerPointRule rule, BasketItem item) {
        for (DiscountComposite composite : item.getDiscountComposites()) {
            DiscountType type = composite.getDiscountType();
            if (type == DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT || type == DiscountType.CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT
                    || composite.getCustomerPoint().compareTo(BigDecimal.ZERO) != 0) {
                return false;
            }
            if (rule.getDiscountNoPoint() != null && rule.getDiscountNoPoint() == 1 && type != DiscountType.NONE
                    && composite.getDiscountMoney().compareTo(BigDecimal.ZERO) != 0) {
                return false;
            }
        }
        return rule.getVipPriceNotPoint() == null || rule.getVipPriceNotPoint() != 1 || !item.isOpenCustomerPrice();
    }

    /**
     * With a required amount of 10, 1 point per step and money of 25.5, reward type 1 gives 2
     * whole steps, so 2 points. Any other type gives 2.55 steps at DefaultDigit places, so 2.55
     * points.
     */
    private BigDecimal pointsOfMoney(CustomerPointRule rule, BigDecimal money) {
        BigDecimal required = rule.getPointRewardRequiredAmount();
        BigDecimal points = rule.getAmountExchangePoint();
        // Returns zero for non-positive money or a missing rule value; the check on required also
        // keeps the division below from dividing by zero.
        if (money.compareTo(BigDecimal.ZERO) <= 0 || required == null || required.compareTo(BigDecimal.ZERO) <= 0 || points == null) {
            return BigDecimal.ZERO;
        }
        BigDecimal steps = rule.getPointRewardType() != null && rule.getPointRewardType() == 1
                ? money.divide(required, 0, RoundingMode.DOWN)
                : money.divide(required, NumberUtil.DefaultDigit, RoundingMode.HALF_UP);
        return steps.multiply(points);
    }

    /**
     * Linear search where the first rule with the category uid wins if duplicates exist; returns
     * null when none matches, so the line moves on to the exchange product.
     */
    private static CategoryPointRule findCategoryRule(List<CategoryPointRule> rules, long categoryUid) {
        for (CategoryPointRule rule : rules) {
            if (rule.getCategoryUid() == categoryUid) {
                return rule;
            }
        }
        return null;
    }

    /**
     * Linear search by product uid where the first match wins; returns null when none matches, so
     * the line's money joins the pool.
     */
    private static CustomerPointExchangeProduct findPointProduct(List<CustomerPointExchangeProduct> products, long productUid) {
        for (CustomerPointExchangeProduct product : products) {
            if (product.getProductUid() == productUid) {
                return product;
            }
        }
        return null;
    }
}
