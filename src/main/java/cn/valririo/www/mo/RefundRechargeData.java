/*
 * Read-only answer on whether a recharge can be refunded: an int flag plus error message text,
 * both filled without setters, for instance by deserialization.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class RefundRechargeData implements Serializable {

    private static final long serialVersionUID = 1L;

    private int canBeRefund;
    private String validateErrorMsgs;

    public int getCanBeRefund() {
        return canBeRefund;
    }

    public String getValidateErrorMsgs() {
        return validateErrorMsgs;
    }
}
