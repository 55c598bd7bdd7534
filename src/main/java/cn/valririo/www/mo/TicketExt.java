/*
 * Holds extra per-ticket data: invoice numbers, dates, codes and encrypted data for several
 * invoice kinds, wan-you payment fields, two reserve strings and a state code. Every field has a
 * plain getter and setter with no checks, so any value a caller passes is stored as given. A new
 * instance holds null in each string and 0 in each number.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class TicketExt implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * An int rather than a boolean, so callers compare it against numeric codes, and a fresh
     * instance reads 0.
     */
    private int isTwInvoiceUploadSuccess;
    private String miRleInvoiceNo;
    private String twInvoiceNo;
    private String twVehicleCode;
    /**
     * Primitive long, so a record that has not been tied to a ticket uid reads 0.
     */
    private long ticketUid;
    /**
     * The date, period and random-number values are stored as text, and nothing here parses or
     * checks their format.
     */
    private String twInvoiceDatetime;
    private String twInvoicePeriod;
    private String twInvoiceRandomNumber;
    private String twInvoiceBuyer;
    private String fjInvoiceNo;
    private String reserve1;
    /**
     * Primitive int, so "no sequence number" and 0 cannot be told apart here.
     */
    private int twInvoiceSequenceNumber;
    /**
     * Stored as the text the caller gives; this class does not encrypt or decode it.
     */
    private String twInvoiceEncryptData;
    private String myrInvoiceNo;
    private String myrInvoiceUuid;
    /**
     * An int code rather than a boolean, defaulting to 0 when unset.
     */
    private int containWanYouPay;
    private String wanYouPayType;
    private String wanYouCustCardNo;
    private String reserve2;
    /**
     * Plain int with no range check in its setter; it reads 0 until setState is called.
     */
    private int state;

    public int getIsTwInvoiceUploadSuccess() {
        return isTwInvoiceUploadSuccess;
    }

    public void setIsTwInvoiceUploadSuccess(int isTwInvoiceUploadSuccess) {
        this.isTwInvoiceUploadSuccess = isTwInvoiceUploadSuccess;
    }

    public String getMiRleInvoiceNo() {
        return miRleInvoiceNo;
    }

    public void setMiRleInvoiceNo(String miRleInvoiceNo) {
        this.miRleInvoiceNo = miRleInvoiceNo;
    }

    public String getTwInvoiceNo() {
        return twInvoiceNo;
    }

    public void setTwInvoiceNo(String twInvoiceNo) {
        this.twInvoiceNo = twInvoiceNo;
    }

    public String getTwVehicleCode() {
        return twVehicleCode;
    }

    public void setTwVehicleCode(String twVehicleCode) {
        this.twVehicleCode = twVehicleCode;
    }

    public long getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public String getTwInvoiceDatetime() {
        return twInvoiceDatetime;
    }

    public void setTwInvoiceDatetime(String twInvoiceDatetime) {
        this.twInvoiceDatetime = twInvoiceDatetime;
    }

    public String getTwInvoicePeriod() {
        return twInvoicePeriod;
    }

    public void setTwInvoicePeriod(String twInvoicePeriod) {
        this.twInvoicePeriod = twInvoicePeriod;
    }

    public String getTwInvoiceRandomNumber() {
        return twInvoiceRandomNumber;
    }

    public void setTwInvoiceRandomNumber(String twInvoiceRandomNumber) {
        this.twInvoiceRandomNumber = twInvoiceRandomNumber;
    }

    public String getTwInvoiceBuyer() {
        return twInvoiceBuyer;
    }

    public void setTwInvoiceBuyer(String twInvoiceBuyer) {
        this.twInvoiceBuyer = twInvoiceBuyer;
    }

    public String getFjInvoiceNo() {
        return fjInvoiceNo;
    }

    public void setFjInvoiceNo(String fjInvoiceNo) {
        this.fjInvoiceNo = fjInvoiceNo;
    }

    public String getReserve1() {
        return reserve1;
    }

    public void setReserve1(String reserve1) {
        this.reserve1 = reserve1;
    }

    public int getTwInvoiceSequenceNumber() {
        return twInvoiceSequenceNumber;
    }

    public void setTwInvoiceSequenceNumber(int twInvoiceSequenceNumber) {
        this.twInvoiceSequenceNumber = twInvoiceSequenceNumber;
    }

    public String getTwInvoiceEncryptData() {
        return twInvoiceEncryptData;
    }

    public void setTwInvoiceEncryptData(String twInvoiceEncryptData) {
        this.twInvoiceEncryptData = twInvoiceEncryptData;
    }

    public String getMyrInvoiceNo() {
        return myrInvoiceNo;
    }

    public void setMyrInvoiceNo(String myrInvoiceNo) {
        this.myrInvoiceNo = myrInvoiceNo;
    }

    public String getMyrInvoiceUuid() {
        return myrInvoiceUuid;
    }

    public void setMyrInvoiceUuid(String myrInvoiceUuid) {
        this.myrInvoiceUuid = myrInvoiceUuid;
    }

    public int getContainWanYouPay() {
        return containWanYouPay;
    }

    public void setContainWanYouPay(int containWanYouPay) {
        this.containWanYouPay = containWanYouPay;
    }

    public String getWanYouPayType() {
        return wanYouPayType;
    }

    public void setWanYouPayType(String wanYouPayType) {
        this.wanYouPayType = wanYouPayType;
    }

    public String getWanYouCustCardNo() {
        return wanYouCustCardNo;
    }

    public void setWanYouCustCardNo(String wanYouCustCardNo) {
        this.wanYouCustCardNo = wanYouCustCardNo;
    }

    public String getReserve2() {
        return reserve2;
    }

    public void setReserve2(String reserve2) {
        this.reserve2 = reserve2;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
