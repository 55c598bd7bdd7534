/*
 * Carries the fields for a second action on a weighing log entry: the cashier name and uid, the
 * device name and the update time of that action, plus the entry's uid and a new state. Each
 * accessor reads or writes one field with no checks.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class TagWeighLogUpdate implements Serializable {

    private static final long serialVersionUID = 1L;

    private String secondDoCashierName;
    private long secondDoCashierUid;
    private String secondDoDeviceName;
    private String secondDoUpdateDateTime;
    private long uid;
    /**
     * state is a primitive int, unlike the Integer state in TagWeighLog, so it is never null and
     * defaults to 0 when unset.
     */
    private int state;

    public String getSecondDoCashierName() {
        return secondDoCashierName;
    }

    public void setSecondDoCashierName(String secondDoCashierName) {
        this.secondDoCashierName = secondDoCashierName;
    }

    public long getSecondDoCashierUid() {
        return secondDoCashierUid;
    }

    public void setSecondDoCashierUid(long secondDoCashierUid) {
        this.secondDoCashierUid = secondDoCashierUid;
    }

    public String getSecondDoDeviceName() {
        return secondDoDeviceName;
    }

    public void setSecondDoDeviceName(String secondDoDeviceName) {
        this.secondDoDeviceName = secondDoDeviceName;
    }

    public String getSecondDoUpdateDateTime() {
        return secondDoUpdateDateTime;
    }

    public void setSecondDoUpdateDateTime(String secondDoUpdateDateTime) {
        this.secondDoUpdateDateTime = secondDoUpdateDateTime;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
