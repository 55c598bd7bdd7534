/*
 * Holds a QR data string, a pay method string and a BigDecimal amount. paymethod and amount have
 * setters but no getters, so they are read through the public fields.
 */
package cn.valririo.www.otto.data;

import java.math.BigDecimal;

public class CDQrCodeData {
    public String qrCodeData;
    public String paymethod;
    public BigDecimal amount;

    public String getQrCodeData() {
        return qrCodeData;
    }

    public void setQrCodeData(String qrCodeData) {
        this.qrCodeData = qrCodeData;
    }

    public void setPaymethod(String paymethod) {
        this.paymethod = paymethod;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
