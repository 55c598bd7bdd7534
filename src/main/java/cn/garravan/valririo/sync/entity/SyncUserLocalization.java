/*
 * Links a localized text to a property of another record, identified by entityUid and
 * entityPropertyCode, with localizationCode as a further integer key. The row's own uid and userId
 * sit beside them, and the two timestamps are kept as strings.
 */
package cn.garravan.valririo.sync.entity;

public class SyncUserLocalization extends Entity {
    private Long uid;
    private Integer userId;
    /**
     * This is distinct from uid above. Both are Long, so the compiler cannot catch one being
     * passed where the other is meant.
     */
    private Long entityUid;
    private Integer entityPropertyCode;
    private Integer localizationCode;
    private String localizationText;
    /**
     * Both times are unparsed strings, so comparing them orders by character and matches
     * chronological order only if every value uses the same fixed-width format.
     */
    private String dateTime;
    private String sysUpdateTime;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getEntityUid() {
        return entityUid;
    }

    public void setEntityUid(Long entityUid) {
        this.entityUid = entityUid;
    }

    public Integer getEntityPropertyCode() {
        return entityPropertyCode;
    }

    public void setEntityPropertyCode(Integer entityPropertyCode) {
        this.entityPropertyCode = entityPropertyCode;
    }

    public Integer getLocalizationCode() {
        return localizationCode;
    }

    public void setLocalizationCode(Integer localizationCode) {
        this.localizationCode = localizationCode;
    }

    public String getLocalizationText() {
        return localizationText;
    }

    public void setLocalizationText(String localizationText) {
        this.localizationText = localizationText;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getSysUpdateTime() {
        return sysUpdateTime;
    }

    public void setSysUpdateTime(String sysUpdateTime) {
        this.sysUpdateTime = sysUpdateTime;
    }
}
