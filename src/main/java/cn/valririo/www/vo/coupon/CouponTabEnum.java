/*
 * Coupon tab names; their declaration order is the default tab order.
 */
package cn.valririo.www.vo.coupon;


public enum CouponTabEnum {

    Comment, Aggregated, General, Douyin, Scanning_code;
}
