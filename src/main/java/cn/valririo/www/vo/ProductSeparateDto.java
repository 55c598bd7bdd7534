/*
 * Built field by field through setters, this type holds no logic. The outer object names the
 * product being separated, the quantity used, the cashier, the time and the cost, and each
 * FinishedProduct entry is one product that comes out. seperateDatatime is a String here, while
 * ProductSeparateResult holds the same kind of time as a Date, so moving data between them needs
 * the caller to format or parse it.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A product separation to submit: useQuantity of beSeparateProductUid is cut into the finished
 * products, whose costs share totalBuyPrice.
 */
public class ProductSeparateDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A primitive long: unset reads 0, never null, as with cashierUid and beSeparateProductUid.
     */
    private long uid;
    private long cashierUid;
    private long beSeparateProductUid;
    private BigDecimal useQuantity;
    /**
     * Sits beside totalBuyPrice with nothing in this class linking them, so setting one does not
     * update the other.
     */
    private BigDecimal buyPrice;
    /**
     * Nothing here checks that the finished products' costs add up to this total. A caller that
     * checks must compare with compareTo, since equals treats 60.0 and 60.00 as unequal.
     */
    private BigDecimal totalBuyPrice;
    private String seperateDatatime;
    /**
     * Null until set. The setter stores the caller's list itself, so later changes to that list
     * show up here.
     */
    private List<FinishedProduct> finishedProductList;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public long getBeSeparateProductUid() {
        return beSeparateProductUid;
    }

    public void setBeSeparateProductUid(long beSeparateProductUid) {
        this.beSeparateProductUid = beSeparateProductUid;
    }

    public BigDecimal getUseQuantity() {
        return useQuantity;
    }

    public void setUseQuantity(BigDecimal useQuantity) {
        this.useQuantity = useQuantity;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public BigDecimal getTotalBuyPrice() {
        return totalBuyPrice;
    }

    public void setTotalBuyPrice(BigDecimal totalBuyPrice) {
        this.totalBuyPrice = totalBuyPrice;
    }

    public String getSeperateDatatime() {
        return seperateDatatime;
    }

    public void setSeperateDatatime(String seperateDatatime) {
        this.seperateDatatime = seperateDatatime;
    }

    public List<FinishedProduct> getFinishedProductList() {
        return finishedProductList;
    }

    public void setFinishedProductList(List<FinishedProduct> finishedProductList) {
        this.finishedProductList = finishedProductList;
    }

    /**
     * A product the separation yields. joinBuyPriceCalculate 1 means it bears a share of the cost
     * (buyPrice per unit), 2 that it is free of cost.
     */
    public static class FinishedProduct implements Serializable {

        private static final long serialVersionUID = 1L;

        private long finishedProductUid;
        private BigDecimal quantity;
        /**
         * Null until set, including for entries that bear no cost.
         */
        private BigDecimal buyPrice;
        /**
         * A primitive int that defaults to 0, which is neither 1 nor 2, so each entry needs it set
         * explicitly.
         */
        private int joinBuyPriceCalculate;

        public long getFinishedProductUid() {
            return finishedProductUid;
        }

        public void setFinishedProductUid(long finishedProductUid) {
            this.finishedProductUid = finishedProductUid;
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

        public int getJoinBuyPriceCalculate() {
            return joinBuyPriceCalculate;
        }

        public void setJoinBuyPriceCalculate(int joinBuyPriceCalculate) {
            this.joinBuyPriceCalculate = joinBuyPriceCalculate;
        }
    }
}
