/*
 * Holds one table's ids, name, number, enable flag and timestamps, each set through its own
 * setter, with no getters.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class SelfHangRestaurantTable implements Serializable {

    private static final long serialVersionUID = 1L;
    private long UId;
    /**
     * An int that is 0 until set; nothing here limits it to 0 or 1.
     */
    private int enable;
    private String name;
    private String number;
    /**
     * A plain long, so the table holds no area object and nothing checks the value.
     */
    private long restaurantAreaUId;
    private String createdDatetime;
    private String updatedDatetime;

    public void setUId(long UId) {
        this.UId = UId;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setRestaurantAreaUId(long restaurantAreaUId) {
        this.restaurantAreaUId = restaurantAreaUId;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }
}
