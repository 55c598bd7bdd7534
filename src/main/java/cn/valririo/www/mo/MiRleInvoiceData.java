/*
 * Holds one invoice tied to a ticket. The constructor fixes the ids, the invoice number, period,
 * ticket serial, invoice time and type. The buyer, the reverse-invoice details and the creation
 * time are filled later through their setters. Every other field has only a getter, so after
 * construction those three setters are the only way to change the object.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class MiRleInvoiceData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String invoiceNo;
    private String invoiceDatetime;
    private String invoiceBuyer;
    private String invoicePeriod;
    private long uid;
    private long clientUid;
    private String ticketSn;
    private int invoiceType;
    private String reverseInvoiceInfo;
    private String createdDatetime;

    /**
     * Takes uid before clientUid, then invoiceNo, invoicePeriod, ticketSn and invoiceDatetime.
     * These four adjacent String arguments can be swapped without a compile error. invoiceBuyer,
     * reverseInvoiceInfo and createdDatetime stay null until their setters run.
     */
    public MiRleInvoiceData(long uid, long clientUid, String invoiceNo, String invoicePeriod, String ticketSn, String invoiceDatetime, int invoiceType) {
        this.uid = uid;
        this.clientUid = clientUid;
        this.invoiceNo = invoiceNo;
        this.invoicePeriod = invoicePeriod;
        this.ticketSn = ticketSn;
        this.invoiceDatetime = invoiceDatetime;
        this.invoiceType = invoiceType;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public String getInvoiceDatetime() {
        return invoiceDatetime;
    }

    public String getInvoiceBuyer() {
        return invoiceBuyer;
    }

    public String getInvoicePeriod() {
        return invoicePeriod;
    }

    public void setInvoiceBuyer(String invoiceBuyer) {
        this.invoiceBuyer = invoiceBuyer;
    }

    public void setReverseInvoiceInfo(String reverseInvoiceInfo) {
        this.reverseInvoiceInfo = reverseInvoiceInfo;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public long getUid() {
        return uid;
    }

    public long getClientUid() {
        return clientUid;
    }

    public String getTicketSn() {
        return ticketSn;
    }

    public int getInvoiceType() {
        return invoiceType;
    }

    public String getReverseInvoiceInfo() {
        return reverseInvoiceInfo;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }
}
