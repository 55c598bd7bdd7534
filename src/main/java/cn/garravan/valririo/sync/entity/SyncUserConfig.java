/*
 * Stores one configuration entry of a user as a numeric type code paired with a string value. The
 * class only holds the two, so parsing configValue into whatever type the code implies is left to
 * callers, and either field may be null.
 */
package cn.garravan.valririo.sync.entity;

public class SyncUserConfig extends Entity {
    private Integer userId;
    private Integer configTypeNumber;
    private String configValue;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getConfigTypeNumber() {
        return configTypeNumber;
    }

    public void setConfigTypeNumber(Integer configTypeNumber) {
        this.configTypeNumber = configTypeNumber;
    }

    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }
}
