package cn.garravan.valririo.sync.entity;

/**
 * Requested with the promotions; no table is mapped. A pushed change only makes the app reload coupons and pay methods.
 */
public class SyncPromotionCouponAlliance extends Entity {
}
