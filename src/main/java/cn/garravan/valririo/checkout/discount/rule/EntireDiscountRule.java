/*
 * Applies a whole-order discount to the basket items that qualify for the ENTIRE_DISCOUNT model.
 * calculate picks one of three paths: a percentage rate (addByEntireDiscount), a target price or
 * capped deduct amount spread by money (addByEntirePrice), or, when the non-virtual-fixed items
 * total zero, the same spread weighted by original money (addByZeroEntirePrice). Each path first
 * works out the order-level amount to take off. If that amount fits within the other items, it
 * removes virtual-fixed-price items from the list it was given. Then, only when the handler
 * context's isDoCal() is true, it builds one DiscountCompositeGroup and attaches a
 * DiscountComposite to each item. Items are walked from last to first, and the item whose money
 * completes the running total takes the remainder, so per-item amounts add up exactly to the order
 * amount.
 */
package cn.garravan.valririo.checkout.discount.rule;

import cn.garravan.valririo.checkout.discount.DiscountRegistrator;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.TaxCalculator;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.util.DiscountModelTypeUtil;
import cn.garravan.valririo.checkout.util.NumberUtil;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.CalculateType;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountMode;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountSwitch;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.SubjectType;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 整单打折
 *
 */
public class EntireDiscountRule implements SingleDiscountRule {

  @Override
  public void init() {
    // Registers this instance with the DiscountRegistrator singleton, which holds the rule from
    // then on.
    DiscountRegistrator.getInstance().addRule(this);
  }

  /**
   * Rate path: context.getEntireDiscount() is the percentage kept. With items totalling 100 and a
   * discount of 80, finalMoney is 100 - 80 = 20 taken off. The method returns false only when the
   * money to discount is zero; it returns true even when no composites are built.
   */
  private boolean addByEntireDiscount(DiscountContext context, DiscountResult result,
      List<BasketItem> discountBasketItems) {
    DiscountModel discountModel = new DiscountModel(getDiscountModelType());
    // All totals on this path are taken with the Enjoy_Promotion mode only, unlike the price
    // paths, which pass null or split by mode.
    DiscountMode discountMode = DiscountMode.Enjoy_Promotion;

    BigDecimal moneyWithoutPaid = getTotalMoney(discountBasketItems, discountModel, discountMode);
    if (moneyWithoutPaid.compareTo(BigDecimal.ZERO) == 0) {
      return false;
    }

    // finalMoney is the amount removed from the order, not the amount left to pay.
    BigDecimal finalMoney = moneyWithoutPaid.subtract(
        NumberUtil.getMoneyAfterRound(
            moneyWithoutPaid.multiply(context.getEntireDiscount())
                .divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit, RoundingMode.HALF_UP)));

    BigDecimal discount = context.getEntireDiscount();
    BigDecimal moneyWithoutVirtualFix =
        getMoneyExceptVirtualFix(discountBasketItems, discountModel, discountMode);
    // When the amount off fits within the non-virtual-fixed items, those items alone bear it and
    // the rate is recomputed for them. Example: 20 off with 50 left after removal gives (50 - 20)
    // * 100 / 50 = 60% kept.
    if (finalMoney.compareTo(moneyWithoutVirtualFix) <= 0) {
      BasketItem item;

      // Iterating backwards lets remove(i) shift only entries that have already been visited. The
      // list passed in is changed in place.
      for (int i = discountBasketItems.size() - 1; i >= 0; --i) {
        item = discountBasketItems.get(i);
        if (item.isVirtualFixPrice()) {
          discountBasketItems.remove(i);
        }
      }

      moneyWithoutPaid = getTotalMoney(discountBasketItems, discountModel, discountMode);
      // With every remaining item at zero money, there is nothing to divide by or discount.
      if (moneyWithoutPaid.compareTo(BigDecimal.ZERO) == 0) {
        return false;
      }
      discount = NumberUtil.getRateAfterRound(moneyWithoutPaid.subtract(finalMoney)
          .multiply(NumberUtil.OneHundred)
          .divide(moneyWithoutPaid, NumberUtil.DefaultDigit, RoundingMode.HALF_UP));
    }

    // When isDoCal() is false, nothing is attached to items, but the rule still reports that it
    // applies.
    if (result.getHandlerContext().isDoCal()) {
      DiscountCompositeGroup group = this.initDiscountCompositeGroup(context);
      group.addUseCount(1);
      BigDecimal currentMoney = BigDecimal.ZERO;
      BigDecimal totalDiscountMoney = BigDecimal.ZERO;

      // Zero-money items are skipped, so they neither receive a composite nor advance the running
      // total.
      for (int i = discountBasketItems.size() - 1; i >= 0; --i) {
        BasketItem item = discountBasketItems.get(i);
        BigDecimal money = getTotalMoney(item, group.getDiscountModel(), discountMode);
        if (money.compareTo(BigDecimal.ZERO) != 0) {
          DiscountComposite discountComposite = new DiscountComposite(group, item);
          discountComposite.setDiscountMode(discountMode);
          discountComposite.setCalculateType(CalculateType.Money);
          discountComposite.setDiscountType(DiscountType.ENTIRE_DISCOUNT);

          if (item.hasDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
            discountComposite.setSubjectType(SubjectType.Additional);
          }

          discountComposite.setQuantity(item.getQuantity());
          discountComposite.setDiscount(discount);

          currentMoney = currentMoney.add(money);
          // The exact compareTo match marks the item that completes the total, and that item gets
          // finalMoney minus what earlier items received. Example: items of 30 and 70 at 80% kept,
          // 20 off in all. The 30 item is visited first and gets 30 - 24 = 6; the 70 item
          // completes 100 and gets 20 - 6 = 14.
          if (currentMoney.compareTo(moneyWithoutPaid) == 0) {
            discountComposite.setDiscountMoney(finalMoney.subtract(totalDiscountMoney));
          } else {
            BigDecimal itemFinalMoney = money.subtract(NumberUtil.getMoneyAfterRound(
                money.multiply(discountComposite.getDiscount())
                    .divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit, RoundingMode.HALF_UP)));
            discountComposite.setDiscountMoney(itemFinalMoney);
          }

          totalDiscountMoney = totalDiscountMoney.add(discountComposite.getDiscountMoney());
          // Per-unit price after discount is (money - discountMoney) / quantity, rounded as a
          // price. discountPrice is the item's total price minus that. A zero quantity makes
          // BigDecimal.divide throw ArithmeticException.
          BigDecimal pricePoint =
              money.subtract(discountComposite.getDiscountMoney())
                  .divide(discountComposite.getQuantity(), NumberUtil.DefaultDigit,
                      RoundingMode.HALF_UP);
          pricePoint = NumberUtil.getPriceAfterRound(pricePoint);
          discountComposite.setDiscountPrice(
              getTotalPrice(item, group.getDiscountModel(), discountMode).subtract(pricePoint));
          discountComposite.setCredentialPrice(
              getTotalPrice(item, group.getDiscountModel(), discountMode));
          discountComposite.setCredentialMoney(money);
          item.addDiscountComposite(discountComposite);
        }
      }

      result.addDiscountCompositeGroup(group);
    }

    return true;
  }

  /**
   * Price or deduct-amount path. deductMoney is the money to remove, from getEntireDiscountMoney.
   * usePercent is the share kept, and the deduction is split between No_Enjoy_Promotion and
   * Enjoy_Promotion money.
   */
  private boolean addByEntirePrice(DiscountContext context, DiscountResult result,
      List<BasketItem> discountBasketItems) {
    DiscountModel discountModel = new DiscountModel(getDiscountModelType());

    BigDecimal moneyWithoutPaid = getTotalMoney(discountBasketItems, discountModel, null);

    // 金额
    BigDecimal deductMoney = getEntireDiscountMoney(context, result, discountBasketItems);

    BigDecimal moneyWithoutVirtualFix =
        getMoneyExceptVirtualFix(discountBasketItems, discountModel, null);

    BasketItem item;
    // calculate sends this path only baskets whose non-virtual-fixed money is nonzero. So after
    // removal, the recomputed moneyWithoutPaid equals that nonzero sum and the divide below is
    // safe.
    if (deductMoney.compareTo(moneyWithoutVirtualFix) <= 0) {
      for (int i = discountBasketItems.size() - 1; i >= 0; --i) {
        item = discountBasketItems.get(i);
        if (item.isVirtualFixPrice()) {
          discountBasketItems.remove(i);
        }
      }

      moneyWithoutPaid = getTotalMoney(discountBasketItems, discountModel, null);
    }

    if (result.getHandlerContext().isDoCal()) {
      // Example: 200 of money with 50 to deduct gives 150 * 100 / 200 = 75% kept.
      BigDecimal usePercent = moneyWithoutPaid.subtract(deductMoney)
          .multiply(NumberUtil.OneHundred)
          .divide(moneyWithoutPaid, NumberUtil.DefaultDigit, RoundingMode.HALF_UP);

      // 计算需要打折的金额占比
      usePercent = NumberUtil.getRateAfterRound(usePercent);

      DiscountCompositeGroup discountCompositeGroup = this.initDiscountCompositeGroup(context);
      discountCompositeGroup.addUseCount(1);

      // The No_Enjoy_Promotion money receives its proportional share of the deduction first.
      // Example: total 200, of which 40 is no-enjoy, with 50 deducted. That gives 50 * 40 / 200 =
      // 10 on the no-enjoy money, leaving 40 over the remaining 160.
      BigDecimal moneyNoNeedDiscount = getTotalMoney(discountBasketItems,
          discountCompositeGroup.getDiscountModel(), DiscountMode.No_Enjoy_Promotion);
      if (moneyNoNeedDiscount.compareTo(BigDecimal.ZERO) != 0) {
        // 不折扣部分金额
        BigDecimal discountMoney =
            NumberUtil.getMoneyAfterRound(deductMoney.multiply(moneyNoNeedDiscount)
                .divide(moneyWithoutPaid, NumberUtil.DefaultDigit, RoundingMode.HALF_UP));
        this.addByEntirePrice(discountBasketItems, discountCompositeGroup, moneyNoNeedDiscount,
            discountMoney, usePercent, DiscountMode.No_Enjoy_Promotion);

        // Reducing both totals here means the second call splits only what is left, and each call
        // balances its own rounding remainder.
        deductMoney = deductMoney.subtract(discountMoney);
        moneyWithoutPaid = moneyWithoutPaid.subtract(moneyNoNeedDiscount);
      }

      // Skipping a zero remainder avoids building composites when every item's money is in the
      // no-enjoy part.
      if (moneyWithoutPaid.compareTo(BigDecimal.ZERO) != 0) {
        this.addByEntirePrice(discountBasketItems, discountCompositeGroup, moneyWithoutPaid,
            deductMoney, usePercent, DiscountMode.Enjoy_Promotion);
      }

      result.addDiscountCompositeGroup(discountCompositeGroup);
    }

    return true;
  }

  /**
   * Used when the items' money without paid amounts sums to zero. Weights therefore come from
   * getTotalOriginalMoney, and the same no-enjoy-first split as addByEntirePrice is applied to
   * original money.
   */
  private boolean addByZeroEntirePrice(DiscountContext context, DiscountResult result,
      List<BasketItem> discountBasketItems) {
    // 金额
    BigDecimal deductMoney = this.getEntireDiscountMoney(context, result, discountBasketItems);

    DiscountModel discountModel = new DiscountModel(getDiscountModelType());

    BigDecimal moneyExceptVirtualFix =
        getMoneyExceptVirtualFix(discountBasketItems, discountModel, null);
    // Virtual-fixed items are dropped here too, but no total is recomputed, because the weights
    // below are read after removal.
    if (deductMoney.compareTo(moneyExceptVirtualFix) <= 0) {

      BasketItem item;

      for (int i = discountBasketItems.size() - 1; i >= 0; --i) {
        item = discountBasketItems.get(i);
        if (item.isVirtualFixPrice()) {
          discountBasketItems.remove(i);
        }
      }
    }

    if (result.getHandlerContext().isDoCal()) {
      DiscountCompositeGroup discountCompositeGroup = this.initDiscountCompositeGroup(context);
      discountCompositeGroup.addUseCount(1);
      BigDecimal moneyWithoutPaid =
          getTotalOriginalMoney(discountBasketItems, discountCompositeGroup.getDiscountModel(),
              null);
      BigDecimal moneyNoNeedDiscount = getTotalOriginalMoney(discountBasketItems,
          discountCompositeGroup.getDiscountModel(), DiscountMode.No_Enjoy_Promotion);
      BigDecimal discountMoney;
      if (moneyNoNeedDiscount.compareTo(BigDecimal.ZERO) != 0) {
        discountMoney = NumberUtil.getMoneyAfterRound(deductMoney.multiply(moneyNoNeedDiscount)
            .divide(moneyWithoutPaid, NumberUtil.DefaultDigit, RoundingMode.HALF_UP));
        this.addByZeroEntirePrice(discountBasketItems, discountCompositeGroup, moneyNoNeedDiscount,
            discountMoney, DiscountMode.No_Enjoy_Promotion);
        deductMoney = deductMoney.subtract(discountMoney);
        moneyWithoutPaid = moneyWithoutPaid.subtract(moneyNoNeedDiscount);
      }

      // Called without a zero check, unlike the price path. The helper assigns the whole remainder
      // to the item whose original money completes moneyWithoutPaid.
      this.addByZeroEntirePrice(discountBasketItems, discountCompositeGroup, moneyWithoutPaid,
          deductMoney, DiscountMode.Enjoy_Promotion);
      result.addDiscountCompositeGroup(discountCompositeGroup);
    }

    return true;
  }


  /**
   * Returns zero unless the openTaxByOriginal switch is on for the user. Otherwise it sums the tax
   * money of the result's basket items that are not in the list passed in, matched by
   * List.contains.
   */
  private BigDecimal getDisableBasketTaxMoney(DiscountResult result,
      List<BasketItem> enjoyEntireDiscountBasketItems) {
    if (!DiscountSwitch.openTaxByOriginal(result.getDiscountContext().getUserId())) {
      return BigDecimal.ZERO;
    }

    BigDecimal disableTaxMoney = BigDecimal.ZERO;

    for (BasketItem item : result.getDiscountBasketItems()) {
      if (enjoyEntireDiscountBasketItems.contains(item)) {
        continue;
      }

      disableTaxMoney = disableTaxMoney.add(item.getTotalTaxMoney(null, null, null));
    }

    return disableTaxMoney;
  }

  /**
   * Collects the result's basket items for which DiscountModelTypeUtil.enjoyDiscount is false for
   * ENTIRE_DISCOUNT and which are not in the list passed in.
   */
  private List<BasketItem> getDisableEntireBasketItems(DiscountResult result,
      List<BasketItem> enjoyEntireDiscountBasketItems) {
    List<BasketItem> disableEntireDiscountBasketItems = new ArrayList<>();
    for (BasketItem item : result.getDiscountBasketItems()) {
      if (DiscountModelTypeUtil.enjoyDiscount(item, DiscountModelType.ENTIRE_DISCOUNT)) {
        continue;
      }

      if (enjoyEntireDiscountBasketItems.contains(item)) {
        continue;
      }

      disableEntireDiscountBasketItems.add(item);
    }

    return disableEntireDiscountBasketItems;
  }

  private BigDecimal getDisableEntireMoney(DiscountModel discountModel, DiscountMode discountMode,
      List<BasketItem> disableBasketItems) {
    BigDecimal disableEntireMoney = BigDecimal.ZERO;
    for (BasketItem item : disableBasketItems) {
      disableEntireMoney =
          disableEntireMoney.add(getTotalMoney(item, discountModel, discountMode));
    }
    return disableEntireMoney;
  }

  private BigDecimal getDisableEntireMoneyWithTax(DiscountModel discountModel,
      DiscountMode discountMode, List<BasketItem> disableBasketItems) {
    BigDecimal disableEntireMoney = BigDecimal.ZERO;
    for (BasketItem item : disableBasketItems) {
      disableEntireMoney =
          disableEntireMoney.add(getTotalMoneyWithTax(item, discountModel, discountMode));
    }
    return disableEntireMoney;
  }

  /**
   * Three cases. With the serviceFeeBaseOnDiscountResult switch off, the whole service fee with
   * tax is excluded. With it on and a nonzero enjoy total, only the excluded items' service fee is
   * excluded. Otherwise nothing is excluded.
   */
  private BigDecimal getDisableEntireServiceWithTax(DiscountContext context,
      DiscountResult result, List<BasketItem> disableBasketItems, BigDecimal enjoyEntireMoney) {
    BigDecimal disableEntireServiceWithTax;
    if (!DiscountSwitch.serviceFeeBaseOnDiscountResult(context.getUserId())) {
      disableEntireServiceWithTax = result.getServiceFeeWithTax();
    } else if (enjoyEntireMoney.compareTo(BigDecimal.ZERO) != 0) {
      disableEntireServiceWithTax = result.getServiceFeeWithTax(disableBasketItems);
    } else {
      disableEntireServiceWithTax = BigDecimal.ZERO;
    }
    return disableEntireServiceWithTax;
  }

  /**
   * Only reached on the price paths, where a fixed target price takes precedence over a deduct
   * amount.
   */
  private BigDecimal getEntireDiscountMoney(DiscountContext discountContext, DiscountResult result,
      List<BasketItem> enjoyEntireDiscountBasketItems) {
    if (discountContext.isOpenEntirePrice()) {
      return getEntireDiscountMoneyByPrice(discountContext, result,
          enjoyEntireDiscountBasketItems);
    } else {
      return getEntireDiscountMoneyByDeductAmount(discountContext, result,
          enjoyEntireDiscountBasketItems);
    }
  }

  private BigDecimal getEntireDiscountMoneyByDeductAmount(DiscountContext context,
      DiscountResult result, List<BasketItem> enjoyEntireBasketItems) {
    DiscountModel discountModel = new DiscountModel(getDiscountModelType());

    BigDecimal enjoyEntireMoney =
        getTotalMoney(enjoyEntireBasketItems, discountModel, null);

    BigDecimal entireDeductAmount;
    // Caps the deduction at the items' total. Example: deducting 80 from items totalling 50 yields
    // 50.
    if (context.getEntireDeductAmount().compareTo(enjoyEntireMoney) > 0) {
      entireDeductAmount = enjoyEntireMoney;
    } else {
      entireDeductAmount = context.getEntireDeductAmount();
    }

    return entireDeductAmount;
  }

  /**
   * Converts a target order price (tax and service fee included) into money to take off the
   * qualifying items. Service fee, taxed money and tax of excluded items are stripped from both
   * the order total and the target, so both sides refer to the same items. The target is then
   * scaled by enjoyDiscountMoney / originMoney.
   */
  private BigDecimal getEntireDiscountMoneyByPrice(DiscountContext context, DiscountResult result,
      List<BasketItem> enjoyEntireBasketItems) {
    DiscountModel discountModel = new DiscountModel(getDiscountModelType());

    List<BasketItem> disableBasketItems = getDisableEntireBasketItems(result, enjoyEntireBasketItems);

    // The total here comes from the result's whole basket, not the list passed in. The excluded
    // items are subtracted from it on the next steps.
    BigDecimal enjoyEntireMoney =
        getTotalMoney(result.getDiscountBasketItems(), discountModel, null);

    BigDecimal disableEntireMoney = getDisableEntireMoney(discountModel, null, disableBasketItems);

    // 参与折扣金额
    BigDecimal enjoyDiscountMoney = enjoyEntireMoney.subtract(disableEntireMoney);

    // 原始金额
    BigDecimal originMoney =
        result.getTotalAmountWithoutRounding().subtract(result.getTotalPaidAmount());

    BigDecimal entirePriceWithoutCommission =
        context.getEntirePrice().subtract(result.getPassProductDiscountTotalAmountWithTax());

    // 不参与分摊的服务费
    BigDecimal disableEntireServiceWithTax = getDisableEntireServiceWithTax(context, result,
            disableBasketItems, enjoyEntireMoney);

    originMoney = originMoney.subtract(disableEntireServiceWithTax);
    entirePriceWithoutCommission = entirePriceWithoutCommission.subtract(disableEntireServiceWithTax);

    // 不参与分摊的含税金额
    BigDecimal disableEntireMoneyWithTax =
        getDisableEntireMoneyWithTax(discountModel, null, disableBasketItems);
    originMoney = originMoney.subtract(disableEntireMoneyWithTax);
    entirePriceWithoutCommission = entirePriceWithoutCommission.subtract(disableEntireMoneyWithTax);

    BigDecimal disableBasketTaxMoney =
        getDisableBasketTaxMoney(result, enjoyEntireBasketItems);
    // 参与分摊的原始金额
    originMoney = originMoney.subtract(disableBasketTaxMoney);
    entirePriceWithoutCommission = entirePriceWithoutCommission.subtract(disableBasketTaxMoney);

    // A negative target after the subtractions is treated as zero, so the discount can be at most
    // the whole enjoyDiscountMoney.
    if (entirePriceWithoutCommission.compareTo(BigDecimal.ZERO) < 0) {
      // 金额小于 0 时按 0 计算
      entirePriceWithoutCommission = BigDecimal.ZERO;
    }

    BigDecimal entireDiscountMoney = BigDecimal.ZERO;

    // With no original money to scale by, the discount is negative, which raises money toward the
    // target. Example: a target of 11.5 with 10% tax and 5% service gives -11.5 / 1.15 = -10.
    if (originMoney.compareTo(BigDecimal.ZERO) == 0) {
      // 原始金额为 0 时：
      // 优惠金额 = -(传购金额) / (1 + 税率 + 服务费率)
      BigDecimal divisor =
          BigDecimal.ONE.add(getTaxRateByZeroMoney(context, result));

      entireDiscountMoney = BigDecimal.ZERO.subtract(entirePriceWithoutCommission);
      entireDiscountMoney =
          entireDiscountMoney.divide(
              divisor, NumberUtil.DefaultDigit, RoundingMode.HALF_UP);
      entireDiscountMoney = NumberUtil.getMoneyAfterRound(entireDiscountMoney);
    } else {
      // 按参与折扣金额占原始金额的比例折算传购金额
      entireDiscountMoney = NumberUtil.getMoneyAfterRound(
          entirePriceWithoutCommission.multiply(enjoyDiscountMoney)
              .divide(originMoney, NumberUtil.DefaultDigit, RoundingMode.HALF_UP));
      // 优惠金额 = 参与折扣金额 - 折算后的金额
      entireDiscountMoney = enjoyDiscountMoney.subtract(entireDiscountMoney);
    }

    return entireDiscountMoney;
  }

  /**
   * Sums getTotalMoney over items that are not virtual-fixed-price; an empty list gives zero.
   */
  private BigDecimal getMoneyExceptVirtualFix(List<BasketItem> discountBasketItems,
      DiscountModel discountModel, DiscountMode discountMode) {
    BigDecimal result = BigDecimal.ZERO;

    for (BasketItem item : discountBasketItems) {
      if (item.isVirtualFixPrice()) {
        continue;
      }

      result = result.add(getTotalMoney(item, discountModel, discountMode));
    }

    return result;
  }

  /**
   * Returns the combined rate as a fraction rather than a percentage. Tax counts only if the first
   * item of the result's basket needs tax collected, so that basket must not be empty. Example:
   * tax 10 and service 5, with service fee taxed, gives 0.10 + 0.05 + 0.005 = 0.155.
   */
  private BigDecimal getTaxRateByZeroMoney(DiscountContext context, DiscountResult result) {
    BigDecimal resultTaxRate = BigDecimal.ZERO;

    // 计算可以分摊传购的税费税率
    BigDecimal taxRateValue = context.getTaxFeeRate();
    if (taxRateValue != null) {
      if (result.getDiscountBasketItems().get(0).needCollectTax()) {
        resultTaxRate = resultTaxRate.add(
            taxRateValue.divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit,
                RoundingMode.HALF_UP));
      }
    }

    // 计算服务费
    BigDecimal serviceFeeRateValue = context.getServiceFeeRate();
    if (serviceFeeRateValue != null
        && DiscountSwitch.serviceFeeBaseOnDiscountResult(context.getUserId())) {
      serviceFeeRateValue = serviceFeeRateValue.divide(NumberUtil.OneHundred,
          NumberUtil.DefaultDigit, RoundingMode.HALF_UP);
      resultTaxRate = resultTaxRate.add(serviceFeeRateValue);
      // 若服务费要征税
      if (DiscountSwitch.serviceFeeLevyTax(context.getUserId())) {
        if (context.getTaxFeeRate() != null) {
          BigDecimal serviceFeeTaxRate =
              serviceFeeRateValue.multiply(
                  context.getTaxFeeRate().divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit,
                      RoundingMode.HALF_UP));
          resultTaxRate = resultTaxRate.add(serviceFeeTaxRate);
        }
      }
    }
    return resultTaxRate;
  }

  private BigDecimal getTotalMoney(List<BasketItem> discountBasketItems,
      DiscountModel discountModel, DiscountMode discountMode) {
    BigDecimal money = BigDecimal.ZERO;
    for (BasketItem basketItem : discountBasketItems) {
      money = money.add(getTotalMoney(basketItem, discountModel, discountMode));
    }
    return money;
  }

  private BigDecimal getTotalMoneyWithTax(List<BasketItem> discountBasketItems,
      DiscountModel discountModel, DiscountMode discountMode) {
    BigDecimal money = BigDecimal.ZERO;
    for (BasketItem basketItem : discountBasketItems) {
      money = money.add(getTotalMoneyWithTax(basketItem, discountModel, discountMode));
    }
    return money;
  }

  private BigDecimal getTotalOriginalMoney(List<BasketItem> discountBasketItems,
      DiscountModel discountModel, DiscountMode discountMode) {
    BigDecimal money = BigDecimal.ZERO;
    for (BasketItem basketItem : discountBasketItems) {
      money = money.add(getTotalOriginalMoney(basketItem, discountModel, discountMode));
    }
    return money;
  }

  /**
   * Items carrying CUSTOMER_PASS_PRODUCT_DISCOUNT are queried with SubjectType.Others, and others
   * with null. The same choice is made in the three per-item money helpers below.
   */
  private BigDecimal getTotalPrice(BasketItem basketItem, DiscountModel discountModel,
      DiscountMode discountMode) {
    BigDecimal price = BigDecimal.ZERO;
    if (basketItem.hasDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
      price = basketItem.getTotalPrice(discountModel, discountMode,
          SubjectType.Others);
    } else {
      price = basketItem.getTotalPrice(discountModel, discountMode, null);
    }
    return price;
  }

  /**
   * Returns false when none of the entire price, discount or deduct-amount switches is on, or when
   * no item qualifies. The rate path wins when several switches are on. TaxCalculator runs only
   * before the price or deduct paths.
   */
  @Override
  public boolean calculate(DiscountContext context,
      DiscountResult result) {
    if (!(context.isOpenEntirePrice() || context.isOpenEntireDiscount() || context.isOpenEntireDeductAmount())) {
      return false;
    }
    // 获得可参与折扣的商品
    List<BasketItem> discountBasketItems =
        this.filterBasketItems(context, result.getHandlerContext(), result.getDiscountBasketItems());

    if (discountBasketItems.size() <= 0) {
      return false;
    }

    if (context.isOpenEntireDiscount()) {
      return addByEntireDiscount(context, result, discountBasketItems);
    }

    new TaxCalculator(context, result).calculate();
    if (getMoneyExceptVirtualFix(discountBasketItems,
        new DiscountModel(getDiscountModelType()), null).compareTo(BigDecimal.ZERO) == 0) {
      return addByZeroEntirePrice(context, result, discountBasketItems);
    } else {
      return addByEntirePrice(context, result, discountBasketItems);
    }
  }

  @Override
  public List<BasketItem> filterBasketItems(DiscountContext discountContext,
                                            DiscountHandlerContext handlerContext, List<BasketItem> discountBasketItems) {
    // A single-element model list, so items are filtered against ENTIRE_DISCOUNT alone.
    List<DiscountModel> discountModels = Collections.singletonList(new DiscountModel(getDiscountModelType()));
    // 获得可以折扣的商品
    return handlerContext.getRuleFilter().basketItemsEnjoyExceptDiscountModel(discountBasketItems, discountModels);
  }

  @Override
  public DiscountCompositeGroup initDiscountCompositeGroup(
      DiscountContext context) {
    // Each call returns a new group; the context argument is not read.
    DiscountModel discountModel = new DiscountModel(getDiscountModelType());
    return new DiscountCompositeGroup(discountModel);
  }

  private BigDecimal getTotalMoney(BasketItem basketItem, DiscountModel discountModel,
      DiscountMode discountMode) {
    BigDecimal money = BigDecimal.ZERO;

    if (basketItem.hasDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
      money = basketItem.getTotalMoneyWithoutPaid(discountModel, discountMode,
          SubjectType.Others);
    } else {
      money = basketItem.getTotalMoneyWithoutPaid(discountModel, discountMode,
          null);
    }
    return money;
  }

  private BigDecimal getTotalMoneyWithTax(BasketItem basketItem, DiscountModel discountModel,
      DiscountMode discountMode) {
    BigDecimal money = BigDecimal.ZERO;

    if (basketItem.hasDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
      money = basketItem.getTotalMoneyWithTax(discountModel, discountMode,
          SubjectType.Others);
    } else {
      money = basketItem.getTotalMoneyWithTax(discountModel, discountMode,
          null);
    }
    return money;
  }

  private BigDecimal getTotalOriginalMoney(BasketItem basketItem, DiscountModel discountModel,
      DiscountMode discountMode) {
    BigDecimal money = BigDecimal.ZERO;

    if (basketItem.hasDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
      money = basketItem.getTotalOriginalMoney(discountModel, discountMode,
          SubjectType.Others);
    } else {
      money = basketItem.getTotalOriginalMoney(discountModel, discountMode,
          null);
    }
    return money;
  }

  /**
   * Splits deductMoney by original money across the list: each item gets deduct * money / total,
   * and the completing item gets the remainder. Unlike the money-based helper, it does not skip
   * zero-weight items. The discount rate is recorded as zero because the amount is not derived
   * from a rate.
   */
  private void addByZeroEntirePrice(List<BasketItem> discountBasketItems,
      DiscountCompositeGroup discountCompositeGroup, BigDecimal moneyWithoutPaid,
      BigDecimal deductMoney, DiscountMode discountMode) {
    BasketItem item;

    BigDecimal currentMoney = BigDecimal.ZERO;
    BigDecimal totalDiscountMoney = BigDecimal.ZERO;

    for (int i = discountBasketItems.size() - 1; i >= 0; --i) {
      item = discountBasketItems.get(i);

      BigDecimal money = getTotalOriginalMoney(item, discountCompositeGroup.getDiscountModel(),
          discountMode);

      DiscountComposite discountComposite = new DiscountComposite(discountCompositeGroup, item);
      discountComposite.setDiscountMode(discountMode);
      discountComposite.setCalculateType(CalculateType.Money);
      discountComposite.setDiscountType(DiscountType.ENTIRE_DISCOUNT);

      if (item.hasDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
        discountComposite.setSubjectType(SubjectType.Additional);
      }

      discountComposite.setQuantity(item.getQuantity());
      discountComposite.setDiscount(BigDecimal.ZERO);

      discountComposite.setCredentialPrice(
          getTotalPrice(item, discountCompositeGroup.getDiscountModel(), discountMode));
      discountComposite.setCredentialMoney(
          getTotalMoney(item, discountCompositeGroup.getDiscountModel(), discountMode));

      currentMoney = currentMoney.add(money);
      if (currentMoney.compareTo(moneyWithoutPaid) == 0) {
        // Example: 10 deducted over original money of 40 and 60, visited 60 first. The 60 item
        // gets 10 * 60 / 100 = 6; the 40 item completes 100 and gets 10 - 6 = 4.
        discountComposite.setDiscountMoney(deductMoney.subtract(totalDiscountMoney));
      } else {
        BigDecimal itemFinalMoney = deductMoney.multiply(money).divide(moneyWithoutPaid,
            NumberUtil.DefaultDigit, RoundingMode.HALF_UP);
        itemFinalMoney = NumberUtil.getMoneyAfterRound(itemFinalMoney);
        discountComposite.setDiscountMoney(itemFinalMoney);
      }

      totalDiscountMoney = totalDiscountMoney.add(discountComposite.getDiscountMoney());
      // The price point uses credentialMoney, which comes from getTotalMoney, while the weights
      // above come from original money.
      BigDecimal pricePoint = discountComposite.getCredentialMoney()
          .subtract(discountComposite.getDiscountMoney()).divide(discountComposite.getQuantity(),
              NumberUtil.DefaultDigit, RoundingMode.HALF_UP);
      pricePoint = NumberUtil.getPriceAfterRound(pricePoint);
      discountComposite.setDiscountPrice(
          discountComposite.getCredentialPrice().subtract(pricePoint));
      item.addDiscountComposite(discountComposite);
      // Once the deduction is fully assigned, the loop stops, and earlier-indexed items get no
      // composite in this group.
      if (totalDiscountMoney.compareTo(deductMoney) == 0) {
        break;
      }
    }
  }

  /**
   * Applies usePercent (share kept) to each nonzero item: discountMoney is credentialMoney -
   * round(credentialMoney * usePercent / 100). The completing item takes deductMoney minus the
   * rest, so the group sums exactly to deductMoney.
   */
  private void addByEntirePrice(List<BasketItem> discountBasketItems,
      DiscountCompositeGroup discountCompositeGroup, BigDecimal moneyWithoutPaid,
      BigDecimal deductMoney, BigDecimal usePercent, DiscountMode discountMode) {
    BasketItem item;

    BigDecimal currentMoney = BigDecimal.ZERO;
    BigDecimal totalDiscountMoney = BigDecimal.ZERO;
    for (int i = discountBasketItems.size() - 1; i >= 0; --i) {
      item = discountBasketItems.get(i);

      BigDecimal money = getTotalMoney(item, discountCompositeGroup.getDiscountModel(), discountMode);

      if (money.compareTo(BigDecimal.ZERO) != 0) {
        DiscountComposite discountComposite = new DiscountComposite(discountCompositeGroup, item);
        discountComposite.setDiscountMode(discountMode);
        discountComposite.setCalculateType(CalculateType.Money);
        discountComposite.setDiscountType(DiscountType.ENTIRE_DISCOUNT);

        if (item.hasDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
          discountComposite.setSubjectType(SubjectType.Additional);
        }

        discountComposite.setQuantity(item.getQuantity());
        discountComposite.setDiscount(usePercent);
        discountComposite.setCredentialPrice(
            getTotalPrice(item, discountCompositeGroup.getDiscountModel(), discountMode));
        discountComposite.setCredentialMoney(
            getTotalMoney(item, discountCompositeGroup.getDiscountModel(), discountMode));

        currentMoney = currentMoney.add(money);
        // Example: usePercent 75 with 50 deducted over 80 and 120, visited 80 first. The 80 item
        // gets 80 - 60 = 20; the 120 item completes 200 and gets 50 - 20 = 30.
        if (currentMoney.compareTo(moneyWithoutPaid) == 0) {
          discountComposite.setDiscountMoney(deductMoney.subtract(totalDiscountMoney));
        } else {
          BigDecimal itemFinalMoney = discountComposite.getCredentialMoney().subtract(
              NumberUtil.getMoneyAfterRound(
                  discountComposite.getCredentialMoney().multiply(discountComposite.getDiscount())
                      .divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit,
                          RoundingMode.HALF_UP)));
          discountComposite.setDiscountMoney(itemFinalMoney);
        }

        totalDiscountMoney = totalDiscountMoney.add(discountComposite.getDiscountMoney());
        BigDecimal pricePoint =
            discountComposite.getCredentialMoney().subtract(discountComposite.getDiscountMoney())
                .divide(discountComposite.getQuantity(), NumberUtil.DefaultDigit,
                    RoundingMode.HALF_UP);
        pricePoint = NumberUtil.getPriceAfterRound(pricePoint);
        discountComposite.setDiscountPrice(
            discountComposite.getCredentialPrice().subtract(pricePoint));
        item.addDiscountComposite(discountComposite);
      }
    }
  }

  /**
   * 整单促销
   */
  @Override
  public DiscountModelType getDiscountModelType() {
    // Every DiscountModel built in this rule and the item filter use this type, so changing it
    // changes which items qualify.
    return DiscountModelType.ENTIRE_DISCOUNT;
  }
}
