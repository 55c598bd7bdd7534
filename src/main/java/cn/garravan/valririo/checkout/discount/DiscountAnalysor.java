/*
 * Turns a finished DiscountResult into a flat list of DiscountAnalysis records, one per discount
 * or charge, showing what each promotion contributed. analyze builds the list once. It walks every
 * discount configuration in the result and dispatches on its discount model type to an add method.
 * That method fills in the name, activity type, rule uid, use count and discount amount.
 * Afterwards analyze appends a payment surcharge record and a rounding record when those amounts
 * are non-zero. Promotions whose composites carry member privilege card item ids are grouped by
 * card item and recorded through the privilege methods instead of the plain path; the list is kept
 * in a field, so later calls return the same list object.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.util.NumberUtil;
import cn.garravan.valririo.checkout.vo.ActivityType;
import cn.garravan.valririo.checkout.vo.DiscountAnalysis;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountConfiguration;
import cn.garravan.valririo.checkout.vo.DiscountContext;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 对优惠后的结果进行分析
 * 
 */
public class DiscountAnalysor {
    private DiscountContext context;
    private DiscountResult result;
    /**
     * Null until analyze runs; afterwards it is both the output and the sign that analysis is
     * done, and every add method appends to it.
     */
    private List<DiscountAnalysis> items;

    /**
     * 创建金额分析器
     * 
     * @param context 优惠上下文
     * @param result  优惠结果
     */
    public DiscountAnalysor(DiscountContext context, DiscountResult result) {
        this.context = context;
        this.result = result;
    }

    /**
     * 添加普通的折扣
     * 
     * @param configuration 折扣单位
     * @param activityType  活动类型
     * @param item          折扣分析对象
     */
    private void addBasePromotion(DiscountConfiguration configuration, ActivityType activityType, DiscountAnalysis item) {
        // A gradient discount counts as one use whatever the configuration's used count is; every
        // other activity type reports getUsedCount, so a combo used 3 times records 3.
        int times = 0;
        if (activityType == ActivityType.PROMOTION_GRADIENT_DISCOUNT) {
            // 梯度优惠只记一次
            times = 1;
        } else {
            times = configuration.getUsedCount();
        }
        item.setUsedTimes(times);
        // Name, type and rule ids were already set by addPromotion; only the count and amount are
        // filled here.
        item.setDiscountAmount(configuration.getUsedDiscountMoney(null));
        items.add(item);
    }

    /**
     * 添加总数
     */
    private void addBasketAmount() {
        DiscountAnalysis item = new DiscountAnalysis();
        item.setActivityName("商品");
        item.setActivityType(ActivityType.BASKET);
        item.setUsedTimes(1);
        // The basket total goes in as an original amount with no discount amount, marking the
        // starting figure rather than a reduction.
        item.setOriginalAmount(result.getTotalOriginalMoney(null, null, null));
        items.add(item);
    }

    /**
     * 添加批次价格折扣
     * 
     * @param configuration 优惠单位
     */
    private void addBatchPriceDiscount(DiscountConfiguration configuration) {
        // 批次价格折扣
        DiscountAnalysis item = new DiscountAnalysis();
        item.setActivityName("批次价格折扣");
        item.setActivityType(ActivityType.BATCH_PRICE_DISCOUNT);
        // Batch price discounts carry rule uid 0 rather than the uid of a rule.
        item.setRuleUid(0L);
        item.setUsedTimes(configuration.getUsedCount());
        item.setDiscountAmount(configuration.getUsedDiscountMoney(null));
        items.add(item);
    }

    /**
     * 使用会员特权卡的优惠，整体按一条记录添加
     * 
     * @param configuration 逻辑优惠单位
     * @param item          分析的折扣点
     * @param mapInfo       按特权卡项分组的优惠明细
     */
    private void addComboPrivilegePromotion(DiscountConfiguration configuration, DiscountAnalysis item,
                                            Map<Long, List<DiscountComposite>> mapInfo) {
        // 不需要分开记录
        item.setUsedTimes(configuration.getUsedCount());
        // A single record for the whole configuration, using its totals rather than summing the
        // composites of each card item.
        item.setDiscountAmount(configuration.getUsedDiscountMoney(null));
        // 取第一个值即可
        item.setCustomerPrivilegeCardItemId(mapInfo.keySet().iterator().next());
        items.add(item);
    }

    /**
     * 添加会员折扣
     * 
     * @param configuration 优惠单位
     */
    private void addCustomerDiscount(DiscountConfiguration configuration) {
        // 会员折扣
        DiscountAnalysis item = new DiscountAnalysis();
        item.setActivityName("会员折扣");
        item.setActivityType(ActivityType.CUSTOMER_DISCOUNT);
        // A member discount always records one use, whatever the configuration's count.
        item.setUsedTimes(1);
        item.setDiscountAmount(configuration.getUsedDiscountMoney(null));
        items.add(item);
    }

    /**
     * 添加会员计次卡折扣
     * 
     * @param configuration 优惠单位
     */
    private void addCustomerPassProductDiscount(DiscountConfiguration configuration) {
        DiscountAnalysis item = new DiscountAnalysis();
        item.setActivityName("次卡折扣");
        item.setActivityType(ActivityType.CUSTOMER_PASS_PRODUCT_DISCOUNT);
        // The rule uid comes from the configured pass product, so the configuration must carry
        // one.
        item.setRuleUid(configuration.getConfiguration().getCustomerPassProduct().getUid());
        item.setUsedTimes(configuration.getUsedCount());
        item.setDiscountAmount(configuration.getUsedDiscountMoney(null));

        items.add(item);
    }

    /**
     * 添加积分抵现
     * 
     * @param configuration 优惠单位
     */
    private void addCustomerPointExchangeMoney(DiscountConfiguration configuration) {
        // 积分抵现
        DiscountAnalysis item = new DiscountAnalysis();
        item.setActivityName("积分抵现");
        item.setActivityType(ActivityType.CUSTOMER_POINT_EXCHANGE_MONEY_DISCOUNT);
        item.setUsedTimes(configuration.getUsedCount());
        item.setDiscountAmount(configuration.getUsedDiscountMoney(null));
        items.add(item);
    }

    /**
     * 积分兑换
     * 
     * @param configuration 优惠单位
     */
    private void addCustomerPointExchangeProduct(DiscountConfiguration configuration) {
        DiscountAnalysis item = new DiscountAnalysis();
        item.setActivityName("积分兑换");
        item.setActivityType(ActivityType.CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT);
        item.setUsedTimes(configuration.getUsedCount());
        item.setDiscountAmount(configuration.getUsedDiscountMoney(null));
        items.add(item);
    }

    /*
     * ActivityType.CUSTOMER_POINT_EXCHANGE_PRODUCT_AND_MONEY 积分抵现加兑换商品
     * 
     * @param configuration
     */
    private void addCustomerPointExchangeProductAndMoney(DiscountConfiguration configuration) {
        DiscountAnalysis item = new DiscountAnalysis();
        // Uses the same name and CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT type as plain point
        // exchange, but adds the point exchange rule's uid as the rule uid.
        item.setActivityName("积分兑换");
        item.setActivityType(ActivityType.CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT);
        item.setRuleUid(configuration.getConfiguration().getCustomerPointExchangeRule().getUid());
        item.setUsedTimes(configuration.getUsedCount());
        item.setDiscountAmount(configuration.getUsedDiscountMoney(null));
        items.add(item);
    }

    /**
     * 添加折扣
     */
    private void addDiscountAmount() {
        // Records come out in the order the result returns its configurations; most configurations
        // add one record, and split product discounts add one per card item.
        for (DiscountConfiguration item : result.getPromotionRuleConfigurationCount()) {// 记录每一个优惠单位的优惠值
            // 察看当前优惠类型
            switch (item.getDiscountModelType()) {
                // Model types not listed in this switch fall through and add no record.
                case MANUAL_DISCOUNT: // 手工价格的折扣
                    addManualDiscount(item);
                    break;
                case MANUAL_GIFT: // 手工赠送的礼品
                    addManualGift(item);
                    break;
                case PROMOTION_COMBO: // 促销套餐，区分会员计次卡
                    // A combo that opened a member pass product is reported as a pass-product
                    // discount, not as a promotion.
                    if (item.getConfiguration().isOpenCustomerPassProduct()) {
                        addCustomerPassProductDiscount(item);
                    } else {
                        addPromotion(item, ActivityType.PROMOTION_COMBO);
                    }
                    break;
                case PROMOTION_GIFT: // 促销赠送的礼品
                    addPromotion(item, ActivityType.PROMOTION_GIFT);
                    break;
                case PROMOTION_PRODUCT_HALF_PRICE: // 促销商品半价
                    addPromotion(item, ActivityType.PROMOTION_PRODUCT_HALF_PRICE);
                    break;
                case PROMOTION_PRODUCT_DISCOUNT: // 这里要区分商品折扣和购物卡
                    // A product discount that opened a shopping card is reported as a
                    // shopping-card discount carrying the card rule's uid.
                    if (item.getConfiguration().isOpenShoppingCard()) {
                        addShoppingCardDiscount(item);
                    } else {
                        addPromotion(item, ActivityType.PROMOTION_PRODUCT_DISCOUNT);
                    }
                    break;
                case PROMOTION_CASH_BACK: // 返现
                    addPromotion(item, ActivityType.PROMOTION_CASH_BACK);
                    break;
                case PROMOTION_GRADIENT_DISCOUNT: // 梯度
                    addPromotion(item, ActivityType.PROMOTION_GRADIENT_DISCOUNT);
                    break;
                case PROMOTION_PRODUCT_REDEMPTION: // 换购
                    addPromotion(item, ActivityType.PROMOTION_PRODUCT_REDEMPTION);
                    break;
                case ENTIRE_DISCOUNT: // 整单折扣
                    addEntireDiscount(item);
                    break;
                case CUSTOMER_DISCOUNT: // 会员折扣
                    addCustomerDiscount(item);
                    break;
                case FREE_DISCOUNT:// 免单
                    addFreeDiscount(item);
                    break;
                case CUSTOMER_PASS_PRODUCT_DISCOUNT: // 会员计次卡折扣
                    addCustomerPassProductDiscount(item);
                    break;
                case BATCH_PRICE_DISCOUNT:// 批次价格折扣
                    addBatchPriceDiscount(item);
                    break;
                case PROMOTION_GROUP:// 餐标套餐
                    addPromotionGroupDiscount(item);
                    break;
                case CUSTOMER_POINT_EXCHANGE_PRODUCT:// 积分兑换
                    addCustomerPointExchangeProduct(item);
                    break;
                case CUSTOMER_POINT_EXCHANGE_MONEY:// 积分抵现
                    addCustomerPointExchangeMoney(item);
                    break;
                case CUSTOMER_POINT_EXCHANGE_PRODUCT_AND_MONEY:// 积分抵现加兑换商品
                    addCustomerPointExchangeProductAndMoney(item);
                    break;
            }
        }
    }

    /**
     * 添加餐标套餐
     * @param configuration
     */
    private void addPromotionGroupDiscount(DiscountConfiguration configuration) {
        DiscountAnalysis item = new DiscountAnalysis();
        item.setActivityName("餐标套餐");
        item.setActivityType(ActivityType.PROMOTION_GROUP);
        // A meal-standard set records one use per configuration, like the entire-order and
        // free-order discounts below.
        item.setUsedTimes(1);
        item.setDiscountAmount(configuration.getUsedDiscountMoney(null));
        items.add(item);
    }

    /**
     * 添加整单折扣
     */
    private void addEntireDiscount(DiscountConfiguration configuration) {
        DiscountAnalysis item = new DiscountAnalysis();
        item.setActivityName("整单折扣");
        item.setActivityType(ActivityType.ENTIRE_DISCOUNT);
        item.setUsedTimes(1);
        item.setDiscountAmount(configuration.getUsedDiscountMoney(null));
        items.add(item);
    }

    /**
     * 添加免单折扣
     */
    private void addFreeDiscount(DiscountConfiguration configuration) {
        DiscountAnalysis item = new DiscountAnalysis();
        item.setActivityName("免单折扣");
        item.setActivityType(ActivityType.FREE_DISCOUNT);
        item.setUsedTimes(1);
        item.setDiscountAmount(configuration.getUsedDiscountMoney(null));
        items.add(item);
    }

    /**
     * 添加单品折扣
     */
    private void addManualDiscount(DiscountConfiguration configuration) {
        // 手工折扣
        DiscountAnalysis item = new DiscountAnalysis();
        item.setActivityName("单品折扣");
        item.setActivityType(ActivityType.MANUAL_DISCOUNT);
        // Manual item discounts and manual gifts record one use each, whatever the configuration's
        // count.
        item.setUsedTimes(1);
        item.setDiscountAmount(configuration.getUsedDiscountMoney(null));
        items.add(item);
    }

    /**
     * 添加手赠的礼品
     * 
     * @param configuration 优惠单位
     */
    private void addManualGift(DiscountConfiguration configuration) {
        // 手工赠送
        DiscountAnalysis item = new DiscountAnalysis();
        item.setActivityName("单品赠送");
        // The activity type here is ITEM_MANUAL_GIFT, which differs from the model type
        // MANUAL_GIFT that routes to this method.
        item.setActivityType(ActivityType.ITEM_MANUAL_GIFT);
        item.setUsedTimes(1);
        item.setDiscountAmount(configuration.getUsedDiscountMoney(null));
        items.add(item);
    }

    /**
     * 商品折扣使用会员特权卡时，按特权卡项拆分记录
     * 
     * @param configuration 优惠单位
     * @param item          折扣分析对象
     * @param mapInfo       按特权卡项分组的优惠明细
     */
    private void addProductPrivilegePromotion(DiscountConfiguration configuration, DiscountAnalysis item,
                                              Map<Long, List<DiscountComposite>> mapInfo) {
        // 优惠信息拆分到每一个特权卡项上
        for (Map.Entry<Long, List<DiscountComposite>> info : mapInfo.entrySet()) {
            // 拷贝一份做记录
            DiscountAnalysis items = item.clone();
            // Each card item gets its own clone of the partly filled item, so name, type and rule
            // ids are shared while counts and amounts stay separate.
            for (DiscountComposite comp : info.getValue()) {
                // The use count adds up each composite's basket quantity after NumberUtil.ceiling
                // at scale 0. The discount amount adds up the composites' own discount money
                // rather than taking the configuration total.
                items.addUsedTimes(NumberUtil.ceiling(comp.getBasketItem().getQuantity(), 0).intValue());
                items.addDiscountAmount(comp.getDiscountMoney());
            }
            // 记录特权卡项
            items.setCustomerPrivilegeCardItemId(info.getKey());
            // The local variable named items shadows the field, so the field is reached through
            // this.
            this.items.add(items);
        }
    }

    /**
     * 添加主题优惠
     * 
     * @param configuration 优惠单位
     * @param activityType  活动类型
     */
    private void addPromotion(DiscountConfiguration configuration, ActivityType activityType) {
        DiscountAnalysis item = new DiscountAnalysis();
        // Name, rule uid and rule user id all come from the configuration's promotion rule, so
        // every activity routed here needs one.
        item.setActivityName(configuration.getConfiguration().getPromotionRule().getName());
        item.setActivityType(activityType);
        item.setRuleUid(configuration.getConfiguration().getPromotionRule().getUid());
        item.setRuleUserId(configuration.getConfiguration().getPromotionRule().getUserId().intValue());
        // 有会员特权卡项时按特权方式记录，否则普通方式计算
        Map<Long, List<DiscountComposite>> mapInfo = getCardItemIdFromPromotion(configuration);
        // The grouping skips composites whose card item id is 0, so an empty map means no
        // privilege card item was used and the plain path applies.
        if (mapInfo.size() > 0) {
            // Product discounts are split per card item; every other promotion type with card
            // items gets one combined record tagged with a single card item id.
            if (activityType == ActivityType.PROMOTION_PRODUCT_DISCOUNT) {
                addProductPrivilegePromotion(configuration, item, mapInfo);
            } else {
                addComboPrivilegePromotion(configuration, item, mapInfo);
            }
        } else {
            // 普通方式计算
            addBasePromotion(configuration, activityType, item);
        }
    }

    /**
     * 添加抹零金额
     */
    private void addRoundAmount() {
        // Zero rounding adds nothing; otherwise the record stores the amount before rounding as
        // the original amount and the rounding as the discount.
        BigDecimal roundAmount = result.getRounding();
        if (roundAmount.compareTo(BigDecimal.ZERO) == 0) {
            return;
        }

        DiscountAnalysis item = new DiscountAnalysis();
        item.setActivityName("抹零");
        item.setActivityType(ActivityType.ROUND_DISCOUNT);
        item.setUsedTimes(1);
        item.setOriginalAmount(result.getOriginalAmountBeforeRounding());
        item.setDiscountAmount(roundAmount);
        items.add(item);
    }

    /**
     * 添加服务费
     */
    private void addServiceFee() {
        // Service fee, tax and tip records store the fee as an original amount with no discount
        // amount, and each is skipped when zero.
        BigDecimal serviceFee = result.getServiceFee();
        if (serviceFee.compareTo(BigDecimal.ZERO) == 0) {
            return;
        }

        DiscountAnalysis item = new DiscountAnalysis();
        item.setActivityName("服务费");
        item.setActivityType(ActivityType.SERVICE_FEE);
        item.setUsedTimes(1);
        item.setOriginalAmount(serviceFee);
        items.add(item);
    }

    /**
     * 添加购物卡折扣
     * 
     * @param configuration 优惠单位
     */
    private void addShoppingCardDiscount(DiscountConfiguration configuration) {
        // 购物卡折扣
        DiscountAnalysis item = new DiscountAnalysis();
        item.setActivityName("购物卡折扣");
        item.setActivityType(ActivityType.SHOPPING_CARD_DISCOUNT);
        item.setRuleUid(configuration.getConfiguration().getShoppingCardRule().getUid());
        item.setUsedTimes(configuration.getUsedCount());
        item.setDiscountAmount(configuration.getUsedDiscountMoney(null));
        items.add(item);
    }

    /**
     * 添加附加收费
     */
    private void addSurchargeFee() {
        // The total additional fee is negated so it reads as a discount: a fee of 2 is recorded as
        // discount -2, and a fee of -2 as discount 2.
        BigDecimal additionFee = result.getTotalAdditionalFee(null).negate();
        if (additionFee.compareTo(BigDecimal.ZERO) == 0) {
            return;
        }

        DiscountAnalysis item = new DiscountAnalysis();
        item.setActivityName("支付附加费/折扣");
        item.setActivityType(ActivityType.SURCHARGE_FEE);
        item.setUsedTimes(1);
        item.setDiscountAmount(additionFee);
        items.add(item);
    }

    /**
     * 添加消费税
     */
    private void addTaxFee() {
        BigDecimal taxFee = result.getTaxFee();
        if (taxFee.compareTo(BigDecimal.ZERO) == 0) {
            return;
        }

        DiscountAnalysis item = new DiscountAnalysis();
        item.setActivityName("消费税");
        item.setActivityType(ActivityType.TAX_FEE);
        item.setUsedTimes(1);
        item.setOriginalAmount(taxFee);
        items.add(item);
    }

    /**
     * 添加小费
     */
    private void addTipFee() {
        BigDecimal tipFee = result.getTipFee();
        if (tipFee.compareTo(BigDecimal.ZERO) == 0) {
            return;
        }

        DiscountAnalysis item = new DiscountAnalysis();
        item.setActivityName("小费");
        item.setActivityType(ActivityType.TIP_FEE);
        item.setUsedTimes(1);
        item.setOriginalAmount(tipFee);
        items.add(item);
    }

    /**
     * 按会员特权卡项ID对优惠明细分组
     * 
     * @param configuration 逻辑优惠单位
     * @return 特权卡项ID到优惠明细的映射
     */
    private Map<Long, List<DiscountComposite>> getCardItemIdFromPromotion(DiscountConfiguration configuration) {
        Map<Long, List<DiscountComposite>> mapInfo = new HashMap<Long, List<DiscountComposite>>();
        // Walks every composite of every group; composites sharing a card item id end up in one
        // list, in the order they are met.
        for (DiscountCompositeGroup group : configuration.getDiscountCompositeGroups()) {
            for (DiscountComposite item : group.getDiscountComposites()) {
                // An id of 0 is treated as no privilege card item.
                long cardItemId = item.getCustomerPrivilegeCardItemId();
                if (cardItemId == 0) {
                    continue;
                }
                List<DiscountComposite> listInfo = mapInfo.get(cardItemId);
                if (listInfo == null) {
                    listInfo = new ArrayList<DiscountComposite>();
                    mapInfo.put(cardItemId, listInfo);
                }
                listInfo.add(item);
            }
        }

        return mapInfo;
    }

    /**
     * 分析主函数
     * 
     * @return 优惠分析结果列表
     */
    public List<DiscountAnalysis> analyze() {
        // Repeat calls return the cached list unchanged, even if the result has changed since, and
        // anything a caller added to it is still there.
        if (items != null) {
            return items;
        }

        // Records are added in this order: configuration discounts first, then the surcharge, then
        // rounding.
        items = new ArrayList<DiscountAnalysis>();

        // 折扣
        addDiscountAmount();

        // 附加收费/折扣
        addSurchargeFee();

        // 抹零
        addRoundAmount();

        return items;
    }
}
