/*
 * Read-only serializable result with payed and userPaying flags, a text payStatus, the local order
 * number and a nested SdkOnlinePayResult. Booleans read false and references read null unless
 * filled by something other than these getters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkOnlinePayCancelResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean payed;
    private SdkOnlinePayResult sdkPayResult;
    /**
     * A String here, whereas SdkOnlinePayResult keeps payStatus as an int.
     */
    private String payStatus;
    private String localOrderNo;
    private boolean userPaying;

    public boolean isPayed() {
        return payed;
    }

    public SdkOnlinePayResult getSdkPayResult() {
        return sdkPayResult;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public boolean isUserPaying() {
        return userPaying;
    }
}
