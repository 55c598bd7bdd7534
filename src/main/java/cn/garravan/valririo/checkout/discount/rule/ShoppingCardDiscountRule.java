/*
 * Creates, for each usable card rule, one group of zero-discount composites over the lines that
 * card may pay for. calculate checks the credential and the expected item first. It then goes
 * through the credential's cards and skips those without a rule, with a promotion on their rule,
 * with their rule disabled, repeating a rule already seen, or without balance. Each remaining card
 * gets the lines left after the rule filter and the card's own filter, keeping only lines that
 * still cost money. Each kept rule adds one use and one composite per kept line.
 */
package cn.garravan.valririo.checkout.discount.rule;

import cn.garravan.valririo.checkout.discount.DiscountRegistrator;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.domain.ShoppingCardRule;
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
import cn.garravan.valririo.checkout.vo.ShoppingCard;
import cn.garravan.valririo.checkout.vo.SubjectType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Shopping cards whose card rule carries no promotion of its own (cards with a promotion are
 * handled by that promotion's rule). The card gives no discount: it only pays for the lines it
 * may pay for. Each card rule gets one group holding zero-discount composites on those lines,
 * and DiscountConfiguration then spreads the cards' balances over the money still owed there.
 * The expected SHOPPING_CARD item (uid 0), when present and not selected, turns this off.
 */
public class ShoppingCardDiscountRule implements SingleDiscountRule {

    @Override
    public boolean calculate(DiscountContext context, DiscountResult result) {
        // Cards are considered only when the credential asks for them.
        if (!context.getDiscountCredential().isApplyShoppingCard()) {
            return false;
        }
        // The expected item for the whole card model has uid 0; with no such item, the cards apply
        // by default.
        ExpectedMatchingRuleItem expected = context.getExpectedRule().matchRuleItem(getDiscountModelType(), 0);
        if (expected != null && !expected.getSelected()) {
            return false;
        }
        Set<Long> handledRuleUids = new HashSet<Long>();
        boolean applied = false;
        for (ShoppingCard card : context.getDiscountCredential().getShoppingCards()) {
            ShoppingCardRule cardRule = card.getShoppingCardRule();
            // A card without a rule, or whose rule uid is zero or less, has no rule to group by.
            if (cardRule == null || cardRule.getUid() <= 0) {
                continue;
            }
            if (cardRule.getPromotionRule() != null && cardRule.getPromotionRule().getUid() > 0) {
                continue;
            }
            // A null enable flag counts as enabled; only 0 turns the rule off.
            if (cardRule.getEnable() != null && cardRule.getEnable() == 0) {
                continue;
            }
            // Several cards sharing one rule produce a single group. The uid is recorded before
            // the balance check, so if the first card of a rule has no balance, later cards of
            // that rule are skipped too.
            if (!handledRuleUids.add(cardRule.getUid())) {
                continue;
            }
            if (card.getBalance() == null || card.getBalance().compareTo(BigDecimal.ZERO) <= 0) {
                continue;
            }
            DiscountCompositeGroup group = initDiscountCompositeGroup(context);
            group.getDiscountModel().getPromotionRuleConfiguration().setShoppingCardRule(cardRule);
            List<BasketItem> candidates = filterBasketItems(context, result.getHandlerContext(), result.getDiscountBasketItems());
            List<BasketItem> items = new ArrayList<BasketItem>();
            for (BasketItem item : BasketItemUtil.filterByShoppingCard(candidates, card)) {
                // Lines whose money under this model is zero or less are left out, since the card
                // would have nothing to cover there.
                if (item.getTotalMoney(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null).compareTo(BigDecimal.ZERO) > 0) {
                    items.add(item);
                }
            }
            if (items.isEmpty()) {
                continue;
            }
            // In a trial, the first card with payable lines answers true before any group is
            // built.
            if (!result.getHandlerContext().isDoCal()) {
                return true;
            }
            applied = true;
            // One use per card rule, however many lines it covers.
            group.addUseCount(1);
            for (BasketItem item : items) {
                DiscountComposite composite = new DiscountComposite(group, item);
                composite.setDiscountMode(DiscountMode.Enjoy_Promotion);
                // Discount 100 with zero discount price and money cuts nothing. The composite only
                // marks the line as payable by this card, while the credential price and money
                // record what is still owed there.
                composite.setCalculateType(CalculateType.Discount);
                composite.setDiscountType(DiscountType.SHOPPING_CARD_DISCOUNT);
                composite.setQuantity(item.getQuantity());
                composite.setDiscount(NumberUtil.OneHundred);
                composite.setDiscountPrice(BigDecimal.ZERO);
                composite.setDiscountMoney(BigDecimal.ZERO);
                composite.setCredentialPrice(item.getTotalPrice(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null));
                composite.setCredentialMoney(item.getTotalMoney(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null));
                item.addDiscountComposite(composite);
            }
            result.addDiscountCompositeGroup(group);
        }
        return applied;
    }

    @Override
    public List<BasketItem> filterBasketItems(DiscountContext context, DiscountHandlerContext handlerContext, List<BasketItem> basketItems) {
        return handlerContext.getRuleFilter().basketItemsEnjoyDiscountModel(basketItems, initDiscountCompositeGroup(context));
    }

    @Override
    public DiscountCompositeGroup initDiscountCompositeGroup(DiscountContext context) {
        return new DiscountCompositeGroup(new DiscountModel(getDiscountModelType()));
    }

    @Override
    public DiscountModelType getDiscountModelType() {
        return DiscountModelType.SHOPPING_CARD;
    }

    @Override
    public void init() {
        DiscountRegistrator.getInstance().addRule(this);
    }
}
