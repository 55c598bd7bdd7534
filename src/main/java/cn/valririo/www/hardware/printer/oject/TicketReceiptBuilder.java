/*
 * Turns one ticket into the list of strings a receipt printer consumes. A constructor stores the
 * ticket and passes its items to initItems, which keeps either Product entries (modes 0 and 7) or
 * SdkTicketItem entries (modes 1, 2, 3, 6 and 8) and sums their quantity. toPrintStrings then
 * picks a template for the printer's line width and runs a chain of placeholder replacements over
 * it. It splits the result into lines and appends extra blocks such as order info, coupon, invoice
 * and payment sections. The private helpers read printer, printUtil, template and isAdvancedMode,
 * which toPrintStrings sets at its start, so they only work inside that call; the method is
 * synchronized because each call overwrites this shared state and clears priceMap and discountMap.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import app.printer2.AbstractEscPrinter;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import app.printer2.PrintDispatcher;
import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.checkout.util.NumberUtil;
import cn.garravan.valririo.checkout.vo.Coupon;
import cn.garravan.valririo.sync.entity.SyncTicketGratuityRuleItem;
import cn.garravan.valririo.sync.entity.SyncTravelToCustomerRule;
import cn.garravan.valririo.sync.entity.SyncUserCustomerAttribute;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.fjInvoice.InvoiceService;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketDiscountDetailDto;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.mo.TicketUsedCoupon;
import cn.valririo.www.mo.TravelerPointTransferRuleParam;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.FileUtils2;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.ProductUtilKt;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.EBISUPaymentResponse;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkPromotionRule;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.ShoppingCardCost;
import cn.valririo.www.vo.TicketCustomerPassProductCostPrint;
import config.AppSettings;
import app.config.DeviceUtil;
import app.config.RamStatic;
import cn.valririo.www.util.JsonUtil;
import log.Logger2;
import pay.method.PayMethodUtilsKt;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import app.db.PromotionRuleDao;
import app.db.ThirdPartyPaymentDao;
import app.db.TicketGratuityRuleDao;
import app.db.TicketGratuityRuleItemDao;
import app.db.TicketItemDao;
import app.db.TravelToCustomerRuleTable;
import app.db.UserCustomerAttributeDao;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import app.settings.StoragePaths;

/**
 * Fields such as ticket, uid, products, sdkTicketItems, printer, printUtil, template, maxLineLen
 * and isAdvancedMode are not declared here and come from BaseTicketPrinter2; the replace helpers
 * it offers (commonReplace, ticketReplace and others) are called from toPrintStrings in a fixed
 * order.
 */
public class TicketReceiptBuilder extends BaseTicketPrinter2 {


    /**
     * Chooses the item source and some output. 0 and 7 use products and 1, 2, 3, 6 and 8 use
     * sdkTicketItems; for any other value no items are loaded. 7 also swaps the store name for the
     * history-order title, 2 appends the order info block, and 3 is passed as the flag to
     * customerPayInfoReplace.
     */
    protected int ticketMode = 0;

    /**
     * When non-null, toPrintStrings appends a coupon section with its barcode, and an optional
     * wallet QR code, after the receipt body.
     */
    protected Coupon coupon;

    /**
     * Put in place of #{档口} between large-font and normal-size tags; with the empty default, only
     * the tags remain.
     */
    protected String stallName = "";

    /**
     * 是否已打印
     */
    private boolean printed;

    /**
     * The ticket must carry a non-null SdkTicket, because its uid is read at once. items must be a
     * List whose element type matches ticketMode, because initItems casts it without checks; a
     * mismatch shows up as a ClassCastException when the list is iterated.
     */
    public TicketReceiptBuilder(final Ticket pTicket, Object items, int ticketMode, Coupon coupon) {
        this.ticketMode = ticketMode;
        this.ticket = pTicket;
        this.coupon = coupon;

        this.uid = ticket.getSdkTicket().getUid();
        // Runs last because initItems branches on ticketMode, which must already be set.
        initItems(items);
    }

    /**
     * Same as the four-argument constructor, plus the stall name printed for #{档口}.
     */
    public TicketReceiptBuilder(final Ticket pTicket, Object items, int ticketMode, Coupon coupon, String stallName) {
        this.ticketMode = ticketMode;
        this.ticket = pTicket;
        this.coupon = coupon;

        this.uid = ticket.getSdkTicket().getUid();

        this.stallName = stallName;
        initItems(items);
    }

    /**
     * Leaves ticket and the item lists unset, so a subclass must fill them before toPrintStrings
     * is called.
     */
    protected TicketReceiptBuilder() {
    }
    /**
     * Joins the names and job numbers of every sale guider with a nonzero uid, comma separated and
     * in list order. Example: guiders A (uid 5, number 01), B (uid 0) and C (uid 7, number 03)
     * give "A,C" and "01,03". If no guider qualifies, both placeholders get the guider_null
     * resource text.
     */
    private String replaceGuiderPlaceholders(String template) {
        String guiderName = null;
        String guiderNumber = null;
        List<SdkSaleGuider> guiderList = ticket.getSaleGuiderList();
        
        // 处理导购员信息
        if (ListUtil.isNotEmpty(guiderList)) {
            StringBuilder nameBuilder = new StringBuilder(32);
            StringBuilder numberBuilder = new StringBuilder(32);
            
            for (SdkSaleGuider guider : guiderList) {
                if (guider.getGuiderUid() != 0L) {
                    nameBuilder.append(guider.getGuiderName()).append(",");
                    numberBuilder.append(guider.getGuiderJobNumber()).append(",");
                }
            }
            
            // Each kept guider appends one comma to both builders, so both are non-empty together
            // and each loses exactly its trailing comma.
            if (nameBuilder.length() > 0) {
                nameBuilder.deleteCharAt(nameBuilder.length() - 1);
                numberBuilder.deleteCharAt(numberBuilder.length() - 1);
                guiderName = nameBuilder.toString();
                guiderNumber = numberBuilder.toString();
            }
        }
        
        // 替换导购员占位符
        if (guiderName != null) {
            template = template.replace("#{导购员}", guiderName);
        } else {
            template = template.replace("#{导购员}", getResourceString(R.string.guider_null));
        }
        
        // 替换导购员编号占位符
        if (guiderNumber != null) {
            template = template.replace("#{导购员编号}", guiderNumber);
        } else {
            template = template.replace("#{导购员编号}", getResourceString(R.string.guider_null));
        }
        
        return template;
    }

    /**
     * Only runs with a PAX POS link. It looks up the third-party payments stored under the
     * ticket's sn and takes the first one whose reserve1 starts with "{" as JSON. Each line in
     * that response's prints list is added with a printer newline.
     */
    private void addEbisuPrints(ArrayList<String> pos) {
        if (PayMethodUtilsKt.hasPaxPosLink()) {
            SdkTicket sdkTicket = ticket.getSdkTicket();
            List<SdkThirdPartyPayment> paymentList = ThirdPartyPaymentDao.getInstance()
                    .query("sn=?", new String[]{sdkTicket.getSn()});
            if (ListUtil.isNotEmpty(paymentList)) {
                for (SdkThirdPartyPayment payment : paymentList) {
                    if (!TextUtils.isEmpty(payment.getReserve1()) && payment.getReserve1().startsWith("{")) {
                        EBISUPaymentResponse response = JsonUtil.parse(payment.getReserve1(), EBISUPaymentResponse.class);
                        if (response != null && ListUtil.isNotEmpty(response.getPrints())) {
                            for (String str : response.getPrints()) {
                                pos.add(str + printer.newlineText);
                            }
                        }
                        // Stops after the first JSON-like payment even when parsing it gave null
                        // or no prints, so later payments are never tried.
                        break;
                    }
                }
            }

        }
    }
    /**
     * Adds at most one signature image from the Sig folder under the app's root path. It first
     * takes a payment number out of the remark, and if that file is missing it falls back to the
     * ticket's third-party payments.
     */
    private void addSignatureImage(ArrayList<String> pos) {
        if (PayMethodUtilsKt.hasPaxPosLink()) {
            String baseDir = FileUtils2.getRootPath() + File.separator + "Sig";
            String remark = ticket.getRemark();
            String payNOStr = ManagerApp.getContext().getString(R.string.pos_platform_payment_no);
            // The remark must begin with the localized payment-number label. The number is the
            // text between the label and the first comma, or failing that the first dash; for a
            // remark made of the label, then 123, then ",x", the file tried is Sig/123.png.
            if (!TextUtils.isEmpty(remark) && remark.startsWith(payNOStr)) {
                // 处理带逗号的格式
                int i = remark.indexOf(",");
                if (i > 0) {
                    String path = baseDir + File.separator
                            + remark.substring(payNOStr.length(), i) + ".png";
                    if (StoragePaths.fileExists(path)) {
                        addImageLine(pos, path);
                        return;
                    }
                }
                // 处理带短横线的格式
                i = remark.indexOf("-");
                if (i > 0) {
                    String path = baseDir + File.separator
                            + remark.substring(payNOStr.length(), i) + ".png";
                    if (StoragePaths.fileExists(path)) {
                        addImageLine(pos, path);
                        return;
                    }
                }
            }
            // Fallback: the image file is named after the payment's payUid, and the first payment
            // whose file exists wins.
            SdkTicket sdkTicket = ticket.getSdkTicket();
            List<SdkThirdPartyPayment> paymentList = ThirdPartyPaymentDao.getInstance()
                    .query("sn=?", new String[]{sdkTicket.getSn()});
            if (ListUtil.isNotEmpty(paymentList)) {
                for (SdkThirdPartyPayment payment : paymentList) {
                    String path = baseDir + File.separator
                            + payment.getPayUid() + ".png";
                    if (StoragePaths.fileExists(path)) {
                        addImageLine(pos, path);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Skipped for refunded or reversed tickets. Only the first third-party payment for the sn is
     * used, and its parts are added in a fixed order: text A, then a #QRC marker for the QR info,
     * then text B, each only when non-empty.
     */
    private void addExtPrintInfo(ArrayList<String> pos) {
        if (ticket.getSdkTicket().getRefund() != 1 && ticket.getSdkTicket().getReversed() != 1) {
            List<SdkThirdPartyPayment> thirdPartyPayments = ThirdPartyPaymentDao.getInstance()
                    .query("sn=?", new String[]{ticket.getSdkTicket().getSn()});
            if (thirdPartyPayments.size() > 0) {
                SdkThirdPartyPayment tpp = thirdPartyPayments.get(0);
                SdkThirdPartyPayment.ExtPrintInfo  extPrintInfo = tpp.getExtPrintInfo();
                if (extPrintInfo != null) {
                    if (!TextUtils.isEmpty(extPrintInfo.getPrintInfoA())) {
                        addMultiLine(pos,extPrintInfo.getPrintInfoA());
                    }
                    if (!TextUtils.isEmpty(extPrintInfo.getQrInfo())) {
                        pos.add("#QRC{" + extPrintInfo.getQrInfo() + "}");
                    }
                    if (!TextUtils.isEmpty(extPrintInfo.getPrintInfoB())) {
                        addMultiLine(pos,extPrintInfo.getPrintInfoB());
                    }
                }
            }
        }
    }
    /**
     * Prints a table of suggested tips, used when the template has #{Tip} but no tip was paid. It
     * returns without output for reversed or refunded tickets, web orders, tickets that already
     * carry a nonzero gratuity, when gratuity is disabled, or when there are no gratuity rule
     * items.
     */
    private void addTipSection(ArrayList<String> pos) {
        SdkTicket sdkTicket = ticket.getSdkTicket();
        boolean isReversed = sdkTicket.getReversed() == 1;
        boolean isRefund =sdkTicket.getRefund() == 1;
        boolean hasGratuity = sdkTicket.getGratuity() != null && sdkTicket.getGratuity().signum() != 0;
        if (isReversed || isRefund || !TextUtils.isEmpty(sdkTicket.getWebOrderNo()) || hasGratuity  || !TicketGratuityRuleDao.INSTANCE.isGratuityEnabled()) {
           return;
        }
        ArrayList<SyncTicketGratuityRuleItem> items = TicketGratuityRuleItemDao.INSTANCE.queryItems(null,null);
        if (!ListUtil.isNotEmpty(items)) {
            return;
        }
        pos.add("Add Tip" +printer.newlineText);
        pos.add(printUtil.separatorLine());
        BigDecimal total = BigDecimal.ZERO;
        // The base for the percentage is the sum of item amounts, not the ticket total. Modes 0
        // and 7 sum product amounts; every other mode sums sdkTicketItems totals.
        if (ticketMode == 0 || ticketMode ==7) {
            for(Product item:products){
                total =total.add(item.getAmount());
            }
        }else {
            for(SdkTicketItem item:sdkTicketItems){
                total =total.add(item.getTotalAmount());
            }
        }

        for (int i = 0; i < items.size(); i++) {
            SyncTicketGratuityRuleItem item = items.get(i);
           BigDecimal rate = item.getRate();
           // Example: item base 50.00 at rate 15 gives 7.50 after HALF_UP division by 100 and
           // money rounding. With a ticket total of 52.00 the suggested final amount is 59.50,
           // because the tip is added to the ticket total, not to the base.
           BigDecimal amount = total.multiply(rate).divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit, RoundingMode.HALF_UP);
           amount = NumberUtil.getMoneyAfterRound(amount);
           BigDecimal finalAmount = sdkTicket.getTotalAmount().add(amount);
           String rateStr = AmountUtils.formatDefault(rate)+"%";
           String amountStr = DeviceUtil.currencySymbol + AmountUtils.formatDefault(amount);
           String finalAmountStr = DeviceUtil.currencySymbol + AmountUtils.formatDefault(finalAmount);
            pos.add(getResourceString(R.string.print_gratuity_recommend,rateStr,amountStr,finalAmountStr) +printer.newlineText);
        }
        // Two blank lines and a pair of underline rows labelled Tip and Total leave room to write
        // the chosen tip and total by hand.
        pos.add(printer.newlineText);
        pos.add(printer.newlineText);
        pos.add("----------------   ----------------" +printer.newlineText);
        pos.add("     Tip                Total      " +printer.newlineText);
        pos.add(printUtil.separatorLine());
    }

    /**
     * Adds the reverse-receipt label plus the ticket's reverse remark in medium-size lines, only
     * when that remark is non-empty.
     */
    private void addReverseRemark(ArrayList<String> pos) {
        if(!TextUtils.isEmpty(this.ticket.getReverRemark())) {
            pos.addAll(printUtil.mediumLines(getResourceString(R.string.remark_of_reverse_receipt) + this.ticket.getReverRemark()));
        }
    }

    /**
     * Fills the guest-to-member invitation text and QR placeholders. This needs a travel customer
     * and at least one enabled rule; only the first rule is used, and only if its invite text is
     * non-empty. Whatever the outcome, both placeholders are gone by the end.
     */
    private String replaceInviteInfo(String template) {
        if (template.contains("#{邀请散客转会员文案}") || template.contains("#{邀请散客转会员二维码}")) {
            if (this.ticket.getTravelCustomer() != null) {
                List<SyncTravelToCustomerRule> rules = TravelToCustomerRuleTable.instance.queryRules("enabled=?", new String[]{"1"});
                if (ListUtil.isNotEmpty(rules)) {
                    SyncTravelToCustomerRule rule = rules.get(0);
                    if (StringUtil2.isNotEmpty(rule.getTicketInviteInfo())) {
                        // Counts and totals include this ticket. Example: a customer with 4
                        // earlier purchases totalling 200.00 who now spends 50.00 prints 5 and
                        // 250.00.
                        int times = this.ticket.getTravelCustomer().getTotalQuantity().intValue() + 1;
                        BigDecimal totalAmount = this.ticket.getTravelCustomer().getTotalAmount().add(this.ticket.getSdkTicket().getTotalAmount());
                        String buyerCreated = this.ticket.getTravelCustomer().getTravelCreateDatetime();
                        if (StringUtil2.isEmpty(buyerCreated)) {
                            buyerCreated = "";
                        }

                        String contant = rule.getTicketInviteInfo().replace("{首次消费时间}", buyerCreated).replace("{消费次数}", times + "").replace("{累计消费金额}", AmountUtils.formatMoney(totalAmount));
                        if (rule.getPointTransferRule() == 1) {
                            TravelerPointTransferRuleParam param = JsonUtil.getGson().fromJson(rule.getPointTransferRuleParam(), TravelerPointTransferRuleParam.class);
                            // Points come from the rule's point-per-amount ratio, rounded to two
                            // places before it is multiplied. Example: 1 point per 3.00 gives
                            // 0.33, and a total of 300.00 shows 99 points rather than 100.
                            contant = contant.replace("{累计积分}", AmountUtils.formatDefault(param.getPoint().divide(param.getAmount(), 2, RoundingMode.HALF_UP).multiply(totalAmount)));
                        }

                        template = template.replace("#{邀请散客转会员文案}", this.printUtil.fitLine(contant, this.maxLineLen));
                        String domain = settings.AppSettings.getStoreWebSizeFullDomain();
                        if (StringUtil2.isNotEmpty(domain)) {
                            // The URL ends with the current compact time in milliseconds, so each
                            // print yields a different link. Advanced templates get the bare URL;
                            // the others get it wrapped as a #QRC code.
                            String url = "https://" + domain + "/m/vi/" + this.ticket.getTravelCustomer().getBuyerId() + "/" + DateUtil.getCompactMillis();
                            Logger2.debug("dev   会员邀请注册url:", url);
                            if (this.isAdvancedMode) {
                                template = template.replace("#{邀请散客转会员二维码}", url);
                            } else {
                                template = template.replace("#{邀请散客转会员二维码}", "#QRC{" + url + "}");
                            }
                        }
                    }
                }
            }

            // Clears placeholders left over when there is no customer, no usable rule or no store
            // domain, so no raw tag reaches paper.
            template = template.replace("#{邀请散客转会员文案}", "").replace("#{邀请散客转会员二维码}", "");
        }

        return template;
    }

    /**
     * Renders the ticket's used coupons as a header row plus one row per coupon (name, count,
     * discount). Column widths must be computed first, because formatCouponRow reads them. With no
     * coupons the placeholder is handed to replaceSpaceWithNL.
     */
    private String replaceCouponDetail(String str) {
        ArrayList<TicketUsedCoupon> list = this.ticket.getTicketUsedCoupons();
        if (ListUtil.isNotEmpty(list)) {
            this.computeCouponColumnWidths();

            StringBuilder content = new StringBuilder(256);
            content.append(this.formatCouponRow(this.getResourceString(R.string.coupon_name), this.getResourceString(R.string.qty), this.getResourceString(R.string.discount_money)));

            for (TicketUsedCoupon usedCoupon : list) {
                content.append(this.formatCouponRow(usedCoupon.getName(), usedCoupon.getCount() + "", AmountUtils.formatMoney(usedCoupon.getTotalDiscountPrice())));
            }

            str = str.replace("#{优惠券使用明细}", content.toString());
            content.append(this.printUtil.separatorLine());
        } else {
            str = this.replaceSpaceWithNL(str, "#{优惠券使用明细}");
        }

        return str;
    }


    /**
     * Appended only for mode 2 receipts. After a separator it adds each non-empty field: day
     * sequence, source, source order number, name, phone and address. All except the source order
     * number are printed in large font. The source shows orderSourceName when set and the raw
     * source otherwise.
     */
    private void addOrderInfo(BasePrinter pPrinter, ArrayList<String> pos) {
        pos.add(printUtil.separatorLine());

        if (!TextUtils.isEmpty(ticket.getDaySeq())) {
            pos.add(getResourceString(R.string.table_receipt_dayseq) + pPrinter.fontLargeText + ticket.getDaySeq() + pPrinter.normalSizeText + pPrinter.newlineText);
        }

        if (!TextUtils.isEmpty(ticket.getOrderSource())) {
            pos.add(getResourceString(R.string.takeout_source_name) + pPrinter.fontLargeText + (TextUtils.isEmpty(orderSourceName) ? ticket.getOrderSource() : orderSourceName) + pPrinter.normalSizeText + pPrinter.newlineText);
        }

        if (!TextUtils.isEmpty(ticket.getOrderSourceSn())) {
            pos.add(getResourceString(R.string.takeout_order_no) + ticket.getOrderSourceSn() + pPrinter.newlineText);
        }

        if (!TextUtils.isEmpty(ticket.getOrderName())) {
            pos.add(getResourceString(R.string.name_str) + pPrinter.fontLargeText + ticket.getOrderName() + pPrinter.normalSizeText + pPrinter.newlineText);
        }

        if (!TextUtils.isEmpty(ticket.getOrderTel())) {
            pos.add(getResourceString(R.string.tel_str) + pPrinter.fontLargeText + ticket.getOrderTel() + pPrinter.normalSizeText + pPrinter.newlineText);
        }

        if (!TextUtils.isEmpty(ticket.getOrderAddress())) {
            String addrTitle = getResourceString(R.string.addr_str);
            String addr = ticket.getOrderAddress();

            // The address is measured with the same true flag later passed to wrapLines. If the
            // label plus the address would overflow maxLineLen, the label goes on its own line and
            // the address is wrapped between large and normal size tags; otherwise both share one
            // line.
            if (StringUtil2.getPrintWidth(addrTitle, false, pPrinter) + StringUtil2.getPrintWidth(addr, true, pPrinter) > maxLineLen) {
                pos.add(getResourceString(R.string.addr_str) + pPrinter.newlineText);
                pos.add(pPrinter.fontLargeText);
                pos.addAll(printUtil.wrapLines(addr, true));
                pos.add(pPrinter.normalSizeText);
            } else {
                pos.add(addrTitle + pPrinter.fontLargeText + addr + pPrinter.normalSizeText + pPrinter.newlineText);
            }
        }
    }

    /**
     * 处理备注，将备注占位符替换为实际备注内容
     *
     * @param template 模板
     *
     * @return 替换后的模板
     */
    private String replaceRemark(BasePrinter pPrinter, String template) {

        // The remark size follows the font tags that wrap #{备注} in the template. Shopping card
        // info is built here even for an empty remark and is always appended after the remark
        // text.
        boolean remarkBigSize = false;
        boolean remarkMidSize = false;
        String mark = ticket.getRemark();
        String cardBalance = buildShoppingCardInfo();
        if (!TextUtils.isEmpty(mark)) {
            // Only the last bracketed group in the remark is masked, and the rule depends on
            // AppSettings.pageSize.
            String pattern = "\\[(.*?)]"; // 匹配中括号内的内容

            Pattern regex = Pattern.compile(pattern);
            Matcher matcher = regex.matcher(mark);

            // 逐个匹配，保留最后一个中括号内的内容
            String outCustomerInfo = null;
            while (matcher.find()) {
                // 获取匹配的内容
                outCustomerInfo = matcher.group(1);
            }
            if (StringUtil2.isNotEmpty(outCustomerInfo)) {
                // 使用正则表达式进行替换
                String replaceStr;
                if(AppSettings.pageSize ==1) {
                    // With pageSize 1, an 11-digit run keeps 3 + 4 digits: 13812345678 becomes
                    // 138****5678. With pageSize 2, a 17-digit run keeps the first 3 and last 4
                    // around a dash and seven stars: 12345678901234567 becomes 123-*******4567.
                    replaceStr = outCustomerInfo.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"); // 替换手机号中间需要隐藏的部分
                } else if ( AppSettings.pageSize == 2 ) {
                    replaceStr = outCustomerInfo.replaceAll("(\\d{3})\\d{10}(\\d{4})", "$1---*******$2").replace("---","-"); // 替换身份证号码中间需要隐藏的部分
                }else {
                    replaceStr = outCustomerInfo;
                }
                Logger2.debug("outCustomerInfo:",outCustomerInfo);
                Logger2.debug("replaceStr:",replaceStr);
                // String.replace changes every occurrence of the bracket text in the remark, not
                // only the bracketed one.
                mark = mark.replace(outCustomerInfo,replaceStr);
            }
            // Non-advanced templates get the localized remark label in front; advanced templates
            // supply their own label.
            if (!isAdvancedMode) {
                mark = getResourceString(R.string.mark_str) + mark;
            }
        } else {
            mark = "";
        }
        StringBuilder sb = new StringBuilder();
        // When the placeholder sits between medium or large font tags, the tags are stripped and
        // the size is applied by choosing mediumLines or largeLines instead. If both forms occur,
        // large wins because remarkBigSize is checked first.
        if (template.contains(pPrinter.fontMediumText + "#{备注}" + pPrinter.defaultSizeText) ) {
            template = template.replace(pPrinter.fontMediumText + "#{备注}" + pPrinter.defaultSizeText,
                    "#{备注}");
            remarkMidSize = true;
        }
        if (template.contains(pPrinter.fontLargeText + "#{备注}" + pPrinter.normalSizeText)) {
            template = template.replace(pPrinter.fontLargeText + "#{备注}" + pPrinter.normalSizeText,
                    "#{备注}");
            remarkBigSize = true;
        }
        if (!TextUtils.isEmpty(mark)) {
            List<String> markStrList ;
            if (remarkBigSize) {
                markStrList =printUtil.largeLines(mark);
            } else {
                if (remarkMidSize) {
                    markStrList = printUtil.mediumLines(mark);
                } else {
                    markStrList = printUtil.splitLines(mark);
                }
            }
            for (String str : markStrList) {
                // In advanced mode the printer newline is removed from each split line, so the
                // pieces join into one run of text at the placeholder.
                if (isAdvancedMode) {
                    sb.append(str.replace(pPrinter.newlineText, ""));
                } else {
                    sb.append(str);
                }
            }
        }
        // With no remark and no card info the placeholder becomes empty; with card info only, the
        // card block stands alone.
        sb.append(cardBalance);
        template = template.replace("#{备注}", sb.toString());
        return template;
    }

    /**
     * Stores the items for the mode and sets itemCount and totalQuantity. In modes 0 and 7 each
     * product is replaced in a new list by product.deepCopy() with flag 0, and the caller's list
     * is not kept. The other listed modes keep the passed list itself.
     */
    private void initItems(Object items) {
        if (ticketMode == 0 || ticketMode == 7) {
            List<Product> prods = new LinkedList<>();
            List<Product> srcProducts = (List<Product>) items;
            itemCount = srcProducts.size();

            for (Product product : srcProducts) {
                Product p = product.deepCopy();
                p.setFlag(0);
                prods.add(p);

                // Entries whose product uid equals this constant still count in itemCount but add
                // nothing to totalQuantity. Weighted products count as 1 whatever their weight: 2
                // units of A plus 0.35 kg of weighted B gives 3.
                if (product.getSdkProduct().getUid() != 999912388869479999L) {
                    BigDecimal qty = product.getSdkProduct().isWeighting() ? BigDecimal.ONE : product.getQty();
                    totalQuantity = totalQuantity.add(qty);
                }
            }

            products = prods;
        } else if (ticketMode == 1 || ticketMode == 3 || ticketMode == 2 || ticketMode == 6 || ticketMode == 8) {
            sdkTicketItems = (List<SdkTicketItem>) items;
            itemCount = sdkTicketItems.size();

            for (SdkTicketItem sdkTicketItem : sdkTicketItems) {
                if (sdkTicketItem.getSdkProduct().getUid() != 999912388869479999L) {
                    BigDecimal qty = sdkTicketItem.getSdkProduct().isWeighting() ? BigDecimal.ONE : sdkTicketItem.getQuantity();
                    totalQuantity = totalQuantity.add(qty);
                }
            }
        }
    }

    /**
     * 将多行文本逐行加入打印内容
     */
    private void addMultiLine(ArrayList<String> pos, String context) {
        if(context.contains("\n")) {
            for(String str : context.split("\n")) {
                pos.addAll(printUtil.splitLines(str));
            }
        } else {
            pos.addAll(printUtil.splitLines(context));
        }
    }

    /**
     * Replaces custom-attribute placeholders with the customer's archive values. The session's
     * current customer takes priority over the ticket's own. With no customer, or one whose uid is
     * 0, the template is returned unchanged.
     */
    private String replaceCustomerAttributes(String template) {
        // 优先取当前会话中的客户
        SdkCustomer sdkCustomer = RamStatic.session.sellingData.customer;
        if(sdkCustomer == null) {
            // 没有则取票据内的客户
            sdkCustomer = ticket.getSdkTicket().getSdkCustomer();
        }

        // 检查客户是否存在
        if(sdkCustomer == null || sdkCustomer.getUid() == 0){
            return template;
        }

        HashMap<String, String> customerArchives = sdkCustomer.getCustomerArchives();

        // 查询客户属性，只保留自定义属性
        ArrayList<SyncUserCustomerAttribute> attributes = UserCustomerAttributeDao.getInstance().query(null, null);
        // Removal is done after the loop because removing from a list while iterating it with
        // for-each throws ConcurrentModificationException.
        List<SyncUserCustomerAttribute> removeList = new ArrayList<>(6);
        for (SyncUserCustomerAttribute attribute : attributes) {
            // Only attributes whose key contains "attribute" are treated as custom ones; all
            // others are dropped.
            if (!attribute.getAttributeKey().contains("attribute")) {
                removeList.add(attribute);
            }
        }
        attributes.removeAll(removeList);

        // 替换模板中的客户属性
        for (SyncUserCustomerAttribute customerAttribute : attributes) {
            String attributeKey = customerAttribute.getAttributeKey();
            String attributeValue = customerAttribute.getAttributeValue();
            if (customerArchives != null && customerArchives.size() > 0) {
                // The placeholder is the attribute's value shown as #{value}, and it is looked up
                // under the attribute's key. Example: key attribute1 with value Birthday turns
                // #{Birthday} into the customer's archive entry for attribute1. Empty archive
                // values leave the placeholder in the text.
                String value = customerArchives.get(attributeKey);
                if (StringUtil2.isNotEmpty(value)) {
                    String placeHolder = "#{" + attributeValue + "}";
                    if (template.contains(placeHolder)) {
                        template = template.replace(placeHolder, value);
                    }
                }
            }
        }

        return template;
    }

    /**
     * Costs with the same card uid are merged by adding amounts. The first entry of each uid is
     * kept, and its summed amount is held apart, so the ticket's ShoppingCardCost is not changed.
     */
    private String buildShoppingCardInfo() {
        List<ShoppingCardCost> scc = ticket.getShoppingCardCostList();
        String cardBalance = "";
        if (scc != null && scc.size() > 0) {
            // 合并同一张购物卡的多次消费金额
            List<ShoppingCardCost> prepayCardList = new ArrayList<>(scc.size());
            List<BigDecimal> prepayAmounts = new ArrayList<>(scc.size());
            for (ShoppingCardCost shoppingCardCost : scc) {
                boolean isBreak = false;
                // Linear search over the cards seen so far; prepayCardList and prepayAmounts stay
                // index-aligned, so index i in one always matches index i in the other.
                for (int i = 0; i < prepayCardList.size(); i++) {
                    if (prepayCardList.get(i).getUid() == shoppingCardCost.getUid()) {
                        prepayAmounts.set(i, prepayAmounts.get(i).add(shoppingCardCost.getAmount()));
                        isBreak = true;
                        break;
                    }
                }
                if (!isBreak) {
                    prepayCardList.add(shoppingCardCost) ;
                    prepayAmounts.add(shoppingCardCost.getAmount());
                }
            }
            for (int i = 0; i < prepayCardList.size(); i++) {
                ShoppingCardCost shoppingCardCost = prepayCardList.get(i);
                // Cards with a null name are left out of the printed block, though their amounts
                // were still merged above.
                if (shoppingCardCost.getName() == null) {
                    continue;
                }
                String startUseDateTime = shoppingCardCost.getStartUseDateTime();
                String expireDateTime = shoppingCardCost.getExpireDateTime();
                String useTime;
                if (!StringUtil2.isEmpty(startUseDateTime)) {
                    if (!StringUtil2.isEmpty(expireDateTime)) {
                        // Keeps the first ten characters of each time string as the date part, so
                        // both strings must be at least ten characters long. The wording covers
                        // four cases: both dates (a range), start only, expiry only, or neither
                        // (permanent).
                        useTime = "此卡有效期:[" + startUseDateTime.substring(0, 10) + "至" + expireDateTime.substring(0, 10) + "]";
                    } else {
                        useTime = "此卡有效期:" + startUseDateTime.substring(0, 10) + "起";
                    }
                } else if (!StringUtil2.isEmpty(expireDateTime)) {
                    useTime = "此卡有效期:至" + expireDateTime.substring(0, 10);
                } else {
                    useTime = "此卡有效期:永久有效";
                }
                BigDecimal amount = prepayAmounts.get(i);
                boolean isReversed = ticket.getSdkTicket().getReversed() == 1;
                boolean isRefundSign = ticket.getSdkTicket().getRefund() == 1;
                // Refunds and reversals show the used amount as negative and print no balance.
                if (isReversed || isRefundSign) {
                    amount = amount.negate();
                }
                String using = "本次使用：" + AmountUtils.formatMoney(amount) + ",";
                String name = shoppingCardCost.getName() == null ? "" : shoppingCardCost.getName();
                BigDecimal balance = shoppingCardCost.getBalance();
                if (!isReversed && !isRefundSign && balance != null) {
                    // The stored balance is treated as the value before this ticket. Example:
                    // balance 100.00 with two uses of 30.00 and 20.00 merged into 50.00 prints a
                    // remaining balance of 50.00.
                    balance = balance.subtract(amount);
                    cardBalance += "[" + name + "]可用余额：" + AmountUtils.formatMoney(balance) + "," + using + useTime + "\n";
                } else {
                    cardBalance += "[" + name + "]" + using + useTime + "\n";
                }
            }
        }
        // The card header is added only when at least one named card produced a line.
        if (!StringUtil2.isEmpty(cardBalance)) {
            cardBalance = "* 购物卡信息:\n" + cardBalance;
        }
        Logger2.debug("shoppingCardCost......str=" + cardBalance);
        return cardBalance;
    }

    /**
     * Relies on couponNameWidth and couponQtyWidth, so computeCouponColumnWidths must run before
     * any row is built.
     */
    private String formatCouponRow(String couponName, String qty, String money) {
        return printUtil.formatRow(couponName, qty, money, couponNameWidth, couponQtyWidth);
    }
    /**
     * The #img-bmp marker carries a file path for the printer layer to turn into an image.
     */
    private void addImageLine(ArrayList<String> pos, String path) {
        pos.add("#img-bmp{" + path + "}");
    }
    /**
     * Splits the free space left by the header texts 70/30 using integer division, giving the name
     * column the larger share. Example: maxLineLen 32 with header widths 8, 4 and 8 leaves 12
     * free; 12*7/10 = 8, so the name width is 8 + 12 = 20 and the quantity width is 32 - 20 = 12.
     */
    private void computeCouponColumnWidths() {
        String couponHeader = getResourceString(R.string.coupon_name) + getResourceString(R.string.qty) + getResourceString(R.string.discount_money);
        couponNameWidth = maxLineLen - StringUtil2.getPrintWidth(couponHeader, printer);

        int i = couponNameWidth;
        couponNameWidth = i * 7 / 10;
        i = couponNameWidth;
        couponNameWidth = i + StringUtil2.getPrintWidth(getResourceString(R.string.qty) + getResourceString(R.string.discount_money), printer);
        couponQtyWidth = maxLineLen - couponNameWidth;
    }

    /**
     * Builds coupon rows from the ticket's discount details. Each detail runs one rule query by
     * promotion rule uid, and only the first rule returned is checked. The discount total is
     * rounded to two places HALF_UP.
     */
    private ArrayList<TicketUsedCoupon> buildUsedCoupons() {
        ArrayList<TicketUsedCoupon> usedCoupons = new ArrayList();
        List<TicketDiscountDetailDto> ticketDiscountDetailDtos = this.ticket.getSdkTicket().getDiscountDetails();
        if (ListUtil.isNotEmpty(ticketDiscountDetailDtos)) {
            Iterator iterator = ticketDiscountDetailDtos.iterator();

            while(iterator.hasNext()) {
                TicketDiscountDetailDto dto = (TicketDiscountDetailDto)iterator.next();
                ArrayList<SdkPromotionRule> baseRules = PromotionRuleDao.getInstance().queryPromotionRules("uid=?", new String[]{dto.getPromotionRuleUid() + ""});
                if (baseRules.size() > 0 && baseRules.get(0).getUseType() == 1) {
                    TicketUsedCoupon usedCoupon = new TicketUsedCoupon();
                    usedCoupon.setName(dto.getActivityName());
                    usedCoupon.setCount(dto.getDiscountTimes());
                    // Only rules with use type 1 count as coupons.
                    usedCoupon.setTotalDiscountPrice(dto.getDiscountTotalAmount().setScale(2, BigDecimal.ROUND_HALF_UP));
                    usedCoupons.add(usedCoupon);
                }
            }
        }

        return usedCoupons;
    }
    /**
     * Runs at the start of every toPrintStrings call, once printer is set, so the template and
     * column widths follow the current printer's maxLineLen.
     */
    protected void prepareTemplate() {
        Logger2.debug("DDDDDD maxLineLen:" + maxLineLen);
        chooseTemplate();
        initColumnWidths();
    }
    /**
     * A non-empty advanced template (index 0) wins and switches advanced mode on. Otherwise the
     * template follows the line width: 32 uses ticketPrinterTemplate, 64 uses
     * ticketPrinterTemplate80, and any other width uses printerTemplateMain. Non-breaking spaces
     * are removed from whichever is chosen.
     */
    protected void chooseTemplate() {
        String advTemplate = getAdvancedTemplate(0);
        if (advTemplate != null && !advTemplate.isEmpty()) {
            template = advTemplate;
            isAdvancedMode = true;
        } else if (maxLineLen == 32) {
            template = AppSettings.ticketPrinterTemplate;
        } else if (maxLineLen == 64) {
            template = AppSettings.ticketPrinterTemplate80;
        } else {
            template = AppSettings.printerTemplateMain;
        }
        template = ProductUtilKt.removeNbsp(template);
    }

    /**
     * Returns the text unchanged unless one of the two delivery-code placeholders is present. Both
     * are blanked when the order source matches neither the localized source name nor the literal
     * code, or when the source order number is empty. Otherwise the code is "M" plus the formatted
     * number: the order placeholder becomes a ####ABCD…DCBA#### barcode marker around _WAIMAI_ and
     * the code, and the other gets the plain _WAIMAI_ text.
     */
    public String replaceMeituanCode(String str) {
        if (!str.contains("#{美团订单一维码}") && !str.contains("#{美团外卖一维码}")) {
            return str;
        } else {
            if (!ManagerApp.getContext().getString(R.string.order_source_meituan).equals(this.ticket.getOrderSource()) && !"MEITUAN_WAIMAI".equals(this.ticket.getOrderSource())) {
                return str.replace("#{美团订单一维码}", "").replace("#{美团外卖一维码}", "");
            } else if (!TextUtils.isEmpty(this.ticket.getOrderSourceSn())) {
                String mtCode = "M" + StringUtil2.formatMeituanCode(this.ticket.getOrderSourceSn());
                Logger2.debug("mtCode", "mtCode=" + mtCode + "   ticket.getOrderSourceSn()=" + this.ticket.getOrderSourceSn());
                str = str.replace("#{美团订单一维码}", "####ABCD_WAIMAI_" + mtCode + "DCBA####").replace("#{美团外卖一维码}", "_WAIMAI_" + mtCode);
                return str;
            } else {
                return str.replace("#{美团订单一维码}", "").replace("#{美团外卖一维码}", "");
            }
        }
    }
    // 模板含#{Tip}时：有小费则打印小费，否则打印推荐小费
    public void addTipLine(String template, BigDecimal tip, ArrayList<String> pos) {
        // A positive tip fills the template line in place; otherwise the whole line is replaced by
        // the suggested-tip section, and its own text is not printed.
        if (template.contains("#{Tip}")) {
            if (tip == null ||tip.signum()  <=0) {
                addTipSection(pos);
            } else {
                template = template.replace("#{Tip}", DeviceUtil.currencySymbol + AmountUtils.formatMoney(tip));
                pos.add(template + printer.newlineText);
            }
        }
    }

    /**
     * Renders every item into the template's item block after sorting by category and moving gifts
     * to the end. Items are grouped by cart id.
     */
    protected String buildItemsText(String templateText) {
        sortByCategory(ticketMode);
        //将赠品放到最后
        moveGiftsToEnd(ticketMode);

        StringBuilder sb = new StringBuilder(768);

        if (ticketMode == 0 || ticketMode == 7) {
            Map<String, List<Product>> productsMap = groupProductsByCartId(products);
            for (String carId : productsMap.keySet()) {
                List<Product> productsInSubCar = productsMap.get(carId);
                // A cart header is printed only when the cart id is non-empty and there is more
                // than one cart; a single cart prints items with no header.
                if (StringUtil2.isNotEmpty(carId) && productsMap.size()>1) {
                    sb.append(getResourceString(R.string.car_id, carId));
                    sb.append(printer.newlineText);
                }

                for (Product product : productsInSubCar) {
                    printProductItem(sb, product);
                }
            }
        } else if (ticketMode == 1 ||
                ticketMode == 3 ||
                ticketMode == 2 ||
                ticketMode == 6 ||
                ticketMode == 8
        ) {
            Map<String, List<SdkTicketItem>> sdkTicketItemsMap = groupSdkTicketItemsByCartId(sdkTicketItems);
            for (String carId : sdkTicketItemsMap.keySet()) {
                List<SdkTicketItem> sdkTicketItemsInSubCar = sdkTicketItemsMap.get(carId);
                if (StringUtil2.isNotEmpty(carId)&& sdkTicketItemsMap.size()>1) {
                    sb.append(getResourceString(R.string.car_id, carId));
                    sb.append(printer.newlineText);
                }

                for (SdkTicketItem sdkTicketItem : sdkTicketItemsInSubCar) {
                    printProductItem(sb, sdkTicketItem);
                }
            }
        }
        // replaceItemBlock merges the item text into the template; a #{品类} placeholder still left
        // afterwards is passed to replaceSpaceWithNL.
        String finalStr = replaceItemBlock(sb.toString(), templateText);
        if (finalStr.contains("#{品类}")) {
            finalStr = replaceSpaceWithNL(finalStr, "#{品类}");
        }
        return finalStr;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(BasePrinter pPrinter) {
        Logger2.debug("FFFFFF template = " + template);
        if (!PrintDispatcher.isClientPrintTypeEnabled(pPrinter, ticket.getSdkRestaurantTables(), 0)) {
            return null;
        }

        // printer and printUtil must be set before prepareTemplate and every helper, since they
        // all read them.
        printer = pPrinter;
        printUtil = new PrintUtil(printer);

        prepareTemplate();
        printUtil.setAdvancedMode(isAdvancedMode);

        // These totals are reset on every call before the items are rendered and are later passed
        // to ticketPayInfoReplace. totalQuantity is not reset, because it comes from the
        // constructor.
        totalAmount = totalQty = totalAttributeAmount = BigDecimal.ZERO;

        String _template = applyPrinterStyleTags(template);
        Logger2.debug("FFFFFF printStr = " + _template);
        // Carriage returns are removed so that the later split on "\n" yields lines without a
        // trailing "\r".
        _template = _template.replace("\r", "");
        parseTemplates(_template);

        // The tax summary is built only when the template has #{整单税控}. The tax maps are cleared so
        // that totals from an earlier call do not carry over.
        serviceFeeEnabled = _template.contains("#{整单税控}");
        priceMap.clear();
        discountMap.clear();

        SdkTicket sdkTicket = ticket.getSdkTicket();

        if (ticketMode == 7) {
            // Done before commonReplace so that the store-name placeholder already holds the
            // history-order title when the common replacements run.
            _template = _template.replace("#{店名}", getResourceString(R.string.customer_history_order));
        }

        String markNo = getExtMarkNo(ticket.getSdkRestaurantTables(), ticket.getMarkNO(), sdkTicket.getSn(), ticket.getDaySeq());
        String printStr = commonReplace(_template);
        printStr = replaceMarkNo(printStr, markNo);
        printStr = replaceTableNo(printStr, getTableNos(ticket.getSdkRestaurantTables(), ""),
                getTableNosNoArea(ticket.getSdkRestaurantTables(), ""), getTableArea(ticket.getSdkRestaurantTables(), ""));

        // The printed number prefers the web order number, then the ticket sn, then getSimpleSn.
        String sn = sdkTicket.getWebOrderNo();
        if (TextUtils.isEmpty(sn)) {
            sn = sdkTicket.getSn();
        }

        if (StringUtil2.isEmpty(sn)) {
            sn = getSimpleSn(ticket);
        }

        printStr = ticketReplace(ticket, sn, printStr);
        printStr = userAddressReplace(warehouseReplace(ticket, printStr));
        printStr = printStr.replace("#{档口}", printer.fontLargeText + stallName + printer.normalSizeText);
        printStr = printStr.replace("#{行数}", String.valueOf(itemCount));

        printStr = replacePrepaidCardInfo(printStr);
        // Items are rendered after the header replacements and before the remark, customer and
        // payment replacements below.
        printStr = buildItemsText(printStr);
        Logger2.debug("FFFFFF printStr = " + printStr);
        ArrayList<String> pos = new ArrayList<String>();

        if (!TextUtils.isEmpty(ticket.getReservationTime()) && !TextUtils.isEmpty(sdkTicket.getWebOrderNo())) {
            pos.addAll(printUtil.titleLines(getResourceString(R.string.kitchen_receipt_reservations)));
        }
        addReceiptTypeTitle(sdkTicket, ticketMode, pos);

        printStr = replaceRemark(pPrinter, printStr);
        printStr = replaceGuiderPlaceholders(printStr);
        printStr = replaceCustomerAttributes(printStr);
        printStr = replaceMeituanCode(printStr);
        printStr = replaceDeliveryCode(printStr);

        // The customer ad flag is true for every mode other than 0, and for mode 0 only when the
        // ticket has a customer.
        printStr = replaceCustomerAd(ticketPayInfoReplace(ticket, totalQuantity, totalAmount, totalQty, printStr), ticketMode != 0 || sdkTicket.getSdkCustomer() != null);
        printStr = invoiceReplace(printStr, pageBreakEnabled);
        printStr = replaceInvoiceInfo(printStr);

        ArrayList<String> servicePrice = new ArrayList<String>(10);

        // When a tax summary is wanted and rates were collected, a 0.00 rate row is added if
        // missing, except under cloud printing. Rows are sorted by rate in descending order; for
        // example 13.00, 6.00 and 0.00 print in that order.
        if (serviceFeeEnabled && priceMap.size() > 0) {
            BigDecimal zeroZero = BigDecimal.ZERO.setScale(2, BigDecimal.ROUND_HALF_UP);
            BigDecimal taxlessTotal = priceMap.get(zeroZero);
            if(taxlessTotal == null && !AppSettings.isCloudPrintEnabled()) {
                priceMap.put(zeroZero, BigDecimal.ZERO);
                discountMap.put(zeroZero, BigDecimal.ZERO);
            }

            ArrayList<Map.Entry<BigDecimal, BigDecimal>> list = new ArrayList<Map.Entry<BigDecimal, BigDecimal>>(priceMap.entrySet());
            Collections.sort(list, new Comparator<Map.Entry<BigDecimal, BigDecimal>>() {
                @Override
                public int compare(Map.Entry<BigDecimal, BigDecimal> o1, Map.Entry<BigDecimal, BigDecimal> o2) {
                    return o2.getKey().compareTo(o1.getKey());
                }
            });

            servicePrice.add(TaxPrintHelper.buildSummaryHeader(this));
            servicePrice.addAll(TaxPrintHelper.buildTaxRateLines(this, list));

            servicePrice.add(printUtil.separatorLine());
        }

        // 营养成分
        String nutrient = null;
        // Nutrition facts are only built for normal sales, not for refunds or reversals.
        if (printStr.contains("#{营养成分}") && (sdkTicket.getRefund() == 0) && (sdkTicket.getReversed() == 0)) {
            nutrient = NutrientTableKt.buildNutrientSection(this);
        }

        if (printStr.contains("#{优惠券使用明细}")) {
            // For web orders the ticket's used-coupon list is replaced by one rebuilt from its
            // discount details before rendering.
            if (!TextUtils.isEmpty(ticket.getSdkTicket().getWebOrderNo())) {
                ticket.setTicketUsedCoupons(buildUsedCoupons());
            }
            printStr = replaceCouponDetail(printStr);
        }

        if (printStr.contains("#{订单优惠}")) {
            printStr = discountDetailsReplace(printStr,ticket);
        }

        if (printStr.contains("#{来源}")) {
            if (!TextUtils.isEmpty(sdkTicket.getWebOrderNo())) {
                printStr = printStr.replace("#{来源}", "线上订单");
            } else {
                printStr = replaceSpaceWithNL(printStr, "#{来源}");
            }
        }

        if (printStr.contains("#{支付平台单号}")) {
            // Collects the external order numbers of all payments that have one, joined by ";"
            // (for example A;B). With none, the placeholder becomes empty.
            StringBuilder wxTextBuilder = new StringBuilder();

            List<SdkTicketPayment> payments = ticket.getSdkTicketpayments();
            if (ListUtil.isNotEmpty(payments)) {
                for (SdkTicketPayment payment : payments) {
                    String payNo = payment.getExternalOrderNo();
                    if (!TextUtils.isEmpty(payNo)) {
                        wxTextBuilder.append(payNo).append(";");
                    }
                }
            }

            if (wxTextBuilder.length() > 0) {
                wxTextBuilder.deleteCharAt(wxTextBuilder.length() - 1);
            }

            printStr = printStr.replace("#{支付平台单号}", wxTextBuilder.toString());
        }
        printStr = replaceInviteInfo(printStr);

        // Presence of the wallet QR placeholder is recorded before it is removed; the QR itself is
        // printed later in the coupon section, and only if a coupon exists.
        boolean haveCouponWxCode = printStr.contains("#{优惠券卡包二维码}");
        printStr = printStr.replace("#{优惠券卡包二维码}", "");

        printStr = dayNoReplace(ticket, printStr);

        // Exactly one of the two title placeholders gets text: the sales title for normal sales,
        // and the refund/reversal title otherwise.
        if (sdkTicket.getReversed() == 0 && sdkTicket.getRefund() == 0) {
            printStr = printStr.replace("#{销售单据标题}", "收银小票");
            printStr = printStr.replace("#{退货反结账单据标题}", "");
        } else {
            printStr = printStr.replace("#{销售单据标题}", "");
            printStr = printStr.replace("#{退货反结账单据标题}", "退货反结账单据");
        }

        // 末尾追加一行标记，循环结束后移除其对应的输出行
        printStr = printStr + "\n" + "GSKDL";
        // Because of the marker, String.split no longer drops trailing empty strings, so blank
        // lines at the end of the template survive. Each line then passes through the customer and
        // payment replacements on its own.
        String[] lines = printStr.split("\\n");
        for (int idx = 0; idx < lines.length; ++idx) {
            String line = lines[idx];
            if (line == null) {
                continue;
            }
            line = customerReplace(sdkTicket.getSdkCustomer(), line, !isAdvancedMode);
            line = customerPayInfoReplace(ticket, line, ticketMode == 3);

            // Special placeholders replace their whole line: the tax summary, the nutrition block,
            // the extra payment prints, the signature image or the tip. Any other text on such a
            // line is dropped.
            if (line.contains("#{整单税控}")) {
                for (String serviceStr : servicePrice) {
                    pos.add(serviceStr);
                }
            } else if (line.contains("#{营养成分}")) {

                if (!TextUtils.isEmpty(nutrient)) {
                    // ESC printers first get their feed lines so that the cut falls below the
                    // printed text. The nutrition block follows a full cut marker.
                    if (printer instanceof AbstractEscPrinter) {
                        int lineFeed = ((AbstractEscPrinter) printer).getFeedLines();
                        for (int i = 0; i < lineFeed; ++i) {
                            pos.add(printer.newlineText);
                        }
                    }

                    pos.add(printer.cutFullText);
                    pos.add(nutrient);
                }
            } else if (line.contains("#{额外支付信息}")) {
               this.addEbisuPrints(pos);
            } else if (line.contains("#{客户支付签名图片}")) {
                this.addSignatureImage(pos);
            } else if (line.contains("#{Tip}")) {
                this.addTipLine(line,sdkTicket.getGratuity(),pos);
            } else {
                // On landi builds outside advanced mode, plain lines are fitted to maxLineLen.
                // Lines with size tags, invoice, feedback, QR or image markers are left as they
                // are, so their markers stay intact.
                if (AppSettings.appType.contains("landi") && !isAdvancedMode) {
                    if(line.endsWith("\r")){
                        line = line.substring(0,line.indexOf("\r"));
                    }
                    if (!line.contains(printer.normalSizeText) && !line.contains("#INVOICE{") && !line.contains("#FEEDBACK")
                            && !line.contains("#QR{") && !line.contains("#QRC{") && !line.contains("#IMG") && !line.contains("#img")) {
                        line  = printUtil.fitLine(line, maxLineLen);
                    }
                }
                pos.add(line + printer.newlineText);
            }
        }
        // Removes the entry produced by the marker line, which always takes the plain branch above
        // and adds exactly one entry.
        pos.remove(pos.size() - 1);

        // 订单打印单
        if (ticketMode == 2) {
            addOrderInfo(pPrinter, pos);
        }

        // For each pass-product use, the line shows the description and times used. Time-limited
        // products (limit flag null or 1) add the remaining times unless the ticket is reversed;
        // unlimited ones add the not-limited text instead.
        if (AppSettings.enableSaleInfo) {
            List<TicketCustomerPassProductCostPrint> passProductCostPrints = ticket.getTicketCustomerPassProductCostPrints();
            if (ListUtil.isNotEmpty(passProductCostPrints)) {
                pos.add(getResourceString(R.string.customer_pass_product_cost_log_title)
                        + printer.newlineText);

                for (TicketCustomerPassProductCostPrint costPrint : passProductCostPrints) {
                    PassProduct passProduct = costPrint.getPassProduct();
                    String str = "";

                    if (passProduct.getTimeLimitable() == null || passProduct.getTimeLimitable() == 1) {
                        if (sdkTicket.getReversed() != 1) {
                            str += getResourceString(R.string.customer_pass_product_available_times,
                                    costPrint.getAvailableTimes());
                        }
                    } else {
                        str = getResourceString(R.string.not_limit_times);
                    }

                    str = getResourceString(R.string.customer_pass_product_cost_desc,
                            passProduct.getDescription(),
                            costPrint.getUseTimes()) + " " + str;

                    pos.addAll(printUtil.wrapLines(str, false));
                }
                pos.add(printer.newlineText);
            }
        }

        // Cloud printing prints subtotal lines only when discount data was collected.
        if (AppSettings.isCloudPrintEnabled() && discountMap.size() > 0) {
            pos.addAll(TaxPrintHelper.buildSubtotalLines(this,
                    sdkTicket.getTotalOriginalMoneyWithTax(),
                    sdkTicket.getTotalAmount()));
        }

        if (AppSettings.enableScan) {
            // The account and ticket sn are put into the feedback URL, which the ##FEEDBACK##
            // marker carries to the printer layer.
            String str = "http://feedback.example/l?a=##ACCOUNT##&sn=##SN##";
            str = str.replace("##ACCOUNT##", RamStatic.valririoAccount.getAccount()).replace("##SN##", ticket.getSdkTicket().getSn());
            pos.add("##FEEDBACK##" + str + "##" + printer.newlineText);
            pos.add(getResourceString(R.string.scan_feedback) + printer.newlineText);
        }

        if (coupon != null) {
            //打印优惠券
            String couponTemplate = coupon.getPromotionCoupon().getCouponTemplate();

            // A built-in coupon text is used when the coupon has no template of its own.
            if (couponTemplate == null) {
                couponTemplate = "--------------------------------\r\n请妥善保管、及时使用，遗失不补\r\n#{优惠券条码}\r\n优惠券码：#{优惠券码}\r\n如有任何问题请联系门店服务台\r\n优惠券使用规则：\r\n该券只能在有效期内购买商品时使用\r\n该券不可分次使用";
            }
            pos.add(printUtil.separatorLine());
            pos.addAll(printUtil.titleLines(getResourceString(R.string.coupon)));

            String barcode = coupon.getCode();
            String wrappedBarcode = "####ABCD" + barcode + "DCBA####";
            // The marker is added so that trailing blank lines survive the split, as in the main
            // body. Barcode lines are added whole so that splitLines cannot break the
            // ####ABCD…DCBA#### marker apart.
            couponTemplate = couponTemplate.replace("\r", "") + printer.newlineText + "GSKDL";
            couponTemplate = couponTemplate.replace("#{优惠券条码}", wrappedBarcode);
            couponTemplate = couponTemplate.replace("#{优惠券码}", barcode);
            String[] couponTemplates = couponTemplate.split("\n");

            for (String str : couponTemplates) {
                if (str.contains(wrappedBarcode)) {
                    pos.add(str + printer.newlineText);
                } else {
                    pos.addAll(printUtil.splitLines(str));
                }
            }
            // This drops the entry produced by the marker. That is exactly one entry only if
            // splitLines returns a single line for the short marker text.
            pos.remove(pos.size() - 1);

            // 打印优惠券二维码
            if (haveCouponWxCode) {
                String accountUrl = settings.AppSettings.getStoreWebSizeFullDomain();
                if (!TextUtils.isEmpty(accountUrl)) {
                    // Builds a wallet link from the store domain, coupon code, name and
                    // description. When the coupon has an expiry date, its English month name and
                    // year are added as well, for example March%<year>th.
                    String wxCodeStr = "https://" + accountUrl + "/wxapi/customeraccount/GetAppleWalletCouponCardSimple?code=" + barcode + "&couponName=" + coupon.getPromotionCoupon().getName() + "&couponDescription=" + coupon.getPromotionCoupon().getDescription();

                    Date ed = coupon.getExpiredDate();
                    if (ed != null) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(ed);
                        int cYear = cal.get(Calendar.YEAR);
                        String tex = cal.getDisplayName(Calendar.MONTH, Calendar.LONG_FORMAT, Locale.ENGLISH);
                        wxCodeStr += "&expiredDate=" + tex + "%" + cYear + "th";
                    }
                    wxCodeStr = "#QR{" + wxCodeStr + "}";

                    pos.add(wxCodeStr + printer.newlineText);
                }
            }
        }
        // 发票信息
        if (ticket.getTicketExtPrintInfo() != null) {
            String headerStr = ticket.getTicketExtPrintInfo().getFirst();
            if (headerStr != null) {
                String qrInfo = ticket.getTicketExtPrintInfo().getSecond();
                if (qrInfo != null) {
                    if (InvoiceService.isFjValririo()) {
                        pos.add(headerStr.replace("======== END OF FISCAL INVOICE =========", ""));
                        pos.add("#QR{" + qrInfo + "}-" + "#大小<" + 400 + "*" + 400 + ">" + printer.newlineText);
                        pos.add("======== END OF FISCAL INVOICE =========" + printer.newlineText);
                    } else {
                        pos.add("#QR{" + qrInfo + "}" + printer.newlineText);
                        pos.add(headerStr);
                    }
                } else {
                    pos.add(headerStr);
                }
            }
        }
        TicketExt ticketExt = ticket.getTicketExt();
        // Runs only when the invoice upload succeeded and no vehicle code is set. The printed
        // total is the ticket total minus the deposit payment. The deposit amount is assigned
        // rather than added, so with several deposit payments the last one listed is the one
        // subtracted.
        if (ticketExt != null && ticketExt.getIsTwInvoiceUploadSuccess() == 1 && TextUtils.isEmpty(ticketExt.getTwVehicleCode())) {
            BigDecimal totalPrice = ticket.getSdkTicket().getTotalAmount();
            List<SdkTicketPayment> sdkTicketpayments = ticket.getSdkTicketpayments();
            if (sdkTicketpayments != null) {
                BigDecimal totalRsvAmount = BigDecimal.ZERO;
                for (SdkTicketPayment allPayment : sdkTicketpayments) {
                    if ("预定金".equals(allPayment.getPayMethod())) {
                        totalRsvAmount = allPayment.getAmount();
                    }
                }
                totalPrice = totalPrice.subtract(totalRsvAmount);
            }
            pos.addAll(InvoicePrintBuilder.buildInvoiceLines(this, ticketExt, totalPrice,
                    TicketItemDao.getInstance().searchItems("ticketUid=?", new String[]{ticket.getSdkTicket().getUid() + ""}),
                    getPaymentInfo(ticketMode), ticketMode));
        }
        // 最后追加第三方支付打印内容
        PaymentTicketPrintUtil.appendThirdPartyPayments(this, pos, printer);
        this.addExtPrintInfo(pos);
        this.addReverseRemark(pos);

        return pos;
    }
    public boolean isPrinted() {
        return printed;
    }

    public void setPrinted(boolean printed) {
        this.printed = printed;
    }

    /**
     * Passed to invoiceReplace on each print; true unless a caller turns it off.
     */
    private boolean pageBreakEnabled = true;

    public void setPageBreakEnabled(boolean pageBreakEnabled) {
        this.pageBreakEnabled = pageBreakEnabled;
    }

    /** Display name of the order source, printed instead of the raw source code when set. */
    private String orderSourceName;

    public void setOrderSourceName(String orderSourceName) {
        this.orderSourceName = orderSourceName;
    }

    public int getTicketMode() {
        return ticketMode;
    }
    int bigFontWidth = 20;
    int smallFontWidth = 12;
    /**
     * Size of the item list passed at construction, counting every entry; it fills #{行数}.
     */
    protected int itemCount = 0;
    /**
     * Set only in initItems and not reset in toPrintStrings, so repeated prints of the same
     * builder reuse the same value.
     */
    protected BigDecimal totalQuantity = BigDecimal.ZERO;
    /**
     * Placeholder widths; computeCouponColumnWidths overwrites both before any coupon row is
     * formatted.
     */
    private int couponNameWidth = 20;
    private int couponQtyWidth = 12;
}
