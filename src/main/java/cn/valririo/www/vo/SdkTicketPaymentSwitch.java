/*
 * Describes one payment method entry: its name, numeric code, an int enable value, a display name
 * and a channel; only payMethod can be read back.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkTicketPaymentSwitch implements Serializable {

    private static final long serialVersionUID = 1L;

    private String payMethod;
    /**
     * Set apart from payMethod, so a code and a method name that disagree are stored as given.
     */
    private int payMethodCode;
    private int enable;
    private String showName;
    private String payChannel;

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public void setPayMethodCode(int payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }
}
