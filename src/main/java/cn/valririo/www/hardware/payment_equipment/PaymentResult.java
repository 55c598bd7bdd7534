/*
 * Holds what a payment device flow returns, and is Serializable so it can travel as an intent
 * extra. Three getters with different names (getResultCode, getStatus, getCode) all read the one
 * resultCode field. Four more (getResultMessage, getMessage, getMsg, getErrorMessage) all read
 * resultMessage. A single setter call therefore answers every alias, and a new alias should read
 * the same field rather than add a second one.
 */
package cn.valririo.www.hardware.payment_equipment;

import cn.valririo.www.mo.SdkThirdPartyPayment;

import java.io.Serializable;
import java.util.List;

/**
 * What a payment device flow hands back (intent extra "payResultData"): a result code (0 is
 * success), its message and the third-party payments made.
 */
public class PaymentResult implements Serializable {
    private int resultCode;
    private String resultMessage;
    private List<SdkThirdPartyPayment> payments;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getStatus() {
        return resultCode;
    }

    public int getCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public String getMessage() {
        return resultMessage;
    }

    public String getMsg() {
        return resultMessage;
    }

    public String getErrorMessage() {
        return resultMessage;
    }

    public List<SdkThirdPartyPayment> getThirdPartyPayments() {
        return payments;
    }

    public void setPayments(List<SdkThirdPartyPayment> payments) {
        this.payments = payments;
    }
}
