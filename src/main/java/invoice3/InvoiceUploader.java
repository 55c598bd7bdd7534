/*
 * Builds and sends three invoice-service operations: requesting a booklet of invoice numbers,
 * uploading a B2C invoice, and cancelling one. Each builds a TaiwanInvoiceUpload whose Request
 * header comes from buildBaseRequest and attaches one operation element. It then serializes the
 * object with Gson and hands the JSON to InvoiceHttpClient.post with that operation's path. Each
 * wraps the caller's Callback2 so the TaiwanReplyResult is unwrapped and a narrower value is
 * passed on. Because post blocks, the caller's callback runs inside these calls, on the same
 * thread.
 */
package invoice3;

import android.text.TextUtils;

import app.config.RamStatic;
import settings.AppSettings;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.TaiwanInvoiceUpload;
import cn.valririo.www.vo.TaiwanReplyResult;

import log.Logger2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class InvoiceUploader {
    /**
     * Fills the shared header from settings and from the logged-in cashier. rseq and time are read
     * from the clock on each call, so every request gets fresh values. A logged-in cashier is a
     * precondition, since getLoginCashier() is dereferenced twice.
     */
    private static TaiwanInvoiceUpload.Request buildBaseRequest() {
        TaiwanInvoiceUpload.Request request = new TaiwanInvoiceUpload.Request();
        request.rid = InvoiceSettings.getInvoiceRid();
        request.pname = InvoiceSettings.getInvoicePName();
        request.pid = InvoiceSettings.getInvoicePid();
        request.rseq = DateUtil.getCompactDateTime();
        request.time = DateUtil.getIsoTimestamp();
        request.opr = RamStatic.cashierData.getLoginCashier().getName();
        request.operid = RamStatic.cashierData.getLoginCashier().getJobNumber();
        return request;
    }

    /**
     * 索取发票字轨号码
     */
    public static void applyBookInvoiceNumbers(final InvoiceHttpClient.Callback2 callback) {
        // first check settings
        String invoiceRid = InvoiceSettings.getInvoiceRid();
        String invoicePName = InvoiceSettings.getInvoicePName();
        String invoiceBusinessId = InvoiceSettings.getInvoiceBusinessId();
        String invoiceBranchNo = InvoiceSettings.getInvoiceBranchNo();
        String invoicePosNo = InvoiceSettings.getInvoicePosNo();
        String invoicePid = InvoiceSettings.getInvoicePid();
        if (TextUtils.isEmpty(invoiceRid)) {
            callback.failed(new Exception("請先填寫RID"));
            return;
        }
        if (TextUtils.isEmpty(invoicePName)) {
            callback.failed(new Exception("請先填寫產品名稱"));
            return;
        }

        if (TextUtils.isEmpty(invoiceBusinessId)) {
            callback.failed(new Exception("請先填寫統一編號"));
            return;
        }
        if (TextUtils.isEmpty(invoiceBranchNo)) {
            callback.failed(new Exception("請先填寫門市店碼"));
            return;
        }
        if (TextUtils.isEmpty(invoicePosNo)) {
            callback.failed(new Exception("請先填寫POS機碼"));
            return;
        }

        if (TextUtils.isEmpty(invoicePid)) {
            callback.failed(new Exception("請先填寫POS機序號"));
            return;
        }

        TaiwanInvoiceUpload.Request innerRequest = buildBaseRequest();

        TaiwanInvoiceUpload.BookeInvNumber bookeInvNumber =
                new TaiwanInvoiceUpload.BookeInvNumber();
        bookeInvNumber.businessid = invoiceBusinessId;
        bookeInvNumber.branchno = invoiceBranchNo;
        bookeInvNumber.posno = invoicePosNo;
        // The period comes from today's date, so the booklet is requested for the current
        // two-month period.
        bookeInvNumber.period = getInvoicePeriod();
        // retrieve one booklet
        bookeInvNumber.booklet = "1";

        innerRequest.BookeInvNumber = bookeInvNumber;

        TaiwanInvoiceUpload requestParam = new TaiwanInvoiceUpload();
        requestParam.Request = innerRequest;

        InvoiceHttpClient httpClient = new InvoiceHttpClient();
        String json = JsonUtil.getGson().toJson(requestParam);
        Logger2.debug("xxx--->json=" + json);
        httpClient.post("/BookeInvNumber", json, new InvoiceHttpClient.Callback2() {
            @Override
            public void success(Object object) {
                TaiwanReplyResult replyResult = (TaiwanReplyResult) object;
                // Reply must be non-null for this check. A result of "S" in any letter case counts
                // as success, and the caller then gets only BookeInvNumberResult; any other result
                // passes the reply message on as the error.
                if (replyResult.Reply.result.equalsIgnoreCase("S")) {
                    callback.success(replyResult.Reply.BookeInvNumberResult);
                } else {
                    Exception e = new Exception(replyResult.Reply.message);
                    callback.failed(e);
                }
            }

            @Override
            public void failed(Exception e) {
                callback.failed(e);
            }
        });
    }

    public static String getInvoicePeriod() {
        Calendar cal = Calendar.getInstance();
        // 年
        int year = cal.get(Calendar.YEAR);
        // 月（0起始）
        int month = cal.get(Calendar.MONTH) + 1;
        // ROC year followed by the even month that closes the two-month period
        int savedYear = year - 1911;
        int savedMonth;
        // Odd months round up to the next even month: months 1 and 2 give 2, 7 gives 8, 11 and 12
        // give 12, so the value stays within 2 to 12.
        if (month % 2 == 0) {
            savedMonth = month;
        } else {
            savedMonth = month + 1;
        }
        String result;
        // Months below 10 get a leading zero so the month part is always two digits; with ROC year
        // R, month 3 yields R + "04" and month 11 yields R + "12".
        if (savedMonth < 10) {
            result = savedYear + "0" + savedMonth;
        } else {
            result = savedYear + "" + savedMonth;
        }
        return result;
    }

    /**
     * Cancels the invoice recorded on the ticket, reusing the period, number and issue time stored
     * in its TicketExt rather than current values.
     */
    public static void cancelInvoice(Ticket ticket, final InvoiceHttpClient.Callback2 callback) {
        TicketExt ticketExt = ticket.getTicketExt();
        // A ticket without extension data fails through the callback, so the caller is notified.
        if (ticketExt == null) {
            callback.failed(new Exception("發票資料不存在"));
            return;
        }

        TaiwanInvoiceUpload.UploadCanceleInvoiceB2C canceleInvoice = new TaiwanInvoiceUpload.UploadCanceleInvoiceB2C();
        canceleInvoice.businessid = InvoiceSettings.getInvoiceBusinessId();
        canceleInvoice.branchno = InvoiceSettings.getInvoiceBranchNo();
        canceleInvoice.posno = InvoiceSettings.getInvoicePosNo();
        canceleInvoice.period = ticketExt.getTwInvoicePeriod();
        // invoice number: two-letter track followed by the digits
        String invoiceNo = ticketExt.getTwInvoiceNo();
        // The number must have at least two characters: "AB12345678" gives track "AB" and einvno
        // "12345678".
        canceleInvoice.track = invoiceNo.substring(0, 2);
        canceleInvoice.einvno = invoiceNo.substring(2);
        canceleInvoice.einvdatetime = ticketExt.getTwInvoiceDatetime();
        // 取消时间
        canceleInvoice.einvcanceldatetime = DateUtil.getIsoTimestamp();
        canceleInvoice.einvcancelreason = "商家作廢";

        TaiwanInvoiceUpload requestParam = new TaiwanInvoiceUpload();
        // A fresh header is built here, so rseq and time reflect the moment of cancelling.
        requestParam.Request = buildBaseRequest();
        requestParam.Request.UploadCanceleInvoiceB2C = canceleInvoice;

        String json = JsonUtil.getGson().toJson(requestParam);
        InvoiceHttpClient httpClient = new InvoiceHttpClient();
        Logger2.debug("xxx--->json=" + json);
        httpClient.post("/UploadCanceleInvoiceB2C", json, new InvoiceHttpClient.Callback2() {
            @Override
            public void success(Object object) {
                // Unlike the other two operations, no result check happens here; the caller
                // receives the whole Reply and must inspect result itself.
                TaiwanReplyResult replyResult = (TaiwanReplyResult) object;
                callback.success(replyResult.Reply);
            }

            @Override
            public void failed(Exception e) {
                callback.failed(e);
            }
        });
    }

    /**
     * orderid is the invoice number itself: it is split into track and digits as in cancelInvoice
     * and also sent whole as orderid. orderDateTime fills both the invoice timestamp and the sale
     * timestamp. Amounts come from the global selling data, not from a sum over products.
     */
    public static void uploadInvoice(String buyervatid,
                                     String period,
                                     String orderid,
                                     String orderDateTime,
                                     String randomtext,
                                     List<Product> products, final InvoiceHttpClient.Callback2 callback) {
        TaiwanInvoiceUpload.UploadeInvoiceB2C uploadeInvoiceB2C = new TaiwanInvoiceUpload.UploadeInvoiceB2C();
        uploadeInvoiceB2C.businessid = InvoiceSettings.getInvoiceBusinessId();
        uploadeInvoiceB2C.branchno = InvoiceSettings.getInvoiceBranchNo();
        uploadeInvoiceB2C.posno = InvoiceSettings.getInvoicePosNo();
        uploadeInvoiceB2C.period = period;
        uploadeInvoiceB2C.track = orderid.substring(0, 2);
        uploadeInvoiceB2C.einvno = (orderid.substring(2));
        uploadeInvoiceB2C.einvdatetime = orderDateTime;
        uploadeInvoiceB2C.orderid = orderid;   //單號
        // 商品銷售日期時間,TAG:orderdatetime
        uploadeInvoiceB2C.orderdatetime = orderDateTime;
        // 買受人統一編號
        uploadeInvoiceB2C.buyervatid = buyervatid;
        // 發票開立類型	  B2C電子發票類型,TAG:einvtype
        uploadeInvoiceB2C.einvtype = RamStatic.AppStateHolder.sellingData.invoiceConfig.einvtype;
        uploadeInvoiceB2C.donatemark = "0";
        uploadeInvoiceB2C.printmark = "Y";
        // 隨機碼
        uploadeInvoiceB2C.randomnumber = randomtext;
        // 免稅小計
        uploadeInvoiceB2C.freetaxsalesamount = "0";
        // 零稅小計
        uploadeInvoiceB2C.zerotaxsalesamount = "0";
        uploadeInvoiceB2C.taxtype = "1";
        // 關務審核註記
        uploadeInvoiceB2C.customsclearancemarkenum = "1";
        // 稅率
        uploadeInvoiceB2C.taxrate = RamStatic.userOption.getTaxFeeRate().toPlainString();
        // stripTrailingZeros drops trailing zeros, so an amount of 105.00 is sent as "105" and
        // 100.50 as "100.5".
        uploadeInvoiceB2C.totalamount = RamStatic.AppStateHolder.sellingData.amount.stripTrailingZeros().toPlainString();
        // Without a buyer VAT id the whole amount is reported as sales with zero tax.
        if (TextUtils.isEmpty(buyervatid)) {
            uploadeInvoiceB2C.taxamount = "0";
            uploadeInvoiceB2C.saleamount = uploadeInvoiceB2C.totalamount;
        } else {
            // With a buyer VAT id, the 5% tax contained in the tax-inclusive amount is split out.
            // For 100: 100 / 1.05 = 95.238095238 at 9 places, and times 0.05 that is about 4.76,
            // which rounds half-up to 5 whole units.
            BigDecimal taxAmount = RamStatic.AppStateHolder.sellingData.amount
                    .divide(new BigDecimal(1.05), 9, BigDecimal.ROUND_HALF_UP)
                    .multiply(new BigDecimal(0.05))
                    .setScale(0, BigDecimal.ROUND_HALF_UP);
            uploadeInvoiceB2C.taxamount = taxAmount.stripTrailingZeros().toPlainString();
            // The sale amount is the total minus the rounded tax, so sale plus tax equals the
            // total; in the example above it is 95.
            uploadeInvoiceB2C.saleamount = RamStatic.AppStateHolder.sellingData.amount.subtract(taxAmount).stripTrailingZeros().toPlainString();
        }
        // itemCount counts list entries, not quantities.
        uploadeInvoiceB2C.itemCount = String.valueOf(products.size());

        TaiwanInvoiceUpload.OrderItems orderItems = new TaiwanInvoiceUpload.OrderItems();
        orderItems.ProductItem = new ArrayList<>();
        for (int i = 0; i < products.size(); i++) {
            Product product = products.get(i);
            // Each product must carry a non-null SdkProduct, which supplies the code, name and
            // unit, plus the catalogue sell price used as unitprice.
            SdkProduct sdkProduct = product.getSdkProduct();
            TaiwanInvoiceUpload.ProductItem productItem = new TaiwanInvoiceUpload.ProductItem();
            productItem.quantity = product.getQty().toPlainString();
            productItem.amount = product.getAmount().toPlainString();
            // Item sequence numbers are the zero-based list index.
            productItem.sequencenumber = String.valueOf(i);
            productItem.productcode = String.valueOf(sdkProduct.getUid());
            productItem.description = sdkProduct.getName();
            // 項目備註
            productItem.remark = product.getRemarks();
            productItem.unitprice = sdkProduct.getSellPrice().stripTrailingZeros().toPlainString();
            productItem.unit = sdkProduct.getBaseUnitName();
            orderItems.ProductItem.add(productItem);
        }
        uploadeInvoiceB2C.OrderItems = orderItems;

        TaiwanInvoiceUpload requestParam = new TaiwanInvoiceUpload();
        requestParam.Request = buildBaseRequest();
        requestParam.Request.UploadeInvoiceB2C = uploadeInvoiceB2C;

        String json = JsonUtil.getGson().toJson(requestParam);
        InvoiceHttpClient httpClient = new InvoiceHttpClient();
        Logger2.debug("xxx--->json=" + json);
        httpClient.post("/UploadeInvoiceB2C", json, new InvoiceHttpClient.Callback2() {
            @Override
            public void success(Object object) {
                TaiwanReplyResult replyResult = (TaiwanReplyResult) object;
                // Success needs two levels: a reply result of "S" and an upload resultcode of
                // "000", and only then does the caller get the reply message string.
                // UploadeInvoiceB2CResult must be present whenever result is "S". A code other
                // than "000" fails with resultmsg, and any other result fails with the reply
                // message.
                if (replyResult.Reply.result.equalsIgnoreCase("S")) {

                    if ("000".equals(replyResult.Reply.UploadeInvoiceB2CResult.resultcode)) {
                        // success
                        callback.success(replyResult.Reply.message);
                    } else {
                        Exception e = new Exception(replyResult.Reply.UploadeInvoiceB2CResult.resultmsg);
                        callback.failed(e);
                    }
                } else {
                    Exception e = new Exception(replyResult.Reply.message);
                    callback.failed(e);
                }
            }

            @Override
            public void failed(Exception e) {
                callback.failed(e);
            }
        });
    }
    /**
     * This is true only when both checks pass. None of the upload methods above consults it, so
     * callers check it themselves.
     */
    public static boolean isEInvoiceEnabled() {
        return ClickGuard.isTwInvoiceEnabled() && AppSettings.isUploadTaiwanInvoice();
    }
}
