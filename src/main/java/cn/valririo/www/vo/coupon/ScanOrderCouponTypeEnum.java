/*
 * Enum of scan order coupon types, with one declared constant.
 */
package cn.valririo.www.vo.coupon;


public enum ScanOrderCouponTypeEnum {

    Valririo;
}
