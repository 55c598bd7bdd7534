/*
 * Holds order print data grouped by window: order-level text such as company, mark number,
 * delivery type, order number, time, count and amounts, plus a list of WindowItem entries that
 * each name a window and list its ProductItem lines. The nesting is two deep, so a product line is
 * reached only through its window, never from the top level. All values are strings and the
 * classes have getters only.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

/**
 * Print content of an H5 page split by pick-up window; the values are the texts that fill the template.
 */
public class H5SuperPrintContent implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * printLists here holds WindowItem groups, not product lines as the field of the same name in
     * H5PrintContent does, so code shared between the two must not treat them alike.
     */
    private List<WindowItem> printLists;
    private String company;
    private String markNo;
    private String deliveryType;
    private String orderNum;
    private String datetime;
    private String originalAmount;
    private String allCnt;
    private String discountAmount;
    private String payment;
    private String takeMoney;

    public List<WindowItem> getPrintLists() {
        return printLists;
    }

    public String getCompany() {
        return company;
    }

    public String getMarkNo() {
        return markNo;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getOriginalAmount() {
        return originalAmount;
    }

    public String getAllCnt() {
        return allCnt;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public String getPayment() {
        return payment;
    }

    public String getTakeMoney() {
        return takeMoney;
    }

    /**
     * WindowItem pairs a window name with its products; product may be null or empty, and nothing
     * here keeps windows unique by name.
     */
    public static class WindowItem implements Serializable {

        private static final long serialVersionUID = 1L;
        private String windowName;
        private List<ProductItem> product;

        public String getWindowName() {
            return windowName;
        }

        public List<ProductItem> getProduct() {
            return product;
        }

        public static class ProductItem implements Serializable {

            private static final long serialVersionUID = 1L;
            /**
             * As in H5PrintProductItem, comboUid is a public field with no getter.
             */
            public String comboUid;
            private String productName;
            private String specification;
            private String price;
            private String num;
            private String totalAmount;
            private String attributeName;
            private String comboInfo;

            public String getProductName() {
                return productName;
            }

            public String getSpecification() {
                return specification;
            }

            public String getPrice() {
                return price;
            }

            public String getNum() {
                return num;
            }

            public String getTotalAmount() {
                return totalAmount;
            }

            public String getAttributeName() {
                return attributeName;
            }

            public String getComboInfo() {
                return comboInfo;
            }
        }
    }
}
