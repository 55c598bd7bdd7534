/*
 * Serializable description of a sale or return ticket sent to a third-party payment side. It holds
 * amounts for the whole ticket (total, discount, rounding), an external order number, a date-time
 * string, a ticket type, a store id-or-account string, and two lists of nested records for product
 * lines and payments. Every field has a plain getter and setter with no checks and no derived
 * values. Any match between the ticket totals and the line amounts is therefore up to the code
 * that fills it.
 */
package cn.valririo.www.hardware.payment_equipment;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ThirdPayOrderInfo implements Serializable {
    /**
     * Ticket type for a sale; ticketType is a free string, so this constant and the next one are
     * the declared values, not an enforced set.
     */
    public static final String TICKET_TYPE_SELL = "SELL";
    public static final String TICKET_TYPE_REFUND = "SELL_RETURN";
    /**
     * Fixed serialization id; changing it stops previously serialized tickets from being read
     * back.
     */
    private static final long serialVersionUID = 6142259514472679114L;
    /**
     * Kept as text; no format is parsed or checked here.
     */
    private String dateTime;
    private BigDecimal discount;
    private String externalOrderNo;
    private BigDecimal rounding;
    /**
     * Both lists are stored and returned by reference without copying, so the caller and this
     * object share the same list.
     */
    private List<ThirdPayment> thirdPayments;
    private List<ThirdProductItem> thirdProductItems;
    /**
     * Set and returned unchanged; nothing in this class interprets it.
     */
    private String ticketStoreAppIdOrAccount;
    private String ticketType;
    private BigDecimal totalAmount;

    public String getDateTime() {
        return this.dateTime;
    }

    public BigDecimal getDiscount() {
        return this.discount;
    }

    public String getExternalOrderNo() {
        return this.externalOrderNo;
    }

    public BigDecimal getRounding() {
        return this.rounding;
    }

    public List<ThirdPayment> getThirdPayments() {
        return this.thirdPayments;
    }

    public List<ThirdProductItem> getThirdProductItems() {
        return this.thirdProductItems;
    }

    public String getTicketStoreAppIdOrAccount() {
        return this.ticketStoreAppIdOrAccount;
    }

    public String getTicketType() {
        return this.ticketType;
    }

    public BigDecimal getTotalAmount() {
        return this.totalAmount;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public void setExternalOrderNo(String externalOrderNo) {
        this.externalOrderNo = externalOrderNo;
    }

    public void setRounding(BigDecimal rounding) {
        this.rounding = rounding;
    }

    public void setThirdPayments(List<ThirdPayment> thirdPayments) {
        this.thirdPayments = thirdPayments;
    }

    public void setThirdProductItems(List<ThirdProductItem> thirdProductItems) {
        this.thirdProductItems = thirdProductItems;
    }

    public void setTicketStoreAppIdOrAccount(String ticketStoreAppIdOrAccount) {
        this.ticketStoreAppIdOrAccount = ticketStoreAppIdOrAccount;
    }

    public void setTicketType(String ticketType) {
        this.ticketType = ticketType;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * One product line of the ticket: name, product uid, quantity, sell price, discounts, line
     * total and a list of key-value attributes. As a non-static inner class each instance holds a
     * hidden reference to the ThirdPayOrderInfo it was created from. It must therefore be built as
     * order.new ThirdProductItem(), and serializing it also writes that order.
     */
    public class ThirdProductItem implements Serializable {
        private static final long serialVersionUID = -830267301557719021L;
        private BigDecimal customerDiscount;
        private BigDecimal discount;
        private BigDecimal isCustomerDiscount;
        private String name;
        /**
         * Primitive long, so an item whose uid was never set reads as 0 rather than null.
         */
        private long productUid;
        private BigDecimal quantity;
        private BigDecimal sellPrice;
        private List<ProductAttribute2> thirdProductAttributes;
        /**
         * The line total is stored on its own; nothing here derives it from quantity, sell price
         * or discounts.
         */
        private BigDecimal totalAmount;

        /**
         * The no-argument constructor still needs an enclosing order instance to be called.
         */
        public ThirdProductItem() {
        }

        public BigDecimal getCustomerDiscount() {
            return this.customerDiscount;
        }

        public BigDecimal getDiscount() {
            return this.discount;
        }

        public BigDecimal getIsCustomerDiscount() {
            return this.isCustomerDiscount;
        }

        public String getName() {
            return this.name;
        }

        public long getProductUid() {
            return this.productUid;
        }

        public BigDecimal getQuantity() {
            return this.quantity;
        }

        public BigDecimal getSellPrice() {
            return this.sellPrice;
        }

        public List<ProductAttribute2> getThirdProductAttributes() {
            return this.thirdProductAttributes;
        }

        public BigDecimal getTotalAmount() {
            return this.totalAmount;
        }

        public void setCustomerDiscount(BigDecimal customerDiscount) {
            this.customerDiscount = customerDiscount;
        }

        public void setDiscount(BigDecimal discount) {
            this.discount = discount;
        }

        public void setIsCustomerDiscount(BigDecimal isCustomerDiscount) {
            this.isCustomerDiscount = isCustomerDiscount;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setProductUid(long productUid) {
            this.productUid = productUid;
        }

        public void setQuantity(BigDecimal quantity) {
            this.quantity = quantity;
        }

        public void setSellPrice(BigDecimal sellPrice) {
            this.sellPrice = sellPrice;
        }

        public void setThirdProductAttributes(List<ProductAttribute2> thirdProductAttributes) {
            this.thirdProductAttributes = thirdProductAttributes;
        }

        public void setTotalAmount(BigDecimal totalAmount) {
            this.totalAmount = totalAmount;
        }

        /**
         * Key-value attribute of a product line, nested one level deeper, so it needs an enclosing
         * ThirdProductItem and is built as item.new ProductAttribute2(). It has only setters, so
         * nothing here reads the key or value back.
         */
        public class ProductAttribute2 implements Serializable {
            private static final long serialVersionUID = 3951336848642852441L;
            private String key;
            private String value;

            public ProductAttribute2() {
            }

            public void setKey(String key) {
                this.key = key;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }

    /**
     * One payment entry on the ticket: a payment name and its amount. It is also a non-static
     * inner class and is built from an existing order as order.new ThirdPayment().
     */
    public class ThirdPayment implements Serializable {
        private static final long serialVersionUID = 5152010020953626956L;
        /**
         * The amount is not checked against the ticket's totalAmount or against the other
         * payments.
         */
        private BigDecimal amount;
        private String name;

        public ThirdPayment() {
        }

        public BigDecimal getAmount() {
            return this.amount;
        }

        public String getName() {
            return this.name;
        }

        public void setAmount(BigDecimal amount) {
            this.amount = amount;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
