/*
 * Holds seven query values with no checks or derived fields: a time type, begin and end date-times
 * kept as strings, three optional status codes and munalInputStr. Each value has a plain getter
 * and setter pair, and the object is serializable.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class QueryAppointmentCondition implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * timeType is a primitive int, so it reads 0 when never set, unlike the three status fields
     * below.
     */
    private int timeType;
    /**
     * The date-times stay as strings. Nothing here parses them, checks their format or checks that
     * begin comes before end.
     */
    private String beginDateTime;
    private String endDateTime;
    /**
     * These three are Integer rather than int, so null is the only way they can show that no value
     * was given.
     */
    private Integer produceStatus;
    private Integer shipStatus;
    private Integer status;
    private String munalInputStr;

    public int getTimeType() {
        return timeType;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    public String getBeginDateTime() {
        return beginDateTime;
    }

    public void setBeginDateTime(String beginDateTime) {
        this.beginDateTime = beginDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public Integer getProduceStatus() {
        return produceStatus;
    }

    public void setProduceStatus(Integer produceStatus) {
        this.produceStatus = produceStatus;
    }

    public Integer getShipStatus() {
        return shipStatus;
    }

    public void setShipStatus(Integer shipStatus) {
        this.shipStatus = shipStatus;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getMunalInputStr() {
        return munalInputStr;
    }

    public void setMunalInputStr(String munalInputStr) {
        this.munalInputStr = munalInputStr;
    }
}
