/*
 * Holds the working state of one checkout's discount calculation: a deep-copied, merged list of
 * basket items carrying their applied discount composites, and the discount composite groups
 * behind them. The constructor creates helper calculators that each receive this object, then
 * initDiscounted copies the context basket, resets open-income composites and registers the items
 * and groups with the handler context's rule filter. The remaining methods build on that state:
 * some walk the working items, some walk the groups, and many go through
 * getPromotionRuleConfigurationCount, which groups the groups by configuration. Four of those
 * lists are memoized only while isOpenCache is true, and payment results are computed lazily under
 * isPayFeeCal. The total-amount methods call each other, so fee, tax and rounding choices in one
 * affect the others.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.discount.pretreator.DiscountPretreatCalculator;
import cn.garravan.valririo.checkout.discount.rule.promotion.PrepaidCardProductSelectionFilter;
import cn.garravan.valririo.checkout.domain.CustomerPassProduct;
import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.checkout.domain.PromotionComboGroup;
import cn.garravan.valririo.checkout.domain.PromotionRule;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.util.BasketItemUtil;
import cn.garravan.valririo.checkout.util.DiscountModelTypeUtil;
import cn.garravan.valririo.checkout.util.NumberUtil;
import cn.garravan.valririo.checkout.vo.BasketCompositeGroup;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.BasketItemDiscountMergeType;
import cn.garravan.valririo.checkout.vo.CashCoupon;
import cn.garravan.valririo.checkout.vo.Coupon;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCard;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCardItem;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountConfiguration;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountMode;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountSwitch;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.ExpectedMatchedRuleItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.PrepaidCard;
import cn.garravan.valririo.checkout.vo.PromotionReason;
import cn.garravan.valririo.checkout.vo.PromotionReasonType;
import cn.garravan.valririo.checkout.vo.PropertyBag;
import cn.garravan.valririo.checkout.vo.ShoppingCard;
import cn.garravan.valririo.checkout.vo.SubjectType;
import cn.garravan.valririo.checkout.vo.UnusedCouponItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 后台数据 <BR/>
 * 类描述：这里面有些数据可能是硬直进来，有的是计算出来 <BR/>
 */

public class DiscountResult
{
  /**
   * Grouping of discountCompositeGroups by matching configuration and model type, built by
   * getPromotionRuleConfigurationCount and reused only while isOpenCache is true; transient, so
   * Java serialization skips it.
   */
  private transient List<DiscountConfiguration> credentials; // 命中的促销规则

  // 客户积分相关
  private BigDecimal customerRewardPoint;

  /**
   * Groups currently applied to the working items; replaced wholesale by initDiscounted and reset,
   * grown by addDiscountCompositeGroup and shrunk by removeDiscountCompositeGroup.
   */
  private List<DiscountCompositeGroup> discountCompositeGroups = new ArrayList<DiscountCompositeGroup>(); // 折扣细节，反算用
  /**
   * Starts true and is only set false by initEnjoyCustomer or setEnjoyCustomer.
   */
  private boolean enjoyCustomer = true; // 这笔交易客户是否享有折扣
  /**
   * Memoized merge of every group's expected rule items, keyed by rule item identity; see
   * getExpectedMatchedRuleItemCount.
   */
  private List<ExpectedMatchedRuleItem> expectedItems; // 命中的期望规则
  /**
   * While true, getPromotionRuleConfigurationCount, getExpectedMatchedRuleItemCount,
   * getUnusedCouponReasons and getCustomerPrivilegeCardUsedResult return their last built list
   * instead of rebuilding.
   */
  private boolean isOpenCache; // 是否进行缓存运算
  /**
   * The credential's own card list, cached here; getCustomerPrivilegeCardUsedResult writes use
   * counts and money into these card objects in place.
   */
  private List<CustomerPrivilegeCard> privilegeCards;

  // 构造中拷入，里面的basketItem已经处理为可用的 begin

  private PropertyBag propertyBag = new PropertyBag();
  /**
   * Source of the original basket, credentials, fee and tax rates, user id for switches, and merge
   * or split mode.
   */
  private transient DiscountContext discountContext; // 当前的折扣上下文

  // 构造中拷入 end

  private transient DiscountHandlerContext handlerContext;
  /**
   * Helper calculators are built in the constructor with a reference back to this result, so they
   * see the same working items and groups.
   */
  private transient CouponPuncher couponPuncher;
  private transient CustomerPointCalculator customerPointCalculator;
  private transient DiscountOptimization discountOptimization;
  private transient PayFeeCalculation payFeeCalculation;

  private transient DiscountPretreatCalculator pretreatCalculator;

  // 收款过上面一系列步骤后会生成的东西
  private Coupon punchCoupon;
  // 当前单据的抹零金额
  private BigDecimal rounding;
  /**
   * Set from outside by setServiceTaxFee; getTaxFee adds it only when it is non-null.
   */
  private BigDecimal serviceTaxFee; // 服务费带出的税费
  // 没使用的优惠券，以及原因
  private List<UnusedCouponItem> unusedCouponReasons;
  // 默认不进行收款，如果要提供收款服务，后面通过calPayFee方法重新计算
  private List<BasketItem> discountBasketItems = new ArrayList<BasketItem>();
  /**
   * While false, getPrepaidCardUseMoney and getShoppingCardUseMoney run payFeeCalculation first;
   * once true they read its existing context.
   */
  private boolean isPayFeeCal = false; // 判断是否要重新计算收款 set getPrepaidCardUseMoney

  // 附加费用
  private BigDecimal surcharge = BigDecimal.ZERO;

  /**
   * Both contexts are stored before initDiscounted runs, because it reads the basket from
   * discountContext and the rule filter from handlerContext. With an empty basket the working list
   * stays empty and enjoyCustomer stays true.
   */
  public DiscountResult(final DiscountContext discountContext,
      final DiscountHandlerContext handlerContext)
  {
    this.discountContext = discountContext;
    this.handlerContext = handlerContext;

    couponPuncher = new CouponPuncher(this);
    customerPointCalculator = new CustomerPointCalculator(this);
    discountOptimization = new DiscountOptimization(this);
    pretreatCalculator = new DiscountPretreatCalculator(this);
    // Unlike the other helpers, PayFeeCalculation also receives the discount context directly.
    payFeeCalculation = new PayFeeCalculation(discountContext, this);
    this.discountContext = discountContext;
    // Must run last so the working basket is built only after all helpers exist.
    initDiscounted();
  }

  /**
   * 是否具有抹分新带的优惠
   * @return 是true， 否false
   */
  private boolean hasShareRounding()
  {
    // Stops at the first working item carrying a ROUNDING discount; an empty basket gives false,
    // so getTotalAmountWithoutRounding then adds no rounding back.
    for (BasketItem basketItem : discountBasketItems)
    {
      if (basketItem.hasDiscountType(DiscountType.ROUNDING))
      {
        return true;
      }
    }
    return false;
  }

  // 初始化这笔交易客户是否可以享用折扣，没有拼中，则默认是正常的
  private void initEnjoyCustomer()
  {
    // Only prepaid cards whose rule disallows customer discounts are checked; the first such card
    // that selects any item sets the flag false and ends the scan.
    for (PrepaidCard prepaidCard : discountContext.getDiscountCredential()
        .getPrepaidCards())
    {
      if (!prepaidCard.getPrepaidCardRule().isEnjoyCustomerDiscount())
      {
        // Filters the context's original basket items, not the working copy, against the card's
        // rule.
        List<BasketItem> items = PrepaidCardProductSelectionFilter.filter(
            discountContext.getBasket().getBasketItems(), prepaidCard
                .getPrepaidCardRule());
        if (items.size() > 0)
        {
          enjoyCustomer = false;
          return;
        }
      }
    }
  }

  // 假如这个fina是开启收益的，则对这个做一个还原
  private void resetFinaDiscount(BasketItem cartBasket)
  {
    // Composites without open income are left as they are. For each open-income composite, the gap
    // between its business amounts and its current amounts is passed to shareDiscount, and then
    // the composite takes the business money, price and discount. For example, business money 10
    // and current money 6 passes 4, and the composite then records 10.
    for (DiscountComposite discountComposite : cartBasket.getDiscountComposites())
    {
      if (!discountComposite.isOpenIncome())
      {
        continue;
      }

      cartBasket.shareDiscount(discountComposite.getDiscountCompositeGroup()
          .getDiscountModel(), discountComposite.getDiscountMode(),
          discountComposite.getSubjectType(), discountComposite
              .getBusiDiscountMoney().subtract(
                  discountComposite.getDiscountMoney()), discountComposite
              .getBusiDiscountPrice().subtract(
                  discountComposite.getDiscountPrice()));
      // These overwrites come after shareDiscount because its differences are computed from the
      // old current values.
      discountComposite.setDiscountMoney(discountComposite
          .getBusiDiscountMoney());
      discountComposite.setDiscountPrice(discountComposite
          .getBusiDiscountPrice());
      discountComposite.setDiscount(discountComposite.getBusiDiscount());
    }
  }

  private void setUnusedCoupon(List<UnusedCouponItem> unusedCouponReasons,
      String code, String reason, String promotionName)
  {
    // Looks up an existing entry by coupon code, so each code appears once in the list.
    UnusedCouponItem unusedCouponReason = null;
    for (UnusedCouponItem temp : unusedCouponReasons)
    {
      if (temp.getCode().equals(code))
      {
        unusedCouponReason = temp;
        break;
      }
    }
    // The first occurrence stores the reason, the rule name and an over count of 1.
    if (unusedCouponReason == null)
    {
      unusedCouponReason = new UnusedCouponItem();
      unusedCouponReason.setCode(code);
      unusedCouponReason.setReason(reason);
      unusedCouponReason.setRuleName(promotionName);
      unusedCouponReason.setOverCount(1);
      unusedCouponReasons.add(unusedCouponReason);
    }
    else
    {
      // A repeat only increments the count and rewrites the reason with the count appended in the
      // "(超N次)" form; the rule name stays from the first entry. A third occurrence gives over
      // count 3.
      unusedCouponReason.setOverCount(unusedCouponReason.getOverCount() + 1);
      unusedCouponReason.setReason(reason + "(超" + unusedCouponReason.getOverCount()
          + "次)");
    }
  }

  /**
   * 添加一个折扣组
   * @param discountCompositeGroup（一个折扣对应一个折扣组）
   **/
  public void addDiscountCompositeGroup(
      DiscountCompositeGroup discountCompositeGroup)
  {
    // Groups without composites are dropped, so every stored group contributes at least one
    // composite.
    if (discountCompositeGroup.getDiscountComposites().size() > 0)
    {
      discountCompositeGroups.add(discountCompositeGroup);
    }
  }

  public void calPayFee()
  {
    // Sets the flag so later prepaid and shopping card getters reuse this calculation instead of
    // running it again.
    isPayFeeCal = true;
    payFeeCalculation.calculate();
  }

  /**
   * 在这笔交易中使用的所有折扣积分（兑换的金额除外）
   **/
  public BigDecimal getAppliedCustomerPoint()
  {
    // Sums points over every composite of every working item; money redeemed from points is
    // totalled separately by getAppliedMoneyFromCustomerPoint.
    BigDecimal customerPoint = BigDecimal.ZERO;
    for (BasketItem item : discountBasketItems)
    {
      for (DiscountComposite discountComposite : item.getDiscountComposites())
      {
        customerPoint = customerPoint.add(discountComposite.getCustomerPoint());
      }
    }

    return customerPoint;
  }

  /**
   * 在这笔交易中所有积分兑换的金额
   **/
  public BigDecimal getAppliedMoneyFromCustomerPoint()
  {
    BigDecimal moneyFromCustomerPoint = BigDecimal.ZERO;

    for (BasketItem item : discountBasketItems)
    {
      for (DiscountComposite discountComposite : item.getDiscountComposites())
      {
        moneyFromCustomerPoint = moneyFromCustomerPoint.add(discountComposite
            .getMoneyFromCustomerPoint());
      }
    }

    return moneyFromCustomerPoint;
  }

  /**
   * True when any working item has any discount model; false for an empty basket.
   */
  public boolean getBasketItemDiscountApplied()
  {
    for (BasketItem basketItem : discountBasketItems)
    {
      if (basketItem.hasAnyDiscountModel())
      {
        return true;
      }
    }
    return false;
  }

  public List<CustomerPrivilegeCard> getCustomerPrivilegeCardUsedResult()
  {
    // With caching on, returns the cards as last annotated without recounting.
    if (isOpenCache && privilegeCards != null)
    {
      return privilegeCards;
    }

    // When the credential has no cards, the empty list is returned without counting.
    privilegeCards = discountContext.getDiscountCredential()
        .getCustomerPrivilegeCards();
    if (privilegeCards.size() <= 0)
    {
      return privilegeCards;
    }

    // Each item's use times and money are zeroed before counting, so repeated calls do not
    // accumulate. Items are indexed by id, and if two cards share an id only the last item put
    // receives counts.
    Map<Long, CustomerPrivilegeCardItem> items = new HashMap<Long, CustomerPrivilegeCardItem>();
    for (CustomerPrivilegeCard card : privilegeCards)
    {
      for (CustomerPrivilegeCardItem item : card.getItems())
      {
        item.setUseTimes(0);
        item.setDiscountMoney(BigDecimal.ZERO);
        items.put(item.getId(), item);
      }
    }

    // 最外部循环的是购物篮，这样避免了重复查询
    List<DiscountCompositeGroup> metRepeatGroup = new ArrayList<DiscountCompositeGroup>();
    for (BasketItem basketItem : discountBasketItems)
    {
      for (DiscountComposite discountComposite : basketItem.getDiscountComposites())
      {
        // Skips composites with no positive privilege card item id, with an id not found among the
        // cards, or whose item has no promotion rule.
        long customerItemId = discountComposite.getCustomerPrivilegeCardItemId();
        if (customerItemId <= 0)
        {
          continue;
        }

        CustomerPrivilegeCardItem item = items.get(customerItemId);
        if (item == null)
        {
          continue;
        }

        PromotionRule promotionRule = item.getPromotionRule();
        if (promotionRule == null)
        {
          continue;
        }

        DiscountCompositeGroup group = discountComposite
            .getDiscountCompositeGroup();
        DiscountModelType discountModelType = DiscountModelTypeUtil
            .getDiscountModelType(promotionRule.getType());
        // For product-discount rules, the use count is the composite's item quantity passed
        // through NumberUtil.ceiling with scale 0, added for every composite.
        if (DiscountModelType.PROMOTION_PRODUCT_DISCOUNT == discountModelType)
        {
          // 如果是折扣，一定是一组就算掉了，所以这里使用次数是数量
          int count = NumberUtil.ceiling(
              discountComposite.getBasketItem().getQuantity(), 0).intValue();
          item.addUseTimes(count);
        }
        else
        {
          // 如果会存在多个商品绑定的情况，到counter那边已经统计好了使用次数，所以这边就不累加了直接加进去就行
          // 同一组的只加一处就行了
          if (!metRepeatGroup.contains(group))
          {
            metRepeatGroup.add(group);
            item.addUseTimes(group.getUseCount());
          }
        }
        // Money is added for every matching composite, independent of the once-per-group rule for
        // use counts.
        item.setDiscountMoney(item.getDiscountMoney().add(
            discountComposite.getDiscountMoney()));
      }
    }

    // A card counts as used when any of its items has use times above zero, and its discount money
    // is the sum of its items' money.
    for (CustomerPrivilegeCard card : privilegeCards)
    {
      BigDecimal totalDiscountMoney = BigDecimal.ZERO;
      boolean isUsed = false;
      for (CustomerPrivilegeCardItem item : card.getItems())
      {
        if (item.getUseTimes() > 0)
        {
          isUsed = true;
        }
        totalDiscountMoney = totalDiscountMoney.add(item.getDiscountMoney());
      }
      card.setUsed(isUsed);
      card.setDiscountMoney(totalDiscountMoney);
    }
    return privilegeCards;
  }

  /**
   * 得到ExpectedMatchedRuleItem
   **/
  public ExpectedMatchedRuleItem getExpectedMatchedRuleItem(
      ExpectedMatchingRuleItem item)
  {
    // Matches by reference identity on the expected rule item and returns null when nothing
    // matches; builds or reuses the merged list first.
    for (ExpectedMatchedRuleItem matchedItem : getExpectedMatchedRuleItemCount())
    {
      if (matchedItem.getExpectedRuleItem() == item)
      {
        return matchedItem;
      }
    }
    return null;
  }

  public List<ExpectedMatchedRuleItem> getExpectedMatchedRuleItemCount()
  {
    if (isOpenCache && expectedItems != null)
    {
      return expectedItems;
    }

    // Merges the expected items of all groups by rule item identity, summing counts and adding
    // bind items, in first-seen order. Two groups each reporting count 1 for the same rule item
    // yield one entry with count 2.
    expectedItems = new ArrayList<ExpectedMatchedRuleItem>();
    for (DiscountCompositeGroup group : discountCompositeGroups)
    {
      List<ExpectedMatchedRuleItem> groupItems = group.getExpectedRuleItems();
      for (ExpectedMatchedRuleItem item : groupItems)
      {
        ExpectedMatchedRuleItem now = null;
        for (ExpectedMatchedRuleItem matchedItem : expectedItems)
        {
          if (item.getExpectedRuleItem() == matchedItem.getExpectedRuleItem())
          {
            now = matchedItem;
            break;
          }
        }

        if (now != null)
        {
          now.setExpectedCount(now.getExpectedCount() + item.getExpectedCount());
          now.addBindItem(item.getBindItemDict());
        }
        else
        {
          now = new ExpectedMatchedRuleItem(item.getExpectedRuleItem(),
              item.getExpectedCount());
          now.addBindItem(item.getBindItemDict());
          expectedItems.add(now);
        }
      }
    }
    return expectedItems;
  }

  /**
   * 得到掉完所有折扣组之后的BasketItem的集合
   **/
  public List<BasketItem> getDiscountBasketItems()
  {
    return discountBasketItems;
  }

  public List<DiscountCompositeGroup> getDiscountCompositeGroups()
  {
    return discountCompositeGroups;
  }

  public DiscountContext getDiscountContext()
  {
    return discountContext;
  }

  public DiscountHandlerContext getHandlerContext()
  {
    return handlerContext;
  }

  public BigDecimal getOriginalAmountBeforeRounding()
  {
    // Takes the total without rounding and removes the fina offset money held on the working
    // items.
    return getTotalAmountWithoutRounding().subtract(getTotalFinaOffsetMoney());
  }

  // 获取通行证使用量和使用后购物篮的差价
  public BigDecimal getPassProductBasketItemDifference()
  {
    // Items with a pass-product composite add their original money minus their taxed money. Items
    // whose pass composite belongs to a combo with pass products enabled also add their original
    // money to totalOriginalMoney, and each such group adds combo price times use count once.
    BigDecimal totalTaxMoney = BigDecimal.ZERO;
    BigDecimal totalOriginalMoney = BigDecimal.ZERO;
    BigDecimal totalComboMoney = BigDecimal.ZERO;
    List<DiscountCompositeGroup> metGroups = new ArrayList<DiscountCompositeGroup>();

    for (BasketItem basketItem : discountBasketItems)
    {
      boolean hasPassProduct = false;
      boolean usePassForCombo = false;
      for (DiscountComposite composite : basketItem.getDiscountComposites())
      {
        if (composite.getDiscountType() != DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)
        {
          continue;
        }

        hasPassProduct = true;
        DiscountModel model = composite.getDiscountCompositeGroup()
            .getDiscountModel();
        PromotionRuleConfiguration configuration = model
            .getPromotionRuleConfiguration();

        DiscountCompositeGroup group = composite.getDiscountCompositeGroup();

        // 是组合套餐，并且指定了通行证区域，则需要计算原价
        if (configuration.isOpenCustomerPassProduct()
            && model.getDiscountModelType() == DiscountModelType.PROMOTION_COMBO)
        {
          usePassForCombo = true;
          if (!metGroups.contains(group))
          {
            // The cast requires the configuration of a combo model to be a PromotionComboGroup;
            // any other type throws ClassCastException.
            PromotionComboGroup comboGroup = (PromotionComboGroup)configuration;
            totalComboMoney = totalComboMoney.add(comboGroup.getComboPrice()
                .multiply(new BigDecimal(group.getUseCount())));
            metGroups.add(group);
          }
        }
      }
      // An item with two pass composites still contributes its difference once, because the flag
      // is per item.
      if (hasPassProduct)
      {
        SubjectType subjectType = SubjectType.Goods;
        // 用了通行证，那么实际金额要为交易数填数*商品原价
        BigDecimal originalItemMoney = basketItem.getTotalOriginalMoney(null,
            null, subjectType);
        BigDecimal itemMoney = basketItem.getTotalMoneyWithTax(null, null,
            subjectType);
        totalTaxMoney = totalTaxMoney.add(originalItemMoney.subtract(itemMoney));
      }

      if (usePassForCombo)
      {
        SubjectType subjectType = SubjectType.Goods;
        totalOriginalMoney = totalOriginalMoney.add(basketItem
            .getTotalOriginalMoney(null, null, subjectType));
      }
    }
    // 最终得到为总差价+所有组合套餐折扣
    return totalTaxMoney.subtract(totalOriginalMoney.subtract(totalComboMoney));
  }

  /**
   * Sums use counts of all groups whose configuration's customer pass product uid equals the given
   * pass product's uid.
   */
  public int getPassProductCount(PassProduct passProduct)
  {
    int count = 0;
    for (DiscountCompositeGroup dc : discountCompositeGroups)
    {
      PromotionRuleConfiguration configuration = dc.getDiscountModel()
          .getPromotionRuleConfiguration();
      CustomerPassProduct pp = configuration.getCustomerPassProduct();
      if (passProduct.getCustomerPassProductUid() == pp.getUid())
      {
        count += dc.getUseCount();
        continue;
      }
    }

    return count;
  }

  // 通行证掉价金额
  public BigDecimal getPassProductDiscountTotalAmount()
  {
    // Sums each working item's pass product discount amount; getTotalBasketAmount subtracts this
    // from the discounted total.
    BigDecimal money = BigDecimal.ZERO;
    for (BasketItem item : discountBasketItems)
    {
      money = money.add(item.getPassProductDiscountTotalAmount());
    }
    return money;
  }

  // 通行证掉价金额，含税
  public BigDecimal getPassProductDiscountTotalAmountWithTax()
  {
    BigDecimal money = BigDecimal.ZERO;
    for (BasketItem item : discountBasketItems)
    {
      money = money.add(item.getPassProductDiscountTotalAmountWithTax());
    }
    return money;
  }

  /**
   * 获取通行证折扣列表
   */
  public List<BasketItem> getPassProductDiscounts()
  {
    // Returns the working items carrying a customer pass product discount, in basket order; empty
    // when none do.
    List<BasketItem> list = new ArrayList<BasketItem>();
    for (BasketItem item : discountBasketItems)
    {
      if (item.hasDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT))
      {
        list.add(item);
      }
    }
    return list;
  }

  /**
   * 获取使用的预付卡，未计算过收款时先计算收款
   **/
  public List<PrepaidCard> getPrepaidCardUseMoney()
  {
    // Calculates payment fees on first use, then returns the prepaid cards from the pay fee
    // context.
    if (!isPayFeeCal)
    {
      payFeeCalculation.calculate();
      isPayFeeCal = true;
    }
    return payFeeCalculation.getPayFeeContext().getPrepaidCards();
  }

  /**
   * Sums privilege card discount money over every configuration whose privilege rule has the given
   * card rule uid.
   */
  public BigDecimal getPrivilegeCardDiscountMoney(long cardRuleUid)
  {
    BigDecimal discountMoney = BigDecimal.ZERO;
    for (DiscountConfiguration discountConfiguration : getPromotionRuleConfigurationCount())
    {
      if (discountConfiguration.getConfiguration().getCustomerPrivilegeRule()
          .getCardRuleUid() == cardRuleUid)
      {
        discountMoney = discountMoney.add(discountConfiguration
            .getPrivilegeCardDiscountMoney());
      }
    }

    return discountMoney;
  }

  /**
   * Matches on promotion rule uid only, so groups of different model types under the same rule are
   * counted together.
   */
  public int getPromotionCount(PromotionRuleConfiguration configuration)
  {
    int count = 0;
    for (DiscountCompositeGroup discountCompositeGroup : discountCompositeGroups)
    {
      PromotionRuleConfiguration c = discountCompositeGroup.getDiscountModel()
          .getPromotionRuleConfiguration();
      if (c.getPromotionRule().getUid() == configuration.getPromotionRule()
          .getUid())
      {
        count += discountCompositeGroup.getUseCount();
        continue;
      }
    }
    return count;
  }

  /**
   * Each group joins the last existing entry whose configuration matches and whose model type is
   * equal; otherwise a new entry is created. The entry's used count grows by the group's use
   * count. Many getters call this, so with caching off each of them rebuilds the list.
   */
  public List<DiscountConfiguration> getPromotionRuleConfigurationCount()
  {
    if (isOpenCache && credentials != null)
    {
      return credentials;
    }

    credentials = new ArrayList<DiscountConfiguration>();
    for (DiscountCompositeGroup discountComposite : discountCompositeGroups)
    {
      DiscountModel discountModel = discountComposite.getDiscountModel();
      PromotionRuleConfiguration conf = discountModel
          .getPromotionRuleConfiguration();
      DiscountConfiguration setTemp = null;
      // 取最后一个匹配的配置
      for (DiscountConfiguration credential : credentials)
      {
        if (credential.getConfiguration().isMatch(conf)
            && credential.getDiscountModelType() == discountModel
                .getDiscountModelType())
        {
          setTemp = credential;
        }
      }

      if (setTemp == null)
      {
        setTemp = new DiscountConfiguration(discountContext, this,
            discountModel.getDiscountModelType(), conf);
        credentials.add(setTemp);
      }

      setTemp.setUsedCount(setTemp.getUsedCount()
          + discountComposite.getUseCount());
      setTemp.getDiscountCompositeGroups().add(discountComposite);
    }
    return credentials;
  }

  public Coupon getPunchCoupon()
  {
    // Runs the puncher on every call, then returns whatever punchCoupon currently holds.
    couponPuncher.punch();
    return punchCoupon;
  }

  /**
   * 计算抹分
   **/
  public BigDecimal getRounding()
  {
    // A value given through setRounding takes precedence; otherwise RoundingCalculator computes it
    // on each call without storing it.
    if (rounding != null)
    {
      return rounding;
    }
    return RoundingCalculator.getInstance().getRounding(discountContext, this);
  }

  /**
   * 服务费
   */
  public BigDecimal getServiceFee(List<BasketItem> basketItems)
  {
    // A null service fee rate means no service fee.
    if (discountContext.getServiceFeeRate() == null)
    {
      return BigDecimal.ZERO;
    }

    // 是否折扣后金额按折扣结果计算服务费
    BigDecimal amount = DiscountSwitch.serviceFeeBaseOnDiscountResult(discountContext.getUserId()) ? BasketItemUtil
        .totalMoney(null, null, null, basketItems) : BasketItemUtil
        .totalOriginalMoney(null, null, null, basketItems);

    // The fee is base times rate divided by one hundred, then rounded. A base of 200 with rate 10
    // gives 20.
    BigDecimal serviceFee = amount.multiply(discountContext.getServiceFeeRate())
        .divide(NumberUtil.OneHundred);
    return NumberUtil.getMoneyAfterRound(serviceFee);
  }

  /**
   * 是否加上服务税
   * @param basketItems
   * @return 加税的服务费
   */
  public BigDecimal getServiceFeeWithTax(List<BasketItem> basketItems)
  {
    return getServiceFee(basketItems).add(getServiceTaxFee(basketItems));
  }

  /**
   * 服务费应计提的税费
   * @param baskets
   */
  public BigDecimal getServiceTaxFee(List<BasketItem> baskets)
  {
    // Service tax applies only when the user's switch is on and a tax rate is set.
    if (!DiscountSwitch.serviceFeeLevyTax(discountContext.getUserId()))
    {
      return BigDecimal.ZERO;
    }

    if (discountContext.getTaxFeeRate() == null)
    {
      return BigDecimal.ZERO;
    }

    // Recomputes the service fee for the same items, then takes rate per hundred. A fee of 20 with
    // rate 6 gives 1.2 before rounding.
    BigDecimal serviceFee = getServiceFee(baskets);
    BigDecimal taxFee = serviceFee.multiply(discountContext.getTaxFeeRate())
        .divide(NumberUtil.OneHundred);
    return NumberUtil.getMoneyAfterRound(taxFee);
  }

  /**
   * 获取购物卡没有被付款的总金额
   **/
  public BigDecimal getShoppingCardUnpayUseMoney(ShoppingCard card)
  {
    BigDecimal result = BigDecimal.ZERO;
    for (DiscountConfiguration configuration : getPromotionRuleConfigurationCount())
    {
      // A card missing from a configuration's map counts as zero.
      BigDecimal temp = configuration.getUsedShoppingCardUnpayMoneys().get(card);
      if (temp == null)
      {
        temp = BigDecimal.ZERO;
      }
      result = result.add(temp);
    }

    return result;
  }

  public List<ShoppingCard> getShoppingCardUseMoney()
  {
    if (!isPayFeeCal)
    {
      payFeeCalculation.calculate();
      isPayFeeCal = true;
    }
    return payFeeCalculation.getPayFeeContext().getShoppingCards();
  }

  public BigDecimal getTaxFee()
  {
    // The working items' tax plus the stored service tax; when that field is null only the item
    // tax is returned.
    if (serviceTaxFee != null)
    {
      return getTotalTaxMoney(null, null, null).add(serviceTaxFee);
    }
    return getTotalTaxMoney(null, null, null);
  }

  /**
   * 获取打赏行费用
   **/
  public BigDecimal getTipFee()
  {
    final BigDecimal tipFee = discountContext.getTipFee();
    // A non-zero fixed tip wins over any tip rate.
    if (BigDecimal.ZERO.compareTo(tipFee) != 0)
    {
      return tipFee;
    }

    // 打赏比率
    final BigDecimal tipFeeRate = discountContext.getTipFeeRate();
    if (BigDecimal.ZERO.compareTo(tipFeeRate) == 0)
    {
      return BigDecimal.ZERO;
    }

    // Tip is the basket amount times the rate per hundred, at NumberUtil.DefaultDigit scale with
    // half-up rounding, then money rounding. A basket of 150 with rate 10 gives 15.
    return NumberUtil.getMoneyAfterRound(getTotalBasketAmount().multiply(tipFeeRate)
        .divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit,
            BigDecimal.ROUND_HALF_UP));
  }

  public BigDecimal getTotalAdditionalFee(String fillterPayment)
  {
    // When product prices exclude surcharge, the stored surcharge is returned and the payment
    // filter is ignored.
    if (discountContext.isProductExcludeSurcharge())
    {
      return surcharge;
    }
    return getTotalAdditionalFee(fillterPayment, 0);
  }

  /**
   * Mode 1 keeps only negative payment discounts, mode 2 only positive ones, and any other value
   * keeps all.
   */
  public BigDecimal getTotalAdditionalFee(String fillterPayment,
      int isNegativeAdditionalFee)
  {
    BigDecimal payFee = BigDecimal.ZERO;
    for (BasketItem item : discountBasketItems)
    {
      for (DiscountComposite discountComposite : item.getDiscountComposites())
      {
        DiscountModel model = discountComposite.getDiscountCompositeGroup()
            .getDiscountModel();
        if (model.getDiscountModelType() != DiscountModelType.PAYMENT_DISCOUNT)
        {
          continue;
        }

        // A null filter takes every payment discount; otherwise only models whose key equals the
        // filter.
        if (fillterPayment == null
            || (fillterPayment != null && fillterPayment.equals(model
                .getModelKey())))
        {
          BigDecimal tmpFee = discountComposite.getDiscountMoney();
          if (isNegativeAdditionalFee == 1 && tmpFee.compareTo(BigDecimal.ZERO) >= 0)
          {
            // 获取负附加费用，那么正的要去掉，只拿负的
            continue;
          }

          if (isNegativeAdditionalFee == 2 && tmpFee.compareTo(BigDecimal.ZERO) <= 0)
          {
            // 获取正附加费用，那么负的要去掉，只拿正的
            continue;
          }
          payFee = payFee.add(tmpFee);
        }
      }
    }

    // The sign is flipped so discounts become fees. Composites of −5 and 3 under mode 0 sum to −2
    // and return 2.
    return payFee.multiply(new BigDecimal(-1));
  }

  public BigDecimal getTotalAmount()
  {
    // Subtracts rounding from the total that may already include shared rounding.
    return getTotalAmountWithoutRounding().subtract(getRounding());
  }

  /**
   * 获取打印的订单总金额,考虑了抹分（连带抹分一起打印的，不含抹零, 客户绑定现金券抵扣的）
   **/
  public BigDecimal getTotalAmountWithShareRounding()
  {
    // Uses the basket amount, which already has pass product discounts removed, then adds service
    // fee and tip.
    BigDecimal finalAmount = getTotalBasketAmount().add(getServiceFee()).add(
        getTipFee());
    if (!discountContext.isContainsTaxFee()) // 如果不是含税的，那么最后要加上税费
    {
      finalAmount = finalAmount.add(getTaxFee());
    }
    return finalAmount;
  }

  // 购物篮总价（不减通行证折扣）+服务费+小费+税+...
  public BigDecimal getTotalAmountWithoutPassDiscount()
  {
    // Starts from the discounted total without removing pass product discounts.
    BigDecimal finalAmount = getTotalMoney(null, null, null).add(getServiceFee())
        .add(getTipFee());
    // 如果不是含税的，那么最后要加上税费
    if (!discountContext.isContainsTaxFee())
    {
      finalAmount = finalAmount.add(getTaxFee());
    }

    // 商品价不含附加费时，加上附加费
    if (discountContext.isProductExcludeSurcharge())
    {
      finalAmount = finalAmount.add(surcharge);
    }

    // 如果不均摊抹分，则要减去抹分金额
    if (!discountContext.isShareRounding())
    {
      // Rounding that is not shared is taken off here, while shared rounding stays inside the item
      // amounts.
      finalAmount = finalAmount.subtract(getRounding());
    }
    return finalAmount;
  }

  /**
   * 获取打印的订单总金额,考虑了抹分（连带抹分一起打印的）
   **/
  public BigDecimal getTotalAmountWithoutRounding()
  {
    BigDecimal finalAmount = getTotalAmountWithShareRounding();
    // 如果要连抹分一起真实均摊，并且有抹分的优惠项目，则需要加上抹分的金额
    if (discountContext.isShareRounding() && hasShareRounding())
    {
      finalAmount = finalAmount.add(getRounding());
    }
    return finalAmount;
  }

  // 获取每件商品fina抵值的金额总和
  public BigDecimal getTotalFinaOffsetMoney()
  {
    BigDecimal totalFinaOffsetMoney = BigDecimal.ZERO;
    for (BasketItem basketItem : discountBasketItems)
    {
      // Sums the fina offset money of each working item; getOriginalAmountBeforeRounding subtracts
      // this total.
      totalFinaOffsetMoney = totalFinaOffsetMoney.add(basketItem
          .getTotalFinaOffsetMoney());
    }
    return totalFinaOffsetMoney;
  }

  // 使用FINA抵值按原价（old,fina原来是什么价格，那就是多少, 一般用于显示金额范围）的情况
  public BigDecimal getTotalFinaOffsetSellMoney()
  {
    BigDecimal totalFina = BigDecimal.ZERO;
    for (DiscountConfiguration dc : getPromotionRuleConfigurationCount())
    {
      // Takes the sell money from the configurations, not from the working items.
      totalFina = totalFina.add(dc.getUsedFinaOffsetSellMoney());
    }
    return totalFina;
  }

  // 返回所有fina抵值卷的发行组
  public List<DiscountCompositeGroup> getTotalFinalOffset()
  {
    // Collects the distinct groups of open-income composites, in the order their items are first
    // met.
    List<DiscountCompositeGroup> results = new ArrayList<DiscountCompositeGroup>();
    for (BasketItem bask : discountBasketItems)
    {
      for (DiscountComposite dcs : bask.getDiscountComposites())
      {
        if (dcs.isOpenIncome())
        {
          DiscountCompositeGroup dg = dcs.getDiscountCompositeGroup();
          if (!results.contains(dg))
          {
            results.add(dg);
          }
        }
      }
    }
    return results;
  }

  /**
   * 获取购物篮已付的款项总和
   **/
  public BigDecimal getTotalPaidAmount()
  {
    BigDecimal totalPaidAmount = BigDecimal.ZERO;
    for (BasketItem basketItem : discountBasketItems)
    {
      // Sums the paid amount of every working item; zero for an empty basket.
      totalPaidAmount = totalPaidAmount.add(basketItem.getPaidAmount());
    }
    return totalPaidAmount;
  }

  public BigDecimal getUsedDiscountMoney(DiscountModelType type)
  {
    BigDecimal discountPrice = BigDecimal.ZERO;
    for (DiscountConfiguration configuration : getPromotionRuleConfigurationCount())
    {
      // Each configuration reports its own money for the type, and the results are added together.
      discountPrice = discountPrice.add(configuration.getUsedDiscountMoney(type));
    }
    return discountPrice;
  }

  /**
   * 获取回收的优惠券，以及回收的原因
   **/
  public List<UnusedCouponItem> getUnusedCouponReasons()
  {
    // With caching on, the reasons last built are returned, so coupons used since then are not
    // reflected.
    if (isOpenCache && this.unusedCouponReasons != null)
    {
      return this.unusedCouponReasons;
    }

    // Maps each rule uid to the codes of coupons used under it, one entry per use.
    Map<Long, List<String>> usedCoupons = new HashMap<Long, List<String>>();
    for (DiscountConfiguration configuration : getPromotionRuleConfigurationCount())
    {
      for (Map.Entry<Coupon, BigDecimal> couponEntry : configuration
          .getUsedCouponDiscountMoneys().entrySet())
      {
        Coupon coupon = couponEntry.getKey();
        long promotionUid = coupon.getPromotionCoupon().getPromotionRule()
            .getUid();

        List<String> couponCodes = usedCoupons.get(promotionUid);
        if (couponCodes == null)
        {
          couponCodes = new ArrayList<String>();
          usedCoupons.put(promotionUid, couponCodes);
        }
        couponCodes.add(coupon.getCode());
      }
    }

    unusedCouponReasons = new ArrayList<UnusedCouponItem>();
    // Classifies each coupon in the credential in this order: a rule uid of zero gets the
    // rule-missing reason; a rule with a recorded reason gets that reason; a rule with no used
    // coupons gets nothing; a code absent from the used codes gets the count-limit reason.
    for (Coupon coupon : discountContext.getDiscountCredential().getCoupons())
    {

      PromotionRule rule = coupon.getPromotionCoupon().getPromotionRule();

      // 先验证优惠券的活动是否存在
      if (rule.getUid() == 0)
      {
        setUnusedCoupon(unusedCouponReasons, coupon.getCode(), "活动不存在", null);
        continue;
      }

      List<String> couponCodes = usedCoupons.get(rule.getUid());
      PromotionReason pr = handlerContext.getPromotionReason(rule);
      if (pr != null)
      {
        setUnusedCoupon(unusedCouponReasons, coupon.getCode(), pr.getReason(),
            rule.getName());
      }
      else if (couponCodes == null)
      {
        // 这个活动的券一张都没有用上，这里不记录原因
      }
      else if (!couponCodes.contains(coupon.getCode()))
      {
        // 这种优惠券在这次结账中被用了，但是这张优惠券没有被消耗，是次数问题
        setUnusedCoupon(unusedCouponReasons, coupon.getCode(),
            PromotionReasonType.CountLimit.getReason(), rule.getName());
      }
      else
      {
        // 已经匹配的coupon中包括了
        couponCodes.remove(coupon.getCode()); // 一张票根只能被使用一次
      }

    }
    return unusedCouponReasons;

  }

  /**
   * 获取在这笔结账中使用了的现金券的CODE
   **/
  public List<String> getUsedCashCouponCodes()
  {
    // Lists one code per used cash coupon entry in each configuration, so a code used under two
    // configurations appears twice.
    List<String> usedCashCouponCode = new ArrayList<String>();
    for (DiscountConfiguration configuration : getPromotionRuleConfigurationCount())
    {
      for (Map.Entry<CashCoupon, BigDecimal> entry : configuration
          .getUsedCashCouponDiscountMoneys().entrySet())
      {
        usedCashCouponCode.add(entry.getKey().getCode());
      }
    }
    return usedCashCouponCode;
  }

  /**
   * 获取使用现金券的总折扣金额
   **/
  public BigDecimal getUsedCashCouponDiscountMoney()
  {
    // Adds every cash coupon's money across all configurations; zero when none were used.
    BigDecimal discountPrice = BigDecimal.ZERO;
    for (DiscountConfiguration configuration : getPromotionRuleConfigurationCount())
    {
      for (BigDecimal money : configuration.getUsedCashCouponDiscountMoneys()
          .values())
      {
        discountPrice = discountPrice.add(money);
      }
    }
    return discountPrice;
  }

  /**
   * 获得用掉的优惠券
   * @return 优惠券CODE列表
   **/
  public List<String> getUsedCouponCodes()
  {
    List<String> usedCoupons = new ArrayList<String>();
    for (DiscountConfiguration configuration : getPromotionRuleConfigurationCount())
    {

      // Collects each used coupon's code per configuration, in map iteration order.
      for (Map.Entry<Coupon, BigDecimal> couponEntry : configuration
          .getUsedCouponDiscountMoneys().entrySet())
      {
        usedCoupons.add(couponEntry.getKey().getCode());
      }
    }
    return usedCoupons;
  }

  // 返回用过优惠券的促销配置
  public List<PromotionRuleConfiguration> getUsedCouponConfigurations()
  {
    List<PromotionRuleConfiguration> conflist = new ArrayList<PromotionRuleConfiguration>();
    for (DiscountConfiguration conFig : getPromotionRuleConfigurationCount())
    {
      // Keeps only configurations that used at least one coupon.
      if (conFig.getUsedCouponDiscountMoneys().size() > 0)
      {
        conflist.add(conFig.getConfiguration());
      }
    }
    return conflist;
  }

  /**
   * 获取优惠券掉价总金额
   **/
  public BigDecimal getUsedCouponDiscountMoney()
  {
    // Sums the discount money of every used coupon across all configurations.
    BigDecimal discountPrice = BigDecimal.ZERO;
    for (DiscountConfiguration configuration : getPromotionRuleConfigurationCount())
    {
      for (BigDecimal money : configuration.getUsedCouponDiscountMoneys()
          .values())
      {
        discountPrice = discountPrice.add(money);
      }
    }
    return discountPrice;
  }

  public List<Coupon> getUsedCoupons()
  {
    // Collects the used coupon objects themselves, as opposed to their codes.
    List<Coupon> usedCoupons = new ArrayList<Coupon>();
    for (DiscountConfiguration configuration : getPromotionRuleConfigurationCount())
    {
      for (Map.Entry<Coupon, BigDecimal> couponEntry : configuration
          .getUsedCouponDiscountMoneys().entrySet())
      {
        usedCoupons.add(couponEntry.getKey());
      }
    }
    return usedCoupons;
  }

  public BigDecimal getUsedPromotionDiscountMoney()
  {
    // Sums the promotion discount money of every configuration.
    BigDecimal discountPrice = BigDecimal.ZERO;
    for (DiscountConfiguration configuration : getPromotionRuleConfigurationCount())
    {
      discountPrice = discountPrice
          .add(configuration.getUsedPromotionDiscountMoney());
    }
    return discountPrice;
  }

  // 获取促销规则产生的优惠，configuration为空时取全部
  public BigDecimal getUsedPromotionDiscountMoney(
      PromotionRuleConfiguration configuration)
  {
    BigDecimal usedMoney = BigDecimal.ZERO;
    for (DiscountConfiguration dc : getPromotionRuleConfigurationCount())
    {
      // A null configuration sums every entry; otherwise only entries with the same promotion rule
      // uid.
      if (configuration != null
          && configuration.getPromotionRule().getUid() != dc.getConfiguration()
              .getPromotionRule().getUid())
      {
        continue;
      }
      usedMoney = usedMoney.add(dc.getUsedPromotionDiscountMoney());

    }
    return usedMoney;
  }

  public BigDecimal getUsedPromotionDiscountMoney(DiscountModelType type,
      long uid)
  {
    BigDecimal discountPrice = BigDecimal.ZERO;
    for (DiscountConfiguration configuration : getPromotionRuleConfigurationCount())
    {
      // An entry must match both the model type and the rule uid.
      if (configuration.getDiscountModelType() != type
          || configuration.getConfiguration().getPromotionRule().getUid() != uid)
      {
        continue;
      }
      discountPrice = discountPrice
          .add(configuration.getUsedPromotionDiscountMoney());
    }
    return discountPrice;
  }

  // 返回使用过的购物卡的id
  public List<Long> getUsedShoppingCardUnpays()
  {
    // One uid per used card entry in each configuration; duplicates are possible across
    // configurations.
    List<Long> usedShoppingCards = new ArrayList<Long>();
    for (DiscountConfiguration dc : getPromotionRuleConfigurationCount())
    {
      for (Map.Entry<ShoppingCard, BigDecimal> entry : dc
          .getUsedShoppingCardUnpayMoneys().entrySet())
      {
        usedShoppingCards.add(entry.getKey().getUid());
      }
    }
    return usedShoppingCards;
  }

  public boolean hasDiscountModelType(DiscountModelType dmType)
  {
    // Stops at the first composite whose group model has the given type; false for an empty
    // basket.
    for (BasketItem item : discountBasketItems)
    {
      for (DiscountComposite discountComposite : item.getDiscountComposites())
      {
        DiscountCompositeGroup group = discountComposite
            .getDiscountCompositeGroup();
        DiscountModel discountModel = group.getDiscountModel();
        if (discountModel.getDiscountModelType() == dmType)
        {
          return true;
        }
      }
    }
    return false;
  }

  public void initDiscounted()
  {
    // An empty context basket returns early, leaving the lists as they were.
    if (discountContext.getBasket().getBasketItems().size() <= 0)
    {
      return; // 没有购物篮，则这里不需要做计算
    }
    // 对购物篮商品做一个深拷贝
    BasketCompositeGroup bg = BasketItemUtil.deepcopy(discountContext
        .getBasket().getBasketItems());
    // The merge here passes true, while mergeOrSplit passes false.
    discountBasketItems = BasketItemUtil.mergeBasketItems(this,
        bg.getBasketItems(), true);
    for (BasketItem basketItem : discountBasketItems)
    {
      // Fina is reset before the item's own initDiscounted.
      resetFinaDiscount(basketItem); // 对fina还原，避免fina被反算两次
      basketItem.initDiscounted();
    }
    // The groups come from the same copy as the items, then the rule filter is given both lists,
    // and only then is the customer discount flag decided.
    this.discountCompositeGroups = bg.getDiscountCompositeGroups();
    handlerContext.getRuleFilter().initBasketItems(discountBasketItems,
        this.discountCompositeGroups); // 初始化购物篮
    initEnjoyCustomer();
  }

  public boolean isEnjoyCustomer()
  {
    return enjoyCustomer;
  }

  public boolean isOpenCache()
  {
    return isOpenCache;
  }

  public boolean isPayFeeCal()
  {
    return isPayFeeCal;
  }

  /**
   * 合并或者拆分折扣商品
   **/
  public void mergeOrSplit()
  {
    // MERGE merges the working items; any other type splits them.
    if (discountContext.getMergeOrSplitType() == BasketItemDiscountMergeType.MERGE)
    {
      discountBasketItems = BasketItemUtil.mergeBasketItems(this,
          discountBasketItems, false);
    }
    else
    {
      discountBasketItems = BasketItemUtil.splitBasketItems(this,
          discountBasketItems, false);
    }
  }

  public void removeDiscountCompositeGroup(DiscountCompositeGroup group)
  {
    // Only empty groups are removed; a group that still holds composites stays.
    if (group.getDiscountComposites().size() == 0)
    {
      discountCompositeGroups.remove(group);
    }
  }

  /**
   * 根据反算的新的购物篮，重新初始过滤器
   * @param discountBasketItems
   * @param discountCompositeGroups
   **/
  public void reset(List<BasketItem> discountBasketItems,
      List<DiscountCompositeGroup> discountCompositeGroups)
  {
    // Replaces both lists and re-initialises the rule filter with them. Memoized lists are not
    // cleared here.
    this.discountBasketItems = discountBasketItems;
    this.discountCompositeGroups = discountCompositeGroups;
    handlerContext.getRuleFilter().initBasketItems(discountBasketItems,
        discountCompositeGroups);
  }

  // 做过缓存，记得清掉
  public void setOpenCache(boolean isOpenCache)
  {
    // Turning caching on clears the four memoized lists, so they are rebuilt once from the current
    // state and then reused; turning it off leaves them but the getters ignore them.
    this.isOpenCache = isOpenCache;
    if (this.isOpenCache)
    {
      this.credentials = null;
      this.expectedItems = null;
      this.unusedCouponReasons = null;
      this.privilegeCards = null;
    }
  }

  /**
   * 设置这笔交易客户是否享有折扣
   **/
  public void setEnjoyCustomer(boolean enjoyCustomer)
  {
    this.enjoyCustomer = enjoyCustomer;
  }

  public void setPayFeeCal(boolean isPayFeeCal)
  {
    this.isPayFeeCal = isPayFeeCal;
  }

  public void setPretreatCalculator(
      DiscountPretreatCalculator pretreatCalculator)
  {
    this.pretreatCalculator = pretreatCalculator;
  }

  public void setPunchCoupon(Coupon punchCoupon)
  {
    this.punchCoupon = punchCoupon;
  }

  public void setRounding(BigDecimal rounding)
  {
    // A null value makes getRounding compute rounding again.
    this.rounding = rounding;
  }

  public void setServiceTaxFee(BigDecimal serviceTaxFee)
  {
    this.serviceTaxFee = serviceTaxFee;
  }

  // 附加费用，为了简化折扣计算，如果使用折扣折扣过程中不会有附加费用影响，
  // 都是在折扣结果出来之后才附加再上的，所以就没有遵循折扣模型的标准（折扣应该不会调整到这里）
  public void setSurcharge(BigDecimal surcharge)
  {
    // Used only when product prices exclude surcharge, by getTotalAdditionalFee and
    // getTotalAmountWithoutPassDiscount.
    this.surcharge = surcharge;
  }

  public BigDecimal getServiceFeeWithTax()
  {
    return getServiceFeeWithTax(this.discountBasketItems);
  }

  public BigDecimal getServiceFee()
  {
    return getServiceFee(this.discountBasketItems);
  }

  public BigDecimal getServiceTaxFee()
  {
    // Returns the stored value, which may be null, unlike getServiceTaxFee(List), which computes
    // the tax.
    return serviceTaxFee;
  }

  // 客户消费积分
  public BigDecimal getCustomerRewardPoint()
  {
    // Recalculates on every call and overwrites the stored value.
    customerRewardPoint = customerPointCalculator.calculatePoint();
    return customerRewardPoint;
  }

  public DiscountOptimization getDiscountOptimization()
  {
    return discountOptimization;
  }

  // 当前按要求使用完预处理之后的中间结果
  public DiscountPretreatCalculator getPretreatCalculator()
  {
    return pretreatCalculator;
  }

  public PropertyBag getPropertyBag()
  {
    return propertyBag;
  }

  // 购物篮总金额（商品价格）
  public BigDecimal getTotalBasketAmount()
  {
    // The discounted total of all items minus the pass product discount amount.
    return getTotalMoney(null, null, null).subtract(
        getPassProductDiscountTotalAmount());
  }

  // 购物篮总原价（商品价格）
  public BigDecimal getTotalBasketOriginalAmount()
  {
    return getTotalOriginalMoney(null, null, null);
  }

  // 获取经过折扣的商品总金额，类型为空时取所有商品类型
  public BigDecimal getTotalMoney(DiscountModel model, DiscountMode mode,
      SubjectType type)
  {
    return BasketItemUtil.totalMoney(model, mode, type, discountBasketItems);
  }

  /**
   * These totals all delegate to BasketItemUtil over the current working items, so they follow any
   * list replaced by mergeOrSplit or reset.
   */
  public BigDecimal getTotalMoneyWithTax(DiscountModel model,
      DiscountMode mode, SubjectType type)
  {
    return BasketItemUtil.totalMoneyWithTax(model, mode, type,
        discountBasketItems);
  }

  public BigDecimal getTotalMoneyWithoutTax(DiscountModel model,
      DiscountMode mode, SubjectType type)
  {
    return BasketItemUtil.totalMoneyWithoutTax(model, mode, type,
        discountBasketItems);
  }

  public BigDecimal getTotalOriginalMoney(DiscountModel model,
      DiscountMode mode, SubjectType type)
  {
    return BasketItemUtil.totalOriginalMoney(model, mode, type,
        discountBasketItems);
  }

  public BigDecimal getTotalTaxMoney(DiscountModel model, DiscountMode mode,
      SubjectType type)
  {
    return BasketItemUtil.totalTaxMoney(model, mode, type, discountBasketItems);
  }

}
