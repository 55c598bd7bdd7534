/*
 * Holds one notification for a user: key, title, message text, an end time and a creation time
 * kept as Strings, and a print-notify code. Fields are mutable and null until set, and no method
 * validates or formats them.
 */
package cn.garravan.valririo.sync.entity;

public class SyncNotification extends Entity {
    private Integer userId;
    private Long uid;
    private String title;
    private String message;
    private String endDatetime;
    private String createdDatetime;
    /**
     * clientPrintNotify is a Short, so a call like setClientPrintNotify(1) does not compile,
     * because an int literal is not narrowed for a method argument; pass (short) 1 or
     * Short.valueOf.
     */
    private Short clientPrintNotify;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getEndDatetime() {
        return endDatetime;
    }

    public void setEndDatetime(String endDatetime) {
        this.endDatetime = endDatetime;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public Short getClientPrintNotify() {
        return clientPrintNotify;
    }

    public void setClientPrintNotify(Short clientPrintNotify) {
        this.clientPrintNotify = clientPrintNotify;
    }
}
