/*
 * Turns a sale, refund, reversal or order ticket into the list of printer lines for a customer
 * receipt. The constructors read the payment discounts and then copy the ticket's products or
 * items, counting quantities and setting print amounts from those discounts. Each call to
 * toPrintStrings first restores those copies and loads a template for the printer width. It then
 * replaces placeholders step by step, splits the text into lines and swaps marker lines for whole
 * blocks. Last, it appends the trailing sections such as pass products, coupons, invoices and
 * payment-platform text. State shared across these steps includes the item lists, isAdvancedMode,
 * the tax price maps and showSubtotal.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.checkout.util.NumberUtil;
import cn.garravan.valririo.checkout.vo.Coupon;
import cn.garravan.valririo.sync.entity.SyncTicketGratuityRuleItem;
import cn.garravan.valririo.sync.entity.SyncTravelToCustomerRule;
import cn.garravan.valririo.sync.entity.SyncUserCustomerAttribute;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.fjInvoice.InvoiceService;
import cn.valririo.www.hostclient.objects.PendingOrderRefundItem;
import cn.valririo.www.mo.CustomerCoupon;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketDiscountDetailDto;
import cn.valririo.www.mo.TicketUsedCoupon;
import cn.valririo.www.mo.TravelerPointTransferRuleParam;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.FormatUtil;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.FileUtils2;
import cn.valririo.www.util.PayMethodUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.EBISUPaymentResponse;
import cn.valririo.www.vo.ReceiptPrintContext;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkPromotionRule;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.ShoppingCardCost;
import cn.valririo.www.vo.TicketCustomerPassProductCostPrint;
import app.checkout.PaymentDiscountCalculator;
import config.AppSettings;
import app.config.DeviceUtil;
import app.config.PrintConfig;
import app.config.RamStatic;
import app.selfservice.PendingOrderConverter;
import app.selfservice.PendingOrderConverter2;
import app.db.UserCustomerAttributeDao;
import app.db.DatabaseHelper;
import app.db.PromotionRuleDao;
import app.db.ThirdPartyPaymentTable;
import app.db.TicketGratuityRuleItemDao;
import app.db.TicketGratuityRuleTable;
import app.db.TicketItemTable;
import app.db.TravelToCustomerRuleTable;
import cn.valririo.www.util.JsonUtil;
import log.Logger2;
import pay.method.PayMethodUtilsKt;
import app.pendingorder.PendingOrderRefundItemDao;

import app.printer2.ReceiptUtils;
import app.printer2.AbstractEscPrinter;
import printing.PrintRouter;
import app.printer2.PrintUtil;
import app.printer2.BasePrinter;
import app.log.SdkLogger;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import app.settings.StoragePaths;
import cn.valririo.www.util.ProductUtilKt;
import app.settings.OptionsStore;

/**
 * Receipt template for a customer ticket. ticketType chooses the item source: 0 and 7 read a
 * Product list, and 1, 2, 3, 6 and 8 read an SdkTicketItem list. Any other type leaves both lists
 * unset.
 */
public class TicketReceiptPrinter extends ItemPrintTemplate {
    /**
     * When non-null, toPrintStrings appends a coupon section with its barcode and code, and
     * optionally a wallet QR link.
     */
    protected Coupon coupon;
    /**
     * Also steers special cases: 2 appends order contact info, 3 never opens the drawer and 7
     * shows the history-order title as the store name.
     */
    protected int ticketType = 0;
    /**
     * Printed in place of #{档口}, wrapped in the printer's emphasis codes.
     */
    protected String stallName = "";
    int defaultLeftColumnWidth = 20;
    int defaultRightColumnWidth = 12;
    /**
     * Sum bought by initItems. Each weighted product counts as one and every other product counts
     * its quantity, so 2 of an item plus 1.25 kg of a weighted one gives 3.
     */
    protected BigDecimal itemCount = BigDecimal.ZERO;
    /**
     * Number of item lines passed to the constructor; fills #{行数}.
     */
    protected int lineCount = 0;
    protected boolean hasLogo;
    /**
     * Passed to replaceInvoiceTag. toPrintStrings only ever clears it, so once an E-Invoice
     * payment turns it off it stays off for later calls unless setShowSubtotal sets it again.
     */
    private boolean showSubtotal = true;
    /**
     * true 时按重印份数打印
     */
    private boolean reprint;
    /**
     * Product uid mapped to a per-unit payment discount. loadPaymentDiscounts must fill it before
     * initItems reads it, which is the order both constructors use.
     */
    private HashMap<Long, BigDecimal> paymentDiscounts = new HashMap<>();
    /**
     * Copied from the selling context at construction and handed to fillMemberCoupons for
     * #{会员剩余优惠券}.
     */
    private List<CustomerCoupon> customerCoupons;
    private List<CustomerPromotionCoupon> promotionCoupons;
    /**
     * Shallow copy of the ticket item list made in initItems; restoreItems restores only the order
     * and membership from it, not the items' fields.
     */
    private List<SdkTicketItem> originalItems;
    /**
     * Deep copies of the initial products; restoreItems copies them again so the snapshot itself
     * is never changed by printing.
     */
    private List<Product> productSnapshot;

    /**
     * Step order matters here. uid must be set before loadPaymentDiscounts uses it, and initItems
     * reads paymentDiscounts. ticketItems is cast to List<Product> or List<SdkTicketItem>
     * according to ticketType, so the caller must pass the matching kind.
     */
    public TicketReceiptPrinter(Ticket ticket, Object ticketItems, int ticketType, Coupon coupon) {
        this.ticketType = ticketType;
        this.ticket = ticket;
        this.coupon = coupon;
        this.uid = ticket.getSdkTicket().getUid();

        loadCustomerCoupons();
        loadPaymentDiscounts();
        initItems(ticketItems);

        hasLogo = true;

        updateDrawerFlag(ticketType);
    }

    /**
     * Same steps as the constructor above, plus the stall name used for #{档口}.
     */
    public TicketReceiptPrinter(Ticket ticket, Object ticketItems, int ticketType, Coupon coupon, String stallName) {
        this.ticketType = ticketType;
        this.ticket = ticket;
        this.coupon = coupon;
        this.uid = ticket.getSdkTicket().getUid();
        this.stallName = stallName;

        loadCustomerCoupons();
        loadPaymentDiscounts();
        initItems(ticketItems);

        hasLogo = true;

        updateDrawerFlag(ticketType);
    }

    // ─── 1. 展开 #item-优惠券使用明细 块 ────────────────────────────────────────
    private String expandCouponDetails(String template, ArrayList<TicketUsedCoupon> coupons) {
        // The first line begins with the marker and may carry more text up to its newline. The
        // body is captured lazily up to the next "#item", and spaces and one newline after that
        // closing tag are also consumed, so no blank line is left.
        Pattern p = Pattern.compile(
                "#item-优惠券使用明细[^\\r\\n]*(?:\\n)([\\s\\S]*?)#item[ \\t]*(?:\\n)?");
        Matcher m = p.matcher(template);
        StringBuffer sb = new StringBuffer();
        boolean found = false;
        // Every matched block is replaced by its body repeated once per coupon. For two coupons,
        // the body appears twice, with each copy filled by fillCouponTemplate.
        while (m.find()) {
            found = true;
            String block = m.group(1);
            StringBuilder rowsSb = new StringBuilder();
            for (TicketUsedCoupon coupon : coupons) {
                rowsSb.append(fillCouponTemplate(block, coupon));
            }
            // quoteReplacement keeps any "$" or "\" in coupon names from being read as group
            // references.
            m.appendReplacement(sb, Matcher.quoteReplacement(rowsSb.toString()));
        }
        // Returns an empty string rather than the template when no block matches. The caller then
        // removes the whole enclosing start/end block.
        if (!found) return "";
        m.appendTail(sb);
        return sb.toString();
    }

    // ─── 2. 模板含 #{E-Invoice} 且存在带 (N) 标记的支付方式 ───────────────
    private boolean hasEInvoicePayment(String template,
                                       List<SdkTicketPayment> payments) {
        // True only when the template has the E-Invoice placeholder and at least one payment
        // method name carries the (N) mark in full- or half-width brackets. An empty payment list
        // gives false.
        if (!template.contains("#{E-Invoice}")) return false;
        for (SdkTicketPayment p : payments) {
            if (isNegativeMarked(PayMethodUtil.getPayMethodName(p))) {
                return true;
            }
        }
        return false;
    }

    // ─── 3. 替换顾客档案占位符 ──────────────────────────────────────
    protected String replaceCustomerAttributes(String template) {
        // Prefers the customer in the current selling context and falls back to the ticket's
        // customer. A uid of 0 is treated as no member, so the template comes back unchanged.
        SdkCustomer customer = RamStatic.sdkClientContext.sellingData.customer;
        if (customer == null) customer = this.ticket.getSdkTicket().getSdkCustomer();

        if (customer != null && customer.getUid() != 0) {
            HashMap<String, String> customerArchives = customer.getCustomerArchives();
            // Loads every attribute definition and drops those whose key lacks "attribute". Only
            // keys such as the customer's archive keys remain to be matched.
            ArrayList<SyncUserCustomerAttribute> existingAttributes = UserCustomerAttributeDao.getInstance().query(null, null);
            List<SyncUserCustomerAttribute> wrongAttributes = new ArrayList<>(6);
            for (SyncUserCustomerAttribute attr : existingAttributes) {
                if (!attr.getAttributeKey().contains("attribute")) wrongAttributes.add(attr);
            }
            existingAttributes.removeAll(wrongAttributes);

            for (SyncUserCustomerAttribute tmpAttr : existingAttributes) {
                String tmpKey = tmpAttr.getAttributeKey();
                String tmpValue = tmpAttr.getAttributeValue();
                // With no archive values the loop exits at once. Placeholders are only replaced
                // for values that are not empty, so the others stay in the template.
                if (customerArchives == null || customerArchives.size() <= 0) break;

                String customerValue = customerArchives.get(tmpKey);

                if (StringUtil2.isNotEmpty(customerValue)) {
                    // The definition's value is the label inside the placeholder. If it is "生日",
                    // for example, then #{生日} is replaced by the customer's value for that
                    // attribute key.
                    String replaceStr = "#{" + tmpValue + "}";
                    if (template.contains(replaceStr))
                        template = template.replace(replaceStr, customerValue);
                }
            }
        }

        return template;
    }

    // ─── 4. Product 列表深拷贝 ──────────────────────────
    private List<Product> copyProducts(List<Product> originals) {
        // Each product is deep-copied into a new list, so later grouping, sorting or amount
        // changes never reach the originals.
        List<Product> copy = new LinkedList<>();
        for (Product p : originals) {
            copy.add(p.deepCopy());
        }
        return copy;
    }

    // ─── 5. 构建购物卡信息 ────────────────────────────────────────────
    private String buildShoppingCardInfo() {
        // Builds the "* 购物卡信息" section with one line per card uid. Cards that share a uid are
        // merged, and the header is added only when at least one card has a name.
        List<ShoppingCardCost> cards = ticket.getShoppingCardCostList();
        String cardStr = "";
        if (cards != null && cards.size() > 0) {
            List<ShoppingCardCost> cardCostList = new ArrayList<>(cards.size());
            List<BigDecimal> cardAmounts = new ArrayList<>(cards.size());
            //合并相同的shoppingCard
            for (ShoppingCardCost shoppingCardCost : cards) {
                boolean merge = false;
                for (int i = 0; i < cardCostList.size(); i++) {
                    if (cardCostList.get(i).getUid() == shoppingCardCost.getUid()) {
                        merge = true;
                        // Amounts are summed for the first entry with that uid and held apart, so
                        // the ticket's ShoppingCardCost is not changed. For example, two uses of
                        // card 5 for 10 and 15 give one line with 25.
                        BigDecimal amount = cardAmounts.get(i).add(shoppingCardCost.getAmount());
                        cardAmounts.set(i, amount);
                        break;
                    }
                }

                if (!merge) {
                    cardCostList.add(shoppingCardCost);
                    cardAmounts.add(shoppingCardCost.getAmount());
                }
            }

            // The validity text takes the first 10 characters of each date string, so both dates
            // are expected to be at least that long. Both dates give "[start至end]", only a start
            // gives "start起", only an end gives "至end", and neither gives "永久有效".
            String EXPIRATION_FLAG = "此卡有效期:";

            for (int i = 0; i < cardCostList.size(); i++) {
                ShoppingCardCost cardCost = cardCostList.get(i);
                // Cards without a name produce no line, but their amounts still took part in the
                // merge above.
                if (cardCost.getName() == null) {
                    continue;
                }
                String startUseDateTime = cardCost.getStartUseDateTime();
                String expireTime = cardCost.getExpireDateTime();
                String expireStr;
                if (!StringUtil2.isEmpty(startUseDateTime)) {
                    if (!StringUtil2.isEmpty(expireTime))
                        expireStr = EXPIRATION_FLAG + "[" + startUseDateTime.substring(0, 10) + "至" + expireTime.substring(0, 10) + "]";
                    else
                        expireStr = EXPIRATION_FLAG + startUseDateTime.substring(0, 10) + "起";
                } else if (!StringUtil2.isEmpty(expireTime)) {
                    expireStr = EXPIRATION_FLAG + "至" + expireTime.substring(0, 10);
                } else
                    expireStr = EXPIRATION_FLAG + "永久有效";

                BigDecimal usedMoney = cardAmounts.get(i);
                boolean reverse = ticket.getSdkTicket().getReversed() == 1;
                boolean refund = ticket.getSdkTicket().getRefund() == 1;

                // Refunds and reversals print the used amount as a negative value and omit the
                // balance. A normal sale with a known balance prints the balance minus this use: a
                // balance of 100 with 25 used shows 75.
                if (reverse || refund) {
                    usedMoney = usedMoney.negate();
                }

                String usedStr = "本次使用：" + AmountUtils.formatMoney(usedMoney) + ",";
                String name = cardCost.getName() == null ? "" : cardCost.getName();
                BigDecimal balance = cardCost.getBalance();
                //退单之后不打印金额了
                if (reverse || refund || balance == null) {
                    cardStr += "[" + name + "]" + usedStr + expireStr + "\n";
                } else {
                    cardStr += "[" + name + "]可用余额：" + AmountUtils.formatMoney(balance.subtract(usedMoney)) + "," + usedStr + expireStr + "\n";
                }
            }
        }

        if (!StringUtil2.isEmpty(cardStr)) {
            cardStr = "* 购物卡信息:\n" + cardStr;
        }
        Logger2.info("shoppingCardCost......str=" + cardStr);
        return cardStr;
    }

    // ─── 6. 计算优惠券表格列宽 ──────────────────────────────────────────
    private int leftColumnWidth = 20;
    private int rightColumnWidth = 12;

    //计算优惠券表格的列宽
    private void calculateCouponColumnWidths() {
        // The width left after the three header labels is split 70/30. With maxLineLen 32, all
        // headers 12 wide and the last two 8 wide, leftFinal is 20 and width is 14. Left then
        // becomes 22 and right 10, so the two right columns always keep room for their own
        // headers.
        int leftFinal = maxLineLen - StringUtil2.getPrintWidth(getResourceString(R.string.coupon_name)
                + getResourceString(R.string.qty)
                + getResourceString(R.string.discount_money), printer);

        int width = leftFinal * 7 / 10;
        int rightStrWidth = StringUtil2.getPrintWidth(getResourceString(R.string.qty)
                + getResourceString(R.string.discount_money), printer);

        leftColumnWidth = width + rightStrWidth;
        rightColumnWidth = maxLineLen - leftColumnWidth;
    }

    // ─── 8. 构建 usedCoupons 列表（从 discountDetails 中提取 useType 为 1 的促销）──────
    private ArrayList<TicketUsedCoupon> buildUsedCoupons() {
        // Each discount detail is checked against the first promotion rule stored with its uid.
        // Only rules with useType 1 become coupon rows, and details without a stored rule are
        // skipped.
        ArrayList<TicketUsedCoupon> usedCoupons = new ArrayList<>();
        List<TicketDiscountDetailDto> details = ticket.getSdkTicket().getDiscountDetails();
        if (ListUtil.isNotEmpty(details)) {
            for (TicketDiscountDetailDto detail : details) {
                ArrayList<SdkPromotionRule> promotionRules = PromotionRuleDao.getInstance().query("uid=?", new String[]{"" + detail.getPromotionRuleUid()});
                if (promotionRules.size() > 0 && promotionRules.get(0).getUseType() == 1) {
                    TicketUsedCoupon usedCoupon = new TicketUsedCoupon();
                    usedCoupon.setName(detail.getActivityName());
                    usedCoupon.setCount(detail.getDiscountTimes());
                    // Rounded half up to 2 places, so 3.456 prints as 3.46.
                    usedCoupon.setTotalDiscountPrice(detail.getDiscountTotalAmount().setScale(2, BigDecimal.ROUND_HALF_UP));
                    usedCoupons.add(usedCoupon);
                }
            }
        }
        return usedCoupons;
    }

    // ─── 9. 替换导购员/导购员编号占位符 ─────────────────────────────────
    private String replaceGuiderPlaceholders(String template) {
        String guiderStr = null;
        String guiderNoStr = null;
        List<SdkSaleGuider> saleGuiderList = ticket.getSaleGuiderList();
        if (ListUtil.isNotEmpty(saleGuiderList)) {
            StringBuilder guiderSb = new StringBuilder(32);
            StringBuilder guiderNoSb = new StringBuilder(32);
            // Guiders with uid 0 are skipped. Name and job number are appended in the same pass,
            // so both strings always list the same guiders in the same order.
            for (SdkSaleGuider saleGuider : saleGuiderList) {
                if (saleGuider.getGuiderUid() != 0) {
                    guiderSb.append(saleGuider.getGuiderName()).append(",");
                    guiderNoSb.append(saleGuider.getGuiderJobNumber()).append(",");
                }
            }
            // Drops the trailing comma, so guiders A and B give "A,B". When no guider qualifies,
            // both placeholders get the guider_null text.
            if (guiderSb.length() > 0) {
                guiderStr = guiderSb.deleteCharAt(guiderSb.length() - 1).toString();
                guiderNoStr = guiderNoSb.deleteCharAt(guiderNoSb.length() - 1).toString();
            }
        }

        if (guiderStr != null) {
            template = template.replace("#{导购员}", guiderStr);
        } else {
            template = template.replace("#{导购员}", getResourceString(R.string.guider_null));
        }

        if (guiderNoStr != null) {
            template = template.replace("#{导购员编号}", guiderNoStr);
        } else {
            template = template.replace("#{导购员编号}", getResourceString(R.string.guider_null));
        }

        return template;
    }

    /**
     * Copies the coupon lists out of the selling context while it is still current, so later
     * changes to that context's lists do not change this receipt. The coupon objects themselves
     * are shared.
     */
    private void loadCustomerCoupons() {
        if (RamStatic.sdkClientContext != null && RamStatic.sdkClientContext.sellingData != null) {
            if (ListUtil.isNotEmpty(RamStatic.sdkClientContext.sellingData.customerCoupons)) {
                customerCoupons = new ArrayList<>(RamStatic.sdkClientContext.sellingData.customerCoupons);
            }

            if (ListUtil.isNotEmpty(RamStatic.sdkClientContext.sellingData.customerCoupons)) {
                promotionCoupons = new ArrayList<>(RamStatic.sdkClientContext.sellingData.customerCoupons);
            }
        }
    }

    private String expandUsedCouponBlocks(String template) {
        // Acts only in advanced mode and only when the coupon-detail marker appears. Otherwise the
        // template is returned as is.
        if (!isAdvancedMode || !template.contains("#item-优惠券使用明细")) return template;

        // Web orders rebuild their used coupons from the ticket's discount details, replacing
        // whatever the ticket held.
        if (!TextUtils.isEmpty(ticket.getSdkTicket().getWebOrderNo())) {
            ticket.setTicketUsedCoupons(buildUsedCoupons());
        }

        ArrayList<TicketUsedCoupon> coupons = ticket.getTicketUsedCoupons();

        // Matches "#{:start}" with an optional "-name<args>" header, then the body up to
        // "#{:end}", and eats trailing spaces and one newline after each marker.
        Pattern p = Pattern.compile("#\\{:start\\}(?:-[^\\r\\n<>]+<[^\\r\\n>]*>)?[ \\t]*(?:\\n)?([\\s\\S]*?)#\\{:end\\}[ \\t]*(?:\\n)?");
        Matcher m = p.matcher(template);
        StringBuffer sb = new StringBuffer();
        boolean found = false;
        while (m.find()) {
            String block = m.group(1);
            // Blocks without the coupon marker get no appendReplacement. The next
            // appendReplacement or appendTail copies them unchanged, markers included.
            if (!block.contains("#item-优惠券使用明细")) continue;

            found = true;
            // A matching block is replaced by its expanded rows, and its start/end markers are
            // dropped. With no coupons, or no "#item" pair inside, the whole block disappears.
            String replacement = ListUtil.isNotEmpty(coupons) ? expandCouponDetails(block, coupons) : "";
            m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }

        if (!found) return template;
        m.appendTail(sb);
        return sb.toString();
    }

    private void addThirdPartyPrints(ArrayList<String> list) {
        // Runs only when the terminal-link check is true. The ticket's third-party payments are
        // then looked up by the ticket serial number.
        if (PayMethodUtilsKt.hasPaxPosLink()) {
            SdkTicket sdkTicket = ticket.getSdkTicket();
            List<SdkThirdPartyPayment> thirdPartyPayments = ThirdPartyPaymentTable.getInstance().query("sn=?", new String[]{sdkTicket.getSn()});

            if (ListUtil.isNotEmpty(thirdPartyPayments)) {
                // 只处理第一条 reserve1 为 JSON 的支付记录
                for (SdkThirdPartyPayment payment : thirdPartyPayments) {
                    // Skips records whose reserve1 is empty or does not start with "{". Only text
                    // that looks like a JSON object is parsed.
                    if (TextUtils.isEmpty(payment.getReserve1()) || !payment.getReserve1().startsWith("{")) {
                        continue;
                    }

                    EBISUPaymentResponse ebisuResponse = JsonUtil.parse(payment.getReserve1(), EBISUPaymentResponse.class);
                    if (ebisuResponse != null && ListUtil.isNotEmpty(ebisuResponse.getPrints())) {
                        for (String pString : ebisuResponse.getPrints()) {
                            list.add(pString + printer.newLine);
                        }
                    }

                    // Stops after the first JSON record even if it carried no print lines, so
                    // later records are never read.
                    break;
                }
            }
        }
    }

    // ─── 12. 追加客户签名图片 ────────────────────────────────────────
    private void addCustomerSignatureImages(ArrayList<String> list) {
        // Adds at most one signature image, taken from the Sig folder under the root path and
        // named by payment uid with a .png extension.
        if (PayMethodUtilsKt.hasPaxPosLink()) {
            String sigPath = FileUtils2.getRootPath() + File.separator + "Sig";
            SdkTicket sdkTicket = ticket.getSdkTicket();
            String watermark = ticket.getRemark();
            String EBISUPLATFORM_NO = ManagerApp.getInstance().getString(R.string.pos_platform_payment_no);

            // 备注以支付平台单号前缀开头时，按其中的支付 uid 查找签名图片
            if (!TextUtils.isEmpty(watermark) && watermark.startsWith(EBISUPLATFORM_NO)) {
                int splitIndex = watermark.indexOf(",");
                if (splitIndex > 0) {
                    String payUid = watermark.substring(EBISUPLATFORM_NO.length(), splitIndex);
                    String picPath = sigPath + File.separator + payUid + ".png";

                    if (StoragePaths.fileExists(picPath)) {
                        addSignatureImage(list, picPath);
                        return;
                    }
                }

                int splitIndex2 = watermark.indexOf("-");
                if (splitIndex2 > 0) {
                    String payUid = watermark.substring(EBISUPLATFORM_NO.length(), splitIndex2);
                    String picPath = sigPath + File.separator + payUid + ".png";

                    if (StoragePaths.fileExists(picPath)) {
                        addSignatureImage(list, picPath);
                        return;
                    }
                }
            }

            // 按第三方支付记录的 payUid 查找签名图片
            List<SdkThirdPartyPayment> thirdPartyPayments = ThirdPartyPaymentTable.getInstance().query("sn=?", new String[]{sdkTicket.getSn()});
            if (ListUtil.isNotEmpty(thirdPartyPayments)) {
                for (SdkThirdPartyPayment sdkThirdPartyPayment : thirdPartyPayments) {
                    String picPath = sigPath + File.separator + sdkThirdPartyPayment.getPayUid() + ".png";

                    if (StoragePaths.fileExists(picPath)) {
                        addSignatureImage(list, picPath);
                        break;
                    }
                }
            }
        }
    }

    // ─── 13. 追加支付平台扩展打印信息 ──────────────────
    private void addExtPrintInfo(ArrayList<String> list) {
        // Refunds and reversals get no extended platform text. Only the first stored third-party
        // payment for this serial number is read.
        if (ticket.getSdkTicket().getRefund() != 1
                && ticket.getSdkTicket().getReversed() != 1) {
            List<SdkThirdPartyPayment> thirdPartyPayments =
                    ThirdPartyPaymentTable.getInstance().query("sn=?", new String[]{ticket.getSdkTicket().getSn()});

            if (thirdPartyPayments.size() > 0) {
                SdkThirdPartyPayment payment = thirdPartyPayments.get(0);
                SdkThirdPartyPayment.ExtPrintInfo extPrintInfo = payment.getExtPrintInfo();
                if (extPrintInfo != null) {
                    // Prints text A, then a QR code, then text B, each only when not empty. The
                    // texts are split at newlines and wrapped to the line width.
                    if (!TextUtils.isEmpty(extPrintInfo.getPrintInfoA())) {
                        addMultiLinePrint(list, extPrintInfo.getPrintInfoA());
                    }
                    if (!TextUtils.isEmpty(extPrintInfo.getQrInfo())) {
                        list.add("#QRC{" + extPrintInfo.getQrInfo() + "}");
                    }
                    if (!TextUtils.isEmpty(extPrintInfo.getPrintInfoB())) {
                        addMultiLinePrint(list, extPrintInfo.getPrintInfoB());
                    }
                }
            }
        }
    }

    // ─── 14. 追加添加小费区块 ──────────────────────────────────────────
    private void addTipSection(ArrayList<String> list) {
        SdkTicket sdkTicket = ticket.getSdkTicket();
        boolean reverse = sdkTicket.getReversed() == 1;
        boolean refund = sdkTicket.getRefund() == 1;
        boolean webOrder = !TextUtils.isEmpty(sdkTicket.getWebOrderNo());
        boolean hasGratuity = sdkTicket.getGratuity() != null
                && sdkTicket.getGratuity().signum() != 0;

        // No tip suggestions for reversed, refunded or web orders, or when a gratuity is already
        // recorded. A negative gratuity also stops here, because its signum is not zero.
        if (reverse || refund || webOrder || hasGratuity) return;
        if (!TicketGratuityRuleTable.instance.hasEnabledRule()) return;

        ArrayList<SyncTicketGratuityRuleItem> ruleItems =
                TicketGratuityRuleItemDao.INSTANCE.queryItems(null, null);
        if (!ListUtil.isNotEmpty(ruleItems)) return;

        list.add("Add Tip" + printer.newLine);
        list.add(printUtil.separatorLine());
        BigDecimal amount = BigDecimal.ZERO;
        // The tip base is the sum of the copied product amounts for types 0 and 7, and of the
        // items' total amounts otherwise.
        if (ticketType == 0 || ticketType == 7) {
            for (Product product : products) {
                amount = amount.add(product.getAmount());
            }
        } else {
            for (SdkTicketItem item : ticketItems) {
                amount = amount.add(item.getTotalAmount());
            }
        }
        for (int i = 0; i < ruleItems.size(); i++) {
            BigDecimal rate = ruleItems.get(i).getRate();
            // The tip is base × rate / 100, scaled half up and then money-rounded. A base of 50 at
            // rate 15 gives 7.5, and with a ticket total of 50 the suggested total is 57.5.
            BigDecimal tipAmount = NumberUtil.getMoneyAfterRound(
                    amount.multiply(rate).divide(
                            NumberUtil.OneHundred, NumberUtil.DefaultDigit,
                            BigDecimal.ROUND_HALF_UP));
            BigDecimal total = sdkTicket.getTotalAmount().add(tipAmount);
            list.add(getResourceString(
                    R.string.print_gratuity_recommend,
                    AmountUtils.formatDefault(rate) + "%",
                    DeviceUtil.currencySymbol
                            + AmountUtils.formatDefault(AmountUtils.formatDefault(tipAmount)),
                    DeviceUtil.currencySymbol
                            + AmountUtils.formatDefault(AmountUtils.formatDefault(total)))
                    + printer.newLine);
        }
        // Two blank lines and a pair of rules with "Tip" and "Total" labels leave space to write
        // the chosen amounts by hand.
        list.add(printer.newLine);
        list.add(printer.newLine);
        list.add("----------------   ----------------"
                + printer.newLine);
        list.add("     Tip                Total      "
                + printer.newLine);
        list.add(printUtil.separatorLine());
    }

    // ─── 15. 追加反结账单备注 ────────────────────────────────────────
    private void addReverseRemark(ArrayList<String> list) {
        // The reversal remark is printed as medium-size lines after the fixed label, and only when
        // it is not empty.
        if (!TextUtils.isEmpty(ticket.getReverRemark())) {
            ArrayList<String> reverRemarkList = printUtil.mediumLines(
                    getResourceString(R.string.remark_of_reverse_receipt)
                            + ticket.getReverRemark());
            list.addAll(reverRemarkList);
        }
    }

    // ─── 16. 替换邀请散客转会员占位符（文案 + 二维码） ────────────────────────
    private String fillTravelInvite(String template) {
        // Returns at once unless at least one of the two invite placeholders is present.
        if (!template.contains("#{邀请散客转会员文案}")
                && !template.contains("#{邀请散客转会员二维码}")) return template;

        if (ticket.getTravelCustomer() != null) {
            List<SyncTravelToCustomerRule> ruleList = TravelToCustomerRuleTable.INSTANCE.queryRules(
                    "enabled=?", new String[]{"1"});
            if (ListUtil.isNotEmpty(ruleList)) {
                SyncTravelToCustomerRule rule = ruleList.get(0);
                if (StringUtil2.isNotEmpty(rule.getTicketInviteInfo())) {
                    // The count and the money both include this ticket. A traveller with 4 visits
                    // and 200 spent who pays 50 now shows 5 visits and 250.
                    int consumeCount = ticket.getTravelCustomer().getTotalQuantity().intValue() + 1;
                    BigDecimal consumeMoney = ticket.getTravelCustomer().getTotalAmount()
                            .add(ticket.getSdkTicket().getTotalAmount());
                    String travelCreateDatetime = ticket.getTravelCustomer().getTravelCreateDatetime();
                    travelCreateDatetime = StringUtil2.isEmpty(travelCreateDatetime) ? "" : travelCreateDatetime;
                    String ticketInviteStr = rule.getTicketInviteInfo()
                            .replace("{首次消费时间}", travelCreateDatetime)
                            .replace("{消费次数}", consumeCount + "")
                            .replace("{累计消费金额}", AmountUtils.formatMoney(consumeMoney));
                    // With point rule 1, points = (point / amount, rounded to 2 places) ×
                    // cumulative money. For 1 point per 10 spent and 250 in total, that is 0.10 ×
                    // 250 = 25.00.
                    if (rule.getPointTransferRule() == 1) {
                        TravelerPointTransferRuleParam param = JsonUtil.getGson().fromJson(rule.getPointTransferRuleParam(), TravelerPointTransferRuleParam.class);
                        ticketInviteStr = ticketInviteStr.replace("{累计积分}", AmountUtils.formatDefault(param.getPoint().divide(param.getAmount(), 2, RoundingMode.HALF_UP).multiply(consumeMoney)));
                    }

                    String ticketInviteText = printUtil.fitLine(ticketInviteStr, maxLineLen);
                    template = template.replace("#{邀请散客转会员文案}", ticketInviteText);

                    String domain = settings.AppSettings.getStoreWebSizeFullDomain();
                    if (StringUtil2.isNotEmpty(domain)) {
                        // The QR text holds the store web domain, the buyer id and a compact
                        // timestamp. It is wrapped in #QRC{} only outside advanced mode, where the
                        // template itself does not handle the QR.
                        String inviteUrl = "https://" + domain + "/m/vi/" + ticket.getTravelCustomer().getBuyerId() + "/" + DateUtil.getCompactMillis();
                        Logger2.debug("trace   会员邀请注册url:", inviteUrl);
                        if (isAdvancedMode) {
                            template = template.replace("#{邀请散客转会员二维码}", inviteUrl);
                        } else {
                            template = template.replace("#{邀请散客转会员二维码}", "#QRC{" + inviteUrl + "}");
                        }
                    }
                }
            }
        }

        // Clears whichever invite placeholders are still left when there is no traveller, no
        // enabled rule with text, or no domain.
        template = template.replace("#{邀请散客转会员文案}", "");
        template = template.replace("#{邀请散客转会员二维码}", "");
        return template;
    }

    // ─── 17. 填充优惠券使用表格行 ────────────────────────────────────────
    private String fillCouponTable(String template) {
        ArrayList<TicketUsedCoupon> usedCoupons = ticket.getTicketUsedCoupons();
        if (ListUtil.isNotEmpty(usedCoupons)) {
            // The widths must be computed before formatCouponRow uses them. The header row comes
            // first, then one row per coupon with name, count and amount.
            calculateCouponColumnWidths();
            StringBuilder couponSb = new StringBuilder(256);
            couponSb.append(formatCouponRow(
                    getResourceString(R.string.coupon_name),
                    getResourceString(R.string.qty),
                    getResourceString(R.string.discount_money)));
            for (TicketUsedCoupon coupon : usedCoupons) {
                couponSb.append(formatCouponRow(
                        coupon.getName(),
                        coupon.getCount() + "",
                        AmountUtils.formatMoney(coupon.getTotalDiscountPrice())));
            }
            template = template.replace("#{优惠券使用明细}", couponSb.toString());
            couponSb.append(printUtil.separatorLine());
        } else {
            // Without used coupons the placeholder is removed by clearPlaceholder.
            template = CustomerTemplateKt.clearPlaceholder(this, template, "#{优惠券使用明细}");
        }
        return template;
    }

    /**
     * 附加日序号、订单来源、姓名、电话、地址等信息
     *
     * @param printer
     * @param stringArrayList
     */
    private void addOrderInfo(BasePrinter printer, ArrayList<String> stringArrayList) {
        // Appended only for ticket type 2, after the main lines. Each field is printed only when
        // not empty, and the values except the order number are emphasized.
        stringArrayList.add(printUtil.separatorLine());
        if (!TextUtils.isEmpty(ticket.getDaySeq())) {
            stringArrayList.add(getResourceString(R.string.table_receipt_dayseq) +
                    printer.emphasisOn + ticket.getDaySeq() + printer.emphasisOff + printer.newLine);
        }
        if (!TextUtils.isEmpty(ticket.getOrderSource())) {
            stringArrayList.add(getResourceString(R.string.takeout_source_name) +
                    printer.emphasisOn + ticket.getOrderSource() + printer.emphasisOff + printer.newLine);
        }

        if (!TextUtils.isEmpty(ticket.getOrderSourceSn())) {
            stringArrayList.add(getResourceString(R.string.takeout_order_no) +
                    ticket.getOrderSourceSn() + printer.newLine);
        }

        if (!TextUtils.isEmpty(ticket.getOrderName())) {
            stringArrayList.add(getResourceString(R.string.name_str) +
                    printer.emphasisOn + ticket.getOrderName() + printer.emphasisOff + printer.newLine);
        }

        if (!TextUtils.isEmpty(ticket.getOrderTel())) {
            stringArrayList.add(getResourceString(R.string.tel_str) +
                    printer.emphasisOn + ticket.getOrderTel() + printer.emphasisOff + printer.newLine);
        }
        if (!TextUtils.isEmpty(ticket.getOrderAddress())) {
            String preStr = getResourceString(R.string.addr_str);
            String content = ticket.getOrderAddress();
            int preLen = StringUtil2.getPrintWidth(preStr, false, printer);
            int conLen = StringUtil2.getPrintWidth(content, true, printer);
            // The label and address are measured in printed width. If together they exceed
            // maxLineLen (for example 6 + 30 > 32), the label gets its own line and the address is
            // wrapped between the emphasis codes.
            if (preLen + conLen > maxLineLen) {
                stringArrayList.add(getResourceString(R.string.addr_str) + printer.newLine);
                stringArrayList.add(printer.emphasisOn);
                stringArrayList.addAll(printUtil.wrapLines(content, true));
                stringArrayList.add(printer.emphasisOff);
            } else {
                stringArrayList.add(preStr + printer.emphasisOn +
                        content + printer.emphasisOff + printer.newLine);
            }
        }
    }

    private String fillRemark(BasePrinter printer, String template) {
        String remark = ticket.getRemark();
        // Card information is built even when there is no remark. It is always appended after the
        // remark text below.
        String shoppingCardStr = buildShoppingCardInfo();
        String t1, t2, t3;

        if (!TextUtils.isEmpty(remark)) {
            // 对方括号内的顾客信息做手机号脱敏
            Pattern firstP = Pattern.compile("\\[(.*?)]");
            Matcher tempMatcher = firstP.matcher(remark);
            String outCustomerInfo = null;
            // Only the last bracketed group in the remark is kept for masking. Every occurrence of
            // that text in the remark is then replaced.
            while (tempMatcher.find()) {
                outCustomerInfo = tempMatcher.group(1);
            }

            String replaceStr = outCustomerInfo;
            if (StringUtil2.isNotEmpty(outCustomerInfo)) {
                int phoneType = AppSettings.phoneMaskMode;
                // Mode 1 keeps the first 3 and last 4 of an 11-digit run, so 13812345678 becomes
                // 138****5678. Mode 2 matches a 17-digit run, so 12345678901234567 becomes
                // 123-*******4567. Any other mode leaves the text as it is.
                if (phoneType == 1) {
                    String regex = "(\\d{3})\\d{4}(\\d{4})";
                    replaceStr = outCustomerInfo.replaceAll(regex, "$1****$2");
                } else if (phoneType == 2) {
                    String regex = "(\\d{3})\\d{10}(\\d{4})";
                    replaceStr = outCustomerInfo.replaceAll(regex, "$1---*******$2").replace("---", "-");
                }

                Logger2.debug("outCustomerInfo:", outCustomerInfo);
                Logger2.debug("replaceStr:", replaceStr);
                remark = remark.replace(outCustomerInfo, replaceStr);
            }
            // The remark label is added only in plain-template mode, where the template line holds
            // just the placeholder.
            if (!isAdvancedMode) {
                remark = getResourceString(R.string.mark_str) + remark;
            }
        } else {
            remark = "";
        }

        StringBuilder remarkSb = new StringBuilder();

        boolean remarkItalic = false;
        // A placeholder wrapped in style tags is unwrapped and printed with medium lines. One
        // wrapped in emphasis is unwrapped and printed with large lines, and large lines win when
        // both apply. Otherwise the text is split into normal lines.
        t1 = printer.styleStart + "#{备注}" + printer.styleEnd;
        if (template.contains(t1)) {
            template = template.replace(t1, "#{备注}");
            remarkItalic = true;
        }

        //备注使用粗体
        boolean remarkBold = false;
        t2 = printer.emphasisOn + "#{备注}" + printer.emphasisOff;
        if (template.contains(t2)) {
            template = template.replace(t2, "#{备注}");
            remarkBold = true;
        }

        if (!TextUtils.isEmpty(remark)) {
            // 将备注拆分为多行
            ArrayList<String> remarkList = remarkBold ?
                    printUtil.largeLines(remark) : remarkItalic ?
                    printUtil.mediumLines(remark) : printUtil.splitLines(remark);
            for (String item : remarkList) {
                // In advanced mode the printer newlines are stripped, so the pieces join into one
                // run of text placed where the placeholder was.
                if (isAdvancedMode) {
                    remarkSb.append(item.replace(printer.newLine, ""));
                } else {
                    remarkSb.append(item);
                }
            }
        }

        remarkSb.append(shoppingCardStr);
        String replaceStr = remarkSb.toString();
        t3 = "#{备注}";
        if (template.contains(t3)) {
            template = template.replace(t3, replaceStr);
        }

        return template;
    }

    private String fillCouponTemplate(String couponTemplate, TicketUsedCoupon coupon) {
        //替换名称
        couponTemplate = couponTemplate.replace("#{名称}", coupon.getName() == null ? "" : coupon.getName());
        //替换数量
        couponTemplate = couponTemplate.replace("#{数量}", coupon.getCount() + "");
        //替换优惠额
        couponTemplate = couponTemplate.replace("#{金额}", AmountUtils.formatMoney(coupon.getTotalDiscountPrice()));
        return couponTemplate;
    }

    private void loadPaymentDiscounts() {
        // Only tickets with a surcharge-type payment get per-product payment discounts.
        if (PaymentDiscountCalculator.Companion.hasSurchargePayment(ticket.getSdkTicketpayments())) {
            long ticketUid = uid;
            //退货单使用原单 uid
            if (ticket.getSdkTicket().getRefund() == 1) {
                if (ticket.getRootTickUid() == null) {
                    return;
                }
                ticketUid = ticket.getRootTickUid();
            }

            List<SdkTicketItem> ticketItems = TicketItemTable.getInstance()
                    .queryTicketItems("ticketUid=?",
                            new String[]{String.valueOf(ticketUid)});
            if (ListUtil.isNotEmpty(ticketItems)) {
                List<Long> productUidList = new ArrayList<>();
                for (SdkTicketItem sdkTicketItem : ticketItems) {
                    productUidList.add(sdkTicketItem.getSdkProduct().getUid());
                }
                // The map is built from every item's product uid, the ticket payments and the
                // first item's discount details.
                HashMap<Long, BigDecimal> productDiscountMap = PaymentDiscountCalculator.Companion.buildDiscountAmountMap(
                        productUidList,
                        ticket.getSdkTicketpayments(),
                        ticketItems.get(0).getDiscountDetails()
                );
                if (!productDiscountMap.isEmpty()) {
                    paymentDiscounts.putAll(productDiscountMap);
                }
            }
        }
    }

    private void initItems(Object ticketItems) {
        BigDecimal discountAmount = BigDecimal.ZERO;
        // Types 0 and 7 work on deep copies of the products, so setting print amounts and flags
        // does not change the caller's objects.
        if (ticketType == 0 || ticketType == 7) {  // 7: 历史订单
            List<Product> products = new LinkedList<>();
            List<Product> originalProducts = (List<Product>) ticketItems;
            lineCount = originalProducts.size();

            for (Product item : originalProducts) {
                Product tempProduct = item.deepCopy();
                BigDecimal itemDiscount = paymentDiscounts.get(tempProduct.getSdkProduct().getUid());
                if (itemDiscount != null) {
                    // The print amount is the per-unit discount times quantity, while the ticket
                    // total adds the per-unit value once per line. A discount of 0.5 on qty 3
                    // prints 1.5 and adds 0.5 to the total.
                    BigDecimal newPrintAmount = itemDiscount.multiply(tempProduct.getQty());
                    discountAmount = discountAmount.add(itemDiscount);
                    tempProduct.setPrintAmount(newPrintAmount);
                }
                tempProduct.setFlag(0);
                products.add(tempProduct);

                // Lines whose product has this fixed uid are left out of itemCount. Weighted
                // products add one whatever their weight.
                if (item.getSdkProduct().getUid() != 999912388869479999L) {
                    BigDecimal buyQty = item.getSdkProduct().isWeighting() ? BigDecimal.ONE : item.getQty();
                    itemCount = itemCount.add(buyQty);
                }
            }
            this.products = products;
            // 初始化商品快照，后续用于恢复初始状态
            this.productSnapshot = copyProducts(this.products);
        } else {
            List<SdkTicketItem> oriTicketItems = (List<SdkTicketItem>) ticketItems;
            // Only these types are copied. The copied list shares its SdkTicketItem objects with
            // the caller, so setPrintAmount below changes the caller's items too.
            if (ticketType == 1 || ticketType == 3 || ticketType == 2 || ticketType == 6 || ticketType == 8) {
                this.ticketItems = new ArrayList<>(oriTicketItems);
                // 保存原始列表的副本，用于之后恢复
                this.originalItems = new ArrayList<>(this.ticketItems);
                lineCount = this.ticketItems.size();
                for (SdkTicketItem item : this.ticketItems) {
                    BigDecimal itemDiscount = paymentDiscounts.get(item.getSdkProduct().getUid());
                    if (itemDiscount != null) {
                        BigDecimal newPrintAmount = itemDiscount.multiply(item.getQuantity());
                        discountAmount = discountAmount.add(itemDiscount);
                        item.setPrintAmount(newPrintAmount);
                    }
                    if (item.getSdkProduct().getUid() != 999912388869479999L) {
                        BigDecimal buyQty = item.getSdkProduct().isWeighting() ? BigDecimal.ONE : item.getQuantity();
                        itemCount = itemCount.add(buyQty);
                    }
                }
            }
        }

        // Stored on the ticket even when zero, so a later print never keeps a stale discount
        // total.
        this.ticket.setPaymentDiscountAmount(discountAmount);
    }

    /**
     * 将可能带有换行符的内容拆分后逐一加入 list 中
     *
     * @param list 目标列表
     * @param text 待打印文本，可能含 '\n'
     */
    private void addMultiLinePrint(ArrayList<String> list, String text) {
        // Each newline-separated part is wrapped on its own. String.split drops trailing empty
        // parts, so a final "\n" adds no blank line.
        if (text.contains("\n")) {
            // 如果包含换行，逐段拆分并格式化
            for (String part : text.split("\n")) {
                list.addAll(printUtil.splitLines(part));
            }
        } else {
            // 单行也用 printUtil.splitLines 处理
            list.addAll(printUtil.splitLines(text));
        }
    }

    protected void detectItemCategoryFlags() {
        // Reads the item template held by the base class, so it gives correct flags only after
        // parseTemplates has run, as in toPrintStrings.
        showCategoryName = itemTemplateStr.contains("#{品类}");
        showParentCategory = itemTemplateStr.contains("#{品类-TR}");
        showOriginalPrice = itemTemplateStr.contains("-args<ShowOriginAmount>");
    }

    protected void sortByCategory(ReceiptPrintContext context) {
        // A null context leaves the order unchanged. Non-client printers use the base class's
        // sorting by ticket type instead.
        if (context == null) return;

        if (context.isNonClientPrinter()) {
            sortByCategory(this.ticketType);
            return;
        }

        detectItemCategoryFlags();

        // Category grouping applies to ticket items when there are any, and to products otherwise.
        // In the industry mode checked below, with the extended receipt on, products are only
        // reversed. restoreItems undoes both changes on the next print.
        if (context.shouldSortByCategory()) {
            if (ListUtil.isNotEmpty(this.ticketItems)) {
                this.ticketItems = ReceiptUtils.groupTicketItemsByCategory(this.ticketItems);
            } else if (ListUtil.isNotEmpty(this.products)) {
                this.products = ReceiptUtils.groupProductsByCategory(this.products);
            }
        } else if (IndustryUtils.isYModeSix() && AppSettings.extendedReceipt) {
            if (ListUtil.isNotEmpty(this.products)) {
                Collections.reverse(this.products);
            }
        }
    }

    @Override
    public int getPrintTimes() {
        // Reprints use the reprint count from print config, and normal prints use the general
        // setting.
        if (isReprint()) {
            return PrintConfig.reprintTimes;
        } else {
            return AppSettings.printTimes;
        }
    }

    public int getType() {
        return this.ticketType;
    }

    protected void updateDrawerFlag(int ticketType) {
        // Type 3 never asks for the drawer. Otherwise the drawer opens when the payment text names
        // face, cash, or cash written with a space. The flag is only ever set here, never cleared.
        if (ticketType != 3) {
            String paymethords = getPaymentInfo(ticketType);
            SdkLogger.getInstance().info("checkOpenDrawer type:" + ticketType + ", " + "paymethords:" + paymethords);
            if (paymethords.contains(ManagerApp.getInstance().getString(R.string.pay_face)) || paymethords.contains(ManagerApp.getInstance().getString(R.string.pay_type_cash))
                    || paymethords.contains(ManagerApp.getInstance().getString(R.string.pay_type_cash_space))) {
                this.needOpenDrawer = true;
            }
        }
    }

    protected void prepareLayout() {
        // Loads the template first, then sets the column widths.
        Logger2.info("DDDDDD maxLineLen:" + maxLineLen);
        loadTemplate();
        initColumnWidths();
    }

    protected void loadTemplate() {
        // A custom template is tried first, and its callback stores the template metadata.
        this.template = CustomerTemplateKt.loadPrintTemplate(this, 0, text -> {
            loadTemplateMeta(text);
            return null;
        });

        if (this.template == null || this.template.isEmpty()) {
            //根据打印机宽度获取模板
            if (maxLineLen == 32) {
                this.template = AppSettings.ticketTemplate;
            } else if (maxLineLen == 64) {
                this.template = AppSettings.ticketTemplate110;
            } else {
                this.template = AppSettings.ticketTemplate80;
            }
        } else {
            // A custom template switches on advanced mode. Nothing here sets it back, so it stays
            // on for later calls on this object.
            isAdvancedMode = true;
        }

        this.template = ProductUtilKt.removeNbsp(this.template);
    }

    public boolean isNegativeMarked(String payMethodName) {
        // A null name is not marked. Both the full-width "（N）" and the ASCII "(N)" count.
        return payMethodName != null
                && (payMethodName.contains("（N）") || payMethodName.contains("(N)"));
    }

    // ─── 美团一维码替换（含外卖平台码） ─────────────────────────────────────
    /**
     * 替换美团订单一维码占位符（#{美团订单一维码} 和 #{美团外卖一维码}）。
     * 若当前订单来源为美团外卖，则生成 M 前缀编号对应的条形码内容；
     * 否则将两个占位符均替换为空字符串。
     */
    public String replaceMeituanCode(String content) {
        if (content.contains("#{美团订单一维码}") || content.contains("#{美团外卖一维码}")) {
            // The source matches either the localized platform name or the literal source code
            // string. Any other source clears both placeholders.
            if (ManagerApp.getInstance().getString(R.string.order_source_meituan).equals(this.ticket.getOrderSource())
                    || "MEITUAN_WAIMAI".equals(this.ticket.getOrderSource())) {
                final String orderSourceSn = ticket.getOrderSourceSn();
                if (!TextUtils.isEmpty(orderSourceSn)) {
                    // The code is "M" followed by the formatted order source number. The order
                    // placeholder wraps it in the same ####ABCD…DCBA#### markers that the coupon
                    // barcode uses further down.
                    String mtCode = "M" + StringUtil2.formatMeituanCode(orderSourceSn);
                    Logger2.debug("mtCode", "mtCode=" + mtCode + "   ticket.getOrderSourceSn()=" + orderSourceSn);
                    content = content.replace("#{美团订单一维码}", "####ABCD_WAIMAI_" + mtCode + "DCBA####")
                            .replace("#{美团外卖一维码}", "_WAIMAI_" + mtCode);
                } else {
                    content = content.replace("#{美团订单一维码}", "").replace("#{美团外卖一维码}", "");
                }
            } else {
                content = content.replace("#{美团订单一维码}", "").replace("#{美团外卖一维码}", "");
            }
        }
        return content;
    }

    /**
     * 恢复构造时保存的商品数据
     */
    protected void restoreItems() {
        // Called at the start of each toPrintStrings, so grouping, sorting and gift moves from an
        // earlier copy or reprint do not pile up.
        if (ticketType == 0 || ticketType == 7) {
            if (ListUtil.isNotEmpty(this.productSnapshot)) {
                this.products = copyProducts(this.productSnapshot);
            }
        } else {
            if ((ticketType == 1 || ticketType == 3 || ticketType == 2 || ticketType == 6 || ticketType == 8)
                    && ListUtil.isNotEmpty(this.originalItems)) {
                this.ticketItems = new ArrayList<>(this.originalItems);
            }
        }
    }

    /**
     * 展开单据模板的 #{:start}-checkList<退菜> 到 #{:end} 区块：
     * 按挂单的退菜记录生成内容，无数据时清除该区块。
     */
    protected String expandRefundCheckList(String tempStr) {
        String key = "#{:start}-checkList<退菜>";
        int startIndex = tempStr.indexOf(key);
        int endIndex = tempStr.indexOf("#{:end}", startIndex);
        if (startIndex > -1) {
            // The key "#{:start}-checkList<退菜>" is 23 characters long. Adding 24 also skips the
            // newline after it. The first "#{:end}" after the key closes the block.
            startIndex += 24;
            // Only the first checklist block is handled. Its body goes to the base-class parsers,
            // which also set itemTemplateStr and footerStr for the lines below.
            String orginChekListTag = tempStr.substring(startIndex, endIndex);
            parseComboTemplate(orginChekListTag);
            expandCancelledItems(orginChekListTag);

            showCategoryName = itemTemplateStr.contains("#{品类}");
            showParentCategory = itemTemplateStr.contains("#{品类-TR}");

            List<Product> refundProducts = new ArrayList<>();
            // Refund lines come only from stored refund items of this ticket's pending orders, and
            // only when pending orders are enabled.
            if (PrintConfig.pendingOrderEnabled && ListUtil.isNotEmpty(ticket.getVallaDorTempUids())) {
                PendingOrderConverter2 converter = new PendingOrderConverter();
                List<PendingOrderRefundItem> pendingOrderRefundItems = PendingOrderRefundItemDao.instance.searchItems("pendingOrderUid IN (" + DatabaseHelper.joinIds(ticket.getVallaDorTempUids()) + ")", null);
                if (!pendingOrderRefundItems.isEmpty()) {
                    for (PendingOrderRefundItem refundItem : pendingOrderRefundItems) {
                        refundProducts.add(converter.refundItemToProduct(refundItem));
                    }
                }
            }

            StringBuilder sb = new StringBuilder(768);

            if (!refundProducts.isEmpty()) {
                for (Product product : refundProducts) {
                    appendProduct(sb, product, refundProducts);
                }
            }

            // With refund lines, the "#item-退菜" section plus its footer is replaced by them.
            // Without any, the whole body is removed.
            if (sb.length() > 0) {
                String item = "#item-退菜\n" + footerStr + "#item";
                tempStr = tempStr.replace(item, sb.toString());
            } else {
                tempStr = tempStr.replace(orginChekListTag, "");
            }

            // The marker lines are removed together with their newlines, leaving only the
            // generated lines or nothing.
            tempStr = tempStr.replace("#{:start}-checkList<退菜>\n", "");
            tempStr = tempStr.replace("#{:end}\n", "");
        }

        return tempStr;
    }

    public void addTipLine(String templateLine, BigDecimal taste, ArrayList<String> list) {
        // Lines without #{Tip} add nothing.
        if (!templateLine.contains("#{Tip}")) return;
        // A positive gratuity prints the line with currency symbol and amount. Zero or null prints
        // the suggestion section instead. A negative value prints nothing, because addTipSection
        // also returns for any non-zero gratuity.
        if (taste != null && taste.signum() > 0) {
            String content = templateLine.replace("#{Tip}", DeviceUtil.currencySymbol + AmountUtils.formatDefault(AmountUtils.formatMoney(taste)));
            list.add(content + printer.newLine);
        } else {
            // 无小费金额时打印小费推荐区块
            addTipSection(list);
        }
    }

    /**
     * 构建模板的商品行
     * */
    protected String buildItemLines(String tempStr) {
        detectItemCategoryFlags();

        // the base class moves the gifts within its own item list
        this.sdkTicketItems = this.ticketItems;
        // Gifts are moved after the other lines before grouping, so they print last within their
        // group.
        moveGiftsToEnd(this.ticketType);

        StringBuilder sb = new StringBuilder(768);
        if (ticketType == 0 || ticketType == 7) {
            // Products are grouped by package first, then by cart id. A cart header appears only
            // when there is more than one cart group and the id is not empty, so a single cart
            // prints no header.
            products = groupProductsByPackage(products);
            Map<String, List<Product>> productCategory = groupProductsByCartId(products);
            for (String carId : productCategory.keySet()) {
                List<Product> categoryP = productCategory.get(carId);
                if (StringUtil2.isNotEmpty(carId) && productCategory.size() > 1) {
                    sb.append(getResourceString(R.string.car_id, carId));
                    sb.append(printer.newLine);
                }
                for (Product product : categoryP) {
                    appendProductDefault(sb, product);
                }
            }
        } else {
            if (ticketType == 1 || ticketType == 3 || ticketType == 2 || ticketType == 6 || ticketType == 8) {
                ticketItems = groupTicketItemsByPackage(ticketItems);
                Map<String, List<SdkTicketItem>> itemCategory = groupTicketItemsByCartId(ticketItems);
                for (String carId : itemCategory.keySet()) {
                    List<SdkTicketItem> categoryT = itemCategory.get(carId);
                    if (StringUtil2.isNotEmpty(carId) && itemCategory.size() > 1) {
                        sb.append(getResourceString(R.string.car_id, carId));
                        sb.append(printer.newLine);
                    }
                    for (SdkTicketItem item : categoryT) {
                        appendTicketItem(sb, item);
                    }
                }
            }
        }

        // The built lines replace the item block. A #{品类} left outside it is then cleared.
        tempStr = replaceItemBlock(sb.toString(), tempStr);
        if (tempStr.contains("#{品类}")) {
            tempStr = CustomerTemplateKt.clearPlaceholder(this, tempStr, "#{品类}");
        }
        return tempStr;
    }

    // 获取打印信息
    @Override
    public synchronized ArrayList<String> toPrintStrings(BasePrinter p) {
        Logger2.info("FFFFFF template = " + this.template);

        // Without a routing context nothing is printed, and null is returned instead of a list.
        ReceiptPrintContext ctx = PrintRouter.buildReceiptContext(p, this.ticket.getSdkRestaurantTables(), 0, PrintRouter.getOrderSourceCode(ticket), this);
        if (ctx == null) return null;

        // Items are restored before the printer is set and the template loaded, so every copy
        // starts from the constructor's state.
        restoreItems();

        // The printer and printUtil are set before prepareLayout and every later step that formats
        // lines.
        this.printer = p;
        this.printUtil = new PrintUtil(this.printer);
        // 得到模板内容
        prepareLayout();

        // Set after prepareLayout, because loading the template is what decides advanced mode.
        this.printUtil.setAdvancedMode(isAdvancedMode);

        // Reset so each call starts its running totals at zero. They are passed later to
        // fillTicketTemplate.
        this.originalTotal = this.amount = this.changeAmount = BigDecimal.ZERO;

        String printStr = applyPrinterStyleTags(this.template);
        Logger2.info("FFFFFF printStr = " + printStr);
        // Carriage returns are removed first, because the checklist expansion searches for markers
        // followed by "\n".
        printStr = expandRefundCheckList(printStr.replace("\r", ""));
        printStr = stripTopCategoryArgs(printStr);

        // Templates are parsed before sorting, because sortByCategory reads the parsed item
        // template through detectItemCategoryFlags.
        parseTemplates(printStr);
        sortByCategory(ctx);
        calcServiceFee = printStr.contains("#{整单税控}");

        // Cleared on every call, because the tax summary below is built from these maps as they
        // are filled during this print.
        priceMap.clear();
        amountMap.clear();

        SdkTicket sdkTicket = this.ticket.getSdkTicket();

        // For history orders the title replaces the store name before fillStoreInfo runs, so the
        // title is what prints.
        if (this.ticketType == 7) {
            printStr = printStr.replace("#{店名}", getResourceString(R.string.customer_history_order));
        }
        printStr = CustomerTemplateKt.fillStoreInfo(printStr);

        String tableNoText = CustomerTemplateKt.getTableNoText(this, getTemplateMetaData(), this.ticket.getSdkRestaurantTables(), this.ticket.getMarkNO(), sdkTicket.getSn(), this.ticket.getDaySeq());
        String tempStr = replaceMarkNo(printStr, tableNoText);

        tempStr = replaceTableNo(tempStr, CustomerTemplateKt.getTableCodes(this.ticket.getSdkRestaurantTables(), ""),
                CustomerTemplateKt.getTableNamesShort(this.ticket.getSdkRestaurantTables(), ""), CustomerTemplateKt.getTableNames(this.ticket.getSdkRestaurantTables(), ""));

        // Web orders show their web order number, and others their serial number. If both are
        // empty, a suffix derived from the ticket is used.
        String orderNo = TextUtils.isEmpty(sdkTicket.getWebOrderNo()) ? sdkTicket.getSn() : sdkTicket.getWebOrderNo();
        if (StringUtil2.isEmpty(orderNo)) {
            orderNo = CustomerTemplateKt.getSnSuffix(this, this.ticket);
        }

        tempStr = CustomerTemplateKt.fillStoreAddressWrapped(this, CustomerTemplateKt.fillWarehouseInfo(this.ticket, CustomerTemplateKt.replaceTicketPlaceholders(this, this.ticket, orderNo, tempStr)));
        tempStr = tempStr.replace("#{档口}", printer.emphasisOn + stallName + printer.emphasisOff);
        tempStr = tempStr.replace("#{行数}", String.valueOf(lineCount));
        // Prepaid cards and coupon blocks are expanded before buildItemLines replaces the item
        // block.
        tempStr = expandUsedCouponBlocks(replacePrepaidCards(tempStr));
        tempStr = buildItemLines(tempStr);
        Logger2.info("FFFFFF printStr = " + tempStr);

        ArrayList<String> printStrList = new ArrayList<>();
        // The reservation title opens the list, but only for web orders that carry a reservation
        // time.
        if (!TextUtils.isEmpty(this.ticket.getReservationTime()) && !TextUtils.isEmpty(sdkTicket.getWebOrderNo())) {
            ArrayList<String> reservations = printUtil.titleLines(
                    getResourceString(R.string.kitchen_receipt_reservations));
            printStrList.addAll(reservations);
        }

        // The status replacement receives printStrList and can add its own lines ahead of the
        // template lines.
        tempStr = replaceReceiptStatus(tempStr, sdkTicket, this.ticketType, printStrList);

        // 替换备注
        tempStr = fillRemark(p, tempStr);

        tempStr = replaceGuiderPlaceholders(tempStr);
        tempStr = replaceCustomerAttributes(tempStr);
        tempStr = replaceMeituanCode(tempStr);
        tempStr = replaceDeliveryQrCode(tempStr);
        tempStr = CustomerTemplateKt.fillTicketTemplate(this, this.ticket, this.itemCount, this.amount, this.originalTotal, tempStr);
        // The member hint gets true for any ticket type other than 0, and for type 0 only when the
        // ticket has a customer.
        tempStr = replaceMemberDiscountHint(tempStr, this.ticketType != 0 || sdkTicket.getSdkCustomer() != null);

        // 模板含 #{E-Invoice} 且存在带 (N) 标记的支付方式时关闭 showSubtotal
        if (hasEInvoicePayment(tempStr, this.ticket.getSdkTicketpayments())) {
            this.showSubtotal = false;
        }

        tempStr = replaceInvoiceInfo(replaceInvoiceTag(tempStr, this.showSubtotal));
        String tableContent = replaceTableDetail(tempStr, this.ticket.getSdkRestaurantTables());

        ArrayList<String> headPrintList = new ArrayList<>(10);
        // The tax summary is built only when the template has #{整单税控} and at least one price was
        // recorded.
        if (calcServiceFee && priceMap.size() > 0) {
            BigDecimal taxFreePrice = BigDecimal.ZERO.setScale(2, BigDecimal.ROUND_HALF_UP);
            BigDecimal taxFreeAmount = priceMap.get(taxFreePrice);
            // 如果本单没有免税价格项则增加一个
            if (taxFreeAmount == null && !AppSettings.isDeviceRegistered()) {
                priceMap.put(taxFreePrice, BigDecimal.ZERO);
                amountMap.put(taxFreePrice, BigDecimal.ZERO);
            }

            ArrayList<Map.Entry<BigDecimal, BigDecimal>> map = new ArrayList<>(priceMap.entrySet());
            // Keys are sorted high to low, so rates 0.13, 0.06 and 0.00 print in that order.
            Collections.sort(map, new Comparator<Map.Entry<BigDecimal, BigDecimal>>() {
                @Override
                public int compare(Map.Entry<BigDecimal, BigDecimal> t1, Map.Entry<BigDecimal, BigDecimal> t2) {
                    return t2.getKey().compareTo(t1.getKey());
                }
            });

            headPrintList.add(TicketPrintHelpersKt.appendTaxSummaryLine(this));
            headPrintList.addAll(TicketPrintHelpersKt.buildTaxRateLines(this, map));
            headPrintList.add(printUtil.separatorLine());
        }

        String nutHeadCp = null;
        // The nutrient section is only built for normal sales, never for refunds or reversals.
        if (tableContent.contains("#{营养成分}") && sdkTicket.getRefund() == 0 && sdkTicket.getReversed() == 0) {
            nutHeadCp = NutrientTableKt.buildNutrientSection(this);
        }

        if (tableContent.contains("#{优惠券使用明细}")) {
            // Web orders again rebuild used coupons from discount details before the table is
            // filled.
            if (!TextUtils.isEmpty(this.ticket.getSdkTicket().getWebOrderNo())) {
                ticket.setTicketUsedCoupons(buildUsedCoupons());
            }

            tableContent = fillCouponTable(tableContent);
        }

        if (tableContent.contains("#{会员剩余优惠券}")) {
            tableContent = CustomerTemplateKt.fillMemberCoupons(this, sdkTicket.getSdkCustomer(), tableContent, customerCoupons, promotionCoupons);
        }

        if (tableContent.contains("#{订单优惠}")) {
            tableContent = CustomerTemplateKt.buildDiscountSection(this, tableContent, this.ticket);
        }


        if (tableContent.contains("#{来源}")) {
            if (!TextUtils.isEmpty(sdkTicket.getWebOrderNo())) {
                tableContent = tableContent.replace("#{来源}", "线上订单");
            } else {
                tableContent = CustomerTemplateKt.clearPlaceholder(this, tableContent, "#{来源}");
            }
        }

        //填充支付平台单号
        if (tableContent.contains("#{支付平台单号}")) {
            StringBuilder externalOrderNo = new StringBuilder();
            List<SdkTicketPayment> sdkTicketPayments = ticket.getSdkTicketpayments();
            if (ListUtil.isNotEmpty(sdkTicketPayments)) {
                for (SdkTicketPayment item : sdkTicketPayments) {
                    String orderNo2 = item.getExternalOrderNo();
                    if (!TextUtils.isEmpty(orderNo2)) {
                        externalOrderNo.append(orderNo2);
                        externalOrderNo.append(";");
                    }
                }
            }

            if (externalOrderNo.length() > 0) {
                externalOrderNo.deleteCharAt(externalOrderNo.length() - 1);
            }

            tableContent = tableContent.replace("#{支付平台单号}", externalOrderNo.toString());
        }


        tableContent = fillTravelInvite(tableContent);

        // The wallet QR placeholder is always removed, but its presence is kept for the coupon
        // section, which adds the QR only when a coupon exists.
        boolean eWallet = tableContent.contains("#{优惠券卡包二维码}");
        tableContent = tableContent.replace("#{优惠券卡包二维码}", "");


        tableContent = CustomerTemplateKt.fillOrderNumber(this.ticket, tableContent);


        //给打印单据添加标题
        if (sdkTicket.getReversed() != 0 || sdkTicket.getRefund() != 0) {
            tableContent = tableContent.replace("#{销售单据标题}", "")
                    .replace("#{退货反结账单据标题}", "退货反结账单据");
        } else {
            tableContent = tableContent.replace("#{销售单据标题}", "收银小票")
                    .replace("#{退货反结账单据标题}", "");
        }

        // The sentinel line stops split from dropping trailing empty strings. "a\n" + "\n" +
        // "GSKDL" gives "a", "", "GSKDL", so the blank line survives, and the sentinel's line is
        // removed after the loop.
        String[] strings = (tableContent + "\n" + "GSKDL").split("\\n");
        int tempStrLen = strings.length;
        for (int i = 0; i < tempStrLen; i++) {
            String string = strings[i];
            if (string != null) {
                String sresult = CustomerTemplateKt.fillCustomerPlaceholders(this, sdkTicket.getSdkCustomer(), string, !isAdvancedMode);
                sresult = CustomerTemplateKt.fillBalancePlaceholders(this, this.ticket, sresult, this.ticketType == 3);

                // A line holding a block marker is replaced whole by that block, so any other text
                // on that line is not printed.
                if (sresult.contains("#{整单税控}")) {
                    for (String tmpStr : headPrintList) {
                        printStrList.add(tmpStr);
                    }
                } else if (sresult.contains("#{营养成分}")) {
                    if (!TextUtils.isEmpty(nutHeadCp)) {
                        // Before the nutrient section, ESC printers feed their configured number
                        // of lines. A full cut is then added, so the section prints as a separate
                        // slip.
                        if (printer instanceof AbstractEscPrinter) {
                            int escNum = ((AbstractEscPrinter) printer).getFeedLines();

                            for (int index = 0; index < escNum; index++) {
                                printStrList.add(printer.newLine);
                            }
                        }

                        printStrList.add(printer.cutFullText);
                        printStrList.add(nutHeadCp);
                    }
                } else if (sresult.contains("#{额外支付信息}")) {
                    addThirdPartyPrints(printStrList);
                } else if (sresult.contains("#{客户支付签名图片}")) {
                    addCustomerSignatureImages(printStrList);
                } else if (sresult.contains("#{Tip}")) {
                    addTipLine(sresult, sdkTicket.getGratuity(), printStrList);
                } else {
                    // For the shop type checked here, in plain-template mode, each ordinary line
                    // is trimmed at a trailing "\r". It is then fitted to maxLineLen unless it
                    // holds emphasis codes, or QR, image, invoice or feedback markers whose length
                    // is not plain text.
                    if (AppSettings.shopType.contains("landi") && !isAdvancedMode) {
                        if (sresult.endsWith("\r")) {
                            sresult = sresult.substring(0, sresult.indexOf("\r"));
                        }

                        if (!sresult.contains(printer.emphasisOff)
                                && !sresult.contains("#INVOICE{")
                                && !sresult.contains("#FEEDBACK")
                                && !sresult.contains("#QR{")
                                && !sresult.contains("#QRC{")
                                && !sresult.contains("#IMG")
                                && !sresult.contains("#img")) {
                            sresult = printUtil.fitLine(sresult, maxLineLen);
                        }
                    }

                    printStrList.add(sresult + printer.newLine);
                }
            }
        }

        //去掉末尾的 GSKDL 行
        printStrList.remove(printStrList.size() - 1);

        if (this.ticketType == 2) {
            addOrderInfo(p, printStrList);
        }

        if (AppSettings.extendedReceipt) {
            List<TicketCustomerPassProductCostPrint> ticketCustomerPassProductCostPrints = ticket.getTicketCustomerPassProductCostPrints();
            if (ListUtil.isNotEmpty(ticketCustomerPassProductCostPrints)) {
                printStrList.add(getResourceString(R.string.customer_pass_product_cost_log_title)
                        + printer.newLine);

                for (TicketCustomerPassProductCostPrint tcppp : ticketCustomerPassProductCostPrints) {
                    PassProduct pp = tcppp.getPassProduct();
                    String usedTimeText = "";
                    // A null or 1 time limit shows the remaining uses, except on reversed tickets,
                    // which show none. Any other value shows the no-limit text.
                    if (pp.getTimeLimitable() == null || pp.getTimeLimitable() == 1) {
                        if (sdkTicket.getReversed() == 1) {
                            usedTimeText = "";
                        } else {
                            usedTimeText += getResourceString(R.string.customer_pass_product_available_times, tcppp.getAvailableTimes());
                        }
                    } else {
                        usedTimeText = getResourceString(R.string.not_limit_times);
                    }

                    String passProductText = getResourceString(R.string.customer_pass_product_cost_desc,
                            pp.getDescription(), tcppp.getUseTimes()) + " " + usedTimeText;
                    ArrayList<String> lines = printUtil.wrapLines(passProductText, false);
                    printStrList.addAll(lines);
                }

                printStrList.add(printer.newLine);
            }
        }

        // Subtotal lines are added only for registered devices that recorded tax amounts during
        // this print.
        if (AppSettings.isDeviceRegistered() && amountMap.size() > 0) {
            ArrayList<String> discountLines = TicketPrintHelpersKt.buildSubtotalLines(this, sdkTicket.getTotalOriginalMoneyWithTax(), sdkTicket.getTotalAmount());
            printStrList.addAll(discountLines);
        }

        if (AppSettings.feedbackEnabled) {
            // The store account and ticket serial number are put into a fixed feedback address.
            // The result is printed as a feedback marker with a scan hint below it.
            String template = "http://feedback.example/l?a=##ACCOUNT##&sn=##SN##";
            String feedbackQR = template.replace("##ACCOUNT##", RamStatic.valririoAccount.getAccount())
                    .replace("##SN##", this.ticket.getSdkTicket().getSn());
            printStrList.add("##FEEDBACK##" + feedbackQR + "##" + printer.newLine);
            printStrList.add(getResourceString(R.string.scan_feedback) + printer.newLine);
        }

        if (this.coupon != null) {
            String wxCouponTemplate = this.coupon.getPromotionCoupon().getCouponTemplate();
            // A coupon without its own template gets this built-in text with barcode and code
            // placeholders.
            if (wxCouponTemplate == null) {
                wxCouponTemplate = "--------------------------------\r\n"
                        + "请妥善保管、及时使用，遗失不补\r\n#{优惠券条码}\r\n"
                        + "优惠券码：#{优惠券码}\r\n"
                        + "如有任何问题请联系门店服务台\r\n"
                        + "优惠券使用规则：\r\n"
                        + "该券只能在有效期内购买商品时使用\r\n该券不可分次使用";
            }
            printStrList.add(printUtil.separatorLine());
            printStrList.addAll(printUtil.titleLines(getResourceString(R.string.coupon)));

            String couponCode = this.coupon.getCode();
            String t5 = "####ABCD" + couponCode + "DCBA####";
            // Carriage returns are stripped and a sentinel line is added, so trailing blank lines
            // survive the split.
            wxCouponTemplate = wxCouponTemplate.replace("\r", "") + printer.newLine + "GSKDL";
            wxCouponTemplate = wxCouponTemplate.replace("#{优惠券条码}", t5)
                    .replace("#{优惠券码}", couponCode);
            String[] couponTableStr = wxCouponTemplate.split("\n");
            for (String str : couponTableStr) {
                // The barcode line is added as is, so wrapping cannot break the barcode markers.
                // Every other line is wrapped to the width.
                if (str.contains(t5)) {
                    printStrList.add(str + printer.newLine);
                } else {
                    printStrList.addAll(printUtil.splitLines(str));
                }
            }
            // Removes the last entry, the one made from the sentinel line.
            printStrList.remove(printStrList.size() - 1);

            if (eWallet) {
                String routLink = settings.AppSettings.getStoreWebSizeFullDomain();
                if (!TextUtils.isEmpty(routLink)) {
                    // The wallet link carries the coupon code, name and description. When an
                    // expiry date exists, its month spelled in English and its year are added.
                    String url = "https://" + routLink + "/wxapi/customeraccount/GetAppleWalletCouponCardSimple?code=" + couponCode;

                    url = url + "&couponName=" + this.coupon.getPromotionCoupon().getName()
                            + "&couponDescription=" + this.coupon.getPromotionCoupon().getDescription();

                    Date expiredDate = this.coupon.getExpiredDate();
                    if (expiredDate != null) {
                        Calendar c = Calendar.getInstance();
                        c.setTime(expiredDate);
                        int year = c.get(Calendar.YEAR);
                        String month = c.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH);
                        url += "&expiredDate=" + month + "%" + year + "th";
                    }

                    String t6 = "#QR{" + url + "}";
                    printStrList.add(t6 + printer.newLine);
                }
            }
        }

        if (this.ticket.getTicketExtPrintInfo() != null) {
            // The first value is the text and the second the QR content.
            String extPrintA = this.ticket.getTicketExtPrintInfo().getFirst();
            if (extPrintA != null) {
                String qr = this.ticket.getTicketExtPrintInfo().getSecond();
                if (qr != null) {
                    // When InvoiceService.isFjValririo() is true, any end banner in the text is
                    // stripped, with its surrounding "=" signs and whitespace. The text is
                    // printed, then a 400×400 QR, then the banner again, so the banner ends the
                    // block. Otherwise the QR comes before the text.
                    if (InvoiceService.isFjValririo()) {
                        extPrintA = extPrintA.replaceAll("=*\\s*END OF FISCAL INVOICE\\s*=*", "");
                        printStrList.add(extPrintA);

                        printStrList.add("#QR{" + qr + "}-#大小<400*400>" + printer.newLine);
                        printStrList.add("======== END OF FISCAL INVOICE =========" + printer.newLine);
                    } else {
                        printStrList.add("#QR{" + qr + "}" + printer.newLine);
                        printStrList.add(extPrintA);
                    }
                } else {
                    printStrList.add(extPrintA);
                }
            }
        }

        //增加 台湾税控 单据
        if (ticket.getTicketExt() != null
                && (!TextUtils.isEmpty(ticket.getTicketExt().getTwInvoiceNo())
                && ticket.getTicketExt().getIsTwInvoiceUploadSuccess() == 1
                || !TextUtils.isEmpty(ticket.getTicketExt().getMiRleInvoiceNo()))
                && TextUtils.isEmpty(ticket.getTicketExt().getTwVehicleCode())) {
            //是否移除其它打印内容
            if (OptionsStore.getStringOrDefault("twInvoiceOnly", "0").equals("1")) {
                printStrList.clear();
            }

            BigDecimal ticketAmount = ticket.getSdkTicket().getTotalAmount();
            List<SdkTicketPayment> sdkTicketPayments = ticket.getSdkTicketpayments();
            if (sdkTicketPayments != null) {
                BigDecimal cashDepositAmount = BigDecimal.ZERO;
                // The deposit payment is taken off the total. If there are several, the last one's
                // amount is used: a total of 100 with a 30 deposit prints 70.
                for (SdkTicketPayment payItem : sdkTicketPayments) {
                    if ("预定金".equals(payItem.getPayMethod())) {
                        cashDepositAmount = payItem.getAmount();
                    }
                }
                ticketAmount = ticketAmount.subtract(cashDepositAmount);
            }

            SdkTicket tmpTicket = ticket.getSdkTicket();
            // Items are read again from the table by ticket uid, not taken from the copies used
            // for the receipt body.
            List<SdkTicketItem> tmpTicketItems = TicketItemTable.getInstance().queryTicketItems("ticketUid=?", new String[]{tmpTicket.getUid() + ""});
            ArrayList<String> twInvoiceReceiptList = TwInvoiceReceipt.buildPrintLines(this, ticket.getTicketExt(), ticketAmount, tmpTicketItems, getPaymentInfo(ticketType), ticketType);
            printStrList.addAll(twInvoiceReceiptList);
        }

        // Third-party receipt text, extended platform info and the reversal remark always come
        // last, after any invoice block.
        ThirdPartyPaymentPrintKt.appendThirdPartyReceipt(this, printStrList, printer);
        addExtPrintInfo(printStrList);
        addReverseRemark(printStrList);
        return printStrList;
    }

    private void addSignatureImage(ArrayList<String> list, String picPath) {
        // Emits the image marker with the file path, and adds no newline.
        list.add("#img-bmp{" + picPath + "}");
    }

    private String formatCouponRow(String name, String count, String total) {
        // Uses the widths from the last calculateCouponColumnWidths call, or the 20/12 defaults if
        // it has not run.
        return printUtil.formatRow(name, count, total, leftColumnWidth, rightColumnWidth);
    }

    public boolean isReprint() {
        return reprint;
    }

    public void setReprint(boolean reprint) {
        this.reprint = reprint;
    }

    /**
     * Must be called before toPrintStrings. An E-Invoice payment there turns it off again whatever
     * was set here.
     */
    public void setShowSubtotal(boolean showSubtotal) {
        this.showSubtotal = showSubtotal;
    }

    // written from its callers (CheckoutTicket); the tree shows no rule that reads these options
    private boolean printOption;
    private boolean receiptOption;

    public void setPrintOption(boolean printOption) {
        this.printOption = printOption;
    }

    public void setReceiptOption(boolean receiptOption) {
        this.receiptOption = receiptOption;
    }
}
