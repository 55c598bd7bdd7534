package cn.garravan.valririo.checkout.vo;

/**
 * Part of a basket item a discount rests on. Goods and Others are the older names of Sell and
 * Additional.
 */
public enum SubjectType {
    Goods,
    Sell,
    Others,
    Additional
}
