/*
 * Mutable client pad order rule keyed by user id and uid. It holds an Integer order type, a
 * template id, a log path string, two timestamp strings and a full-screen flag. Detail and item
 * records point back to a rule through their ruleUserId and ruleUid fields.
 */
package cn.garravan.valririo.sync.entity;

public class SyncClientPadOrdeRule extends Entity {
    private Integer userId;
    private Long uid;
    private Integer orderType;
    private Long templateId;
    /**
     * A path kept as text. This class neither touches the file system nor checks the path.
     */
    private String logPath;
    /**
     * Creation and update times are strings, set and read back verbatim.
     */
    private String createDatetime;
    private String sysUpdateDatetime;
    /**
     * Integer flag, nullable like the others, so unboxing it without a check throws on null.
     */
    private Integer isDetailImageFullScreen;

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

    public Integer getOrderType() {
        return orderType;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    public String getLogPath() {
        return logPath;
    }

    public void setLogPath(String logPath) {
        this.logPath = logPath;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public String getSysUpdateDatetime() {
        return sysUpdateDatetime;
    }

    public void setSysUpdateDatetime(String sysUpdateDatetime) {
        this.sysUpdateDatetime = sysUpdateDatetime;
    }

    public Integer getIsDetailImageFullScreen() {
        return isDetailImageFullScreen;
    }

    public void setIsDetailImageFullScreen(Integer isDetailImageFullScreen) {
        this.isDetailImageFullScreen = isDetailImageFullScreen;
    }
}
