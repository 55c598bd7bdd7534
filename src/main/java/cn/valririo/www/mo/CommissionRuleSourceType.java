package cn.valririo.www.mo;

/**
 * What a guider commission is earned on. The name is what is stored and sent.
 */
public enum CommissionRuleSourceType {

    CUSTOMER_RECHARGE, PRODUCT_SELL, SERVICE_WORK, SERVICE_SELL, SHOPPINGCARD_RECHARGE
}
