/*
 * Collects the fields of one invoice signing request and packages them into an InvoiceBodyRequest.
 * The enum setters store each type's wire string, setIssueDateTime stores a UTC timestamp, and
 * addItem appends line items. buildRequest records the PAC and hands every collected value to the
 * request constructor. Any field whose setter was never called reaches the request as null.
 */
package cn.valririo.www.fjInvoice;

import cn.valririo.www.fjInvoice.VSDCApiProxy.InvoiceBodyRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class InvoiceRequestBuilder {

    /**
     * Each constant carries the exact string placed in the request; for example, PROFORMA maps to
     * "ProForma".
     */
    public enum InvoiceType
    {
        NORMAL("Normal"),
        PROFORMA("ProForma"),
        COPY("Copy"),
        TRAINING("Training")
        ;

        String value = null;

        InvoiceType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum TransactionType
    {
        SALE("Sale"),
        REFUND("Refund");

        String value = null;

        TransactionType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum PaymentType
    {
        OTHER("Other"),
        CASH("Cash"),
        CARD("Card"),
        CHECK("Check"),
        WIRE_TRANSFER("WireTransfer"),
        VOUCHER("Voucher"),
        MOBILE_MONEY("MobileMoney");

        String value = null;

        PaymentType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private String dateAndTimeOfIssue;//发票的发行日期和时间(UTC)
    private String invoiceType;//发票种类
    private String transactionType;// 交易的种类
    private String paymentType;// 支付的种类
    private String cashier;// 出纳员的收银台名称
    private String businessDetails = null;// 企业明细
    private String buyerCostCenterId = null;//收货单位分配的成本中心标识符
    private String invoiceNumber;//发票发行者定义的发票编号
    private String referentDocumentNumber;//退款或其他相关发票的编号
    /**
     * The same list object is passed into every built request, so items added after buildRequest
     * also show up in a request built earlier.
     */
    private List<InvoiceBodyRequest.ItemClazz> items = new ArrayList<InvoiceBodyRequest.ItemClazz>();//发票项目
    private String pac;//PAC码
    /**
     * The constructor takes OmitQRCodeGen first and OmitTextualRepresentation second, so these
     * defaults are "1" and "0" respectively.
     */
    private InvoiceBodyRequest.OptionsClazz options = new InvoiceBodyRequest.OptionsClazz("1", "0");//选项


    public void addItem(String GTIN , String Name, double Quantity, List<String> Labels, double UnitPrice, double TotalAmount) {
        // ItemClazz takes UnitPrice before Labels, the reverse of this method's parameter order,
        // so the arguments are swapped here.
        InvoiceBodyRequest.ItemClazz newItem = new InvoiceBodyRequest.ItemClazz(GTIN, Name, Quantity, UnitPrice, Labels, TotalAmount);
        items.add(newItem);
    }

    public void setCashierAndInvoiceNumber(String cashierName, String invoiceNum)
    {
        cashier = cashierName;
        invoiceNumber = invoiceNum;
    }

    public void setIssueDateTime(Date dateTime){
        // Formatted in UTC. 'Z' is appended as literal text, not
        // computed from an offset.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Example: the epoch instant formats as 1970-01-01T00:00:00.000Z, whatever the device's
        // time zone.
        dateAndTimeOfIssue = sdf.format(dateTime);
    }

    public InvoiceBodyRequest buildRequest(String PAC){
        // Each call overwrites the stored PAC and reuses every other field as it stands, so the
        // builder can build again.
        pac = PAC;
        return new InvoiceBodyRequest(dateAndTimeOfIssue, invoiceType, transactionType, paymentType, cashier, businessDetails, buyerCostCenterId,
                invoiceNumber, referentDocumentNumber, pac, items, options);
    }

    public void setInvoiceType(InvoiceType type)
    {
        // A null type throws NullPointerException here.
        invoiceType = type.getValue();
    }

    public void setPaymentType(PaymentType type)
    {
        paymentType = type.getValue();
    }


    public void setReferentDocumentNumber(String referentDocumentNumber) {
        this.referentDocumentNumber = referentDocumentNumber;
    }

    public void setTransactionType(TransactionType type)
    {
        transactionType = type.getValue();
    }
}
