/*
 * Carries a QR code string and a token, readable through getters only with no setters or value
 * constructor.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkWxCustomerQrCode implements Serializable {

    private static final long serialVersionUID = 1L;

    private String qrCode;
    private String token;

    public String getQrCode() {
        return qrCode;
    }

    public String getToken() {
        return token;
    }
}
