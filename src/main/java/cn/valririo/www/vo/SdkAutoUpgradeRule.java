/*
 * Bean for a rule with an upgrade type and value, an optional day count, and a degrade type and
 * target. Only days can be read back, because every other field has a setter alone.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkAutoUpgradeRule implements Serializable {

    private static final long serialVersionUID = 1L;

    private int userId;
    private long categoryUid;
    private int upgradeType;
    /**
     * value is a BigDecimal, so it keeps an exact decimal and reads null until set.
     */
    private BigDecimal value;
    /**
     * days is an Integer, so null marks that no day count is set, and getDays passes that null on.
     */
    private Integer days;
    private int degradeType;
    private long degradeToValue;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public void setUpgradeType(int upgradeType) {
        this.upgradeType = upgradeType;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }

    public Integer getDays() {
        return days;
    }

    public void setDays(Integer days) {
        this.days = days;
    }

    public void setDegradeType(int degradeType) {
        this.degradeType = degradeType;
    }

    public void setDegradeToValue(long degradeToValue) {
        this.degradeToValue = degradeToValue;
    }
}
