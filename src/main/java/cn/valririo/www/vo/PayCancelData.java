/*
 * Outcome of cancelling a payment: a payed flag and an SdkQrCodeData pay result, both read-only
 * here, as the class has no setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class PayCancelData implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean payed;
    private SdkQrCodeData payResult;

    public boolean isPayed() {
        return payed;
    }

    public SdkQrCodeData getPayResult() {
        return payResult;
    }
}
