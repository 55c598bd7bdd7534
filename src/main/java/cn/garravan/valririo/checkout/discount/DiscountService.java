/*
 * Runs a checkout discount calculation over the basket held in a DiscountContext and returns a
 * DiscountResult. calculateDiscount clears the provider cache when needed, times the run and
 * always logs it, delegating the work to calculateDiscountForInner. That method registers
 * handlers, enriches the context in place with rules fetched from the data provider
 * (attachBeforeCalculate), runs the handler phases in calculateWithRules, and then settles tax,
 * payable amounts and rounding (attachAfterCalculate). The stop flag on the context is checked
 * between phases and before each handler, aborting with StopCalculateException. One shared
 * instance serves all callers, and its public context field is overwritten by every
 * calculateDiscount call; the remaining public methods pass straight through to other singletons
 * or to the data provider.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.data.android.PromotionQuery;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandler;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.discount.pretreator.ExpectDiscountContext;
import cn.garravan.valririo.checkout.discount.pretreator.impl.CustomerPromotionPretreator;
import cn.garravan.valririo.checkout.discount.pretreator.impl.ExpectDiscountPretreator;
import cn.garravan.valririo.checkout.discount.rule.CustomerPassProductDiscountRule;
import cn.garravan.valririo.checkout.discount.rule.CustomerPointExchangeCalculator;
import cn.garravan.valririo.checkout.discount.rule.DiscountRule;
import cn.garravan.valririo.checkout.domain.CashCouponRule;
import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.checkout.domain.ProductAttrPackPartRule;
import cn.garravan.valririo.checkout.domain.PromotionCoupon;
import cn.garravan.valririo.checkout.domain.PromotionRule;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.domain.ShoppingCardRule;
import cn.garravan.valririo.checkout.util.DatetimeUtil;
import cn.garravan.valririo.checkout.util.NumberUtil;
import cn.garravan.valririo.checkout.vo.AdditionalPriceItem;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.CashCoupon;
import cn.garravan.valririo.checkout.vo.CombineCouponResult;
import cn.garravan.valririo.checkout.vo.Coupon;
import cn.garravan.valririo.checkout.vo.CustomerPointUseResult;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCard;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCardItem;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountSwitch;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRule;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.NormalBasketItem;
import cn.garravan.valririo.checkout.vo.PrepaidCard;
import cn.garravan.valririo.checkout.vo.ProductBatchCostVo;
import cn.garravan.valririo.checkout.vo.ShoppingCard;
import cn.garravan.valririo.checkout.vo.StopCalculateException;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DiscountService {

    /**
     * Holds the context of the latest calculateDiscount call; because the single instance is
     * shared, every call replaces it.
     */
    public DiscountContext context;

    /**
     * Created eagerly when the class loads, and handed out by getInstance since the constructor is
     * private.
     */
    private static DiscountService instance = new DiscountService();

    private DiscountService() {

    }

    /**
     * Fetches the pack part rules for the additional price items of normal basket items in a
     * single provider call, then attaches each rule by package uid. Only items with a positive
     * package uid that enjoy discount take part, so both passes use the same filter. Items without
     * a matching rule keep whatever part rule they already had.
     */
    private void attachAttrPackPartRules(DiscountContext context) {
        List<Long> packageUids = new ArrayList<Long>();
        for (BasketItem item : context.getBasket().getBasketItems()) {
            if (!(item instanceof NormalBasketItem)) {
                continue;
            }
            NormalBasketItem normalBasketItem = (NormalBasketItem) item;
            for (AdditionalPriceItem additionalItem : normalBasketItem.getAdditionalPriceItems()) {
                long packageUid = additionalItem.getPackageUid();
                // The contains check keeps each package uid in the query only once, even when
                // several items share a package.
                if (packageUid > 0 && additionalItem.isEnjoyDiscount() && !packageUids.contains(packageUid)) {
                    packageUids.add(packageUid);
                }
            }
        }
        if (packageUids.size() <= 0) {
            return;
        }
        List<ProductAttrPackPartRule> rules = DataProviderManager.getDataProvider().getProductAttrPackPartRules(
                context.getUserId(), packageUids);
        // When the provider returns nothing, no item is touched.
        if (rules.size() <= 0) {
            return;
        }
        Map<Long, ProductAttrPackPartRule> rulesMap = new HashMap<Long, ProductAttrPackPartRule>();
        for (ProductAttrPackPartRule rule : rules) {
            // If two returned rules share a package uid, the later one in the list wins.
            rulesMap.put(rule.getPackageUid(), rule);
        }
        for (BasketItem item : context.getBasket().getBasketItems()) {
            if (!(item instanceof NormalBasketItem)) {
                continue;
            }
            NormalBasketItem normalBasketItem = (NormalBasketItem) item;
            for (AdditionalPriceItem additionalItem : normalBasketItem.getAdditionalPriceItems()) {
                long packageUid = additionalItem.getPackageUid();
                if (packageUid <= 0 || !additionalItem.isEnjoyDiscount()) {
                    continue;
                }
                ProductAttrPackPartRule rule = rulesMap.get(packageUid);
                if (rule != null) {
                    additionalItem.setPartRule(rule);
                }
            }
        }
    }

    /**
     * Rebuilds the basket list: each item is reset with initDiscounted and added, followed by any
     * copies split off by batch cost. The split copies therefore sit directly after their source
     * item, and the context's list is replaced only once every item has been processed.
     */
    private void attachBasketItem(DiscountContext context) {
        List<BasketItem> copyBasketItems = new ArrayList<BasketItem>();
        for (BasketItem item : context.getBasket().getBasketItems()) {
            if (item instanceof NormalBasketItem) {
                NormalBasketItem normalItem = (NormalBasketItem) item;
                for (AdditionalPriceItem additionalItem : normalItem.getAdditionalPriceItems()) {
                    // An additional quantity of zero means one unit per parent unit. For example,
                    // a parent quantity of 3 gives the additional item quantity 3, unit quantity 1
                    // and a basket price equal to its own price.
                    if (additionalItem.getQuantity().compareTo(BigDecimal.ZERO) == 0) {
                        additionalItem.setQuantity(normalItem.getQuantity());
                        additionalItem.setBasketQuantity(normalItem.getQuantity());
                        additionalItem.setBasketUnitQty(BigDecimal.ONE);
                        additionalItem.setBasketPrice(additionalItem.getPrice());
                    } else {
                        additionalItem.setBasketQuantity(normalItem.getQuantity());
                        // Gets the unit quantity per parent unit. For example, an additional
                        // quantity of 3 on a parent quantity of 2 gives 1.5, so a price of 1.50
                        // becomes a basket price of 2.25 before NumberUtil rounding. A parent
                        // quantity of zero makes BigDecimal.divide throw ArithmeticException.
                        BigDecimal unitQty = additionalItem.getQuantity().divide(normalItem.getQuantity(),
                                NumberUtil.DefaultDigit, RoundingMode.HALF_UP);
                        additionalItem.setBasketUnitQty(NumberUtil.getQtyAfterRound(unitQty));
                        additionalItem.setBasketPrice(NumberUtil.getPriceAfterRound(
                                additionalItem.getPrice().multiply(additionalItem.getBasketUnitQty())));
                    }
                }
            }
            item.initDiscounted();
            copyBasketItems.add(item);

            // Batch splitting runs after the item itself is added, so the item keeps its position
            // ahead of its pieces.
            List<BasketItem> list = attachProductBatchCosts(item);
            if (list.size() > 0) {
                // list中存放的是item按批次成本拆分出来的商品
                copyBasketItems.addAll(list);
            }
        }
        context.getBasket().setBasketItems(copyBasketItems);
    }

    /**
     * Attaches to each cash coupon the rule that has its rule uid. The rules come from the user's
     * full list for the date given by getDiscountDate2. Coupons whose rule is not returned stay in
     * the list without a rule. The uid list only decides whether the provider is called at all.
     */
    private void attachCashCoupons(DiscountContext context) {
        List<Long> ruleUids = new ArrayList<Long>();
        for (CashCoupon coupon : context.getDiscountCredential().getCashCoupons()) {
            ruleUids.add(coupon.getCashCouponRuleUid());
        }
        if (ruleUids.size() <= 0) {
            return;
        }
        Map<Long, CashCouponRule> rules = new HashMap<Long, CashCouponRule>();
        List<CashCouponRule> cashCouponRules = DataProviderManager.getDataProvider().getCashCouponRules(
                context.getUserId(), context.getDiscountDate2(), null);
        for (CashCouponRule rule : cashCouponRules) {
            rules.put(rule.getUid(), rule);
        }
        for (CashCoupon coupon : context.getDiscountCredential().getCashCoupons()) {
            CashCouponRule rule = rules.get(coupon.getCashCouponRuleUid());
            if (rule != null) {
                coupon.setCashCouponRule(rule);
            }
        }
    }

    /**
     * Gathers the non-zero target rule uids of all privilege card items, loads those promotion
     * rules in one query and attaches them. An item whose target rule is not returned is removed
     * from its card, while items with target uid 0 are left as they are. Cards are never removed,
     * even if this leaves one with no items.
     */
    private void attachCustomerPrivilegeCards(DiscountContext context) {
        List<CustomerPrivilegeCard> customerPrivilegeCards = context.getDiscountCredential()
                .getCustomerPrivilegeCards();
        if (customerPrivilegeCards.size() <= 0) {
            return;
        }
        Set<Long> ruleUids = new HashSet<Long>();
        // Reverse loops match the second pass, where removing index j only shifts items that have
        // already been visited.
        for (int i = customerPrivilegeCards.size() - 1; i >= 0; i--) {
            CustomerPrivilegeCard card = customerPrivilegeCards.get(i);
            List<CustomerPrivilegeCardItem> items = card.getItems();
            for (int j = items.size() - 1; j >= 0; j--) {
                CustomerPrivilegeCardItem item = items.get(j);
                long targetRuleUid = item.getTargetRuleUid();
                if (targetRuleUid != 0) {
                    ruleUids.add(targetRuleUid);
                }
            }
        }
        if (ruleUids.isEmpty()) {
            return;
        }
        PromotionQuery query = new PromotionQuery();
        query.setUserId(context.getUserId());
        query.setPromotionRuleUids(ruleUids);
        List<PromotionRule> rules = DataProviderManager.getDataProvider().getPromotionRules(query);
        Map<Long, PromotionRule> tmpMap = new HashMap<Long, PromotionRule>();
        for (PromotionRule rule : rules) {
            tmpMap.put(rule.getUid(), rule);
        }
        for (int i = customerPrivilegeCards.size() - 1; i >= 0; i--) {
            CustomerPrivilegeCard card = customerPrivilegeCards.get(i);
            List<CustomerPrivilegeCardItem> items = card.getItems();
            for (int j = items.size() - 1; j >= 0; j--) {
                CustomerPrivilegeCardItem item = items.get(j);
                long targetRuleUid = item.getTargetRuleUid();
                if (targetRuleUid != 0) {
                    PromotionRule r = tmpMap.get(targetRuleUid);
                    if (r != null) {
                        item.setPromotionRule(r);
                    } else {
                        items.remove(j);
                    }
                }
            }
        }
    }

    /**
     * Stores the user's money rounding type in the NumberUtil thread-local, which is why it runs
     * first in attachBeforeCalculate. Nothing here clears it, so the value stays on the thread
     * after the calculation ends.
     */
    private void attachMoneyRoundType(DiscountContext context) {
        NumberUtil.roundingTypeTl.set(DiscountSwitch.getMoneyRoundingType(context.getUserId()));
    }

    /**
     * Sorts the prepaid card list in place. Cards whose rule does not enjoy customer discount come
     * first, then those that do, and original order breaks ties.
     */
    private void attachPrepaidCards(DiscountContext context) {
        List<PrepaidCard> prepaidCards = context.getDiscountCredential().getPrepaidCards();
        if (prepaidCards.isEmpty()) {
            return;
        }
        Collections.sort(prepaidCards, new PrepaidCardComparator(context, prepaidCards));
    }

    /**
     * Walks the item's batch costs in order. Each batch smaller than the item's quantity at that
     * step is split off into a copy carrying that batch number. The first batch whose quantity
     * reaches the item's quantity gives the item its own batch number and ends the walk, so later
     * batches are ignored. Batch costs are then cleared on the item and on every copy, so a later
     * pass cannot split them again. Returns an empty list when the item has no batch costs.
     */
    private List<BasketItem> attachProductBatchCosts(BasketItem item) {
        if (item.getProductBatchCosts().size() <= 0) {
            return new ArrayList<BasketItem>();
        }

        List<BasketItem> list = new ArrayList<BasketItem>();

        for (ProductBatchCostVo costVo : item.getProductBatchCosts()) {
            if (costVo.getQuantity().compareTo(item.getQuantity()) >= 0) {
                item.setProductBatchNo(costVo.getBatchNo());
                break;
            }
            BasketItem copyItem = item.splitByQuantity(costVo.getQuantity(), false);
            copyItem.setProductBatchCosts(new ArrayList<ProductBatchCostVo>());
            copyItem.setProductBatchNo(costVo.getBatchNo());
            list.add(copyItem);
        }

        item.setProductBatchCosts(new ArrayList<ProductBatchCostVo>());
        return list;
    }

    /**
     * Loads the promotion coupons named by the credential's coupons through getPromotionCoupons
     * and attaches them by uid. Duplicate uids are queried once, and coupons without a match keep
     * no promotion coupon.
     */
    public void attachPromotionCoupons(DiscountContext context) {
        Set<Long> promotionCouponUids = new HashSet<Long>();
        for (Coupon coupon : context.getDiscountCredential().getCoupons()) {
            promotionCouponUids.add(coupon.getPromotionCouponUid());
        }
        if (promotionCouponUids.size() <= 0) {
            return;
        }
        Map<Long, PromotionCoupon> map = new HashMap<Long, PromotionCoupon>();
        List<PromotionCoupon> promotionCoupons = getPromotionCoupons(context, promotionCouponUids);
        for (PromotionCoupon coupon : promotionCoupons) {
            map.put(coupon.getUid(), coupon);
        }
        for (Coupon coupon : context.getDiscountCredential().getCoupons()) {
            PromotionCoupon promotionCoupon = map.get(coupon.getPromotionCouponUid());
            if (promotionCoupon != null) {
                coupon.setPromotionCoupon(promotionCoupon);
            }
        }
    }

    /**
     * Loads shopping card rules for the distinct rule uids on the credential and attaches them.
     * Unlike coupons, cards whose rule is not returned are removed from the credential's list.
     */
    private void attachShoppingCards(DiscountContext context) {
        Set<Long> shoppingCardRuleUidSet = new HashSet<Long>();
        for (ShoppingCard shoppingCard : context.getDiscountCredential().getShoppingCards()) {
            shoppingCardRuleUidSet.add(shoppingCard.getShoppingCardRuleUid());
        }
        if (shoppingCardRuleUidSet.size() <= 0) {
            return;
        }
        PromotionQuery promotionQuery = new PromotionQuery();
        promotionQuery.setUserId(context.getUserId());
        promotionQuery.setShoppingCardRuleUids(shoppingCardRuleUidSet);
        List<ShoppingCardRule> shoppingCardRules = DataProviderManager.getDataProvider().getShoppingCardRules(
                promotionQuery);
        Map<Long, ShoppingCardRule> shoppingCardRuleMap = new HashMap<Long, ShoppingCardRule>();
        for (ShoppingCardRule rule : shoppingCardRules) {
            shoppingCardRuleMap.put(rule.getUid(), rule);
        }
        List<ShoppingCard> cards = context.getDiscountCredential().getShoppingCards();
        for (int i = cards.size() - 1; i >= 0; i--) {
            ShoppingCard card = cards.get(i);
            ShoppingCardRule rule = shoppingCardRuleMap.get(card.getShoppingCardRuleUid());
            if (rule != null) {
                card.setShoppingCardRule(rule);
            } else {
                // remove(Object) drops the first element equal to card; looping backwards keeps
                // the indices of cards still to visit unchanged.
                cards.remove(card);
            }
        }
    }

    /**
     * Decides tax handling before pricing. The first item can switch the whole context to
     * tax-inclusive but never back to exclusive. A null or zero context rate leaves item rates
     * untouched. Otherwise only items with no rate of their own receive the context rate, and
     * existing item rates are kept.
     */
    private void attachTaxFeeRate(DiscountContext context) {
        List<BasketItem> basketItems = context.getBasket().getBasketItems();
        if (basketItems.isEmpty()) {
            return;
        }
        BasketItem basketItem = basketItems.get(0);
        // 首个商品价格含税时，整笔都按含税处理
        if (basketItem.getSellPriceContainsTaxFee()) {
            context.setContainsTaxFee(true);
        }

        BigDecimal taxFeeRate = context.getTaxFeeRate();
        if (taxFeeRate == null || taxFeeRate.compareTo(BigDecimal.ZERO) == 0) {
            return;
        }

        for (BasketItem item : basketItems) {
            if (item.getTaxFeeRate() == null) {
                item.setTaxFeeRate(taxFeeRate);
            }
        }
    }

    /**
     * Finishes a computed result in a fixed order, each step working on the state left by the one
     * before. Items are merged or split and caching is opened. Promotion reasons are trimmed, then
     * tax is calculated, then payable fields, then the final payable amount, with rounding applied
     * last.
     */
    public void attachAfterCalculate(DiscountContext context, DiscountResult discountResult) {
        // 合并条目、拆分条目
        discountResult.mergeOrSplit();

        discountResult.setOpenCache(true);

        handlerPromotionReason(context, discountResult);

        // 计算税额
        TaxCalculator taxCalculator = new TaxCalculator(context, discountResult);
        taxCalculator.calculate();

        // 计算应付金额字段
        discountResult.calPayFee();

        // 计算最终应付金额
        FinaDiscountCalculator finaDiscountCalculator = new FinaDiscountCalculator(context, discountResult);
        finaDiscountCalculator.calculate();

        RoundingCalculator.getInstance().setRounding(context, discountResult);
    }

    /**
     * Enriches the context in place before any handler runs. Rounding is set first. Basket items
     * are expanded before pack part rules are attached, so that walk also covers the batch split
     * copies. Callers outside calculateDiscountForInner must call it themselves before
     * calculateWithRules.
     */
    public void attachBeforeCalculate(DiscountContext context) {
        // 初始化NumberUtil.roundingTypeTl缓存的金额舍入方式
        attachMoneyRoundType(context);

        // 设置税的信息
        attachTaxFeeRate(context);

        // 获取促销优惠券
        attachPromotionCoupons(context);

        // 储值卡排序
        attachPrepaidCards(context);

        // 获取次卡
        attachShoppingCards(context);

        // 获取会员特权卡
        attachCustomerPrivilegeCards(context);

        // Attaches cash coupon rules; coupons left without a rule are kept.
        attachCashCoupons(context);

        // 包装商品条目
        attachBasketItem(context);

        // 加料规则
        attachAttrPackPartRules(context);
    }

    /**
     * Stores the context, clears the provider cache when needed, and runs the inner calculation.
     * logData runs in finally, so a run that throws, for example with StopCalculateException, is
     * still logged, with a null result, before the exception propagates.
     */
    public DiscountResult calculateDiscount(DiscountContext context) {
        this.context = context;

        // 清除缓存
        DataProviderManager.getDataProvider().clearCacheIfNeed(false);
        // Timing starts after the cache clear, so the logged duration leaves it out.
        long startTime = System.currentTimeMillis();
        DiscountResult discountResult = null;
        try {
            discountResult = calculateDiscountForInner(context);
        } finally {
            logData(context, discountResult, startTime);
        }
        return discountResult;
    }

    /**
     * Handlers are registered even for an empty basket, so that the empty result still carries a
     * handler context. An empty basket skips every provider lookup and every calculation step.
     */
    public DiscountResult calculateDiscountForInner(DiscountContext context) {
        // 注册处理器上下文
        DiscountHandlerContext handlerContext = DiscountRegistrator.getInstance().initDiscountHandlerContext(context);

        // 如果条目为空，则直接返回结果
        if (context.getBasket().getBasketItems().isEmpty()) {
            return new DiscountResult(context, handlerContext);
        }

        // 赋值context里面的数据
        attachBeforeCalculate(context);

        // The stop flag is checked after the attach steps and again after the handlers; a set flag
        // aborts with StopCalculateException instead of returning a partial result.
        if (context.isStopCalculate()) {
            throw new StopCalculateException();
        }

        // 注册常规型促销处理器
        handlerContext.initNormalPromotionHandlers(context);

        DiscountResult discountResult = calculateWithRules(context, handlerContext);

        if (context.isStopCalculate()) {
            throw new StopCalculateException();
        }

        attachAfterCalculate(context, discountResult);

        return discountResult;
    }

    /**
     * Runs three handler phases in order: before adjustable, adjustable and after adjustable. The
     * stop flag is checked before each handler. The adjustable phase runs only when adjustable
     * handlers exist. During that phase the expected rule items are swapped for the forced
     * expectation's items, with the original items added through addIfNotMatch, and two
     * pretreators are registered. The original list is put back once those handlers finish.
     */
    public DiscountResult calculateWithRules(DiscountContext context, DiscountHandlerContext handlerContext) {
        DiscountResult discountResult = new DiscountResult(context, handlerContext);

        // 调整前的规则
        for (DiscountHandler handler : handlerContext.getBeforeAdjustableHandlers()) {
            if (context.isStopCalculate()) {
                throw new StopCalculateException();
            }
            handler.calculate(discountResult);
        }

        // 可调整的规则
        List<DiscountHandler> adjustableHandlers = handlerContext.getAdjustableHandlers();
        if (adjustableHandlers.size() > 0) {
            // Keeps the caller's original list object so it can be restored once the adjustable
            // handlers finish.
            List<ExpectedMatchingRuleItem> originItems = context.getExpectedRule().getExpectedRuleItems();

            // 判断是否强制生效，生成预期上下文
            ExpectDiscountContext expectDiscountContext = DiscountExpectation.getInstance().getForceExpectContext(
                    context, discountResult);
            // 设置预期规则
            context.getExpectedRule().setExpectedRuleItems(
                    new ArrayList<ExpectedMatchingRuleItem>(expectDiscountContext.getExpectedRuleItems().keySet()));

            // 将原始规则添加到预期匹配规则中
            for (ExpectedMatchingRuleItem item : originItems) {
                // Original items are offered only after the forced items are in place, and
                // addIfNotMatch decides whether each one is added.
                context.getExpectedRule().addIfNotMatch(item);
            }

            // 客户促销预判
            CustomerPromotionPretreator customerPromotionPretreator = new CustomerPromotionPretreator();
            // Positions 0 and 1 place the customer promotion pretreator ahead of the expectation
            // pretreator.
            discountResult.getPretreatCalculator().addDiscountPretreator(0, customerPromotionPretreator);

            // 预期预判
            ExpectDiscountPretreator expectDiscountPretreator = new ExpectDiscountPretreator(expectDiscountContext);
            discountResult.getPretreatCalculator().addDiscountPretreator(1, expectDiscountPretreator);

            for (DiscountHandler handler : adjustableHandlers) {
                if (context.isStopCalculate()) {
                    throw new StopCalculateException();
                }
                handler.calculate(discountResult);
            }

            // Restores the caller's expected rule items, so the forced items do not outlive this
            // calculation.
            context.getExpectedRule().setExpectedRuleItems(originItems);
        }

        // 调整后的规则
        for (DiscountHandler handler : handlerContext.getAfterAdjustableHandlers()) {
            if (context.isStopCalculate()) {
                throw new StopCalculateException();
            }
            handler.calculate(discountResult);
        }
        return discountResult;
    }

    public void exchangeDiscountRules(DiscountContext context) {
        DiscountSelector.getInstance().exchangeDiscountRules(context);
    }

    /**
     * Returns the products from the first registered pass product handler whose rule is a
     * CustomerPassProductDiscountRule, or an empty list if there is none.
     */
    public List<PassProduct> getAvailablePassProducts(DiscountContext context) {
        List<DiscountHandler> handlers = DiscountRegistrator.getInstance().getDiscountHandlers(context,
                DiscountModelType.CUSTOMER_PASS_PRODUCT_DISCOUNT);
        for (DiscountHandler handler : handlers) {
            DiscountRule rule = handler.getDiscountRule();
            if (rule instanceof CustomerPassProductDiscountRule) {
                return ((CustomerPassProductDiscountRule) rule).getAvailablePassProducts(context);
            }
        }
        return new ArrayList<PassProduct>();
    }

    public static DiscountService getInstance() {
        return instance;
    }

    public List<PromotionRule> getAvailablePromotionRules(int userId, Date date) {
        // 去掉时间部分，只保留日期
        String str = DatetimeUtil.parseDateToDateString(date);
        // The ParseException is rethrown wrapped in an unchecked RuntimeException, so callers need
        // no checked handling.
        try {
            date = DatetimeUtil.parseDateStringToDate(str);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }

        PromotionQuery query = new PromotionQuery();
        query.setUserId(userId);
        query.setDate(date);
        query.setWithBase(true);
        return DataProviderManager.getDataProvider().getPromotionRules(query);
    }

    public ExpectedMatchingRule getEnableDiscountRules(DiscountContext context) {
        return DiscountSelector.getInstance().getEnableDiscountRules(context);
    }

    public CustomerPointUseResult getCustomerPointUseResult(DiscountModelType discountModelType, DiscountContext context) {
        return CustomerPointExchangeCalculator.getInstance().getCustomerPointUseResult(discountModelType, context);
    }

    /**
     * Converts a null combined result into an empty list; getOptimalCombineCoupon returns the null
     * as it is.
     */
    public List<Coupon> getOptimalCoupons(DiscountContext context) {
        CombineCouponResult result = OptimalCouponCalculator.getInstance().getOptimalCoupons(context);
        if (result == null) {
            return new ArrayList<Coupon>();
        } else {
            return result.getCoupons();
        }
    }

    public CombineCouponResult getOptimalCombineCoupon(DiscountContext context) {
        return OptimalCouponCalculator.getInstance().getOptimalCoupons(context);
    }

    /**
     * Queries the provider by user and by the given coupon uids; attachPromotionCoupons relies on
     * it for its lookup.
     */
    public List<PromotionCoupon> getPromotionCoupons(DiscountContext context, Set<Long> promotionCouponUids) {
        PromotionQuery promotionQuery = new PromotionQuery();
        promotionQuery.setUserId(context.getUserId());
        promotionQuery.setPromotionCouponUids(promotionCouponUids);
        return DataProviderManager.getDataProvider().getPromotionCoupons(promotionQuery);
    }

    public void setEffectDiscountRules(DiscountContext context) {
        DiscountSelector.getInstance().setEffectDiscountRules(context);
    }

    /**
     * Orders prepaid cards by whether their rule enjoys customer discount, breaking ties by each
     * card's position in the list before sorting. The index map is keyed by the card objects, so
     * lookups depend on PrepaidCard's equals and hashCode.
     */
    private class PrepaidCardComparator implements Comparator<PrepaidCard> {

        private Map<PrepaidCard, Integer> prepaidCardIdx = new HashMap<PrepaidCard, Integer>();

        public PrepaidCardComparator(DiscountContext context, List<PrepaidCard> prepaidCards) {
            for (int i = 0; i < prepaidCards.size(); i++) {
                prepaidCardIdx.put(prepaidCards.get(i), i);
            }
        }

        @Override
        public int compare(PrepaidCard o0, PrepaidCard o1) {
            // 是否享受会员优惠
            int compare = (o0.getPrepaidCardRule().isEnjoyCustomerDiscount() ? 1 : 0)
                    - (o1.getPrepaidCardRule().isEnjoyCustomerDiscount() ? 1 : 0);
            if (compare != 0) {
                return compare;
            }
            // Index difference keeps equal-ranked cards in their original order, for example A at
            // 0 before C at 2.
            return prepaidCardIdx.get(o0) - prepaidCardIdx.get(o1);
        }

    }

    /**
     * Asks the handler context to remove the promotion reason of every rule configuration that
     * produced a composite on a discounted item. Reasons therefore remain only for configurations
     * with no composite on any discounted item.
     */
    private void handlerPromotionReason(DiscountContext context, DiscountResult discountResult) {
        for (BasketItem item : discountResult.getDiscountBasketItems()) {
            for (DiscountComposite composite : item.getDiscountComposites()) {
                PromotionRuleConfiguration configuration = composite.getDiscountCompositeGroup().getDiscountModel()
                        .getPromotionRuleConfiguration();
                DiscountHandlerContext discountHandlerContext = discountResult.getHandlerContext();
                discountHandlerContext.removePromotionReason(configuration);
            }
        }
    }

    /**
     * Logs only when DiscountSwitch allows it for this user and customer. The payload holds the
     * elapsed milliseconds, the context and the result, which is null when the calculation threw.
     */
    private void logData(DiscountContext context, DiscountResult discountResult, long startTime) {
        // 判断是否需要打印日志
        boolean isLog = DiscountSwitch.isLog(context.getUserId(), context.getCustomer().getUid());
        if (!isLog) {
            return;
        }
        String log = "执行总耗时(ms)：" + (System.currentTimeMillis() - startTime);
        DataProviderManager.getDataProvider().logData(context.getUserId(), context.getCustomer().getUid(),
                new Object[] { log, context, discountResult });
    }

}
