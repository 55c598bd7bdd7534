/*
 * Holds a commission scheme's guider type and rule source type as strings, and nests
 * CommissionForManual for manually entered performance and commission values.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkSchemeCommission implements Serializable {

    private static final long serialVersionUID = 1L;

    private String guiderType;
    /**
     * A free string; no allowed values are defined here.
     */
    private String commissionRuleSourceType;

    public String getGuiderType() {
        return guiderType;
    }

    public void setGuiderType(String guiderType) {
        this.guiderType = guiderType;
    }

    public String getCommissionRuleSourceType() {
        return commissionRuleSourceType;
    }

    public void setCommissionRuleSourceType(String commissionRuleSourceType) {
        this.commissionRuleSourceType = commissionRuleSourceType;
    }

    /**
     * Static nested class, so an instance has no link to an outer SdkSchemeCommission and
     * serializes on its own; for that reason it declares its own serialVersionUID.
     */
    public static class CommissionForManual implements Serializable {

        private static final long serialVersionUID = 1L;
        /**
         * Percent and amount pairs are stored independently; nothing computes an amount from a
         * percent or the reverse, so each must be set where it is needed.
         */
        private BigDecimal performancePercent;
        private BigDecimal performanceAmount;
        private BigDecimal commionPercent;
        private BigDecimal commionAmount;

        public BigDecimal getPerformancePercent() {
            return performancePercent;
        }

        public BigDecimal getPerformanceAmount() {
            return performanceAmount;
        }

        public BigDecimal getCommionPercent() {
            return commionPercent;
        }

        public BigDecimal getCommionAmount() {
            return commionAmount;
        }

        public void setPerformancePercent(BigDecimal performancePercent) {
            this.performancePercent = performancePercent;
        }

        public void setPerformanceAmount(BigDecimal performanceAmount) {
            this.performanceAmount = performanceAmount;
        }

        public void setCommionPercent(BigDecimal commionPercent) {
            this.commionPercent = commionPercent;
        }

        public void setCommionAmount(BigDecimal commionAmount) {
            this.commionAmount = commionAmount;
        }
    }
}
