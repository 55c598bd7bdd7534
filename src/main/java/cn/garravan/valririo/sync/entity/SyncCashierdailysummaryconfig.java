/*
 * Mutable holder for a user's daily summary settings: two begin/end time pairs, two Integer enable
 * flags and a notOpenTimes text. All values are kept as raw boxed or String values with no
 * parsing, validation or defaults, so each getter returns null until its setter has run.
 */
package cn.garravan.valririo.sync.entity;

public class SyncCashierdailysummaryconfig extends Entity {
    private Long id;
    private Integer userId;
    /**
     * Begin and end times are stored as unparsed strings. Nothing here checks their format or that
     * begin comes before end, so a caller comparing them must parse them first.
     */
    private String businessBeginTime;
    private String businessEndTime;
    /**
     * The flag is an Integer rather than a boolean, so it can be null as well as any number. Code
     * reading it must handle null before unboxing.
     */
    private Integer enable;
    private String clientBusinessBeginTime;
    private String clientBusinessEndTime;
    /**
     * Kept as one opaque string; this class applies no splitting or format to it.
     */
    private String notOpenTimes;
    private Integer clientEnable;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getBusinessBeginTime() {
        return businessBeginTime;
    }

    public void setBusinessBeginTime(String businessBeginTime) {
        this.businessBeginTime = businessBeginTime;
    }

    public String getBusinessEndTime() {
        return businessEndTime;
    }

    public void setBusinessEndTime(String businessEndTime) {
        this.businessEndTime = businessEndTime;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public String getClientBusinessBeginTime() {
        return clientBusinessBeginTime;
    }

    public void setClientBusinessBeginTime(String clientBusinessBeginTime) {
        this.clientBusinessBeginTime = clientBusinessBeginTime;
    }

    public String getClientBusinessEndTime() {
        return clientBusinessEndTime;
    }

    public void setClientBusinessEndTime(String clientBusinessEndTime) {
        this.clientBusinessEndTime = clientBusinessEndTime;
    }

    public String getNotOpenTimes() {
        return notOpenTimes;
    }

    public void setNotOpenTimes(String notOpenTimes) {
        this.notOpenTimes = notOpenTimes;
    }

    public Integer getClientEnable() {
        return clientEnable;
    }

    public void setClientEnable(Integer clientEnable) {
        this.clientEnable = clientEnable;
    }
}
