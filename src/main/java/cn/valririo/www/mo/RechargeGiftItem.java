package cn.valririo.www.mo;

import cn.garravan.valririo.sync.entity.SyncChargeRuleGiftItem;

/** A gift of the recharge rule, with the names of the card, pass product and coupon given. */
public class RechargeGiftItem extends SyncChargeRuleGiftItem {

    private String giftShoppingCardName;
    private String giftPassProductName;
    private String giftCouponName;

    public String getGiftShoppingCardName() {
        return giftShoppingCardName;
    }

    public String getGiftPassProductName() {
        return giftPassProductName;
    }

    public String getGiftCouponName() {
        return giftCouponName;
    }
}
