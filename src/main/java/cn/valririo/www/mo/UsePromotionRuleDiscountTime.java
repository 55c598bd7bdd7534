/*
 * Holds a promotion rule uid, an openLimitDiscountTimes int and a use count, all readable through
 * getters only.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class UsePromotionRuleDiscountTime implements Serializable {

    private static final long serialVersionUID = 1L;

    private long promotionRuleUid;
    private int openLimitDiscountTimes;
    /**
     * A boxed Integer, unlike the int beside it, so it can be null. Unboxing it into an int
     * without a null check throws NullPointerException.
     */
    private Integer useTimesFromCountStartTime;

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public int getOpenLimitDiscountTimes() {
        return openLimitDiscountTimes;
    }

    public Integer getUseTimesFromCountStartTime() {
        return useTimesFromCountStartTime;
    }
}
