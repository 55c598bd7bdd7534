/*
 * Write-only payload for a print job. Setters fill a uid, a kdsNo, a target user id and the text
 * to print.
 */
package cn.valririo.www.mo.appointment;

import java.io.Serializable;

public class KdsBakePrintInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * uid is a long while toUserId is an int, so the two ids do not share a range.
     */
    private long uid;
    private String kdsNo;
    private int toUserId;
    private String printContent;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setKdsNo(String kdsNo) {
        this.kdsNo = kdsNo;
    }

    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
    }

    public void setPrintContent(String printContent) {
        this.printContent = printContent;
    }
}
