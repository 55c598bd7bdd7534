/*
 * Holds one reminder record as mutable data: a message, a begin and end time kept as strings, and
 * three Integer fields, each stored exactly as set.
 */
package cn.garravan.valririo.sync.entity;

public class SyncEshopRemind extends Entity {
    private Integer userId;
    /**
     * Raw text: nothing here parses it or checks that it comes before endTime, so an empty or
     * reversed range is accepted.
     */
    private String beginTime;
    private String endTime;
    private Integer enable;
    private String message;
    /**
     * Independent of forRshop, so both, one or neither may be set, and null is allowed.
     */
    private Integer forEshop;
    private Integer forRshop;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getForEshop() {
        return forEshop;
    }

    public void setForEshop(Integer forEshop) {
        this.forEshop = forEshop;
    }

    public Integer getForRshop() {
        return forRshop;
    }

    public void setForRshop(Integer forRshop) {
        this.forRshop = forRshop;
    }
}
