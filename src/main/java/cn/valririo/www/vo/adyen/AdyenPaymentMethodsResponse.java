package cn.valririo.www.vo.adyen;

import java.io.Serializable;

public class AdyenPaymentMethodsResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private String currency;

    public String getCurrency() {
        return currency;
    }
}
