/*
 * Holds a list of stored product separations as read back, each a ProductSeparateLog with its
 * LogItem entries, as mutable state without logic. Unlike ProductSeparateDto, the separation time
 * here is a java.util.Date, and the finished product uid field is named finishProductUid. Code
 * moving data between the two types therefore has to convert the time and map that field by name.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Product separations (cutting one product into several finished products) of a period.
 */
public class ProductSeparateResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until setResult, which stores the caller's list itself, so the caller and this object
     * share later changes.
     */
    private List<ProductSeparateLog> result;

    public List<ProductSeparateLog> getResult() {
        return result;
    }

    public void setResult(List<ProductSeparateLog> result) {
        this.result = result;
    }

    /**
     * One separation: useQuantity of productUid was cut into the finished products of logItemList,
     * whose cost adds up to totalBuyPrice.
     */
    public static class ProductSeparateLog implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Primitive longs, so an unset uid, productUid or cashierUid reads 0.
         */
        private long uid;
        private long productUid;
        private BigDecimal useQuantity;
        private BigDecimal totalBuyPrice;
        private long cashierUid;
        /**
         * Date is mutable, and the getter and setter pass the same object through. Changing a Date
         * taken from getSeperateDatatime therefore changes this log's time too.
         */
        private Date seperateDatatime;
        /**
         * Null until set. No code here sums the items or checks them against totalBuyPrice.
         */
        private List<LogItem> logItemList;

        public long getUid() {
            return uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public long getProductUid() {
            return productUid;
        }

        public void setProductUid(long productUid) {
            this.productUid = productUid;
        }

        public BigDecimal getUseQuantity() {
            return useQuantity;
        }

        public void setUseQuantity(BigDecimal useQuantity) {
            this.useQuantity = useQuantity;
        }

        public BigDecimal getTotalBuyPrice() {
            return totalBuyPrice;
        }

        public void setTotalBuyPrice(BigDecimal totalBuyPrice) {
            this.totalBuyPrice = totalBuyPrice;
        }

        public long getCashierUid() {
            return cashierUid;
        }

        public void setCashierUid(long cashierUid) {
            this.cashierUid = cashierUid;
        }

        public Date getSeperateDatatime() {
            return seperateDatatime;
        }

        public void setSeperateDatatime(Date seperateDatatime) {
            this.seperateDatatime = seperateDatatime;
        }

        public List<LogItem> getLogItemList() {
            return logItemList;
        }

        public void setLogItemList(List<LogItem> logItemList) {
            this.logItemList = logItemList;
        }
    }

    /**
     * A finished product of a separation with its quantity and unit cost.
     */
    public static class LogItem implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Spelled finishProductUid here but finishedProductUid in
         * ProductSeparateDto.FinishedProduct, so any mapping by field name must use this exact
         * spelling.
         */
        private long finishProductUid;
        private BigDecimal quantity;
        /**
         * Null until set. This class never multiplies it by quantity.
         */
        private BigDecimal buyPrice;

        public long getFinishProductUid() {
            return finishProductUid;
        }

        public void setFinishProductUid(long finishProductUid) {
            this.finishProductUid = finishProductUid;
        }

        public BigDecimal getQuantity() {
            return quantity;
        }

        public void setQuantity(BigDecimal quantity) {
            this.quantity = quantity;
        }

        public BigDecimal getBuyPrice() {
            return buyPrice;
        }

        public void setBuyPrice(BigDecimal buyPrice) {
            this.buyPrice = buyPrice;
        }
    }
}
