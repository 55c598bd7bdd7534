package cn.valririo.www.mo;

/**
 * Which list a customer's coupon is shown in: usable, no longer usable, or past its date.
 */
public enum CustomerCouponStatus {

    VALID, INVALID, EXPIRED
}
