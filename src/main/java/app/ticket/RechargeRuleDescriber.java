/*
 * Builds the one-line text shown for a recharge rule. It starts with a recharge label and the
 * required amount, then adds a gift label and what the rule gives. Rules whose ruleType is 1
 * describe a gift amount and/or points and return early. All other rules are described by
 * giftType, looking up the coupon or pass product name in its table where needed. Labels come from
 * string resources, and amounts come from AmountUtils.formatDefault with the device currency
 * symbol.
 */
package app.ticket;

import app.config.DeviceUtil;
import app.db.PassProductTable;
import app.db.PromotionCouponTable;
import app.ui.ResourceUtil;

import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.valririo.www.mo.ChargeRule;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkPromotionCoupon;

import java.math.BigDecimal;

public class RechargeRuleDescriber {

    public static String describeRule(ChargeRule rule) {

        StringBuilder builder = new StringBuilder(32);

        // 首先是充值描述，如果不是按余额类型充值，还要显示购物卡规则名称
        builder.append(ResourceUtil.getStringRes(R.string.recharge_str));
        builder.append(DeviceUtil.currencySymbol);
        // chargeType 0 shows just the amount; any other type also adds the shopping card rule name
        // in brackets.
        if (rule.getChargeType() == 0) {
            builder.append(AmountUtils.formatDefault(rule.getRequireAmount()));
        } else {
            builder.append(AmountUtils.formatDefault(rule.getRequireAmount()) + "[" + rule.getChargeShoppingCardRuleName() + "]");
        }

        // 然后是赠送描述
        builder.append(ResourceUtil.getStringRes(R.string.gift_str));

        // 先解析规则类型为1的赠送
        if(rule.getRuleType() != null && rule.getRuleType() == 1) {
            // Example: gift amount 10 and gift points 5 give the currency symbol, the formatted
            // 10, a plus sign, then 5 with the points label. Points alone appear without the
            // symbol or the plus. If both are zero, nothing follows the gift label.
            BigDecimal giftAmount = rule.getGiftAmount();
            if(giftAmount.compareTo(BigDecimal.ZERO) > 0) {
                builder.append(DeviceUtil.currencySymbol + AmountUtils.formatDefault(giftAmount));
                BigDecimal giftPoint = rule.getGiftPoint();
                if(giftPoint.compareTo(BigDecimal.ZERO) > 0) {
                    builder.append("+");
                    builder.append(AmountUtils.formatDefault(giftPoint) + ResourceUtil.getStringRes(R.string.customer_gift_point));
                }
            } else {
                BigDecimal giftPoint = rule.getGiftPoint();
                if(giftPoint.compareTo(BigDecimal.ZERO) > 0) {
                    builder.append(AmountUtils.formatDefault(giftPoint) + ResourceUtil.getStringRes(R.string.customer_gift_point));
                }
            }

            // Returning here means giftType is never read for these rules.
            return builder.toString();
        }

        // A giftType outside 0 to 5 appends nothing after the gift label.
        switch (rule.getGiftType()) {
            case 0:      // 赠送固定余额
                builder.append(DeviceUtil.currencySymbol + AmountUtils.formatDefault(rule.getGiftAmount()));
                break;
            case 1:
                builder.append(DeviceUtil.currencySymbol + AmountUtils.formatDefault(rule.getGiftAmount()) + "[" + rule.getGiftShoppingCardRuleName() +"]");
                break;
            case 2:     // 赠送积分
                builder.append(AmountUtils.formatDefault(rule.getGiftPoint()) + ResourceUtil.getStringRes(R.string.customer_gift_point));
                break;
            case 3:     // 赠送优惠券
                builder.append(ResourceUtil.getStringRes(R.string.customer_gift_coupons));
                // If no coupon matches the uid, only the coupon label is shown, with no name or
                // count.
                SdkPromotionCoupon coupon = PromotionCouponTable.getInstance().getCouponByUid(rule.getGiftCouponUid());
                if (coupon != null) {
                    builder.append("[" + coupon.getName() + "] X " + rule.getRewardTimes() + ResourceUtil.getStringRes(R.string.unit_zhang));
                }
                break;
            case 4:
                // Only the label is shown; no pack details are looked up.
                builder.append(ResourceUtil.getStringRes(R.string.customer_gift_packs));
                break;
            case 5:
                long passProductUid = rule.getGiftPassProductUid();
                // Nothing is appended, not even a label, when the uid is not positive or no pass
                // product is found.
                if (passProductUid > 0) {
                    PassProduct passProduct = PassProductTable.getInstance().getByUid(passProductUid);
                    if (passProduct != null) {
                        builder.append(ResourceUtil.getStringRes(R.string.customer_detail_pass_product)
                                + "[" + passProduct.getDescription() + "] X " + rule.getRewardTimes() + ResourceUtil.getStringRes(R.string.unit_zhang));
                    }
                }
                break;
        }

        return builder.toString();
    }

}
