/*
 * Builds fiscal invoice requests for sales, refunds and copies, posts them through VSDCApiProxy,
 * and fetches tax authority parameters with queryTaxAuth. Each upload method takes the same path.
 * It picks a payment type from the ticket's payments, sets the transaction and invoice type, and
 * attaches the cashier and ticket numbers. It turns each line into a builder item whose tax labels
 * come from getTaxRateLabels. Then it opens the certificate file and hands the request, stream,
 * password and PAC to the proxy. Results and failures reach the caller only through the supplied
 * ProxyCallback.
 */
package cn.valririo.www.fjInvoice;

import android.text.TextUtils;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;



import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import config.AppSettings;
import app.config.RamStatic;

import app.db.ProductTagMappingDao;

import log.Logger2;

/**
 * Builds invoices for the fjValririo app type and submits them through VSDCApiProxy, reading the
 * certificate path, password and PAC from AppPreferences each time.
 */
public class InvoiceService {
    /**
     * Maps a product's tag names to tax rate labels by matching each tag against the Name of every
     * tax category in the current tax rate group, collecting all labels of the matching
     * categories. Example: tags ["A","B"], where category "A" has rates labelled "X" and "Y" and
     * no category is named "B", yield ["X","Y"]. Order follows the tag list, then the category
     * list, and a tag listed twice adds its labels twice.
     */
    private static ArrayList<String> getTaxRateLabels(List<String> tagNames) {
        ArrayList<String> taxRatelabels = new ArrayList<>(tagNames.size());
        // The session copy is preferred. The settings JSON is parsed only when the session holds
        // none, and the parsed result is not written back, so it is parsed again on each call.
        VSDCApiProxy.GetTaxAuthResponse getTaxAuthResponse = RamStatic.session.sellingData.taxAuthResponse;
        if (getTaxAuthResponse == null) {
            String fjInvoiceTaxAuthParams = settings.AppSettings.getFjInvoiceTaxAuthParams();
            if (fjInvoiceTaxAuthParams != null) {
                getTaxAuthResponse = JsonUtil.getGson().fromJson(fjInvoiceTaxAuthParams, VSDCApiProxy.GetTaxAuthResponse.class);
            }
        }

        if (getTaxAuthResponse == null) {
            // With no tax auth data at all the list is empty, and items are added to the invoice
            // without any tax label.
            return taxRatelabels;
        }

        List<VSDCApiProxy.GetTaxAuthResponse.TaxCategoriesClazz> taxCategories = getTaxAuthResponse.CurrentTaxRateGroup.TaxCategories;

        for (String tagName : tagNames) {
            for (VSDCApiProxy.GetTaxAuthResponse.TaxCategoriesClazz taxCategory : taxCategories) {
                if (tagName.equals(taxCategory.Name)) {
                    for (VSDCApiProxy.GetTaxAuthResponse.TaxRatesClazz taxRates : taxCategory.TaxRates) {
                        taxRatelabels.add(taxRates.Label);
                        Logger2.debug("Invoice", "==label =", taxRates.Label);
                    }
                }
            }
        }

        return taxRatelabels;
    }


    /**
     * Checks that certificate path, password and PAC are all set, in that order, and reports the
     * first missing one to the callback without contacting the proxy. It then opens the
     * certificate file and asks the proxy for tax authority parameters. The response is passed on
     * to the caller unchanged and is not stored here.
     */
    public static void queryTaxAuth(final VSDCApiProxy.ProxyCallback callback) {
        String fjInvoiceCertiPath = settings.AppSettings.getFjInvoiceCertiPath();
        String fjInvoiceCertPwd = settings.AppSettings.getFjInvoiceCertPwd();
        String fjInvoiceCertPac = settings.AppSettings.getFjInvoiceCertPac();

        Logger2.debug("Invoice", "cert path ==", fjInvoiceCertiPath);

        if (TextUtils.isEmpty(fjInvoiceCertiPath)) {
            callback.failed(new Exception("Please select the certificate first!"));
            return;
        }

        if (TextUtils.isEmpty(fjInvoiceCertPwd)) {
            callback.failed(new Exception("Please Enter password first!"));
            return;
        }

        if (TextUtils.isEmpty(fjInvoiceCertPac)) {
            callback.failed(new Exception("Please Select PAC first!"));
            return;
        }

        FileInputStream fisCert = null;

        try {
            // If the file cannot be opened, the stack trace is printed and the failure is
            // reported to the callback.
            fisCert = new FileInputStream(fjInvoiceCertiPath);
        } catch (IOException e) {
            e.printStackTrace();
            callback.failed(e);
            return;
        }

        VSDCApiProxy proxy = new VSDCApiProxy();

        FileInputStream finalFisCert = fisCert;

        // The wrapper only logs before forwarding. On success it casts the response to
        // GetTaxAuthResponse for logging, so any other response type would throw before
        // callback.success is reached.
        proxy.fetchTaxAuthParams(finalFisCert, fjInvoiceCertPwd, fjInvoiceCertPac, new VSDCApiProxy.ProxyCallback() {
            @Override
            public void failed(Exception ex) {
                Logger2.debug("GetTaxAuthParams", ex.getMessage());
                callback.failed(ex);
            }

            @Override
            public void success(Object responseMsg) {
                Logger2.debug("Invoice", ((VSDCApiProxy.GetTaxAuthResponse) responseMsg).toString());
                callback.success(responseMsg);
            }
        });
    }

    /**
     * Posts a COPY invoice for an existing ticket, as a refund or a sale depending on isRefund,
     * using the given items rather than the ticket's own lines. The certificate settings are not
     * checked for emptiness here as they are in queryTaxAuth, so an empty or wrong path fails when
     * the file is opened below.
     */
    public static void reprintInvoice(Ticket ticket, List<SdkTicketItem> items, boolean isRefund, final VSDCApiProxy.ProxyCallback callback) {

        List<SdkTicketPayment> sdkTicketpayments = ticket.getSdkTicketpayments();

        FileInputStream fisCert;
        VSDCApiProxy proxy = new VSDCApiProxy();

        InvoiceRequestBuilder invoiceBuilder = new InvoiceRequestBuilder();
        invoiceBuilder.setIssueDateTime(new Date());
        invoiceBuilder.setInvoiceType(InvoiceRequestBuilder.InvoiceType.COPY);

        // More than one payment maps to OTHER. A single payment maps code 1 to CASH, code 3 to
        // CARD and any other code to OTHER. The list must hold at least one payment, since an
        // empty list fails at get(0).
        if (sdkTicketpayments.size() > 1) {
            invoiceBuilder.setPaymentType(InvoiceRequestBuilder.PaymentType.OTHER);
        } else {
            SdkTicketPayment payment = sdkTicketpayments.get(0);
            if (payment.getPayMethodCode() == 1) {
                invoiceBuilder.setPaymentType(InvoiceRequestBuilder.PaymentType.CASH);
            } else if (payment.getPayMethodCode() == 3) {
                invoiceBuilder.setPaymentType(InvoiceRequestBuilder.PaymentType.CARD);
            } else {
                invoiceBuilder.setPaymentType(InvoiceRequestBuilder.PaymentType.OTHER);
            }
        }

        if (isRefund) {
            invoiceBuilder.setTransactionType(InvoiceRequestBuilder.TransactionType.REFUND);
        } else {
            invoiceBuilder.setTransactionType(InvoiceRequestBuilder.TransactionType.SALE);
        }

        TicketExt ticketExt = ticket.getTicketExt();
        // When the ticket carries an earlier fiscal invoice number, it is set as the referenced
        // document; without TicketExt the request carries no reference.
        if (ticketExt != null) {
            invoiceBuilder.setReferentDocumentNumber(ticketExt.getFjInvoiceNo());
            Logger2.debug("Invoice", "invoiceResponse.IN ==", ticketExt.getFjInvoiceNo());
        }

        // The logged-in cashier's job number and the ticket uid, as a decimal string, identify the
        // cashier and the invoice number.
        invoiceBuilder.setCashierAndInvoiceNumber(RamStatic.cashierData.getLoginCashier().getJobNumber(), ticket.getSdkTicket().getUid() + "");

        // Each item's product uid is looked up for its tag names, one query per item. Unit price
        // and line total are passed as doubles converted from the item's decimal values.
        for (SdkTicketItem item : items) {
            List<String> tagNames = ProductTagMappingDao.getInstance().queryTagNames(item.getSdkProduct().getUid());
            ArrayList<String> taxRatelabels = getTaxRateLabels(tagNames);

            invoiceBuilder.addItem(item.getSdkProduct().getBarcode(),
                    item.getSdkProduct().getName(),
                    item.getQuantity().doubleValue(),
                    taxRatelabels,
                    item.getSellPrice().doubleValue(),
                    item.getTotalAmount().doubleValue());
        }

        String fjInvoiceCertiPath = settings.AppSettings.getFjInvoiceCertiPath();
        String fjInvoiceCertPwd = settings.AppSettings.getFjInvoiceCertPwd();
        String fjInvoiceCertPac = settings.AppSettings.getFjInvoiceCertPac();

        fisCert = null;

        try {
            // A missing or empty path raises FileNotFoundException, which is an IOException, so it
            // is reported through the callback and the proxy is never called.
            fisCert = new FileInputStream(fjInvoiceCertiPath);
        } catch (IOException e) {
            e.printStackTrace();
            callback.failed(e);
            return;
        }

        FileInputStream finalFisCert = fisCert;
        // The request is built with the PAC just before posting, after all items are added. The
        // success wrapper casts the response to InvoiceBodyResponse to log its Journal before
        // forwarding it.
        proxy.postInvoice(invoiceBuilder.buildRequest(fjInvoiceCertPac), finalFisCert, fjInvoiceCertPwd, fjInvoiceCertPac, new VSDCApiProxy.ProxyCallback() {
            @Override
            public void failed(Exception ex) {
                Logger2.debug("Invoice", ex.getMessage());
                callback.failed(ex);
            }

            @Override
            public void success(Object responseMsg) {
                Logger2.debug("Invoice", "InvoiceBodyResponse== \r\n" + ((VSDCApiProxy.InvoiceBodyResponse) responseMsg).Journal);
                Logger2.debug("Invoice", "success");
                callback.success(responseMsg);
            }
        });
    }

    /**
     * Posts a NORMAL invoice with transaction type REFUND for the given items of an existing
     * ticket. It differs from reprintInvoice with isRefund true only in the invoice type, which is
     * NORMAL here instead of COPY.
     */
    public static void uploadRefundInvoice(Ticket ticket, List<SdkTicketItem> items, final VSDCApiProxy.ProxyCallback callback) {

        List<SdkTicketPayment> sdkTicketpayments = ticket.getSdkTicketpayments();

        FileInputStream fisCert;
        VSDCApiProxy proxy = new VSDCApiProxy();

        InvoiceRequestBuilder invoiceBuilder = new InvoiceRequestBuilder();
        invoiceBuilder.setIssueDateTime(new Date());
        invoiceBuilder.setInvoiceType(InvoiceRequestBuilder.InvoiceType.NORMAL);

        if (sdkTicketpayments.size() > 1) {
            invoiceBuilder.setPaymentType(InvoiceRequestBuilder.PaymentType.OTHER);
        } else {
            SdkTicketPayment payment = sdkTicketpayments.get(0);
            if (payment.getPayMethodCode() == 1) {
                invoiceBuilder.setPaymentType(InvoiceRequestBuilder.PaymentType.CASH);
            } else if (payment.getPayMethodCode() == 3) {
                invoiceBuilder.setPaymentType(InvoiceRequestBuilder.PaymentType.CARD);
            } else {
                invoiceBuilder.setPaymentType(InvoiceRequestBuilder.PaymentType.OTHER);
            }
        }

        invoiceBuilder.setTransactionType(InvoiceRequestBuilder.TransactionType.REFUND);

        TicketExt ticketExt = ticket.getTicketExt();
        if (ticketExt != null) {
            invoiceBuilder.setReferentDocumentNumber(ticketExt.getFjInvoiceNo());
            Logger2.debug("Invoice", "invoiceResponse.IN ==", ticketExt.getFjInvoiceNo());
        }

        invoiceBuilder.setCashierAndInvoiceNumber(RamStatic.cashierData.getLoginCashier().getJobNumber(), ticket.getSdkTicket().getUid() + "");

        for (SdkTicketItem item : items) {
            List<String> tagNames = ProductTagMappingDao.getInstance().queryTagNames(item.getSdkProduct().getUid());
            ArrayList<String> taxRatelabels = getTaxRateLabels(tagNames);

            invoiceBuilder.addItem(item.getSdkProduct().getBarcode(),
                    item.getSdkProduct().getName(),
                    item.getQuantity().doubleValue(),
                    taxRatelabels,
                    item.getSellPrice().doubleValue(),
                    item.getTotalAmount().doubleValue());
        }

        String fjInvoiceCertiPath = settings.AppSettings.getFjInvoiceCertiPath();
        String fjInvoiceCertPwd = settings.AppSettings.getFjInvoiceCertPwd();
        String fjInvoiceCertPac = settings.AppSettings.getFjInvoiceCertPac();

        fisCert = null;

        try {
            fisCert = new FileInputStream(fjInvoiceCertiPath);
        } catch (IOException e) {
            e.printStackTrace();
            callback.failed(e);
            return;
        }

        FileInputStream finalFisCert = fisCert;
        proxy.postInvoice(invoiceBuilder.buildRequest(fjInvoiceCertPac), finalFisCert, fjInvoiceCertPwd, fjInvoiceCertPac, new VSDCApiProxy.ProxyCallback() {
            @Override
            public void failed(Exception ex) {
                Logger2.debug("Invoice", ex.getMessage());
                callback.failed(ex);
            }

            @Override
            public void success(Object responseMsg) {
                Logger2.debug("Invoice", "InvoiceBodyResponse== \r\n" + ((VSDCApiProxy.InvoiceBodyResponse) responseMsg).Journal);
                Logger2.debug("Invoice", "success");
                callback.success(responseMsg);
            }
        });
    }

    /**
     * Posts a NORMAL sale invoice for a new ticket identified only by its uid, so no referenced
     * document number is set. Quantities and line amounts come from each Product, while the unit
     * price is the product's catalogue sell price.
     */
    public static void uploadInvoice(long ticketUid, List<Product> products, List<SdkTicketPayment> sdkTicketpayments, final VSDCApiProxy.ProxyCallback callback) {

        FileInputStream fisCert;
        VSDCApiProxy proxy = new VSDCApiProxy();

        InvoiceRequestBuilder invoiceBuilder = new InvoiceRequestBuilder();
        invoiceBuilder.setIssueDateTime(new Date());
        invoiceBuilder.setInvoiceType(InvoiceRequestBuilder.InvoiceType.NORMAL);

        // Same payment rule as the other uploads: several payments give OTHER, while a single
        // payment gives CASH for code 1 and CARD for code 3. The list must not be empty.
        if (sdkTicketpayments.size() > 1) {
            invoiceBuilder.setPaymentType(InvoiceRequestBuilder.PaymentType.OTHER);
        } else {
            SdkTicketPayment payment = sdkTicketpayments.get(0);
            if (payment.getPayMethodCode() == 1) {
                invoiceBuilder.setPaymentType(InvoiceRequestBuilder.PaymentType.CASH);
            } else if (payment.getPayMethodCode() == 3) {
                invoiceBuilder.setPaymentType(InvoiceRequestBuilder.PaymentType.CARD);
            } else {
                invoiceBuilder.setPaymentType(InvoiceRequestBuilder.PaymentType.OTHER);
            }
        }

        invoiceBuilder.setTransactionType(InvoiceRequestBuilder.TransactionType.SALE);

        invoiceBuilder.setCashierAndInvoiceNumber(RamStatic.cashierData.getLoginCashier().getJobNumber(), ticketUid + "");

        for (Product product : products) {
            List<String> tagNames = ProductTagMappingDao.getInstance().queryTagNames(product.getSdkProduct().getUid());
            ArrayList<String> taxRatelabels = getTaxRateLabels(tagNames);

            invoiceBuilder.addItem(product.getSdkProduct().getBarcode(),
                    product.getSdkProduct().getName(),
                    product.getQty().doubleValue(),
                    taxRatelabels,
                    product.getSdkProduct().getSellPrice().doubleValue(),
                    product.getAmount().doubleValue());
        }

        String fjInvoiceCertiPath = settings.AppSettings.getFjInvoiceCertiPath();
        String fjInvoiceCertPwd = settings.AppSettings.getFjInvoiceCertPwd();
        String fjInvoiceCertPac = settings.AppSettings.getFjInvoiceCertPac();

        fisCert = null;

        try {
            fisCert = new FileInputStream(fjInvoiceCertiPath);
        } catch (IOException e) {
            e.printStackTrace();
            callback.failed(e);
            return;
        }

        FileInputStream finalFisCert = fisCert;
        proxy.postInvoice(invoiceBuilder.buildRequest(fjInvoiceCertPac), finalFisCert, fjInvoiceCertPwd, fjInvoiceCertPac, new VSDCApiProxy.ProxyCallback() {
            @Override
            public void failed(Exception ex) {
                Logger2.debug("UploadInvoice", ex.getMessage());
                callback.failed(ex);
            }

            @Override
            public void success(Object responseMsg) {
                Logger2.debug("Invoice", "InvoiceBodyResponse== \r\n" + ((VSDCApiProxy.InvoiceBodyResponse) responseMsg).Journal);
                Logger2.debug("UploadInvoice", "success");
                callback.success(responseMsg);
            }
        });

    }

    /**
     * True only when the configured app type is exactly "fjValririo". The comparison is
     * case-sensitive and calls equals on appType, so a null app type throws.
     */
    public static boolean isFjValririo() {
        return AppSettings.appType.equals("fjValririo");
    }
}
