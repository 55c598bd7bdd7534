/*
 * Mutable serializable holder for a paged reminder list: result carries the rows and pageSize and
 * totalSize the paging figures, each set independently through plain setters. Nothing here checks
 * that the list length matches pageSize or that pageSize is at most totalSize.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

/**
 * One page of tickets whose customers are due back for their next visit.
 */
public class CustomerPetReminderResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<TicketNextConsumptionReminder> result;
    /**
     * Both ints read 0 until set, and a null result is not replaced by an empty list.
     */
    private int pageSize;
    /**
     * This class computes no page count; for example totalSize 45 with pageSize 20 would need
     * three pages, which the caller must work out.
     */
    private int totalSize;

    public List<TicketNextConsumptionReminder> getResult() {
        return result;
    }

    public void setResult(List<TicketNextConsumptionReminder> result) {
        this.result = result;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * A ticket with the return date set at checkout. datetime is when the ticket was made,
     * nextconsumptiontime the date the customer is expected back.
     */
    public static class TicketNextConsumptionReminder implements Serializable {

        /**
         * The row type has a plain getter and setter per field and no logic of its own.
         */
        private static final long serialVersionUID = 1L;

        /**
         * ticketUid and customerUid are boxed Longs, so unlike primitive uids they may be null
         * when absent, and unboxing a null one throws NullPointerException.
         */
        private Long ticketUid;
        private String ticketSn;
        private Long customerUid;
        private String customerName;
        private String customerTel;
        /**
         * datetime and nextconsumptiontime are plain strings; nothing here parses or compares
         * them, so sorting rows or finding overdue ones is left to the caller.
         */
        private String datetime;
        private String nextconsumptiontime;
        private String remark;
        /**
         * A String here, unlike the Long uids beside it, so it must be converted before comparing
         * with numeric product uids.
         */
        private String productUid;
        /**
         * vaccineName and petName are free text and may be null.
         */
        private String vaccineName;
        private String petName;

        public Long getTicketUid() {
            return ticketUid;
        }

        public void setTicketUid(Long ticketUid) {
            this.ticketUid = ticketUid;
        }

        public String getTicketSn() {
            return ticketSn;
        }

        public void setTicketSn(String ticketSn) {
            this.ticketSn = ticketSn;
        }

        public Long getCustomerUid() {
            return customerUid;
        }

        public void setCustomerUid(Long customerUid) {
            this.customerUid = customerUid;
        }

        public String getCustomerName() {
            return customerName;
        }

        public void setCustomerName(String customerName) {
            this.customerName = customerName;
        }

        public String getCustomerTel() {
            return customerTel;
        }

        public void setCustomerTel(String customerTel) {
            this.customerTel = customerTel;
        }

        public String getDatetime() {
            return datetime;
        }

        public void setDatetime(String datetime) {
            this.datetime = datetime;
        }

        public String getNextconsumptiontime() {
            return nextconsumptiontime;
        }

        public void setNextconsumptiontime(String nextconsumptiontime) {
            this.nextconsumptiontime = nextconsumptiontime;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getProductUid() {
            return productUid;
        }

        public void setProductUid(String productUid) {
            this.productUid = productUid;
        }

        public String getVaccineName() {
            return vaccineName;
        }

        public void setVaccineName(String vaccineName) {
            this.vaccineName = vaccineName;
        }

        public String getPetName() {
            return petName;
        }

        public void setPetName(String petName) {
            this.petName = petName;
        }
    }
}
