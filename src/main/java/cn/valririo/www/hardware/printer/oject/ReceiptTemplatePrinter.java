/*
 * Builds the printed lines of a receipt, or of a kitchen ticket when printType is 2, for a ticket
 * linked to a web order, by filling a text template. prepareLayout picks the template: the first
 * synced client template matching the template type and paper size, or else a narrow or wide
 * default from AppSettings. Choosing a synced template turns advanced mode on. toPrintStrings then
 * turns bracket markers into printer size commands and replaces each #{...} placeholder from the
 * ticket, the web order, the shop user in RamStatic and helper functions. It puts title lines
 * first, chosen by printType and the void and refund flags, and returns rows that each end with
 * the printer's line end. useTypeFilter and autoWrap are set from outside before printing; the
 * remark style flags are set during toPrintStrings and read later in the same call.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import config.AppSettings;
import app.config.RamStatic;
import cn.garravan.valririo.sync.entity.SyncClientPrintTemplate;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.AddressUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.FormatUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.OrderPayInfo;
import cn.valririo.www.vo.ReceiptPrintContext;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.ShoppingCardCost;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import app.db.TakeoutOrderDao;
import log.Logger2;

import printing.PrintRouter;
import app.printer2.PrintUtil;
import app.printer2.BasePrinter;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import cn.valririo.www.util.ProductUtilKt;
import app.settings.OptionsStore;

/**
 * Template-driven ticket printer that reuses the item formatting, totals and helpers of
 * TicketReceiptPrinter and overrides layout, template parsing, payment text and print count.
 */
public class ReceiptTemplatePrinter extends TicketReceiptPrinter {
    private String template;
    /**
     * Selects behaviour across methods: 2 means kitchen (template type 3, kitchen print count,
     * kitchen headers), 1 adds the reprint title, 3 adds the downgrade heading, and every other
     * value prints with receipt template type 1.
     */
    private int printType;
    private boolean hasBarcode = false;
    /**
     * Column header put above the item lines; parseTemplates fills it only for non-advanced
     * templates, so advanced templates get no header because the string stays empty.
     */
    String productHeader = "";
    /**
     * Looked up once in the constructor by the ticket's web order number; each use in this class
     * checks it for null before reading it.
     */
    private ProductOrderAndItems webOrder;
    /**
     * Set when the template wraps the remark as [%#{备注}%], so each remark line is printed with
     * largeLines.
     */
    private boolean remarkWrapped = false;
    /**
     * Set when the template wraps the remark as [[#{备注}]], so each remark line is printed with
     * mediumLines.
     */
    private boolean remarkDoubleBracket = false;
    /**
     * Defaults to true until setShowSubtotal changes it; it is passed to replaceInvoiceTag when
     * the ticket text is built.
     */
    private boolean autoWrap = true;
    /**
     * Read only by loadTemplate for kitchen tickets (printType 2): true accepts templates with
     * useType 0 or 1, false accepts useType 0 or 2.
     */
    private boolean useTypeFilter = false;

    /**
     * Passes the literal arguments 1 and null to the superclass, takes the uid from the SdkTicket
     * and turns the logo on; the web order is fetched here so that payment text, phone masking and
     * fee lines all read the same order.
     */
    public ReceiptTemplatePrinter(Ticket ticket, Object ticketItems, int type) {
        super(ticket, ticketItems, 1, null);
        printType = type;
        uid = ticket.getSdkTicket().getUid();
        hasLogo = true;
        webOrder = TakeoutOrderDao.getInstance().getByOrderNo(ticket.getSdkTicket().getWebOrderNo());
        updateDrawerFlag(type);
    }

    /**
     * 构造购物卡信息文本
     *
     * @return 购物卡信息字符串
     */
    private String buildShoppingCardInfo() {
        // Builds one line per distinct card uid with its validity and amount, and puts a heading
        // before them; with no cards, or a null list, it returns an empty string and no heading.
        List<ShoppingCardCost> shoppingCardCostList = ticket.getShoppingCardCostList();
        String str = "";
        if (shoppingCardCostList != null && shoppingCardCostList.size() > 0) {
            // 相同卡可能使用两次，需要进行累计
            List<ShoppingCardCost> shoppingCardCostList2 = new ArrayList<>(shoppingCardCostList.size());
            // Runs in parallel with shoppingCardCostList2: the amount at index n is the running
            // total for the card at index n.
            List<BigDecimal> amountList2 = new ArrayList<>(shoppingCardCostList.size());
            for (ShoppingCardCost shoppingCardCost : shoppingCardCostList) {
                boolean isExist = false;
                for (ShoppingCardCost shoppingCardCost2 : shoppingCardCostList2) {
                    // The first entry seen for a uid is kept, and the amounts of later entries
                    // with that uid are added into its total. For example, uid 7 used for 10 and then 5
                    // prints as one line of 15.
                    if (shoppingCardCost2.getUid() == shoppingCardCost.getUid()) {
                        int index = shoppingCardCostList2.indexOf(shoppingCardCost2);
                        amountList2.set(index, amountList2.get(index).add(shoppingCardCost.getAmount()));
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    shoppingCardCostList2.add(shoppingCardCost);
                    amountList2.add(shoppingCardCost.getAmount());
                }
            }

            str = "";
            for (ShoppingCardCost shoppingCardCost : shoppingCardCostList2) {
                // Only the first ten characters of each date string are printed, so a non-empty
                // date must have at least ten characters, or substring throws
                // StringIndexOutOfBoundsException.
                String startUseDateTime = shoppingCardCost.getStartUseDateTime();
                String expireDateTime = shoppingCardCost.getExpireDateTime();
                String s1;
                // Four cases: both dates give a from-to range, only a start gives "from", only an
                // expiry gives "until", and neither prints as permanent.
                if (!StringUtil2.isEmpty(startUseDateTime)) {
                    if (!StringUtil2.isEmpty(expireDateTime)) {
                        s1 = "此卡有效期:[" + startUseDateTime.substring(0, 10) + "至" + expireDateTime.substring(0, 10) + "]";
                    } else {
                        s1 = "此卡有效期:" + startUseDateTime.substring(0, 10) + "起";
                    }
                } else {
                    if (!StringUtil2.isEmpty(expireDateTime)) {
                        s1 = "此卡有效期:至" + expireDateTime.substring(0, 10);
                    } else {
                        s1 = "此卡有效期:永久有效";
                    }
                }

                // 购物卡的消费金额
                BigDecimal tmp = amountList2.get(shoppingCardCostList2.indexOf(shoppingCardCost));
                // On a voided or refunded ticket the summed amount is negated before formatting,
                // so a card total of 15 prints as negative 15.
                boolean isVoid = ticket.getSdkTicket().getReversed() == 1;
                boolean isReturn = ticket.getSdkTicket().getRefund() == 1;
                if (isVoid || isReturn) {
                    // 作废 退货 显示负数
                    tmp = tmp.negate();
                }
                String s2 = "本次使用：" + AmountUtils.formatDefault(tmp) + ",";

                // 卡名称
                String name = shoppingCardCost.getName() == null ? "" : shoppingCardCost.getName();
                // 卡剩余金额
                BigDecimal balance = shoppingCardCost.getBalance();
                // The remaining balance is shown only for a normal sale with a known balance, and
                // it is computed as balance minus this use: a balance of 100 with a use of 15
                // prints 85.
                if (!isVoid && !isReturn && balance != null) {
                    // 正常消费，有剩余金额，显示剩余金额
                    str += "[" + name + "]可用余额：" + AmountUtils.formatDefault(balance.subtract(tmp)) + "," + s2 + s1 + "\n";
                } else {
                    // 退货 作废 不显示 剩余金额
                    str += "[" + name + "]" + s2 + s1 + "\n";
                }
            }

        }

        // The heading is added only when at least one card line was built, so tickets without
        // cards get no empty section.
        if (!StringUtil2.isEmpty(str)) {
            str = "* 购物卡信息:\n" + str;
        }
        Logger2.info("shoppingCardCost......str=" + str);
        return str;
    }

    /**
     * 加载外卖设定离线模板
     */
    private String loadTemplate(int printTemplateType, Function1<String, Unit> metaDataCallback) {
        // Finds the first synced template whose type and size code both match, where the size code
        // comes from the line length: 64 gives 2, 32 gives 0, and any other length, such as 48,
        // gives 1. The callback gets the template's metadata only when a template is found and the
        // callback is not null. Returns null when no template matches.
        String jsonData = null;
        String metaData = null;
        int templateSize;
        // Calls getMaxLineLen(), while prepareLayout and initColumnWidths switch on the maxLineLen
        // field.
        switch (getMaxLineLen()) {
            case 64:
                templateSize = 2;
                break;
            case 32:
                templateSize = 0;
                break;
            default:
                templateSize = 1;
                break;
        }
        if (ListUtil.isNotEmpty(AppSettings.clientPrintTemplates)) {
            SyncClientPrintTemplate template = null;
            for (SyncClientPrintTemplate item : AppSettings.clientPrintTemplates) {
                if (item.getTemplateType() == printTemplateType
                        && item.getTemplateSize() == templateSize) {
                    // Tickets that are not kitchen tickets take the first type and size match
                    // without looking at useType.
                    if (printType != 2) {
                        template = item;
                        break;
                    }

                    Integer useType = item.getUseType();
                    // A missing useType counts as 0, which both filter branches accept, so such
                    // templates match for either setting.
                    if (useType == null) {
                        useType = 0;
                    }
                    if (useTypeFilter) {
                        if (useType == 0 || useType == 1) {
                            template = item;
                            break;
                        }
                    } else {
                        if (useType == 0 || useType == 2) {
                            template = item;
                            break;
                        }
                    }
                }
            }

            if (template != null) {
                jsonData = template.getJsonData();
                if (metaDataCallback != null) {
                    metaData = template.getMetaData();
                    metaDataCallback.invoke(metaData);
                }
            }
        }

        return jsonData;
    }

    /**
     * 用外卖平台顾客脱敏手机号替换占位符，没有号码时去掉占位符所在行
     */
    private String maskPhonePlaceholder(String str) {
        // With a non-empty masked phone, every placeholder is replaced. Otherwise the (?m) regex
        // removes each whole line that holds the placeholder, along with its line break, so
        // "电话:#{外卖平台顾客脱敏手机号}\nX" becomes "X".
        String maskedPhone;
        if (webOrder != null && webOrder.getTakeAwayInfo() != null) {
            maskedPhone = webOrder.getTakeAwayInfo().getMaskedPhone();
        } else {
            maskedPhone = "";
        }
        return !TextUtils.isEmpty(maskedPhone)
                ? str.replace("#{外卖平台顾客脱敏手机号}", maskedPhone)
                : str.replaceAll("(?m)^.*#\\{外卖平台顾客脱敏手机号\\}.*(\\r\\n|\\r|\\n)?", "");
    }

    @NonNull
    @Override
    public String getPaymentInfo(int i) {
        // When the web order has payment records, the text is a comma-joined list of
        // "name:amount", such as "A:<amount>,B:<amount>", followed by whatever appendPointExchange
        // adds. Each name is the display name of the RamStatic pay method with the same code, or
        // else the record's own pay method name. Without a web order or records it falls back to
        // the superclass text.
        if (webOrder != null) {
            List<OrderPayInfo> orderPayInfos = webOrder.getOrderPayinfos();
            if (ListUtil.isNotEmpty(orderPayInfos)) {
                StringBuilder str = new StringBuilder(32);
                for (OrderPayInfo payInfo : orderPayInfos) {
                    String appearPayName = null;
                    int payMethod = payInfo.getPayMethodCode();
                    for (SdkCustomerPayMethod customerPayMethod : RamStatic.sdkPayMethods) {
                        if (customerPayMethod.getCode().intValue() == payMethod) {
                            appearPayName = customerPayMethod.getDisplayName();
                            break;
                        }
                    }

                    if (appearPayName == null) {
                        appearPayName = payInfo.getPayMethodName();
                    }
                    if (str.length() > 0) {
                        str.append(",");
                    }
                    str.append(appearPayName).append(":").append(AmountUtils.formatAmount(payInfo.getPayAmount()));
                }

                appendPointExchange(str);
                return str.toString();
            }
        }

        return super.getPaymentInfo(i);
    }


    @Override
    protected void prepareLayout() {
        Logger2.info("DDDDDD maxLineLen:" + maxLineLen);
        String offlineTemplate;
        // Kitchen tickets ask for template type 3 and all other tickets for type 1; any found
        // template's metadata goes to loadTemplateMeta before the template text is used.
        if (printType == 2) {
            offlineTemplate = loadTemplate(3, new Function1<String, Unit>() {
                @Override
                public Unit invoke(String metaData) {
                    loadTemplateMeta(metaData);
                    return null;
                }
            });
        } else {
            offlineTemplate = loadTemplate(1, new Function1<String, Unit>() {
                @Override
                public Unit invoke(String metaData) {
                    loadTemplateMeta(metaData);
                    return null;
                }
            });
        }
        // A null or empty synced template falls back to a built-in template and leaves
        // isAdvancedMode as it was; only a non-empty synced template sets it to true.
        if (offlineTemplate == null || offlineTemplate.isEmpty()) {
            switch (maxLineLen) {
                // default sits with case 32, so any width other than 48, such as 64, gets the
                // narrow template.
                default:
                case 32:
                    template = AppSettings.narrowTemplate;
                    break;
                case 48:
                    template = AppSettings.wideTemplate;
                    break;
            }
        } else {
            template = offlineTemplate;
            isAdvancedMode = true;
        }
        // Non-breaking spaces are removed from the chosen template before the column widths are
        // set and the template is parsed.
        template = ProductUtilKt.removeNbsp(template);
        initColumnWidths();
    }

    @Override
    public int getPrintTimes() {
        // The kitchen count is parsed from the "kitchenPrintTimes" option, "1" when it is absent,
        // so a non-numeric stored value throws NumberFormatException. Receipts read it from
        // settings.AppSettings, which is a different class from the imported config.AppSettings.
        if (printType == 2) {
            return Integer.parseInt(OptionsStore.getStringOrDefault("kitchenPrintTimes", "1"));
        } else {
            return settings.AppSettings.getReceiptPrintTimes();
        }
    }

    @Override
    protected void initColumnWidths() {
        // Only widths 32 and 48 set the column widths; any other line length keeps the values the
        // fields already hold.
        switch (maxLineLen) {
            case 32:
                nameColWidth = 12;
                moneyColWidth = 4;
                qtyColWidth = 4;
                break;
            case 48:
                nameColWidth = 14;
                moneyColWidth = 4;
                qtyColWidth = 4;
                break;
        }
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(BasePrinter printer) {
        // Synchronized because each call rewrites shared fields (template, printer, printUtil,
        // totals, remark flags) that later steps of the same call read.
        Logger2.info("FFFFFF template = " + template);
        String str;
        // 接单小票 直接使用外卖离线设定模板
        int templateType = 1;
        if (printType == 2) {//厨打
            templateType = 3;
        }

        // The context is built first; when it is null the method returns null before any state is
        // reset, so callers must handle a null result.
        ReceiptPrintContext context = PrintRouter.buildReceiptContext(
                printer,
                ticket.getSdkRestaurantTables(),
                templateType,
                PrintRouter.getOrderSourceCode(ticket),
                this);

        if (context == null) {
            return null;
        }

        // prepareLayout runs after the printer is assigned and before setAdvancedMode, because it
        // is prepareLayout that decides isAdvancedMode for this call. The totals are zeroed here
        // and read after the item lines are built.
        restoreItems();
        this.printer = printer;
        printUtil = new PrintUtil(this.printer);
        prepareLayout();
        printUtil.setAdvancedMode(isAdvancedMode);
        originalTotal = BigDecimal.ZERO;
        amount = BigDecimal.ZERO;
        changeAmount = BigDecimal.ZERO;

        // The remark marker is turned into a plain #{备注} before the generic bracket replacement,
        // so the remark gets its size from mediumLines or largeLines line by line. When both forms
        // are present, only the [[ form is handled.
        if (template.contains("[[#{备注}]]")) {
            remarkDoubleBracket = true;
            template = template.replace("[[#{备注}]]", "#{备注}");
        } else if (template.contains("[%#{备注}%]")) {
            remarkWrapped = true;
            template = template.replace("[%#{备注}%]", "#{备注}");
        }

        // Maps [[ and ]] to the printer's DH_STR and CLR_H_STR command strings, and [% and %] to
        // DHDW_STR and CLR_HW_STR.
        str = template.replace("[[", printer.DH_STR)
                .replace("]]", printer.CLR_H_STR)
                .replace("[%", printer.DHDW_STR)
                .replace("%]", printer.CLR_HW_STR);

        Logger2.info("FFFFFF printStr = " + str);
        // Carriage returns are dropped so that the later splits on "\n" and the matches on
        // placeholders followed by "\n" work with CRLF templates too.
        str = str.replace("\r", "");
        parseTemplates(str);

        // Items are ordered using the routing context before any item line is built.
        sortByCategory(context);

        // 注意！！！有优先级
        String businessName = "";  //店名
        if (RamStatic.sdkUser != null) {
            businessName = RamStatic.sdkUser.getCompany();
        }
        if (!TextUtils.isEmpty(businessName)) {
            str = str.replace("#{店名}", businessName);
        } else {
            str = str.replace("#{店名}", "");
        }
        String address = "";  // 地址
        if (RamStatic.sdkUser != null && RamStatic.sdkUser.getAddress() != null) {
            address = AddressUtil.format(RamStatic.sdkUser.getAddress());
        }
        str = str.replace("#{店址}", address);
        String phone = "";  //电话
        if (RamStatic.sdkUser != null && !TextUtils.isEmpty(RamStatic.sdkUser.getTel())) {
            phone = RamStatic.sdkUser.getTel();
        }
        str = str.replace("#{联系电话}", phone);

        // A null day sequence becomes an empty string, so #{派单序号} is still removed.
        String orderNo = CustomerTemplateKt.resolveDaySeq(ticket);
        if (orderNo == null) {
            orderNo = "";
        }
        // When the order source contains "美团", most money placeholders below are replaced with
        // empty text instead of amounts.
        boolean isMeiTuan = ticket.getOrderSource() != null && ticket.getOrderSource().contains("美团");
        str = str.replace("#{派单序号}", orderNo);
        SdkTicket sdkTicket = ticket.getSdkTicket();
        String cashier = "";
        SdkCashier sdkCashier = sdkTicket.getSdkCashier();
        if (sdkCashier != null) {
            cashier = sdkCashier.getName();
        }
        str = str.replace("#{收银员}", cashier);
        str = str.replace("#{流水号}", sdkTicket.getWebOrderNo());  //流水号
        str = str.replace("#{收货人}", ticket.getOrderName());
        str = str.replace("#{外卖平台}", ticket.getOrderSource() == null ? "" : ticket.getOrderSource());
        String orderSourceSn = ticket.getOrderSourceSn();
        if (TextUtils.isEmpty(orderSourceSn)) {
            // An empty platform order number is handled by clearPlaceholder instead of a plain
            // replacement.
            str = CustomerTemplateKt.clearPlaceholder(this, str, "#{外卖单号}");
        } else {
            str = str.replace("#{外卖单号}", orderSourceSn);
        }
        String reservationTime = "";
        if (!TextUtils.isEmpty(ticket.getReservationTime())) {
            reservationTime = ticket.getReservationTime();
        }

        // Used only for the default delivery text: a delivery type of 2 gives "立即自取", and any
        // other value or a missing web order gives "立即配送".
        Integer type = webOrder != null ? webOrder.getDeliveryType() : null;
        String deliveryTime = "";
        // #{送达时间} prefers the formatted delivery time, then the reservation time, then the default
        // text.
        if (sdkTicket.getDeliveryTime() != null) {
            deliveryTime = DateUtil.formatDateTime(sdkTicket.getDeliveryTime());
            Logger2.info("deliveryTime---->" + deliveryTime);
            str = str.replace("#{送达时间}", deliveryTime);
        } else {
            String defaultTime = type != null && type == 2 ? "立即自取" : "立即配送";
            str = str.replace("#{送达时间}", !StringUtil2.isEmpty(reservationTime) ? reservationTime : defaultTime);
        }

        // 单据内容显示逻辑
        // 优先配送时间不为空，那么配送时间不为空，自取时间为空
        if (StringUtil2.isNotEmpty(deliveryTime)) {
            str = str.replace("#{预约送达时间}", deliveryTime); //预约送达
            str = str.replace("#{预约自取时间}", ""); //预约自取
        } else {
            str = str.replace("#{预约自取时间}", reservationTime); //预约自取
            str = str.replace("#{预约送达时间}", "");  //预约送达
        }

        // #{预约时间} always gets the reservation time, which may be empty.
        str = str.replace("#{预约时间}", reservationTime);
        str = str.replace("#{预约送达时间}", deliveryTime);
        str = str.replace("#{预约自取时间}", reservationTime);

        str = str.replace("#{打印时间}", DateUtil.getNowDateTime()); // 打印时间
        str = str.replace("#{付款方式}", getPaymentInfo(0));

        str = str.replace("#{客户电话}", ticket.getOrderTel());

        // A web order with a shipping template uid greater than 0 prints the express wording;
        // otherwise, or with no web order, it prints the city delivery wording.
        if (str.contains("#{配送方式}")) {
            if (webOrder != null && webOrder.getShippingtemplateUid() > 0) {
                str = str.replace("#{配送方式}", getResourceString(R.string.delivery_type_express));
            } else {
                str = str.replace("#{配送方式}", getResourceString(R.string.delivery_type_city_delivery));
            }
        }

        // The address is wrapped by hand only when the printer does not wrap lines itself and the
        // template is not advanced. The third argument tells wrapLines that the placeholder
        // directly follows the double-height-and-width command. Wrapped pieces are joined with
        // lineEnd, with none after the last piece.
        String orderAddress = ticket.getOrderAddress();  // 根据打印机的一行长度，智能的切割外卖地址
        if (!printer.isAutoLineWrap() && !isAdvancedMode) {
            ArrayList<String> list = printUtil.wrapLines(orderAddress, maxLineLen, str.contains(printer.DHDW_STR + "#{客户地址}"));
            StringBuilder str4 = new StringBuilder();
            for (int k = 0; k < list.size(); k++) {
                if (k == list.size() - 1) {
                    str4.append(list.get(k));
                } else {
                    str4.append(list.get(k)).append(printer.lineEnd);
                }
            }
            orderAddress = str4.toString();
        }
        str = str.replace("#{客户地址}", orderAddress);
        // This matches the separator placeholder only together with its following newline.
        str = str.replace("#{分割线}\n", printUtil.separatorLine());
        if (str.contains("#{商品信息}")) {
            StringBuilder ticketItemSb = new StringBuilder(320);

            // A #{条码} marker in the template sets hasBarcode and is then removed from the text.
            hasBarcode = str.contains("#{条码}");
            if (hasBarcode) {
                str = str.replace("#{条码}", "");
            }

            for (SdkTicketItem sdkTicketItem : ticketItems) {
                appendTicketItem(ticketItemSb, sdkTicketItem, true);
            }


            // The item block is the header plus every item line, with a separator line above and
            // below.
            String ticketItemStr = printUtil.separatorLine() + productHeader + ticketItemSb + printUtil.separatorLine();

            str = str.replace("#{商品信息}", ticketItemStr);

        } else { // 模板没有商品信息占位符时另行拼装
            str = buildItemLines(str);
        }

        String realAmount = AmountUtils.formatAmount(this.amount);
        String amount = AmountUtils.formatAmount(sdkTicket.getTotalAmount());

        // Both #{总数量} and #{总数} print the originalTotal sum gathered while the items were built.
        String totalQuantityStr = AmountUtils.formatDefault(originalTotal);
        String order_amount = AmountUtils.formatMoney(ticket.getTakeMoney());
        // A missing poiReceive prints as zero.
        BigDecimal poiReceive = sdkTicket.getPoiReceive() != null ? sdkTicket.getPoiReceive() : BigDecimal.ZERO;
        str = str.replace("#{总数量}", totalQuantityStr);  // 总数量
        str = str.replace("#{总数}", totalQuantityStr);  // 总数量
        str = str.replace("#{商品实收}", isMeiTuan ? "" : AmountUtils.formatMoney(poiReceive));  // 商品实收

        str = str.replace("#{顾客实付}", isMeiTuan ? "" : order_amount);
        str = str.replace("#{实付金额}", isMeiTuan ? "" : order_amount);  //实付金额美团精简
        str = str.replace("#{合计金额=总金额}", isMeiTuan ? "" : order_amount);
        //配送费
        if (str.contains("#{配送费}")) {
            BigDecimal deliveryFee = null;
            if (this.webOrder != null) {
                deliveryFee = this.webOrder.getShippingFee();
            }
            if (deliveryFee != null && deliveryFee.compareTo(BigDecimal.ZERO) != 0) {
                String key = "#{配送费}";
                String value;
                if (isMeiTuan) {
                    value = "";
                } else {
                    String prefix = isAdvancedMode ? "" : "配送费：";
                    value = prefix + AmountUtils.formatMoney(deliveryFee);
                }
                str = str.replace(key, value);
            } else {
                str = CustomerTemplateKt.clearPlaceholder(this, str, "#{配送费}");
            }
        }
        //打包费
        BigDecimal packageFee = sdkTicket.getPackageFee();
        if (packageFee != null && packageFee.compareTo(BigDecimal.ZERO) != 0) {
            String key = "#{打包费}";
            String value;
            if (isMeiTuan) {
                value = "";
            } else {
                String prefix = isAdvancedMode ? "" : "打包费：";
                value = prefix + AmountUtils.formatMoney(packageFee);
            }
            str = str.replace(key, value);
        } else {
            str = CustomerTemplateKt.clearPlaceholder(this, str, "#{打包费}");
        }

        BigDecimal otherFee = sdkTicket.getServiceFee();  //其他费用
        BigDecimal activityFeePlatF = sdkTicket.getActivityFeePlatF();//平台优惠
        BigDecimal activityFeeShopPart = sdkTicket.getActivityFeeShopPart(); // 商家优惠


        if (otherFee != null && otherFee.compareTo(BigDecimal.ZERO) != 0) {
            String key = "#{其他费用}";
            String value;
            if (isMeiTuan) {
                value = "";
            } else {
                String prefix = isAdvancedMode ? "" : "其他费用：";
                value = prefix + AmountUtils.formatMoney(otherFee);
            }
            str = str.replace(key, value);
        } else {
            str = CustomerTemplateKt.clearPlaceholder(this, str, "#{其他费用}");
        }

        BigDecimal tax = sdkTicket.getTaxFee();  //  #{税费}
        String taxStr = isMeiTuan ? "" : AmountUtils.formatAmount(tax);
        str = str.replace("#{税费}", taxStr);

        // #{服务费} shows the same service fee value as #{其他费用}, but never with a label.
        String serviceFee = isMeiTuan ? "" : AmountUtils.formatAmount(otherFee);
        str = str.replace("#{服务费}", serviceFee);
        // 平台优惠
        if (activityFeePlatF != null && activityFeePlatF.compareTo(BigDecimal.ZERO) != 0) {
            String value;
            if (isMeiTuan) {
                value = "";
            } else {
                String prefix = isAdvancedMode ? "" : "平台优惠：";
                value = prefix + AmountUtils.formatMoney(activityFeePlatF);
            }
            String key1 = "#{平台优惠}";
            str = str.replace(key1, value);

            String key2 = "#{外卖平台优惠}";
            // #{外卖平台优惠} never takes the label prefix, even in non-advanced mode.
            String value2 = isMeiTuan ? "" : AmountUtils.formatMoney(activityFeePlatF);
            str = str.replace(key2, value2);
        } else {
            str = CustomerTemplateKt.clearPlaceholder(this, str, "#{平台优惠}");
            str = CustomerTemplateKt.clearPlaceholder(this, str, "#{外卖平台优惠}");
        }

        // 商家优惠
        if (activityFeeShopPart != null && activityFeeShopPart.compareTo(BigDecimal.ZERO) != 0) {
            String key = "#{商家优惠}";
            String val;
            if (isMeiTuan) {
                val = "";
            } else {
                String prefix = isAdvancedMode ? "" : "商家优惠：";
                val = prefix + AmountUtils.formatMoney(activityFeeShopPart);
            }
            str = str.replace(key, val);
        } else {
            str = CustomerTemplateKt.clearPlaceholder(this, str, "#{商家优惠}");
        }

        // Discount details are built by buildDiscountSection unless isMeiTuan is set, in which
        // case the placeholder is emptied.
        if (str.contains("#{订单优惠}")) {
            if (isMeiTuan) {
                // 美团打印不打印优惠明细
                str = str.replace("#{订单优惠}", "");
            } else {
                str = CustomerTemplateKt.buildDiscountSection(this, str, ticket);
            }
        }

        //积分抵扣
        String point = "";
        // The points line is filled only when both the used points and their money value are
        // positive.
        BigDecimal usedPoint = sdkTicket.getUsedPoint(); // 使用积分
        if (usedPoint != null) {
            if (usedPoint.compareTo(BigDecimal.ZERO) > 0) {
                point = AmountUtils.formatDefault(usedPoint);
            }
        }
        String pointToMoney = "";
        BigDecimal usedPoint2Money = sdkTicket.getPointToMoney(); // 积分抵扣
        if (usedPoint2Money != null) {
            if (usedPoint2Money.compareTo(BigDecimal.ZERO) > 0) {
                pointToMoney = AmountUtils.formatMoney(usedPoint2Money);
            }
        }
        if (!TextUtils.isEmpty(point) && !TextUtils.isEmpty(pointToMoney)) {
            //美团ticketInfo无此字段，所以直接置空
            String pointToMoneyStr = isMeiTuan ? "" : getResourceString(R.string.use_point_to_money, point, pointToMoney);
            str = str.replace("#{积分抵扣}", pointToMoneyStr);
        } else {
            // When there are no points and the placeholder directly follows non-space text such as
            // "积分:#{积分抵扣}", only the placeholder is removed and the label stays. Otherwise the
            // placeholder is removed together with its newline.
            Pattern pt = Pattern.compile("[\\S]+#\\{积分抵扣\\}");
            Matcher mt = pt.matcher(str);
            if (mt.find()) {
                str = str.replace("#{积分抵扣}", "");
            } else {
                str = str.replace("#{积分抵扣}\n", "");
            }
        }

        Logger2.info("FFFFFF printStr = " + str);

        // 添加补打小票字样
        ArrayList<String> strings = new ArrayList<>();
        // Title lines are collected in strings ahead of the template rows, so they print first in
        // the order added here.
        if (printType == 1 || isReprint) {
            strings.addAll(printUtil.titleLines(getResourceString(R.string.add_print_receipt)));
        }


        // 降级外卖订单
        if (printType == 3) {
            strings.addAll(printUtil.centerLines(getResourceString(R.string.downgrade_order_self_delivery)));
        }

        // Advanced templates only get the reservation heading. Otherwise kitchen tickets get the
        // reservation heading and the order-received heading, while other tickets get one title
        // made of shop name, receipt word and reservation mark, printed only when the shop name is
        // non-empty.
        if (isAdvancedMode) {
            if (!TextUtils.isEmpty(ticket.getReservationTime())) {
                strings.addAll(printUtil.centerLines(getResourceString(R.string.kitchen_receipt_reservations)));
            }
        } else {
            String yuyue = "";
            if (!TextUtils.isEmpty(ticket.getReservationTime())) {
                yuyue = getResourceString(R.string.kitchen_receipt_reservations);
            }
            if (printType == 2) {
                if (!TextUtils.isEmpty(ticket.getReservationTime())) {
                    strings.addAll(printUtil.centerLines(getResourceString(R.string.kitchen_receipt_reservations)));
                }
                strings.addAll(printUtil.centerLines(getResourceString(R.string.receive_order)));
            } else {
                if (!TextUtils.isEmpty(businessName)) {
                    strings.addAll(printUtil.titleLines(businessName + getResourceString(R.string.delivery_receipt) + "" + yuyue));
                }
            }
        }

        // 是否是作废单
        if (sdkTicket.getReversed() == 1) {
            if (sdkTicket.getRefund() == 0) {
                strings.addAll(printUtil.titleLines(getResourceString(R.string.del_sale_receipt)));
                strings.add(printUtil.blankLine());
            } else {
                strings.addAll(printUtil.titleLines(getResourceString(R.string.del_return_receipt)));
                strings.add(printUtil.blankLine());
            }
        } else if (sdkTicket.getRefund() == 1) {
            strings.addAll(printUtil.titleLines(getResourceString(R.string.return_receipt)));
            strings.add(printUtil.blankLine());
        }

        String mark = ticket.getRemark();
        // 购物卡消费金额
        String shoppingCardCost = buildShoppingCardInfo();
        if (!TextUtils.isEmpty(mark)) {
            // The remark label is added only in non-advanced mode, and the shopping card text
            // always follows the remark.
            mark = (isAdvancedMode ? "" : getResourceString(R.string.mark_str)) + mark + "\n" + shoppingCardCost;
        } else {
            mark = shoppingCardCost;
        }
        // Each remark line is rendered in the size chosen by the remark flags; in advanced mode
        // the printer line ends are stripped from the rendered lines.
        String[] separatedString = mark.split("\n");
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < separatedString.length; i++) {
            if (remarkWrapped) {
                lines.addAll(printUtil.largeLines(separatedString[i]));
            } else if (remarkDoubleBracket) {
                lines.addAll(printUtil.mediumLines(separatedString[i]));
            } else {
                lines.addAll(printUtil.splitLines(separatedString[i]));
            }
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (String line : lines) {
            if (isAdvancedMode) {
                stringBuilder.append(line.replace(printer.lineEnd, ""));
            } else {
                stringBuilder.append(line);
            }
        }
        str = str.replace("#{备注}", stringBuilder.toString());
        // These helpers run after the built-in placeholders are filled, so each works on the
        // already substituted text.
        str = CustomerTemplateKt.replaceTicketPlaceholders(this, ticket, orderSourceSn, str);
        str = CustomerTemplateKt.fillTicketTemplate(this, ticket, itemCount, this.amount, originalTotal, str);
        str = CustomerTemplateKt.fillGuider(this, ticket, str);
        str = replaceInvoiceTag(str, autoWrap);
        str = replaceDeliveryQrCode(str);

        if (str.contains("#{优惠券使用明细}")) {
            if (isMeiTuan) {
                str = str.replace("#{优惠券使用明细}", "");
            } else {
                str = CustomerTemplateKt.replaceCouponDetails(this, str, ticket);
            }
        }
        str = replaceCustomerAttributes(str);
        str = replaceMeituanCode(str);
        str = CustomerTemplateKt.fillOrderNumber(ticket, str);
        str = CustomerTemplateKt.fillGreetings(ticket, str);
        str = maskPhonePlaceholder(str);

        // 末尾追加一行结束标记，拆行后再移除最后一行
        str += "\nGSKDL";
        String[] rows = str.split("\\n");
        for (String row : rows) {
            if (row != null) {
                strings.add(row + printer.lineEnd);
            }
        }

        // Removes the sentinel row added before the split.
        strings.remove(strings.size() - 1);

        return strings;
    }


    @Override
    protected void parseTemplates(String printStr) {
        // For non-advanced templates that hold #{商品信息}, a default item row template and a matching
        // header are built once. Lines of 32 or fewer characters get narrower spacing than wider
        // lines, and combo items use the same row template. Every other case is parsed by the
        // superclass.
        if (!isAdvancedMode && printStr.contains("#{商品信息}")) {
            if (itemTemplateStr == null) {
                if (maxLineLen <= 32) {
                    itemTemplateStr = "#{商品名称}    #{单价}  #{数量}  #{小计}\n";
                    productHeader = getResourceString(R.string.pin_print_product_name) + "        " + getResourceString(R.string.price) + "  " + getResourceString(R.string.qty) + "  " + getResourceString(R.string.pin_print_total_amount) + "\n";
                } else {
                    itemTemplateStr = "#{商品名称}       #{单价}       #{数量}      #{小计}\n";
                    productHeader = getResourceString(R.string.pin_print_product_name) + "            " + getResourceString(R.string.price) + "       " + getResourceString(R.string.qty) + "      " + getResourceString(R.string.pin_print_total_amount) + "\n";
                }
                itemTemplateWithComboStr = itemTemplateStr;
            }
        } else {
            super.parseTemplates(printStr);
        }
    }

    @Override
    public int getType() {
        return printType;
    }

    @Override
    public void setShowSubtotal(boolean showSubtotal) {
        // The value is stored and passed to replaceInvoiceTag when the ticket is built.
        autoWrap = showSubtotal;
    }


    public void setUseTypeFilter(boolean useTypeFilter) {
        // Needs to be set before toPrintStrings, since loadTemplate reads it while picking a
        // kitchen template.
        this.useTypeFilter = useTypeFilter;
    }
}
