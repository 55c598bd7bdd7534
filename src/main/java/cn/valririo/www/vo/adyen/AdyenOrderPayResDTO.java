package cn.valririo.www.vo.adyen;

import java.io.Serializable;

public class AdyenOrderPayResDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String paymentResponse;

    public String getPaymentResponse() {
        return paymentResponse;
    }
}
