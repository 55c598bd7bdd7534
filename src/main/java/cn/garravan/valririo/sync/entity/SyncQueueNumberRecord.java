/*
 * Holds one queue number record, combining an Integer number with a String prefix, a timestamp
 * string, table fields, a contact string and several Integer counts and codes. All access is by
 * plain getter and setter pairs. Nothing formats the number, parses the date or keeps the counts
 * consistent, so callers do that themselves.
 */
package cn.garravan.valririo.sync.entity;

public class SyncQueueNumberRecord extends Entity {
    private Integer userId;
    private Long uid;
    /**
     * Number and prefix are separate fields; a displayed form such as prefix "A" with number 12
     * has to be assembled by the caller, and either part may be null.
     */
    private Integer queueNumber;
    private String queueNumberPrefix;
    /**
     * Raw String with no format enforced here; sorting records by it is only correct if every
     * producer writes the same fixed-width format.
     */
    private String dateTime;
    private Integer numberStatus;
    private Integer currentPeopleNumber;
    /**
     * Table number, prefix and tableId are independent fields, so setting one does not update the
     * others.
     */
    private Integer tableNumber;
    private String tablePrefix;
    private Long tableId;
    private String tel;
    private Integer waitingCount;
    private String projectName;
    private Integer type;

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

    public Integer getQueueNumber() {
        return queueNumber;
    }

    public void setQueueNumber(Integer queueNumber) {
        this.queueNumber = queueNumber;
    }

    public String getQueueNumberPrefix() {
        return queueNumberPrefix;
    }

    public void setQueueNumberPrefix(String queueNumberPrefix) {
        this.queueNumberPrefix = queueNumberPrefix;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public Integer getNumberStatus() {
        return numberStatus;
    }

    public void setNumberStatus(Integer numberStatus) {
        this.numberStatus = numberStatus;
    }

    public Integer getCurrentPeopleNumber() {
        return currentPeopleNumber;
    }

    public void setCurrentPeopleNumber(Integer currentPeopleNumber) {
        this.currentPeopleNumber = currentPeopleNumber;
    }

    public Integer getTableNumber() {
        return tableNumber;
    }

    public void setTableNumber(Integer tableNumber) {
        this.tableNumber = tableNumber;
    }

    public String getTablePrefix() {
        return tablePrefix;
    }

    public void setTablePrefix(String tablePrefix) {
        this.tablePrefix = tablePrefix;
    }

    public Long getTableId() {
        return tableId;
    }

    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public Integer getWaitingCount() {
        return waitingCount;
    }

    public void setWaitingCount(Integer waitingCount) {
        this.waitingCount = waitingCount;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
