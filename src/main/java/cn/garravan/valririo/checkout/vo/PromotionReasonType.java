package cn.garravan.valririo.checkout.vo;

/**
 * Why a promotion did not apply; reason is the text shown to the cashier.
 */
public enum PromotionReasonType {
    DateTime("不在活动时间内"),
    Mutex("与其他优惠互斥"),
    ForCustomer("仅限指定会员"),
    ForNewCustomer("仅限新会员"),
    Paymethod("支付方式不符"),
    Mode("订单类型不符"),
    PromotionScope("活动范围不符"),
    BasketItem("没有符合条件的商品"),
    MoneyRequire("未达到活动金额"),
    CountLimit("超出使用次数");

    private final String reason;

    PromotionReasonType(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
