/*
 * Holds one entry that associates an Integer code with an entity name and a property name, plus
 * two time values kept as strings.
 */
package cn.garravan.valririo.sync.entity;

public class SyncEntityPropertyCode extends Entity {
    /**
     * Boxed, so an unset code is null rather than 0.
     */
    private Integer code;
    private String entityName;
    private String propertyName;
    /**
     * Kept as text, unlike the Long sysUpdateTime of SyncEmployee, so no parsing or time zone
     * handling happens here.
     */
    private String dateTime;
    private String sysUpdateTime;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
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
