/*
 * Carries the detail of one bargain order: the customer's name and phone, a creation time kept as
 * a string, pay and order status codes, a user id, one product uid with its quantity and bargain
 * price, and a list of items. Each item names a product, its quantity and a list of attributes, so
 * the data nests as order, items, attributes through the static Item and Attribute classes. Every
 * field, at each level, has only a getter, so instances are filled from outside the class, such as
 * by deserialization.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class BargainOrderDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private String customerName;
    private String customerTel;
    /**
     * Kept as a string; the class never parses it into a date.
     */
    private String createDatetime;
    private int payStatus;
    private List<Item> items;
    /**
     * Boxed Long, so it can be null, while the primitive status and id fields read as zero when
     * absent.
     */
    private Long productUid;
    private BigDecimal quantity;
    private BigDecimal bargainPrice;
    private int status;
    private int userId;

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerTel() {
        return customerTel;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public List<Item> getItems() {
        return items;
    }

    public Long getProductUid() {
        return productUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public BigDecimal getBargainPrice() {
        return bargainPrice;
    }

    public int getStatus() {
        return status;
    }

    public int getUserId() {
        return userId;
    }

    public static class Item implements Serializable {

        private static final long serialVersionUID = 1L;
        private String productName;
        private BigDecimal productQuantity;
        private List<Attribute> attributes;

        public String getProductName() {
            return productName;
        }

        public BigDecimal getProductQuantity() {
            return productQuantity;
        }

        public List<Attribute> getAttributes() {
            return attributes;
        }

        public static class Attribute implements Serializable {

            private static final long serialVersionUID = 1L;
            private String attributeName;

            public String getAttributeName() {
                return attributeName;
            }
        }
    }
}
