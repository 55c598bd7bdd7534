package cn.valririo.www.mo;

import java.io.Serializable;

public class CommissionRuleSourceType implements Serializable {

    private static final long serialVersionUID = 1L;

    public String CUSTOMER_RECHARGE;
    public String PRODUCT_SELL;
    public String SERVICE_WORK;
    public String SERVICE_SELL;
    public String SHOPPINGCARD_RECHARGE;
}
