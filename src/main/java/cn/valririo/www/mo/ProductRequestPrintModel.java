/*
 * Holds what is printed for a product request: remark, date, total amount, total quantity, and an
 * array of item lines. Each line has the product name, unit, specification, color, size, quantity
 * and two prices. All fields are read-only, and the class does not check that the totals match the
 * item lines.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductRequestPrintModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * getItems hands back this array itself, which may be null or empty, so loops over it need a
     * null check first.
     */
    private ProductRequestProductItemPrintModel[] items;
    private String remark;
    private BigDecimal totalAmount;
    private BigDecimal quantity;
    private String datetime;

    public ProductRequestProductItemPrintModel[] getItems() {
        return items;
    }

    public String getRemark() {
        return remark;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public String getDatetime() {
        return datetime;
    }

    public static class ProductRequestProductItemPrintModel implements Serializable {

        private static final long serialVersionUID = 1L;
        private BigDecimal quantity;
        private String productUnitName;
        /**
         * sellPrice and price are separate values with no rule between them here, so a printout
         * must choose which one to show.
         */
        private BigDecimal sellPrice;
        private BigDecimal price;
        private String productName;
        private String specification;
        private String color;
        private String size;

        public BigDecimal getQuantity() {
            return quantity;
        }

        public String getProductUnitName() {
            return productUnitName;
        }

        public BigDecimal getSellPrice() {
            return sellPrice;
        }

        public BigDecimal getPrice() {
            return price;
        }

        public String getProductName() {
            return productName;
        }

        public String getSpecification() {
            return specification;
        }

        public String getColor() {
            return color;
        }

        public String getSize() {
            return size;
        }
    }
}
