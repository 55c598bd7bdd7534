/*
 * Prices each basket line taken from a stock batch at that batch's own price. For every item the
 * rule filter lets this rule use, it looks up the batch price through the data provider and, where
 * that price differs from the current sell total, records the difference as a price discount in
 * one composite group. The group is counted once and added to the result only when some item was
 * discounted; init registers the rule.
 */
package cn.garravan.valririo.checkout.discount.rule;

import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.discount.DiscountRegistrator;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.domain.ProductBatchPrice;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountMode;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.SubjectType;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

/**
 * Lines taken from a stock batch that has its own price are sold at that price.
 */
public class BatchPriceRule implements SingleDiscountRule {

    @Override
    public boolean calculate(DiscountContext context, DiscountResult result) {
        DiscountCompositeGroup group = initDiscountCompositeGroup(context);
        boolean applied = false;
        for (BasketItem item : filterBasketItems(context, result.getHandlerContext(), result.getDiscountBasketItems())) {
            // Lines without a batch number have no batch price to look up.
            if (item.getProductBatchNo() == null) {
                continue;
            }
            ProductBatchPrice batchPrice = DataProviderManager.getDataProvider().getProductBatchPrice(context.getUserId(),
                    context.getDiscountDate(), item.getProductUid(), item.getProductBatchNo());
            if (batchPrice == null || batchPrice.getBatchPrice() == null) {
                continue;
            }
            BigDecimal goodsPrice = item.getTotalPrice(group.getDiscountModel(), null, SubjectType.Sell);
            if (batchPrice.getBatchPrice().compareTo(goodsPrice) == 0) {
                continue;
            }
            applied = true;
            // In check-only mode the first item that would change is enough, and nothing is
            // recorded or counted.
            if (!result.getHandlerContext().isDoCal()) {
                return true;
            }
            // Example: a sell total of 12.00 and a batch price of 10.00 record a discount of 2.00.
            DiscountComposites.addByPrice(group, item, DiscountMode.Enjoy_Promotion, SubjectType.Sell, DiscountType.BATCH_PRICE_DISCOUNT,
                    goodsPrice.subtract(batchPrice.getBatchPrice()));
        }
        if (applied) {
            // Counts one use per calculation, however many items were discounted.
            group.addUseCount(1);
            result.addDiscountCompositeGroup(group);
        }
        return applied;
    }

    @Override
    public List<BasketItem> filterBasketItems(DiscountContext context, DiscountHandlerContext handlerContext, List<BasketItem> basketItems) {
        return handlerContext.getRuleFilter().basketItemsEnjoyExceptDiscountModel(basketItems,
                Collections.singletonList(new DiscountModel(getDiscountModelType())));
    }

    @Override
    public DiscountCompositeGroup initDiscountCompositeGroup(DiscountContext context) {
        // A fresh group on each call, so separate calculations do not share composites.
        return new DiscountCompositeGroup(new DiscountModel(getDiscountModelType()));
    }

    @Override
    public DiscountModelType getDiscountModelType() {
        return DiscountModelType.BATCH_PRICE_DISCOUNT;
    }

    @Override
    public void init() {
        // Adds this instance to the shared DiscountRegistrator.
        DiscountRegistrator.getInstance().addRule(this);
    }
}
