/*
 * Carries five values in one object, a print entry's from-user id and uid and a notification's
 * uid, title and content; the constructor sets them all and setters can replace each.
 */
package cn.valririo.www.mo.kds;

public class FinishCrossStorePrintInfoDto {

    /**
     * The int and long types here match fromUserId and uid in CrossStorePrintInfo, so those values
     * can be passed across without conversion.
     */
    private int printInfoFromUserId;
    private long printInfoUid;
    private long notificationUid;
    private String notificationTitle;
    private String notificationContent;

    /**
     * With no no-argument constructor, every instance starts with all five values supplied; the
     * primitives cannot be null, but the two strings may be.
     */
    public FinishCrossStorePrintInfoDto(int printInfoFromUserId, long printInfoUid, long notificationUid, String notificationTitle, String notificationContent) {
        this.printInfoFromUserId = printInfoFromUserId;
        this.printInfoUid = printInfoUid;
        this.notificationUid = notificationUid;
        this.notificationTitle = notificationTitle;
        this.notificationContent = notificationContent;
    }

    public String getNotificationContent() {
        return notificationContent;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public long getNotificationUid() {
        return notificationUid;
    }

    public int getPrintInfoFromUserId() {
        return printInfoFromUserId;
    }

    public long getPrintInfoUid() {
        return printInfoUid;
    }

    public void setNotificationContent(String notificationContent) {
        this.notificationContent = notificationContent;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public void setNotificationUid(long notificationUid) {
        this.notificationUid = notificationUid;
    }

    public void setPrintInfoFromUserId(int printInfoFromUserId) {
        this.printInfoFromUserId = printInfoFromUserId;
    }

    public void setPrintInfoUid(long printInfoUid) {
        this.printInfoUid = printInfoUid;
    }
}
