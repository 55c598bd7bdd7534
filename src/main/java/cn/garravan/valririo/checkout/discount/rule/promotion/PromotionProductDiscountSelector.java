package cn.garravan.valririo.checkout.discount.rule.promotion;

public class PromotionProductDiscountSelector {
}
