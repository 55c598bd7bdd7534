/*
 * Builds the request payloads sent to an invoice service and answers invoice-related questions
 * about a sale. buildUploadJson turns a product list into an upload object and serializes it with
 * JsonUtil: header fields A, line items B, totals C and device identity D. buildInvalidJson does
 * the same for a cancellation of a stored invoice record. queryInvoiceNumber checks the configured
 * identifiers, posts through InvoiceHttpClient and turns the reply into a success or failure
 * callback. sendRequest posts a prebuilt JSON payload and blocks until the reply arrives. Each of
 * the three request builders reads seller and POS identity from InvoiceConfig.
 */
package invoice;

import android.text.TextUtils;

import cn.valririo.www.mo.MiRleInvoiceData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.MiRleInvoiceInvalidRequest;
import cn.valririo.www.vo.MiRleInvoiceNumberRequest;
import cn.valririo.www.vo.MiRleInvoiceNumberResult;
import cn.valririo.www.vo.MiRleInvoiceUpload;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.config.RamStatic;

import settings.AppSettings;

import log.Logger2;

public class InvoiceHelper {
    /**
     * 检查是否同时存在免税商品与非免税商品金额
     *
     * @return true:存在免税商品，且非免税商品金额不为0
     */
    public static boolean hasFreeTaxMixedItems(List<Product> products) {
        // Scans every line once. A tax-free tag only sets the flag, and only untagged amounts are
        // summed. For a taxable item of 100 and a tax-free item of 50 the result is true. With
        // only tax-free items, with taxable amounts summing to 0, or with an empty list, it is
        // false.
        boolean free = false;
        BigDecimal totalAmount = BigDecimal.ZERO;
        for (int i = 0; i < products.size(); i++) {
            Product item = products.get(i);
            SdkProduct sdkProduct = item.getSdkProduct();
            if (sdkProduct.containFreeTaxTag()) {
                free = true;
            } else {
                totalAmount = totalAmount.add(item.getAmount());
            }
        }

        //非免税金额为0或不存在免税商品时，不是混合交易
        if (totalAmount.signum() == 0 || !free) {
            return false;
        }

        return true;
    }

    public static String buildUploadJson(String sellerId, String taxId, String posSn, String posId,
                                         String uploadDatetime, boolean reportServiceFeeAsProduct,
                                         BigDecimal itemServicefee, List<Product> products) {
        // The order of steps matters because later totals depend on earlier ones. Line items come
        // first, then the optional service-fee line, then the optional replacement amount, then
        // tax and rounding, and last C7, which is summed from the already formatted C fields.
        MiRleInvoiceUpload miRleInvoiceUpload = new MiRleInvoiceUpload();
        MiRleInvoiceUpload.Invoice invoice = new MiRleInvoiceUpload.Invoice();
        miRleInvoiceUpload.Invoice = invoice;

        //基本资讯
        invoice.A1 = "C0401";
        invoice.A2 = sellerId;
        invoice.A3 = DateUtil.getTodayDate();
        invoice.A4 = DateUtil.getNowDateTime();
        // A blank buyer tax id becomes a ten-zero placeholder. Whether tax is computed is decided
        // later by the taxId argument itself, not by A5.
        if (TextUtils.isEmpty(taxId)) {
            invoice.A5 = "0000000000";
        } else {
            invoice.A5 = taxId;
        }

        invoice.A6 = "0000";
        invoice.A22 = "07";
        invoice.A24 = "0";

        // A25 to A27 are set only when posSn is exactly "N". Otherwise they stay unset and only
        // A28 carries posSn.
        if ("N".equals(posSn)) {
            invoice.A25 = "3J0002";
            invoice.A26 = posId;
            invoice.A27 = posId;
        }
        invoice.A28 = posSn;

        invoice.A30 = uploadDatetime; // 交易时间

        List<MiRleInvoiceUpload.ProductData> productDataList = new ArrayList<>();
        invoice.B = productDataList;

        BigDecimal taxableSubtotal = BigDecimal.ZERO;//非免税商品小计
        BigDecimal freeTaxSubtotal = BigDecimal.ZERO;//免税商品小计
        BigDecimal totalServiceFee = BigDecimal.ZERO;//服务费
        boolean freeTaxMixed = false;

        // Each product becomes one line whose 1-based index fills both B1 and B7. Per-item service
        // fees are summed separately, and null fees are skipped.
        for (int i = 0; i < products.size(); i++) {
            Product item = products.get(i);
            SdkProduct sdkProduct = item.getSdkProduct();

            BigDecimal serviceFee = item.getServiceFee();
            if (serviceFee != null) {
                totalServiceFee = totalServiceFee.add(serviceFee);
            }

            BigDecimal amount = item.getAmount();

            MiRleInvoiceUpload.ProductData productData = new MiRleInvoiceUpload.ProductData();
            String serialNumber = String.valueOf(i + 1);
            productData.B1 = serialNumber;
            productData.B2 = sdkProduct.getName();
            productData.B3 = AmountUtils.formatDefault(item.getQty());
            productData.B4 = sdkProduct.getBaseUnitName();
            productData.B5 = AmountUtils.formatDefault(item.getDiscountedSellPrice());
            productData.B6 = AmountUtils.formatDefault(amount);
            productData.B7 = serialNumber;
            productDataList.add(productData);

            // A single tax-free item sets freeTaxMixed even when nothing taxable exists. C4
            // therefore also checks the taxable subtotal before it picks the mixed code.
            if (sdkProduct.containFreeTaxTag()) {
                freeTaxSubtotal = freeTaxSubtotal.add(amount);
                freeTaxMixed = true;
                productData.B13 = "3";//免税的商品单独计算
            } else {
                taxableSubtotal = taxableSubtotal.add(amount);
                productData.B13 = "1";
            }
        }

        //服务费整体作为一条商品记录
        if (totalServiceFee.signum() > 0) {
            // All fees appear as one extra line numbered after the products; three products give
            // serial 4. Its quantity is 1, unit price and total are both the fee sum, and the sum
            // counts as taxable. No line is added when the sum is zero or negative.
            MiRleInvoiceUpload.ProductData productData = new MiRleInvoiceUpload.ProductData();
            String serialNumber = String.valueOf(productDataList.size() + 1);
            productData.B1 = serialNumber;
            productData.B2 = "服務費";
            productData.B3 = "1";
            productData.B4 = "";
            productData.B5 = AmountUtils.formatDefault(totalServiceFee);
            productData.B6 = AmountUtils.formatDefault(totalServiceFee);
            productData.B7 = serialNumber;
            taxableSubtotal = taxableSubtotal.add(totalServiceFee);
            productData.B13 = "1"; //1: 应税， 2：零税率， 3免税
            productDataList.add(productData);
        }

        // itemServicefee is used only when reportServiceFeeAsProduct is true or
        // RamStatic.AppState.overrideInvoiceAmount is set. Otherwise it is forced to zero and the
        // computed subtotals stand.
        BigDecimal realServiceFee = itemServicefee;
        if (!reportServiceFeeAsProduct && !RamStatic.AppState.overrideInvoiceAmount) {
            realServiceFee = BigDecimal.ZERO;
        }

        //传入的金额有效时，取代应税小计；无应税金额时取代免税小计
        if (realServiceFee != null && realServiceFee.signum() > 0) {
            // A positive amount replaces a subtotal rather than adding to it. It replaces the
            // tax-free subtotal when nothing taxable was computed, and the taxable one otherwise.
            // Example: taxable 0 and tax-free 200 with 150 passed in gives tax-free 150.
            if (taxableSubtotal.signum() == 0) {
                freeTaxSubtotal = realServiceFee;
            } else {
                taxableSubtotal = realServiceFee;
            }
        }

        // Tax is computed only when a buyer tax id was given. The amounts include tax, so the
        // taxable subtotal is divided by AmountUtils.TAX_DIVISOR at 9 decimals, multiplied by
        // TAX_RATE and rounded half-up to a whole number. Without a buyer id, tax stays 0 and C1
        // holds the full taxable subtotal.
        BigDecimal tax = BigDecimal.ZERO;

        //有买方统编时计算税额
        if (!TextUtils.isEmpty(taxId)) {
            //金额是含税的，需要单独计算税额
            tax = taxableSubtotal
                    .divide(AmountUtils.TAX_DIVISOR, 9, BigDecimal.ROUND_HALF_UP)
                    .multiply(AmountUtils.TAX_RATE)
                    .setScale(0, BigDecimal.ROUND_HALF_UP);
        }

        // Both subtotals are rounded to whole units before C1 is derived. C1 is therefore the
        // rounded tax-inclusive taxable amount minus the whole-number tax, and C3 is always "0".
        taxableSubtotal = taxableSubtotal.setScale(0, BigDecimal.ROUND_HALF_UP);
        freeTaxSubtotal = freeTaxSubtotal.setScale(0, BigDecimal.ROUND_HALF_UP);
        invoice.C1 = AmountUtils.formatDefault(taxableSubtotal.subtract(tax));
        invoice.C2 = AmountUtils.formatDefault(freeTaxSubtotal);
        invoice.C3 = "0";

        // The choice uses the rounded taxable subtotal. Zero gives the tax-free code with rate 0.
        // Otherwise the rate is 0.05, with the mixed code if any tax-free item was seen and the
        // taxable code if not. A taxable subtotal of 0.4 rounds to 0 and so also takes the
        // tax-free branch.
        if (taxableSubtotal.signum() == 0) {
            invoice.C4 = "3"; // 免稅
            invoice.C5 = "0";
        } else {
            if (freeTaxMixed) {
                invoice.C4 = "9"; // 混和稅
                invoice.C5 = "0.05";
            } else {
                invoice.C4 = "1"; // 應稅
                invoice.C5 = "0.05";
            }
        }

        invoice.C6 = AmountUtils.formatDefault(tax);
        // The formatted strings are parsed back, so C7 equals the sum of exactly what C1, C2, C3
        // and C6 show.
        invoice.C7 = AmountUtils.formatDefault(AmountUtils.parseDecimalOrZero(invoice.C1) //应税金额
                .add(AmountUtils.parseDecimalOrZero(invoice.C2))          //非应税金额
                .add(AmountUtils.parseDecimalOrZero(invoice.C3))          //特种税额
                .add(AmountUtils.parseDecimalOrZero(invoice.C6)));        //税额

        // The D block reads InvoiceConfig, not the sellerId, posSn and posId arguments, so the
        // values can differ from A2 and A28 when a caller passes other values.
        invoice.D1 = InvoiceConfig.getSellerId();//公司统编
        invoice.D2 = InvoiceConfig.getPosSn();//POS 出厂序号
        invoice.D3 = InvoiceConfig.getPosId();//POS 机编
        invoice.D4 = DateUtil.getCurrentDateTime();//时间戳

        return JsonUtil.getInstance().toJson(miRleInvoiceUpload);
    }

    /**
     * 发送获取发票号码请求
     */
    public static void queryInvoiceNumber(InvoiceHttpClient.ResultCallback callback) {
        // The checks run in the order seller id, POS serial, POS id. The first empty one fails the
        // callback with a message and returns before any network call.
        final String sellerId = InvoiceConfig.getSellerId();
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

        MiRleInvoiceNumberRequest request = new MiRleInvoiceNumberRequest();
        MiRleInvoiceNumberRequest.Invoice invoice = new MiRleInvoiceNumberRequest.Invoice();
        request.Invoice = invoice;
        invoice.FUNCTIONCODE = "A01";
        invoice.SELLERID = sellerId;
        invoice.POSSN = possn;
        invoice.POSID = posid;
        invoice.SYSTIME = DateUtil.getCurrentDateTime();

        InvoiceHttpClient httpClient = new InvoiceHttpClient();
        String json = JsonUtil.getInstance().toJson(request);
        Logger2.info("jordan--->MiRleInvoiceNumberRequest====>>>json= " + json);
        // postRequest blocks on the calling thread, so the callback fires before this method
        // returns. The HTTP layer passes the reply's INDEX value as a string, which is parsed here
        // into a MiRleInvoiceNumberResult.
        httpClient.postRequest(json, new InvoiceHttpClient.ResultCallback() {
            @Override
            public void success(Object data) {
                MiRleInvoiceNumberResult result = JsonUtil.getInstance().fromJson((String) data, MiRleInvoiceNumberResult.class);
                // Only a REPLY of "1", in any letter case, counts as success. Any other reply
                // fails with the server MESSAGE as the exception text.
                if ("1".equalsIgnoreCase(result.REPLY)) {
                    callback.success(result);
                } else {
                    callback.failed(new Exception(result.MESSAGE));
                }
            }

            @Override
            public void failed(Exception e) {
                callback.failed(e);
            }
        });
    }

    /**
     * 构建作废发票的json
     */
    public static String buildInvalidJson(MiRleInvoiceData invoiceData) {
        // Invoice number, date and buyer come from the stored record, while seller and POS
        // identity come from the current InvoiceConfig.
        MiRleInvoiceInvalidRequest miRleInvoiceInvalidRequest = new MiRleInvoiceInvalidRequest();
        MiRleInvoiceInvalidRequest.Invoice invoice = new MiRleInvoiceInvalidRequest.Invoice();
        miRleInvoiceInvalidRequest.Invoice = invoice;
        invoice.INVOICE_CODE = "C0501";//发票代码
        invoice.POSSN = InvoiceConfig.getPosSn();//POS 出厂序号
        invoice.POSID = InvoiceConfig.getPosId();//POS 机编号
        invoice.INVOICE_NUMBER = invoiceData.getInvoiceNo();//发票号码
        // Takes the first ten characters of the stored datetime, so the record must hold at least
        // ten characters.
        invoice.INVOICE_DATE = invoiceData.getInvoiceDatetime().substring(0, 10);//发票日期
        String invoiceBuyer = invoiceData.getInvoiceBuyer();
        // Uses the same ten-zero placeholder for a missing buyer as the upload payload.
        invoice.BUYERID = TextUtils.isEmpty(invoiceBuyer) ? "0000000000" : invoiceBuyer;//买受人统编
        invoice.SELLERID = InvoiceConfig.getSellerId();//销售人统编
        invoice.CANCEL_DATE = DateUtil.getTodayDate();//作废日期
        invoice.CANCEL_TIME = DateUtil.getNowDateTime();//作废时间
        invoice.CANCEL_REASON = "商家作廢";//作废原因
        invoice.SYSTIME = DateUtil.getCurrentDateTime();


        // Only builds and returns the JSON; nothing is sent here.
        String json = JsonUtil.getInstance().toJson(miRleInvoiceInvalidRequest);
        Logger2.info("jordan--->json=" + json);
        return json;
    }

    /**
     * Posts through postRequestSync on the calling thread and returns the reply's INDEX value.
     * Network and parse failures are thrown to the caller.
     */
    public static String sendRequest(String json) throws Exception {
        InvoiceHttpClient httpClient = new InvoiceHttpClient();
        return httpClient.postRequestSync(json);
    }

    /**
     * Invoicing counts as enabled only when both the ClickGuard check and the AppSettings flag are
     * true.
     */
    public static boolean isInvoiceEnabled() {
        return ClickGuard.isTwInvoiceEnabled() && AppSettings.isInvoiceEnabled();
    }
}
