/*
 * Read-only view of a user's VIP state. It holds a config flag, start and end times as text, and a
 * VIP type number.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class VipUserStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * An int flag, not a boolean. Its values are not defined here.
     */
    private int haveConfig;
    private String startDatetime;
    private String endDatetime;
    private int vipTypeNumber;

    public int getHaveConfig() {
        return haveConfig;
    }

    public String getStartDatetime() {
        return startDatetime;
    }

    public String getEndDatetime() {
        return endDatetime;
    }

    public int getVipTypeNumber() {
        return vipTypeNumber;
    }
}
