/*
 * Two string lists from a payment methods lookup, currency and paymentMethodTypes, read through
 * getters only; both stay null until filled from outside.
 */
package cn.valririo.www.vo.adyen;

import java.util.List;

import java.io.Serializable;

public class AdyenPaymentMethodsResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> currency;
    private List<String> paymentMethodTypes;

    public List<String> getCurrency() {
        return currency;
    }

    public List<String> getPaymentMethodTypes() {
        return paymentMethodTypes;
    }
}
