/*
 * Wraps a list of balance-use entries, each with a ticket uid, the money and gift money used, and
 * the amounts after use. All members are read through getters only. The list is null until filled,
 * BigDecimal amounts are null while unset, and ticketUid defaults to 0.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.List;
import java.math.BigDecimal;

public class CustomerBalanceUsedLogData implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<CustomerBalanceUsedLogsBean> customerBalanceUsedLogsBean;

    public List<CustomerBalanceUsedLogsBean> getCustomerBalanceUsedLogsBean() {
        return customerBalanceUsedLogsBean;
    }

    /**
     * Static nested, so entries can exist without an outer instance.
     */
    public static class CustomerBalanceUsedLogsBean implements Serializable {

        private static final long serialVersionUID = 1L;
        private long ticketUid;
        private BigDecimal usedMoney;
        private BigDecimal afterUsedMoney;
        private BigDecimal usedGiftMoney;
        private BigDecimal afterUsedGiftMoney;

        public long getTicketUid() {
            return ticketUid;
        }

        public BigDecimal getUsedMoney() {
            return usedMoney;
        }

        public BigDecimal getAfterUsedMoney() {
            return afterUsedMoney;
        }

        public BigDecimal getUsedGiftMoney() {
            return usedGiftMoney;
        }

        public BigDecimal getAfterUsedGiftMoney() {
            return afterUsedGiftMoney;
        }
    }
}
