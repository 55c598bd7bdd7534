/*
 * Two Integer settings, fromCardSms and fromInputSms, stored and returned unchanged. Either may be
 * null, and unboxing a null one to int throws NullPointerException.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class CustomerConsumeSmsVerifyConfig implements Serializable {

    private static final long serialVersionUID = 1L;
    private Integer fromCardSms;
    private Integer fromInputSms;

    public Integer getFromCardSms() {
        return fromCardSms;
    }

    public void setFromCardSms(Integer fromCardSms) {
        this.fromCardSms = fromCardSms;
    }

    public Integer getFromInputSms() {
        return fromInputSms;
    }

    public void setFromInputSms(Integer fromInputSms) {
        this.fromInputSms = fromInputSms;
    }
}
