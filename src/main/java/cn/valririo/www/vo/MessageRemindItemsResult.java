/*
 * Wraps one page of remind items with a page size and a total count; the nested RemindItem pairs a
 * product's uid and name with the buying customer's uid, name and phone and a datetime string, and
 * both types are plain mutable beans that implement Serializable.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

/**
 * One page of products bought by customers whose repurchase reminder falls on the queried day.
 */
public class MessageRemindItemsResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<RemindItem> remindItems;
    /**
     * An int, so an unset page size reads as 0, never null.
     */
    private int pageSize;
    /**
     * Kept apart from the list: nothing here ties it to remindItems.size(), so it can differ from
     * the number of items on this page.
     */
    private int totalSize;

    public List<RemindItem> getRemindItems() {
        return remindItems;
    }

    public void setRemindItems(List<RemindItem> remindItems) {
        this.remindItems = remindItems;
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
     * A product a customer bought; datetime is when it was bought.
     */
    public static class RemindItem implements Serializable {

        private static final long serialVersionUID = 1L;

        private long productUid;
        private String name;
        /**
         * A boxed Long, unlike the primitive productUid, so it can hold null, whereas productUid
         * falls back to 0 when never set.
         */
        private Long customerUid;
        private String customerName;
        private String customerTel;
        /**
         * Kept as a string, so its format is whatever the caller writes; nothing here parses or
         * checks it.
         */
        private String datetime;

        public long getProductUid() {
            return productUid;
        }

        public void setProductUid(long productUid) {
            this.productUid = productUid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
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
    }
}
