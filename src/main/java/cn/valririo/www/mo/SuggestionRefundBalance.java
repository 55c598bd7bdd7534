/*
 * Holds a suggested refund amount, a total reward amount, the time the card was taken and a list
 * of recharge log entries. All of them are exposed through getters only. No constructor or setter
 * in this class assigns them.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SuggestionRefundBalance implements Serializable {

    private static final long serialVersionUID = 1L;

    private BigDecimal suggestionRefundAmount;
    private BigDecimal totalRewardAmount;
    /**
     * Kept as text, unparsed, so any format comparison or conversion is up to the reader.
     */
    private String customerTakeCardTime;
    private List<RechargeLogsBean> rechargeLogs;

    public BigDecimal getSuggestionRefundAmount() {
        return suggestionRefundAmount;
    }

    public BigDecimal getTotalRewardAmount() {
        return totalRewardAmount;
    }

    public String getCustomerTakeCardTime() {
        return customerTakeCardTime;
    }

    public List<RechargeLogsBean> getRechargeLogs() {
        return rechargeLogs;
    }

    /**
     * One recharge record: pay method, recharge type, time, amount, a local and an external order
     * number, and a uid. Its times are strings and its amounts are BigDecimal. Like the outer
     * class, it has getters only.
     */
    public static class RechargeLogsBean implements Serializable {

        private static final long serialVersionUID = 1L;
        private String payMethod;
        /**
         * The int type code and the long uid read 0 when absent, while the string and amount
         * fields read null.
         */
        private int rechargeType;
        private String datetime;
        private BigDecimal rechargeMoney;
        private String localOrderNo;
        private String externalOrderNo;
        private long uid;

        public String getPayMethod() {
            return payMethod;
        }

        public int getRechargeType() {
            return rechargeType;
        }

        public String getDatetime() {
            return datetime;
        }

        public BigDecimal getRechargeMoney() {
            return rechargeMoney;
        }

        public String getLocalOrderNo() {
            return localOrderNo;
        }

        public String getExternalOrderNo() {
            return externalOrderNo;
        }

        public long getUid() {
            return uid;
        }
    }
}
