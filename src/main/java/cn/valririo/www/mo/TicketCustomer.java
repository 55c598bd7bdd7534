/*
 * Pairs an SdkCustomer with an sn string. Both are fixed at construction and exposed through
 * getters only.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkCustomer;
import java.io.Serializable;

public class TicketCustomer implements Serializable {

    private static final long serialVersionUID = 1L;

    private SdkCustomer sdkCustomer;
    private String sn;

    public TicketCustomer(SdkCustomer sdkCustomer, String sn) {
        this.sdkCustomer = sdkCustomer;
        this.sn = sn;
    }

    public SdkCustomer getSdkCustomer() {
        return sdkCustomer;
    }

    public String getSn() {
        return sn;
    }
}
