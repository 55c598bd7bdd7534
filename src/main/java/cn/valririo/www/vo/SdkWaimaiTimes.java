/*
 * Holds a preparation time, an average self-take preparation time and a device number as strings,
 * plus an isNew flag.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkWaimaiTimes implements Serializable {

    private static final long serialVersionUID = 1L;

    private String preparationDate;
    private String selfTakeAvgPrepareDate;
    private String deviceNumber;
    /**
     * Defaults to false; isNew and setNew follow bean naming for a boolean property called new, so
     * bean tools see the property as new, not isNew.
     */
    private boolean isNew;

    public String getPreparationDate() {
        return preparationDate;
    }

    public String getSelfTakeAvgPrepareDate() {
        return selfTakeAvgPrepareDate;
    }

    public void setPreparationDate(String preparationDate) {
        this.preparationDate = preparationDate;
    }

    public void setSelfTakeAvgPrepareDate(String selfTakeAvgPrepareDate) {
        this.selfTakeAvgPrepareDate = selfTakeAvgPrepareDate;
    }

    public String getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}
