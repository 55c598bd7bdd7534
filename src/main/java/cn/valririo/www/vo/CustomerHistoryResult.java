/*
 * Read-only serializable page of a customer's ticket history: a list of tickets, the page size and
 * a postback parameter, each exposed only by a getter. Values arrive through deserialization since
 * no setters or constructors are declared.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;
import java.math.BigDecimal;

public class CustomerHistoryResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<CustomerHistoryResult.CustomerHistoryTicket> customerHistoryTickets;
    private int pageSize;
    /**
     * Held as set; this class never reads or changes it.
     */
    private PostBackParameter postBackParameter;

    public List<CustomerHistoryResult.CustomerHistoryTicket> getCustomerHistoryTickets() {
        return customerHistoryTickets;
    }

    public int getPageSize() {
        return pageSize;
    }

    public PostBackParameter getPostBackParameter() {
        return postBackParameter;
    }

    /**
     * One ticket in the list; its fields have getters only and default to 0 or null.
     */
    public static class CustomerHistoryTicket implements Serializable {

        private static final long serialVersionUID = 1L;
        private String sn;
        private long userId;
        private long uid;
        /**
         * refund and reversed are plain ints; this class gives their values no meaning.
         */
        private int refund;
        private int reversed;
        /**
         * A string kept as given and never parsed here.
         */
        private String datetime;
        private BigDecimal totalAmount;

        public String getSn() {
            return sn;
        }

        public long getUserId() {
            return userId;
        }

        public long getUid() {
            return uid;
        }

        public int getRefund() {
            return refund;
        }

        public int getReversed() {
            return reversed;
        }

        public String getDatetime() {
            return datetime;
        }

        public BigDecimal getTotalAmount() {
            return totalAmount;
        }
    }
}
