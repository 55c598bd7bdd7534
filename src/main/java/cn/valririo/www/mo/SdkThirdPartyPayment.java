/*
 * Records a third-party payment: a pay uid, two reserve strings, a serial number, a status and a
 * pay code, plus optional print details in ExtPrintInfo. All fields of the outer class have
 * getters and setters.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class SdkThirdPartyPayment implements Serializable {

    private static final long serialVersionUID = 1L;

    private String payUid;
    private String reserve1;
    private String sn;
    /**
     * status and payCode are ints that read 0 when never set; their codes aren't defined here.
     */
    private int status;
    private String reserve2;
    /**
     * Null until setExtPrintInfo is called.
     */
    private ExtPrintInfo extPrintInfo;
    private int payCode;

    public String getPayUid() {
        return payUid;
    }

    public void setPayUid(String payUid) {
        this.payUid = payUid;
    }

    public String getReserve1() {
        return reserve1;
    }

    public void setReserve1(String reserve1) {
        this.reserve1 = reserve1;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getReserve2() {
        return reserve2;
    }

    public void setReserve2(String reserve2) {
        this.reserve2 = reserve2;
    }

    public ExtPrintInfo getExtPrintInfo() {
        return extPrintInfo;
    }

    public int getPayCode() {
        return payCode;
    }

    public void setPayCode(int payCode) {
        this.payCode = payCode;
    }

    /**
     * Static nested and Serializable, so it is serialized along with the payment; its three
     * strings have getters but no setters in this class.
     */
    public static class ExtPrintInfo implements Serializable {

        private static final long serialVersionUID = 1L;
        private String printInfoA;
        private String qrInfo;
        private String printInfoB;

        public String getPrintInfoA() {
            return printInfoA;
        }

        public String getQrInfo() {
            return qrInfo;
        }

        public String getPrintInfoB() {
            return printInfoB;
        }
    }

    /**
     * Placed after the nested class, but it belongs to the outer payment.
     */
    public void setExtPrintInfo(ExtPrintInfo extPrintInfo) {
        this.extPrintInfo = extPrintInfo;
    }
}
