/*
 * Holds one synced service-fee configuration row as plain mutable properties. Each getter returns
 * exactly what its setter stored, with no checks or defaults, so every property is null until set.
 * When this class is registered in a Mapping, Mapping.getFieldType reads the declared field types
 * here. SQLPersistence then converts incoming text by those simple type names, so the Long,
 * Integer, BigDecimal and String choices below decide each converted value.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncUserServiceFeeConfig extends Entity {
    /**
     * uid (Long) and userId (Integer) are separate properties with different types, and neither is
     * derived from the other here.
     */
    private Long uid;
    private Integer userId;
    private Integer feeType;
    /**
     * Fee amounts are BigDecimal, so converted values keep their decimal digits exactly instead of
     * passing through a binary double.
     */
    private BigDecimal feeValue;
    private BigDecimal maxFeeValue;
    private String freeCondition;
    private String name;
    private Integer feeTimeType;
    private BigDecimal feeTimeValue;
    /**
     * Week days and begin and end times are kept as raw strings; this class neither parses them
     * nor checks their range.
     */
    private String effectiveWeekDays;
    private String effectiveBeginTime;
    /**
     * The field is spelled effectiveEndTIme, and Mapping.getFieldType uses the case-sensitive
     * getDeclaredField, so a FieldMapping must key it with exactly this spelling to get a column
     * and a type.
     */
    private String effectiveEndTIme;
    private Integer status;
    private Integer id;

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

    public Integer getFeeType() {
        return feeType;
    }

    public void setFeeType(Integer feeType) {
        this.feeType = feeType;
    }

    public BigDecimal getFeeValue() {
        return feeValue;
    }

    public void setFeeValue(BigDecimal feeValue) {
        this.feeValue = feeValue;
    }

    public BigDecimal getMaxFeeValue() {
        return maxFeeValue;
    }

    public void setMaxFeeValue(BigDecimal maxFeeValue) {
        this.maxFeeValue = maxFeeValue;
    }

    public String getFreeCondition() {
        return freeCondition;
    }

    public void setFreeCondition(String freeCondition) {
        this.freeCondition = freeCondition;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getFeeTimeType() {
        return feeTimeType;
    }

    public void setFeeTimeType(Integer feeTimeType) {
        this.feeTimeType = feeTimeType;
    }

    public BigDecimal getFeeTimeValue() {
        return feeTimeValue;
    }

    public void setFeeTimeValue(BigDecimal feeTimeValue) {
        this.feeTimeValue = feeTimeValue;
    }

    public String getEffectiveWeekDays() {
        return effectiveWeekDays;
    }

    public void setEffectiveWeekDays(String effectiveWeekDays) {
        this.effectiveWeekDays = effectiveWeekDays;
    }

    public String getEffectiveBeginTime() {
        return effectiveBeginTime;
    }

    public void setEffectiveBeginTime(String effectiveBeginTime) {
        this.effectiveBeginTime = effectiveBeginTime;
    }

    public String getEffectiveEndTIme() {
        return effectiveEndTIme;
    }

    public void setEffectiveEndTIme(String effectiveEndTIme) {
        this.effectiveEndTIme = effectiveEndTIme;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
