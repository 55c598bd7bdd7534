package cn.garravan.valririo.checkout.vo;

/**
 * After the calculation equal items are merged (MERGE) or split into single units (SPLIT).
 */
public enum BasketItemDiscountMergeType {
    MERGE,
    SPLIT
}
