/*
 * Mutable holder for one print record (from and to user ids, a company name, a kdsNo, the print
 * text, two identifiers and two timestamps), with only plain getters and setters and no
 * validation.
 */
package cn.valririo.www.mo.kds;

public class CrossStorePrintInfo {

    /**
     * Both timestamps are plain strings; nothing here parses them or checks their format or order.
     */
    private String createDateTime;
    private String fromUserCompany;
    private int fromUserId;
    /**
     * Two identifiers live side by side, id as an int and uid as a long, and neither takes part in
     * equality, since equals and hashCode are not overridden, so two instances are equal only when
     * they are the same object.
     */
    private int id;
    private String kdsNo;
    private String printContent;
    private int toUserId;
    private long uid;
    private String updateDateTime;

    public String getCreateDateTime() {
        return createDateTime;
    }

    public String getFromUserCompany() {
        return fromUserCompany;
    }

    public int getFromUserId() {
        return fromUserId;
    }

    public int getId() {
        return id;
    }

    public String getKdsNo() {
        return kdsNo;
    }

    public String getPrintContent() {
        return printContent;
    }

    public int getToUserId() {
        return toUserId;
    }

    public long getUid() {
        return uid;
    }

    public String getUpdateDateTime() {
        return updateDateTime;
    }

    public void setCreateDateTime(String createDateTime) {
        this.createDateTime = createDateTime;
    }

    public void setFromUserCompany(String fromUserCompany) {
        this.fromUserCompany = fromUserCompany;
    }

    public void setFromUserId(int fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setKdsNo(String kdsNo) {
        this.kdsNo = kdsNo;
    }

    public void setPrintContent(String printContent) {
        this.printContent = printContent;
    }

    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUpdateDateTime(String updateDateTime) {
        this.updateDateTime = updateDateTime;
    }
}
