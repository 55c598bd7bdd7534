/*
 * Result for an order's state: a nullable Integer state, an int dirty flag and an
 * OrderCompleteRecord holding sn and deviceNumber strings, all read-only here.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class OrderStateResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer state;
    private int isDirty;
    private OrderCompleteRecord orderCompleteRecord;

    public Integer getState() {
        return state;
    }

    public int getIsDirty() {
        return isDirty;
    }

    public OrderCompleteRecord getOrderCompleteRecord() {
        return orderCompleteRecord;
    }

    /**
     * Reads the int flag as a boolean: only 1 counts as dirty, so 0, 2 or -1 all return false.
     */
    public boolean isDirty() {
        return isDirty == 1;
    }

    public static class OrderCompleteRecord implements Serializable {

        private static final long serialVersionUID = 1L;

        private String sn;
        private String deviceNumber;

        public String getSn() {
            return sn;
        }

        public String getDeviceNumber() {
            return deviceNumber;
        }
    }
}
