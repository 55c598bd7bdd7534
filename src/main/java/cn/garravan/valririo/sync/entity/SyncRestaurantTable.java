/*
 * Holds twelve values through plain getters and setters, with no validation, derived values or
 * defaults, so each field is null until set. Money amounts use BigDecimal, which keeps exact
 * decimal values, while counts and flags are Integer.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncRestaurantTable extends Entity {
    /**
     * number is a String, so values like "07" and "7" stay distinct. They also sort as text, where
     * "10" comes before "9".
     */
    private String number;
    private String name;
    private Integer enable;
    private String createdDatetime;
    private String updatedDatetime;
    private Long uid;
    private Long restaurantAreaUid;
    private Integer tableOrder;
    /**
     * BigDecimal.equals compares scale as well as value, so a fee set to 5.0 is not equal to one
     * set to 5.00. Use compareTo when comparing amounts, which returns 0 for these two.
     */
    private BigDecimal seatingFee;
    private Integer seatingQuantity;
    /**
     * Nothing here relates seatingMinFeeLimit to seatingFee or seatingQuantity. Each is stored as
     * given, including zero, negative or null values.
     */
    private BigDecimal seatingMinFeeLimit;
    private String tableImage;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Long getRestaurantAreaUid() {
        return restaurantAreaUid;
    }

    public void setRestaurantAreaUid(Long restaurantAreaUid) {
        this.restaurantAreaUid = restaurantAreaUid;
    }

    public Integer getTableOrder() {
        return tableOrder;
    }

    public void setTableOrder(Integer tableOrder) {
        this.tableOrder = tableOrder;
    }

    public BigDecimal getSeatingFee() {
        return seatingFee;
    }

    public void setSeatingFee(BigDecimal seatingFee) {
        this.seatingFee = seatingFee;
    }

    public Integer getSeatingQuantity() {
        return seatingQuantity;
    }

    public void setSeatingQuantity(Integer seatingQuantity) {
        this.seatingQuantity = seatingQuantity;
    }

    public BigDecimal getSeatingMinFeeLimit() {
        return seatingMinFeeLimit;
    }

    public void setSeatingMinFeeLimit(BigDecimal seatingMinFeeLimit) {
        this.seatingMinFeeLimit = seatingMinFeeLimit;
    }

    public String getTableImage() {
        return tableImage;
    }

    public void setTableImage(String tableImage) {
        this.tableImage = tableImage;
    }
}
