package cn.valririo.www.mo;

import java.io.Serializable;

public class SdkSchemeCommission implements Serializable {

    private static final long serialVersionUID = 1L;

    private String guiderType;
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

    public static class CommissionForManual implements Serializable {

        private static final long serialVersionUID = 1L;
        private String performancePercent;
        private String performanceAmount;
        private String commionPercent;
        private String commionAmount;

        public String getPerformancePercent() {
            return performancePercent;
        }

        public String getPerformanceAmount() {
            return performanceAmount;
        }

        public String getCommionPercent() {
            return commionPercent;
        }

        public String getCommionAmount() {
            return commionAmount;
        }

        public void setPerformancePercent(String performancePercent) {
            this.performancePercent = performancePercent;
        }

        public void setPerformanceAmount(String performanceAmount) {
            this.performanceAmount = performanceAmount;
        }

        public void setCommionPercent(String commionPercent) {
            this.commionPercent = commionPercent;
        }

        public void setCommionAmount(String commionAmount) {
            this.commionAmount = commionAmount;
        }
    }
}
