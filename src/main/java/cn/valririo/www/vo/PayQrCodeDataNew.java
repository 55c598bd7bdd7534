/*
 * Holds a local order number and a QR code string, both exposed only through getters with no
 * setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class PayQrCodeDataNew implements Serializable {

    private static final long serialVersionUID = 1L;

    private String localOrderNo;
    private String qrCode;

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public String getQrCode() {
        return qrCode;
    }
}
