package cn.garravan.valririo.checkout.discount.pretreator;

import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchedRuleItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Outcome of calculating only the promotions that must apply (those given by coupons and
 * cards): which of them applied and how often, the basket items as they came out, and the
 * shopping card money bound to basket items (by batch uid).
 */
public class ExpectDiscountContext {

    private Map<ExpectedMatchingRuleItem, ExpectedMatchedRuleItem> expectedRuleItems = new LinkedHashMap<ExpectedMatchingRuleItem, ExpectedMatchedRuleItem>();
    private List<BasketItem> discountBasketItems = new ArrayList<BasketItem>();
    private Map<Long, BigDecimal> shoppingCardUseMoney = new LinkedHashMap<Long, BigDecimal>();

    public List<BasketItem> getDiscountBasketItems() {
        return discountBasketItems;
    }

    public Map<ExpectedMatchingRuleItem, ExpectedMatchedRuleItem> getExpectedRuleItems() {
        return expectedRuleItems;
    }

    public Map<Long, BigDecimal> getShoppingCardUseMoney() {
        return shoppingCardUseMoney;
    }

    public void setDiscountBasketItems(List<BasketItem> discountBasketItems) {
        this.discountBasketItems = discountBasketItems;
    }

    public void setExpectedRuleItems(Map<ExpectedMatchingRuleItem, ExpectedMatchedRuleItem> expectedRuleItems) {
        this.expectedRuleItems = expectedRuleItems;
    }

    public void setShoppingCardUseMoney(Map<Long, BigDecimal> shoppingCardUseMoney) {
        this.shoppingCardUseMoney = shoppingCardUseMoney;
    }
}
