/*
 * Records a reminder for a next consumption: an int remind type, a remark and the time as a
 * string, all set only through setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkTicketNextConsumptionReminder implements Serializable {

    private static final long serialVersionUID = 1L;

    private int remindType;
    private String remark;
    private String nextConsumptionTime;

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setNextConsumptionTime(String nextConsumptionTime) {
        this.nextConsumptionTime = nextConsumptionTime;
    }
}
