/*
 * Describes a reminder for a product's next consumption: the cycle length in days, the next time
 * as text, a remind type and optional links to a pet. Each field has a plain getter and setter
 * with no checks or derived values.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkNextConsumptionReminder implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * BigDecimal, so a cycle can hold fractional days; nothing here ties it to the next
     * consumption time.
     */
    private BigDecimal cycleDays;
    /**
     * Kept as an unparsed string; no format is checked here.
     */
    private String nextconsumptiontime;
    private int remindType;
    /**
     * Boxed Long, unlike the primitive cycle id below, so it can be null when absent; petUid is
     * boxed the same way.
     */
    private Long productReminderId;
    private long syncProductReminderCycleId;
    private Long petUid;
    private String petName;

    public BigDecimal getCycleDays() {
        return cycleDays;
    }

    public void setCycleDays(BigDecimal cycleDays) {
        this.cycleDays = cycleDays;
    }

    public String getNextconsumptiontime() {
        return nextconsumptiontime;
    }

    public void setNextconsumptiontime(String nextconsumptiontime) {
        this.nextconsumptiontime = nextconsumptiontime;
    }

    public int getRemindType() {
        return remindType;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    public Long getProductReminderId() {
        return productReminderId;
    }

    public void setProductReminderId(Long productReminderId) {
        this.productReminderId = productReminderId;
    }

    public long getSyncProductReminderCycleId() {
        return syncProductReminderCycleId;
    }

    public void setSyncProductReminderCycleId(long syncProductReminderCycleId) {
        this.syncProductReminderCycleId = syncProductReminderCycleId;
    }

    public Long getPetUid() {
        return petUid;
    }

    public void setPetUid(Long petUid) {
        this.petUid = petUid;
    }

    public String getPetName() {
        return petName;
    }

    public void setPetName(String petName) {
        this.petName = petName;
    }
}
