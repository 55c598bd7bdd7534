/*
 * Turns each selected package bind item into one discount group on split-off basket lines.
 * calculate walks the selected expected items of this model type. For each bind item with a price
 * and a positive package count, matchBindItem picks one candidate line per expected entry and the
 * quantity to take. applyPackage then splits those quantities off, builds a group named after the
 * expected rule and gives every split line a money composite carrying its share of the package
 * discount. In a trial, the first bind item that matches ends the call with true and nothing is
 * built.
 */
package cn.garravan.valririo.checkout.discount.rule;

import cn.garravan.valririo.checkout.discount.DiscountRegistrator;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.domain.PromotionRule;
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
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBasketItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBindItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.SubjectType;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Standard packages (餐标套餐): a set of basket lines the cashier bound together and sold at a
 * fixed package price. The expected PROMOTION_GROUP rule items carry the bind items; each bind
 * item names the quantity of each line per package, how many packages (match count) and the
 * package price (expect price). The lines are split off to exactly those quantities and the
 * difference between their money and price × packages is spread over them in proportion to
 * their money; the last line takes the rounding remainder. A bind item whose lines are no
 * longer all in the basket is skipped.
 */
public class PromotionGroupRule implements SingleDiscountRule {

    @Override
    public boolean calculate(DiscountContext context, DiscountResult result) {
        boolean applied = false;
        for (ExpectedMatchingRuleItem ruleItem : context.getExpectedRule().getExpectedRuleItems()) {
            if (ruleItem.getDiscountType() != getDiscountModelType() || !ruleItem.getSelected()) {
                continue;
            }
            for (ExpectedMatchingBindItem bindItem : ruleItem.getBindItems()) {
                // A bind item without a price or with no packages cannot be priced, so it is
                // passed over rather than failing the whole rule.
                if (bindItem.getExpectPrice() == null || bindItem.getMatchCount() <= 0) {
                    continue;
                }
                List<BasketItem> candidates = filterBasketItems(context, result.getHandlerContext(), result.getDiscountBasketItems());
                // Fresh lists for each bind item, so a partly filled match that fails leaves
                // nothing behind for the next one.
                List<BasketItem> sources = new ArrayList<BasketItem>();
                List<BigDecimal> quantities = new ArrayList<BigDecimal>();
                if (!matchBindItem(candidates, bindItem, sources, quantities)) {
                    continue;
                }
                // In a trial (handler context not calculating), the first matching bind item is
                // enough to answer true, and no group is built.
                if (!result.getHandlerContext().isDoCal()) {
                    return true;
                }
                applied = true;
                applyPackage(context, result, ruleItem, bindItem, sources, quantities);
            }
        }
        // True only if at least one package was actually built.
        return applied;
    }

    /** Finds, for each expected line, a basket line of that batch holding the bound quantity. */
    private boolean matchBindItem(List<BasketItem> candidates, ExpectedMatchingBindItem bindItem,
                                  List<BasketItem> sources, List<BigDecimal> quantities) {
        // Number of packages bought; each expected per-package quantity is scaled by it.
        BigDecimal count = new BigDecimal(bindItem.getMatchCount());
        List<ExpectedMatchingBasketItem> expectedItems = bindItem.getBasketItems().getDatas();
        // A bind item with no lines matches nothing.
        if (expectedItems.isEmpty()) {
            return false;
        }
        for (ExpectedMatchingBasketItem expected : expectedItems) {
            // For example, 0.5 per package × 3 packages gives 1.5, then quantity rounding is
            // applied.
            BigDecimal quantity = NumberUtil.getQtyAfterRound(expected.getQuantity().multiply(count));
            BasketItem found = null;
            for (BasketItem item : candidates) {
                // Takes the first candidate of the same batch that holds at least the needed
                // quantity; the contains check stops one basket line from serving two expected
                // entries.
                if (item.getBatchUid() == expected.getBatchUid() && item.getQuantity().compareTo(quantity) >= 0 && !sources.contains(item)) {
                    found = item;
                    break;
                }
            }
            // A missing line or a non-positive quantity fails the whole bind item, and the caller
            // drops the partly filled lists.
            if (found == null || quantity.compareTo(BigDecimal.ZERO) <= 0) {
                return false;
            }
            // sources and quantities stay index-aligned, and applyPackage pairs them by index.
            sources.add(found);
            quantities.add(quantity);
        }
        return true;
    }

    private void applyPackage(DiscountContext context, DiscountResult result, ExpectedMatchingRuleItem ruleItem,
                              ExpectedMatchingBindItem bindItem, List<BasketItem> sources, List<BigDecimal> quantities) {
        // The group carries a rule built only from the expected item's uid and name, so the
        // package is reported under that rule.
        DiscountCompositeGroup group = initDiscountCompositeGroup(context);
        PromotionRule rule = new PromotionRule();
        rule.setUid(ruleItem.getRuleUid());
        rule.setName(ruleItem.getRuleName());
        group.getDiscountModel().getPromotionRuleConfiguration().setPromotionRule(rule);
        group.setExeLowerCustomerPrice(false);
        // One use per package.
        group.addUseCount(bindItem.getMatchCount());

        List<BasketItem> items = new ArrayList<BasketItem>();
        BigDecimal totalMoney = BigDecimal.ZERO;
        // totalMoney is summed over the split lines, not the source lines, so it covers only the
        // bound quantities.
        for (int i = 0; i < sources.size(); i++) {
            BasketItem item = BasketItemUtil.splitBasketItem(result, sources.get(i), quantities.get(i), false);
            items.add(item);
            totalMoney = totalMoney.add(item.getTotalMoney(group.getDiscountModel(), null, SubjectType.Goods));
        }
        // For example, expect price 40 × 2 packages = 80; with split lines worth 60 and 40,
        // totalMoney is 100 and discountMoney is 20. If the package costs more than the lines,
        // discountMoney is negative and so are the shares.
        BigDecimal packageMoney = NumberUtil.getMoneyAfterRound(bindItem.getExpectPrice().multiply(new BigDecimal(bindItem.getMatchCount())));
        BigDecimal discountMoney = totalMoney.subtract(packageMoney);

        BigDecimal accumulated = BigDecimal.ZERO;
        // spread holds the discount handed out so far, so the last line can take the exact
        // remainder.
        BigDecimal spread = BigDecimal.ZERO;
        for (int i = 0; i < items.size(); i++) {
            BasketItem item = items.get(i);
            BigDecimal money = item.getTotalMoney(group.getDiscountModel(), null, SubjectType.Goods);
            BigDecimal price = item.getTotalPrice(group.getDiscountModel(), null, SubjectType.Goods);
            accumulated = accumulated.add(money);
            BigDecimal itemDiscount;
            // Each line but the last gets discountMoney × its money / totalMoney, rounded to
            // money. The last line gets what is left, so the shares add up to discountMoney
            // exactly. Worked: 20 × 60 / 100 = 12 for the first line, then 20 − 12 = 8 for the
            // last. When totalMoney is zero, lines before the last get nothing, which avoids
            // dividing by zero.
            if (i == items.size() - 1 || totalMoney.compareTo(BigDecimal.ZERO) == 0) {
                itemDiscount = i == items.size() - 1 ? discountMoney.subtract(spread) : BigDecimal.ZERO;
            } else {
                itemDiscount = NumberUtil.getMoneyAfterRound(discountMoney.multiply(money)
                        .divide(totalMoney, NumberUtil.DefaultDigit, RoundingMode.HALF_UP));
            }
            spread = spread.add(itemDiscount);

            DiscountComposite composite = new DiscountComposite(group, item);
            composite.setDiscountMode(DiscountMode.Enjoy_Promotion);
            composite.setSubjectType(SubjectType.Goods);
            composite.setCalculateType(CalculateType.Money);
            composite.setDiscountType(DiscountType.PROMOTION_GROUP);
            composite.setQuantity(item.getQuantity());
            // The rate is the share of money still paid, in percent: (60 − 12) × 100 / 60 = 80. A
            // zero-money line is given 100, again avoiding a division by zero.
            composite.setDiscount(money.compareTo(BigDecimal.ZERO) == 0 ? NumberUtil.OneHundred
                    : NumberUtil.getRateAfterRound(money.subtract(itemDiscount).multiply(NumberUtil.OneHundred)
                    .divide(money, NumberUtil.DefaultDigit, RoundingMode.HALF_UP)));
            composite.setDiscountMoney(itemDiscount);
            // The price discount is the line's price minus the money still paid spread over its
            // quantity. For example, price 30 and 2 units paying 48 gives 30 − 24 = 6.
            composite.setDiscountPrice(price.subtract(NumberUtil.getPriceAfterRound(money.subtract(itemDiscount)
                    .divide(item.getQuantity(), NumberUtil.DefaultDigit, RoundingMode.HALF_UP))));
            composite.setCredentialPrice(price);
            composite.setCredentialMoney(money);
            item.addDiscountComposite(composite);
        }
        // The group is added once, after all its composites are attached.
        result.addDiscountCompositeGroup(group);
    }

    @Override
    public List<BasketItem> filterBasketItems(DiscountContext context, DiscountHandlerContext handlerContext, List<BasketItem> basketItems) {
        // Wraps the rule filter's answer in a new list, passing a fresh empty group of this model
        // type to stand for this rule.
        return new ArrayList<BasketItem>(handlerContext.getRuleFilter().basketItemsEnjoyDiscountModel(basketItems, initDiscountCompositeGroup(context)));
    }

    @Override
    public DiscountCompositeGroup initDiscountCompositeGroup(DiscountContext context) {
        return new DiscountCompositeGroup(new DiscountModel(getDiscountModelType()));
    }

    @Override
    public DiscountModelType getDiscountModelType() {
        return DiscountModelType.PROMOTION_GROUP;
    }

    @Override
    public void init() {
        DiscountRegistrator.getInstance().addRule(this);
    }
}
