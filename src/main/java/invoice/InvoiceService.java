/*
 * Builds JSON requests for an electronic invoice service, sends each through a new
 * InvoiceHttpClient and reports back through the caller's Callback2. All three request kinds
 * follow one pattern: fill a request object from InvoiceConfig values, the current time and the
 * arguments, serialize it with JsonUtil's Gson and log it. The string reply is then parsed into a
 * result type inside an inner callback. Number requests and voids turn a REPLY other than "1" into
 * a failure carrying the server MESSAGE, while uploads return whatever result was parsed.
 * isInvoiceEnabled combines two switches.
 */
package invoice;

import android.text.TextUtils;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.MiRleInvoiceInvalidRequest;
import cn.valririo.www.vo.MiRleInvoiceInvalidResult;
import cn.valririo.www.vo.MiRleInvoiceNumberRequest;
import cn.valririo.www.vo.MiRleInvoiceNumberResult;
import cn.valririo.www.vo.MiRleInvoiceUpload;
import cn.valririo.www.vo.MiRleInvoiceUploadResult;
import cn.valririo.www.vo.SdkProduct;

import settings.AppSettings;

import log.Logger2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class InvoiceService {



    /**
     * Checks seller ID, then POS serial, then POS ID. The first one that is null or empty fails
     * the callback and nothing is sent. Only when all three are present does it post an A01
     * request stamped with the current date-time.
     */
    public static void requestInvoiceNumber(final InvoiceHttpClient.Callback2 callback) {
        String sellerId = InvoiceConfig.getSellerId();
        String possn = InvoiceConfig.getPosSn();
        String posid = InvoiceConfig.getPosId();

        if (TextUtils.isEmpty(sellerId)) {
            callback.failed(new Exception("請先填寫統一編號"));
            return;
        }

        if (TextUtils.isEmpty(possn)) {
            callback.failed(new Exception("請先填寫POS機出廠序號"));
            return;
        }

        if (TextUtils.isEmpty(posid)) {
            callback.failed(new Exception("請先填寫POS機編號"));
            return;
        }
        MiRleInvoiceNumberRequest mInvoiceNumberRequest = new MiRleInvoiceNumberRequest();

        MiRleInvoiceNumberRequest.Invoice invoice = new MiRleInvoiceNumberRequest.Invoice();
        mInvoiceNumberRequest.Invoice = invoice;
        invoice.FUNCTIONCODE = "A01";
        invoice.SELLERID = sellerId;
        invoice.POSSN = possn;
        invoice.POSID = posid;
        invoice.SYSTIME = DateUtil.getNowDateTime();

        InvoiceHttpClient mInvoiceHttpClient = new InvoiceHttpClient();
        String json = JsonUtil.getGson().toJson(mInvoiceNumberRequest);
        Logger2.info("jdoe--->MiRleInvoiceNumberRequest====>>>json= " + json);
        mInvoiceHttpClient.send(json, new InvoiceHttpClient.Callback2() {

            @Override
            public void success(Object entity) {

                // The cast assumes InvoiceHttpClient delivers the response body as a String. Any
                // REPLY other than "1", including null, becomes a failure whose message is the
                // server's MESSAGE.
                String json = (String) entity;
                MiRleInvoiceNumberResult mInvoiceNumberResult = JsonUtil.getGson().fromJson(json, MiRleInvoiceNumberResult.class);
                if ("1".equalsIgnoreCase(mInvoiceNumberResult.REPLY)){//成功
                    callback.success(mInvoiceNumberResult);
                } else {
                    callback.failed(new Exception(mInvoiceNumberResult.MESSAGE));
                }
            }


            @Override
            public void failed(Exception error) {

                // Transport errors pass through unchanged, so callers receive validation, server
                // and network failures on the same failed path.
                callback.failed(error);
            }
        });
    }

    /**
     * 發票作廢 C0501
     */
    public static void cancelInvoice(final Ticket ticket, final InvoiceHttpClient.Callback2 callback) {


        // Without ticket extension data there is no invoice number or date to void, so the call
        // fails before any request is built.
        TicketExt ticketExt = ticket.getTicketExt();
        if (ticketExt == null) {
            callback.failed(new Exception("發票資料不存在"));
            return;
        }

        MiRleInvoiceInvalidRequest mMiRleInvoiceInvalidRequest = new MiRleInvoiceInvalidRequest();

        MiRleInvoiceInvalidRequest.Invoice invoice2 = new MiRleInvoiceInvalidRequest.Invoice();
        mMiRleInvoiceInvalidRequest.Invoice = invoice2;
        invoice2.INVOICE_CODE = "C0501";
        invoice2.POSSN  = InvoiceConfig.getPosSn();
        invoice2.POSID  = InvoiceConfig.getPosId();
        invoice2.INVOICE_NUMBER  =  ticketExt.getMiRleInvoiceNo();
        // Keeps the first ten characters of the stored invoice date-time as the date, so that
        // stored value must be at least ten characters long.
        invoice2.INVOICE_DATE = ticketExt.getTwInvoiceDatetime().substring(0, 10);//發票日期
        String twInvoiceBuyer = ticketExt.getTwInvoiceBuyer();
        // A missing buyer ID is sent as the fixed all-zero placeholder, the same default
        // uploadInvoice uses for A5.
        invoice2.BUYERID = TextUtils.isEmpty(twInvoiceBuyer) ? "0000000000" : twInvoiceBuyer;
        invoice2.SELLERID = InvoiceConfig.getSellerId();
        // The void date and time come from the device clock at call time, not from the ticket.
        invoice2.CANCEL_DATE  = DateUtil.getTodayDate();
        invoice2.CANCEL_TIME  =  DateUtil.getCurrentTimeOfDay();
        invoice2.CANCEL_REASON  = "商家作廢";
        invoice2.SYSTIME = DateUtil.getNowDateTime();

        final String json = JsonUtil.getGson().toJson(mMiRleInvoiceInvalidRequest);
        InvoiceHttpClient mInvoiceHttpClient = new InvoiceHttpClient();
        Logger2.info("jdoe--->json="+json);

        mInvoiceHttpClient.send(json, new InvoiceHttpClient.Callback2() {
            @Override
            public void success(Object entity) {

                String json = (String) entity;
                MiRleInvoiceInvalidResult mInvoiceInvalidResult = JsonUtil.getGson().fromJson(json, MiRleInvoiceInvalidResult.class);

                // Any REPLY other than exactly "1", including null, reports failure with the
                // server MESSAGE.
                if ("1".equals(mInvoiceInvalidResult.REPLY)) {
                    callback.success(mInvoiceInvalidResult);
                } else {
                    callback.failed(new Exception(mInvoiceInvalidResult.MESSAGE));
                }
            }

            @Override
            public void failed(Exception error) {
                callback.failed(error);
            }

        });
    }

    /**
     * Builds a C0401 upload for one sale: header fields in A, one line item per product in B,
     * totals and tax in C, and seller and POS identity in D. products must be non-null and each
     * entry must carry an SdkProduct. The parsed server result goes to success without any REPLY
     * check, so the caller must inspect it.
     */
    public static void uploadInvoice(String invoiceNumber, String buyerId, String carrierType,
                                     String carrierID, String invoiceTitle, BigDecimal sellPriceTotal, List<Product> products,
                                     final InvoiceHttpClient.Callback2 callback) {

        MiRleInvoiceUpload miRleInvoiceUpload = new MiRleInvoiceUpload();
        MiRleInvoiceUpload.Invoice invoice3 = new MiRleInvoiceUpload.Invoice();
        miRleInvoiceUpload.Invoice = invoice3;

        invoice3.A1 = "C0401";
        invoice3.A2 = invoiceNumber;
        invoice3.A3 = DateUtil.getTodayDate();
        invoice3.A4 = DateUtil.getCurrentTimeOfDay();

        // A blank buyer ID becomes the all-zero placeholder, but the original buyerId argument
        // still decides below whether tax is split out.
        if (!TextUtils.isEmpty(buyerId)) {
            invoice3.A5 = buyerId;
        } else {
            invoice3.A5 = "0000000000";
        }
        invoice3.A6 = "0000";
        invoice3.A24 = "0";

        // Carrier fields A25 to A27 are filled only for type "N", and carrierID goes into both A26
        // and A27. A28 always holds carrierType, even when it is null.
        if ("N".equals(carrierType)) {
            invoice3.A25 = "3J0002";
            invoice3.A26 = carrierID;
            invoice3.A27 = carrierID;
        }

        invoice3.A28 = carrierType;

        invoice3.A30 = invoiceTitle;
        List<MiRleInvoiceUpload.ProductData> bDatas = new ArrayList<>();
        invoice3.B = bDatas;
        for (int i = 0; i < products.size(); i++) {
            Product product = products.get(i);
            SdkProduct sdkProduct = product.getSdkProduct();

            MiRleInvoiceUpload.ProductData bData = new MiRleInvoiceUpload.ProductData();
            // B1 and B7 both take the 1-based position in products, so the first line item is
            // numbered 1.
            bData.B1 = String.valueOf(i + 1);//項次
            bData.B2 = sdkProduct.getName();//品名
            bData.B3 = AmountUtils.formatDefault(product.getQty());//數量
            bData.B4 = sdkProduct.getBaseUnitName();//單位
            bData.B5 = AmountUtils.formatDefault(product.getDiscountedSellPrice());//單價
            bData.B6 = AmountUtils.formatDefault(product.getAmount());//金額
            bData.B7 = String.valueOf(i + 1);//順序

            bDatas.add(bData);

        }

        BigDecimal tax = BigDecimal.ZERO;
        // 有買受人統編時才從總額拆出 5% 稅額
        if (!TextUtils.isEmpty(buyerId)) {
            // Example with a total of 100: 100 / 1.05 gives 95.238095238 at nine decimals, and
            // times 0.05 that is about 4.76, which rounds to the whole number 5. So C6 is 5 and C1
            // is 95. With no buyer ID, tax stays zero and C1 equals the full total.
            tax = sellPriceTotal.divide(new BigDecimal(1.05),9,BigDecimal.ROUND_HALF_UP)
                    .multiply(new BigDecimal(0.05)).setScale(0,BigDecimal.ROUND_HALF_UP);
        }
        invoice3.C1 = AmountUtils.formatDefault(sellPriceTotal.subtract(tax).stripTrailingZeros());//稅前 + 稅金 = 總金額
        invoice3.C2 = "0";
        invoice3.C3 = "0";
        invoice3.C4 = "1";
        invoice3.C5 = AmountUtils.formatDefault(new BigDecimal(0.05));
        invoice3.C6 =  AmountUtils.formatDefault( tax.stripTrailingZeros());
        invoice3.C7 = AmountUtils.formatDefault(sellPriceTotal.stripTrailingZeros());

        // The D fields are read from InvoiceConfig at call time, so after clearAll they are sent
        // empty.
        invoice3.D1 = InvoiceConfig.getSellerId();//統一編號
        invoice3.D2 = InvoiceConfig.getPosSn();//出廠序號
        invoice3.D3 = InvoiceConfig.getPosId();//POS機編號
        invoice3.D4 = DateUtil.getNowDateTime();


        String json = JsonUtil.getGson().toJson(miRleInvoiceUpload);
        InvoiceHttpClient mInvoiceHttpClient = new InvoiceHttpClient();
        Logger2.info("jdoe--->json="+json);
        mInvoiceHttpClient.send(json, new InvoiceHttpClient.Callback2() {
            @Override
            public void success(Object entity) {

                String json = (String) entity;
                MiRleInvoiceUploadResult mInvoiceUploadResult = JsonUtil.getGson().fromJson(json, MiRleInvoiceUploadResult.class);
                // The result is passed on whatever its REPLY, so success here only means a reply
                // arrived and parsed.
                callback.success(mInvoiceUploadResult);
            }

            @Override
            public void failed(Exception error) {
                callback.failed(error);
            }
        });
    }



    /**
     * Both the ClickGuard flag and the upload setting must be on. The setting is not read at all
     * when the flag is off.
     */
    public static boolean isInvoiceEnabled() {
        if(!ClickGuard.isTwInvoiceEnabled()){
            return false;
        }
        return AppSettings.isUploadMiRleInvoice();
    }



}
