/*
 * Links a ticket uid to a day number, a hang receipt uid and a web order number, as mutable state
 * with accessors. The uids and the day number are primitives, so unset values read as 0; only
 * webOrderNo can be null.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class PrintDayNo implements Serializable {

    private static final long serialVersionUID = 1L;

    private long ticketUid;
    private int dayNo;
    private long hangReceiptUid;
    private String webOrderNo;

    public long getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public int getDayNo() {
        return dayNo;
    }

    public void setDayNo(int dayNo) {
        this.dayNo = dayNo;
    }

    public long getHangReceiptUid() {
        return hangReceiptUid;
    }

    public void setHangReceiptUid(long hangReceiptUid) {
        this.hangReceiptUid = hangReceiptUid;
    }

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }
}
