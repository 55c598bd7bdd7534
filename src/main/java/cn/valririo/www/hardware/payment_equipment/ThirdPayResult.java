/*
 * Serializable result of a third-party payment call: a code, a title, a count and a list of
 * payments. The title and payment list have getters but no setters, so they stay null unless
 * deserialization fills them. The count is a separate int and is not derived from the list size.
 */
package cn.valririo.www.hardware.payment_equipment;

import cn.valririo.www.mo.SdkThirdPartyPayment;

import java.io.Serializable;
import java.util.List;

public class ThirdPayResult implements Serializable {
    private static final long serialVersionUID = -7212528000916152117L;
    private String code;
    private String title;
    private int count;
    private List<SdkThirdPartyPayment> payments;

    public String getCode() {
        return this.code;
    }

    public String getTitle() {
        return this.title;
    }

    public int getCount() {
        return this.count;
    }

    public List<SdkThirdPartyPayment> getPayments() {
        return this.payments;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
