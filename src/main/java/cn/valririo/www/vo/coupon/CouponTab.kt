package cn.valririo.www.vo.coupon

/**
 * Coupon tabs in their default order, by CouponTabEnum name, as stored in the coupon tab sort
 * setting.
 */
fun getDefaultTabs(): List<String> = CouponTabEnum.values().map { it.name }
