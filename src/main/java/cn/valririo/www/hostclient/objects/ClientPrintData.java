/*
 * Carries the data for one client print request in six optional sections: kitchen slip, bill,
 * cashier label, pre-order, ticket and invoice. Each section is a static nested bean, so it can be
 * built and serialized without an outer instance, and the outer object only holds references to
 * them. All six start null, and nothing here limits how many are set. Serializing the whole graph
 * also requires the referenced item, ticket, payment and discount types to be Serializable, or
 * writing fails with NotSerializableException.
 */
package cn.valririo.www.hostclient.objects;

import cn.valririo.www.hostclient.objects.clientPrint.ClientPrintTicket;
import cn.valririo.www.hostclient.objects.clientPrint.ClientPrintTicketItem;
import cn.valririo.www.hostclient.objects.clientPrint.ClientPrintTicketPayment;
import cn.valririo.www.mo.TicketDiscountDetailDto;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ClientPrintData implements Serializable {
    /**
     * Fixes the serialization version so objects written by one build stay readable by another
     * while the fields remain compatible; change it only when the serialized form must break.
     */
    private static final long serialVersionUID = 872521027146776371L;
    /**
     * Setters assign the reference they are given without copying it, so later edits to that
     * section object show through the getter.
     */
    private KitchenPrint KitchenPrintData;
    private BillPrint BillData;
    /**
     * This field shares its name with its type, which compiles because Java keeps variable and
     * type names separate. In an expression inside this class, the simple name means the field.
     */
    private CashierLabelData CashierLabelData;
    private PreOrderPrint PreOrderData;
    private TicketPrint TicketData;
    private InvoicePrint InvoiceData;

    public KitchenPrint getKitchenPrintData() {
        return KitchenPrintData;
    }

    public void setKitchenPrintData(KitchenPrint kitchenPrintData) {
        this.KitchenPrintData = kitchenPrintData;
    }

    public BillPrint getBillData() {
        return BillData;
    }

    public void setBillData(BillPrint billData) {
        this.BillData = billData;
    }

    public CashierLabelData getCashierLabelData() {
        return CashierLabelData;
    }

    public void setCashierLabelData(CashierLabelData cashierLabelData) {
        this.CashierLabelData = cashierLabelData;
    }

    public PreOrderPrint getPreOrderData() {
        return PreOrderData;
    }

    public void setPreOrderData(PreOrderPrint preOrderData) {
        this.PreOrderData = preOrderData;
    }

    public TicketPrint getTicketData() {
        return TicketData;
    }

    public void setTicketData(TicketPrint ticketData) {
        this.TicketData = ticketData;
    }

    public InvoicePrint getInvoiceData() {
        return InvoiceData;
    }

    public void setInvoiceData(InvoicePrint invoiceData) {
        this.InvoiceData = invoiceData;
    }

    /**
     * Bill print section. Primitive fields default to 0 or false, and the BigDecimal and String
     * fields default to null, so an unset ServiceFee reads null rather than zero.
     */
    public static class BillPrint implements Serializable {
        /**
         * Each nested class keeps its own serialVersionUID, because each one is serialized as a
         * class of its own.
         */
        private static final long serialVersionUID = 3894589871268008889L;
        /**
         * PrintCount is a plain int with no bound enforced here, and 0 is both its default and a
         * value that can be stored.
         */
        private int PrintCount;
        private long CustomerUid;
        private long CashierUid;
        /**
         * Compare amounts with compareTo, because BigDecimal.equals treats 1.0 and 1.00 as
         * different.
         */
        private BigDecimal ServiceFee;
        private String Tablet;
        private String OrderOperationName;
        /**
         * The flag is stored as IsRefund but exposed as isRefund and setRefund, the bean naming
         * for a boolean property called refund.
         */
        private boolean IsRefund;
        /**
         * RefundTime is kept as text and is not parsed here.
         */
        private String RefundTime;

        public int getPrintCount() {
            return PrintCount;
        }

        public void setPrintCount(int printCount) {
            this.PrintCount = printCount;
        }

        public long getCustomerUid() {
            return CustomerUid;
        }

        public void setCustomerUid(long customerUid) {
            this.CustomerUid = customerUid;
        }

        public long getCashierUid() {
            return CashierUid;
        }

        public void setCashierUid(long cashierUid) {
            this.CashierUid = cashierUid;
        }

        public BigDecimal getServiceFee() {
            return ServiceFee;
        }

        public void setServiceFee(BigDecimal serviceFee) {
            this.ServiceFee = serviceFee;
        }

        public String getTablet() {
            return Tablet;
        }

        public void setTablet(String tablet) {
            this.Tablet = tablet;
        }

        public String getOrderOperationName() {
            return OrderOperationName;
        }

        public void setOrderOperationName(String orderOperationName) {
            this.OrderOperationName = orderOperationName;
        }

        public boolean isRefund() {
            return IsRefund;
        }

        public void setRefund(boolean isRefund) {
            this.IsRefund = isRefund;
        }

        public String getRefundTime() {
            return RefundTime;
        }

        public void setRefundTime(String refundTime) {
            this.RefundTime = refundTime;
        }
    }

    /**
     * Cashier label section: the ticket plus the ticket items to put on labels, along with the
     * customer uid, an int PrintEntry code and the tablet text.
     */
    public static class CashierLabelData implements Serializable {
        private static final long serialVersionUID = 240737452416593154L;
        private long CustomerUid;
        private int PrintEntry;
        private String Tablet;
        /**
         * Ticket and PrintTicketItems are independent references, and nothing checks that the
         * items belong to the ticket.
         */
        private ClientPrintTicket Ticket;
        private List<ClientPrintTicketItem> PrintTicketItems;

        public long getCustomerUid() {
            return CustomerUid;
        }

        public void setCustomerUid(long customerUid) {
            this.CustomerUid = customerUid;
        }

        public int getPrintEntry() {
            return PrintEntry;
        }

        public void setPrintEntry(int printEntry) {
            this.PrintEntry = printEntry;
        }

        public String getTablet() {
            return Tablet;
        }

        public void setTablet(String tablet) {
            this.Tablet = tablet;
        }

        public ClientPrintTicket getTicket() {
            return Ticket;
        }

        public void setTicket(ClientPrintTicket ticket) {
            this.Ticket = ticket;
        }

        public List<ClientPrintTicketItem> getPrintTicketItems() {
            return PrintTicketItems;
        }

        public void setPrintTicketItems(List<ClientPrintTicketItem> printTicketItems) {
            this.PrintTicketItems = printTicketItems;
        }
    }

    /**
     * Invoice section: ticket serial, ticket time as text, two BigDecimal amounts, a line-up
     * string and a restaurant area uid.
     */
    public static class InvoicePrint implements Serializable {
        private static final long serialVersionUID = 1695021888389494006L;
        private String Sn;
        private String TicketDateTime;
        /**
         * TakeMoney and InvoiceAmount are separate values; nothing here derives one from the other
         * or compares them.
         */
        private BigDecimal TakeMoney;
        private BigDecimal InvoiceAmount;
        private String LineUp;
        /**
         * RestaurantAreaUid is 0 when unset, which a reader cannot tell apart from an explicit 0.
         */
        private long RestaurantAreaUid;

        public String getSn() {
            return Sn;
        }

        public void setSn(String sn) {
            this.Sn = sn;
        }

        public String getTicketDateTime() {
            return TicketDateTime;
        }

        public void setTicketDateTime(String ticketDateTime) {
            this.TicketDateTime = ticketDateTime;
        }

        public BigDecimal getTakeMoney() {
            return TakeMoney;
        }

        public void setTakeMoney(BigDecimal takeMoney) {
            this.TakeMoney = takeMoney;
        }

        public BigDecimal getInvoiceAmount() {
            return InvoiceAmount;
        }

        public void setInvoiceAmount(BigDecimal invoiceAmount) {
            this.InvoiceAmount = invoiceAmount;
        }

        public String getLineUp() {
            return LineUp;
        }

        public void setLineUp(String lineUp) {
            this.LineUp = lineUp;
        }

        public long getRestaurantAreaUid() {
            return RestaurantAreaUid;
        }

        public void setRestaurantAreaUid(long restaurantAreaUid) {
            this.RestaurantAreaUid = restaurantAreaUid;
        }
    }

    /**
     * Kitchen slip section: notice text, cashier, time, the product lines, two int codes, table
     * and guide names, and an optional table-change block. Flag and KitchenOrderState are plain
     * ints whose meanings are not defined in this class, and both default to 0.
     */
    public static class KitchenPrint implements Serializable {
        private static final long serialVersionUID = 1039422012245402948L;
        private String SystemNotice;
        private String CashierName;
        /**
         * DateTime is text, and no format is parsed or checked here.
         */
        private String DateTime;
        /**
         * ProductItems may be null or empty, and the class does not tell those cases apart.
         */
        private List<PendingOrderItem> ProductItems;
        private int Flag;
        private String TableInfo;
        private String GuiderName;
        private int KitchenOrderState;
        private String OrderOperationName;
        /**
         * This field is null unless a table change is described. It shares the name
         * ChangeTableInfo with its nested type, and inside KitchenPrint the simple name in an
         * expression means the field.
         */
        private ChangeTableInfo ChangeTableInfo;
        /**
         * OpenTableCashierUid is a uid kept separately from the cashier name above, and nothing
         * links the two.
         */
        private long OpenTableCashierUid;
        private String RefundRemark;

        public String getSystemNotice() {
            return SystemNotice;
        }

        public void setSystemNotice(String systemNotice) {
            this.SystemNotice = systemNotice;
        }

        public String getCashierName() {
            return CashierName;
        }

        public void setCashierName(String cashierName) {
            this.CashierName = cashierName;
        }

        public String getDateTime() {
            return DateTime;
        }

        public void setDateTime(String dateTime) {
            this.DateTime = dateTime;
        }

        public List<PendingOrderItem> getProductItems() {
            return ProductItems;
        }

        public void setProductItems(List<PendingOrderItem> productItems) {
            this.ProductItems = productItems;
        }

        public int getFlag() {
            return Flag;
        }

        public void setFlag(int flag) {
            this.Flag = flag;
        }

        public String getTableInfo() {
            return TableInfo;
        }

        public void setTableInfo(String tableInfo) {
            this.TableInfo = tableInfo;
        }

        public String getGuiderName() {
            return GuiderName;
        }

        public void setGuiderName(String guiderName) {
            this.GuiderName = guiderName;
        }

        public int getKitchenOrderState() {
            return KitchenOrderState;
        }

        public void setKitchenOrderState(int kitchenOrderState) {
            this.KitchenOrderState = kitchenOrderState;
        }

        public String getOrderOperationName() {
            return OrderOperationName;
        }

        public void setOrderOperationName(String orderOperationName) {
            this.OrderOperationName = orderOperationName;
        }

        public ChangeTableInfo getChangeTableInfo() {
            return ChangeTableInfo;
        }

        public void setChangeTableInfo(ChangeTableInfo changeTableInfo) {
            this.ChangeTableInfo = changeTableInfo;
        }

        public long getOpenTableCashierUid() {
            return OpenTableCashierUid;
        }

        public void setOpenTableCashierUid(long openTableCashierUid) {
            this.OpenTableCashierUid = openTableCashierUid;
        }

        public String getRefundRemark() {
            return RefundRemark;
        }

        public void setRefundRemark(String refundRemark) {
            this.RefundRemark = refundRemark;
        }

        /**
         * Describes a table move: the pending order extension before and after, whether to clear
         * the pre-order, and the items that changed. It is declared inside KitchenPrint, so
         * outside code names it KitchenPrint.ChangeTableInfo. Being static, it needs no
         * KitchenPrint instance.
         */
        public static class ChangeTableInfo implements Serializable {
            private static final long serialVersionUID = 1508021932284620318L;
            private PendingOrderExtend OldPendingOrderExtend;
            private PendingOrderExtend NewPendingOrderExtend;
            /**
             * CleanPreOrder is false when unset and is read through getCleanPreOrder.
             */
            private boolean CleanPreOrder;
            /**
             * ModifyItems is separate from KitchenPrint's ProductItems, and nothing here keeps the
             * two lists consistent.
             */
            private List<PendingOrderItem> ModifyItems;

            public PendingOrderExtend getOldPendingOrderExtend() {
                return OldPendingOrderExtend;
            }

            public void setOldPendingOrderExtend(PendingOrderExtend oldPendingOrderExtend) {
                this.OldPendingOrderExtend = oldPendingOrderExtend;
            }

            public PendingOrderExtend getNewPendingOrderExtend() {
                return NewPendingOrderExtend;
            }

            public void setNewPendingOrderExtend(PendingOrderExtend newPendingOrderExtend) {
                this.NewPendingOrderExtend = newPendingOrderExtend;
            }

            public boolean getCleanPreOrder() {
                return CleanPreOrder;
            }

            public void setCleanPreOrder(boolean cleanPreOrder) {
                this.CleanPreOrder = cleanPreOrder;
            }

            public List<PendingOrderItem> getModifyItems() {
                return ModifyItems;
            }

            public void setModifyItems(List<PendingOrderItem> modifyItems) {
                this.ModifyItems = modifyItems;
            }
        }
    }

    /**
     * Pre-order section. It starts with the same five fields as BillPrint (print count, customer
     * and cashier uids, service fee, tablet), then adds totals, a paid flag, a linked-table string
     * and discount details. The two classes are unrelated types, so moving data between them means
     * copying field by field.
     */
    public static class PreOrderPrint implements Serializable {
        private static final long serialVersionUID = 3547693643785944043L;
        /**
         * This PrintCount is independent of the one in BillPrint; setting one does not affect the
         * other.
         */
        private int PrintCount;
        private long CustomerUid;
        private long CashierUid;
        private BigDecimal ServiceFee;
        private String Tablet;
        /**
         * TotalAmount, BalancePayment, TotalDiscount and SavingPrice are stored independently.
         * Nothing here computes one from the others, so no stored field is guaranteed to equal,
         * for example, TotalAmount minus TotalDiscount.
         */
        private BigDecimal TotalAmount;
        private BigDecimal BalancePayment;
        /**
         * Paid defaults to false and is read through getPaid.
         */
        private boolean Paid;
        private BigDecimal TotalDiscount;
        private String LianTaiTableInfo;
        private BigDecimal SavingPrice;
        /**
         * DiscountDetails is null when unset, which is distinct from an empty list.
         */
        private List<TicketDiscountDetailDto> DiscountDetails;

        public int getPrintCount() {
            return PrintCount;
        }

        public void setPrintCount(int printCount) {
            this.PrintCount = printCount;
        }

        public long getCustomerUid() {
            return CustomerUid;
        }

        public void setCustomerUid(long customerUid) {
            this.CustomerUid = customerUid;
        }

        public long getCashierUid() {
            return CashierUid;
        }

        public void setCashierUid(long cashierUid) {
            this.CashierUid = cashierUid;
        }

        public BigDecimal getServiceFee() {
            return ServiceFee;
        }

        public void setServiceFee(BigDecimal serviceFee) {
            this.ServiceFee = serviceFee;
        }

        public String getTablet() {
            return Tablet;
        }

        public void setTablet(String tablet) {
            this.Tablet = tablet;
        }

        public BigDecimal getTotalAmount() {
            return TotalAmount;
        }

        public void setTotalAmount(BigDecimal totalAmount) {
            this.TotalAmount = totalAmount;
        }

        public BigDecimal getBalancePayment() {
            return BalancePayment;
        }

        public void setBalancePayment(BigDecimal balancePayment) {
            this.BalancePayment = balancePayment;
        }

        public boolean getPaid() {
            return Paid;
        }

        public void setPaid(boolean paid) {
            this.Paid = paid;
        }

        public BigDecimal getTotalDiscount() {
            return TotalDiscount;
        }

        public void setTotalDiscount(BigDecimal totalDiscount) {
            this.TotalDiscount = totalDiscount;
        }

        public String getLianTaiTableInfo() {
            return LianTaiTableInfo;
        }

        public void setLianTaiTableInfo(String lianTaiTableInfo) {
            this.LianTaiTableInfo = lianTaiTableInfo;
        }

        public BigDecimal getSavingPrice() {
            return SavingPrice;
        }

        public void setSavingPrice(BigDecimal savingPrice) {
            this.SavingPrice = savingPrice;
        }

        public List<TicketDiscountDetailDto> getDiscountDetails() {
            return DiscountDetails;
        }

        public void setDiscountDetails(List<TicketDiscountDetailDto> discountDetails) {
            this.DiscountDetails = discountDetails;
        }
    }

    /**
     * Ticket section: a title, an open-box flag, a discount-type flag, the ticket, its items and
     * its payments.
     */
    public static class TicketPrint implements Serializable {
        private static final long serialVersionUID = 340183918951862668L;
        private String Title;
        /**
         * OpenBox is read through getOpenBox and defaults to false.
         */
        private boolean OpenBox;
        private boolean GetDiscountTypeFlag;
        private ClientPrintTicket Ticket;
        /**
         * Items and TicketPayments are lists held apart from Ticket, and nothing checks that they
         * belong to that ticket.
         */
        private List<ClientPrintTicketItem> Items;
        private List<ClientPrintTicketPayment> TicketPayments;

        public void setGetDiscountTypeFlag(boolean getDiscountTypeFlag) {
            this.GetDiscountTypeFlag = getDiscountTypeFlag;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            this.Title = title;
        }

        public boolean getOpenBox() {
            return OpenBox;
        }

        public void setOpenBox(boolean openBox) {
            this.OpenBox = openBox;
        }

        public ClientPrintTicket getTicket() {
            return Ticket;
        }

        public void setTicket(ClientPrintTicket ticket) {
            this.Ticket = ticket;
        }

        public List<ClientPrintTicketItem> getItems() {
            return Items;
        }

        public void setItems(List<ClientPrintTicketItem> items) {
            this.Items = items;
        }

        public List<ClientPrintTicketPayment> getTicketPayments() {
            return TicketPayments;
        }

        public void setTicketPayments(List<ClientPrintTicketPayment> ticketPayments) {
            this.TicketPayments = ticketPayments;
        }
    }
}
