/*
 * Turns order data into a list of printable text lines for a receipt printer. toPrintStrings picks
 * one of three modes: a custom template string printed line by line, a pickup-window receipt built
 * from superPrintContent, or a settings template filled from printContent. In the last mode,
 * initLayout first picks the template and column widths for the printer's line length. Header and
 * footer placeholders are then substituted, and fillPrepaidCards expands the prepaid-card section.
 * Each product is rendered by appendProductLine from the row template cut out between the #item
 * markers. toPrintStrings stores the printer and a PrintUtil in fields before any builder runs,
 * because every builder reads them for style codes and line endings.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import app.net.ApiConfig;
import config.AppSettings;
import app.config.RamStatic;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.ProductUtilKt;
import cn.valririo.www.vo.H5PrintContent;
import cn.valririo.www.vo.H5PrintProductItem;
import cn.valririo.www.vo.H5SuperPrintContent;
import cn.valririo.www.vo.SdkUser;
import log.Logger2;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Keeps layout state in fields between calls, so toPrintStrings is synchronized to stop two print
 * jobs on the same object from mixing widths and templates.
 */
public class ReceiptFormatter extends BaseTicketJob {

    /**
     * Custom template text. When it is non-empty it takes priority over both content objects and
     * is printed almost verbatim; only the style brackets and e-invoice lines are rewritten.
     */
    private String template;
    /**
     * Order data for the settings-template receipt; it is used only when template is empty and
     * superPrintContent is null.
     */
    private H5PrintContent printContent;
    /**
     * Order data for the pickup-window receipt; it is checked before printContent, so it wins if
     * both are set.
     */
    private H5SuperPrintContent superPrintContent;
    /**
     * Position, in superPrintContent's print list, of the window whose receipt is built.
     */
    private int windowIndex;

    /**
     * Product-row template cut from the layout between the #item markers, or a default row for the
     * line width; appendProductLine copies it for every product.
     */
    private String itemTemplate;
    /**
     * Layout chosen by initLayout from settings, before any placeholders are filled.
     */
    private String layoutTemplate;
    /**
     * Extra columns the product name may borrow from the spaces after its placeholder; this is
     * recomputed from itemTemplate for each product line.
     */
    private int nameIndent;
    /**
     * Column widths in printed width units. nameWidth caps a name before it is widened or wrapped;
     * priceWidth and quantityWidth pad money and count fields through flushLeft.
     */
    private int nameWidth;
    private int priceWidth;
    private int quantityWidth;

    /**
     * Chooses layoutTemplate and the column widths for maxLineLen. It must run before
     * appendProductLine, because the widths it sets drive all product-row padding. A width of 42
     * has no template case and falls back to the main template, but it still has its own width
     * cases.
     */
    private void initLayout() {
        Logger2.debug("DDDDDD maxLineLen:" + maxLineLen);
        switch (maxLineLen) {
            case 32:
                layoutTemplate = AppSettings.ticketPrinterTemplate;
                break;
            case 48:
                layoutTemplate = AppSettings.printerTemplateMain;
                break;
            case 64:
                layoutTemplate = AppSettings.ticketPrinterTemplate80;
                break;
            default:
                layoutTemplate = AppSettings.printerTemplateMain;
        }

        layoutTemplate = ProductUtilKt.removeNbsp(layoutTemplate);

        nameIndent = 0;

        // Templates with an #item block get separate price and quantity widths. For an unlisted
        // maxLineLen the default case sets nothing, so the fields keep their previous values.
        if (layoutTemplate.contains("#item")) {
            switch (maxLineLen) {
                case 32:
                    nameWidth = 12;
                    priceWidth = 5;
                    quantityWidth = 3;
                    break;
                case 42:
                    nameWidth = 12;
                    priceWidth = 5;
                    quantityWidth = 3;
                    break;
                case 48:
                    nameWidth = 12;
                    priceWidth = 5;
                    quantityWidth = 3;
                    break;
                case 64:
                    nameWidth = 14;
                    priceWidth = 6;
                    quantityWidth = 4;
                    break;
                default:
            }
        } else {
            // Without an #item block only the name width and its indent are set here, and
            // priceWidth and quantityWidth keep whatever they held. Example: 48 columns gives a
            // 12-wide name with an indent of 7.
            switch (maxLineLen) {
                case 32:
                    nameWidth = 12;
                    nameIndent = 2;
                    break;
                case 42:
                    nameWidth = 12;
                    nameIndent = 5;
                    break;
                case 48:
                    nameWidth = 12;
                    nameIndent = 7;
                    break;
                case 64:
                    nameWidth = 13;
                    nameIndent = 7;
                    break;
                default:
            }
        }


        // Wholesale trade overrides only nameWidth, after the branches above, and gives names far
        // more room (36 on a 64-column printer). Unlike the earlier switches, any other width gets
        // 30 here.
        if (IndustryChecks.isWholesaleTrade()) {
            switch (maxLineLen) {
                case 32:
                    nameWidth = 16;
                    break;
                case 48:
                    nameWidth = 20;
                    break;
                case 64:
                    nameWidth = 36;
                    break;
                default:
                    nameWidth = 30;
                    break;
            }
        }
    }

    /**
     * Appends a pickup receipt for the window at windowIndex to strings and returns the same list.
     * The header, column titles and footer are fixed text, not a template. A null entry at that
     * index leaves the list unchanged.
     */
    private ArrayList<String> buildWindowReceipt(ArrayList<String> strings) {
        // get(windowIndex) requires the index to lie within the window list.
        H5SuperPrintContent.WindowItem item = superPrintContent.getPrintLists().get(windowIndex);
        if (item != null) {
            strings.addAll(printUtil.titleLines(superPrintContent.getCompany() + printer.lineEnd));
            strings.add("取餐口:" + item.getWindowName() + printer.lineEnd); // 取餐口
            strings.add("牌号:" + superPrintContent.getMarkNo() + printer.lineEnd); // 牌号
            strings.add("点送方式:" + superPrintContent.getDeliveryType() + printer.lineEnd); // 点送方式
            strings.add("单据号:" + superPrintContent.getOrderNum() + printer.lineEnd); // 单据号
            strings.add("下单时间:" + superPrintContent.getDatetime() + printer.lineEnd); // 下单时间
            strings.add(printUtil.separatorLine() + printer.lineEnd);
            strings.add("商品名称            单价    数量      小计" + printer.lineEnd); // 标题栏
            List<H5SuperPrintContent.WindowItem.ProductItem> productItems = item.getProduct();
            // A combo's description is printed once per comboUid: HashSet.add returns false for a
            // uid already seen, so later items of the same combo print only their own row.
            HashSet<String> comboUids = new HashSet<>();
            for (int i = 0; i < productItems.size(); i++) {
                H5SuperPrintContent.WindowItem.ProductItem productItem = productItems.get(i);
                if (!TextUtils.isEmpty(productItem.comboUid) && !TextUtils.isEmpty(productItem.getComboInfo())) // 套餐信息
                {
                    if (comboUids.add(productItem.comboUid)) {
                        strings.add(productItem.getComboInfo() + printer.lineEnd);
                    }
                }
                String itemStr = "#{商品名称}       #{单价}    #{数量}    #{小计}" + printer.lineEnd;
                String whiteSpaceStr = "";
                int paddingStr = 6;
                // Aligns the price column by padding short names and shrinking the price padding
                // for longer ones. Example: a 4-character name gets 3 trailing spaces and price
                // padding 6; a 10-character name gets no spaces and padding 6 - 3 = 3; a name over
                // 14 characters is followed by a line end, and the price, padded to 17, starts on
                // the next line.
                int proNameLen = productItem.getProductName().length();
                if (proNameLen < 7) {
                    for (int t = 0; t < 6 + 1 - proNameLen; t++) {
                        whiteSpaceStr += " "; // 商品名称空格
                    }
                } else if (proNameLen >= 7 && proNameLen <= 14) {
                    whiteSpaceStr = "";
                    paddingStr = paddingStr - (proNameLen - 6 - 1);
                } else {
                    whiteSpaceStr = "" + printer.lineEnd;
                    paddingStr = 17;
                }

                String headStr = productItem.getProductName() + whiteSpaceStr;
                itemStr = itemStr.replace("#{商品名称}", headStr)
                        .replace("#{商品规格}", productItem.getSpecification()) // 商品规格
                        .replace("#{单价}", StringUtil2.flushLeft(' ', paddingStr, productItem.getPrice(), printer)) // 单价
                        .replace("#{数量}", productItem.getNum()) // 数量
                        .replace("#{小计}", productItem.getTotalAmount()); // 小计

                strings.add(itemStr);

                // An attribute, when present, goes on its own line in parentheses under the
                // product row.
                if (!StringUtil2.isEmpty(productItem.getAttributeName())) {
                    strings.add("(" + productItem.getAttributeName() + ")" + printer.lineEnd);
                }

            }
            strings.add(printUtil.separatorLine());

            // Totals block kept as one string with embedded newlines; each placeholder is replaced
            // by the matching order total before the block is added as a single entry.
            String endStr = "原价：#{总计}      总数：#{总数}\n现价：#{应收}      支付：#{支付方式}\n实收：#{实收}\n"; // 总计 总数 应收 支付方式 实收

            String tail = endStr.replace("#{总计}", superPrintContent.getOriginalAmount()) // 总计
                    .replace("#{总数}", superPrintContent.getAllCnt()) // 总数
                    .replace("#{应收}", superPrintContent.getDiscountAmount()) // 应收
                    .replace("#{支付方式}", superPrintContent.getPayment()) // 支付方式
                    .replace("#{实收}", superPrintContent.getTakeMoney()); // 实收
            strings.add(tail);
            strings.add(printUtil.separatorLine());
            String end = "              欢迎光临！" + printer.lineEnd + printer.lineEnd; // 尾部信息
            strings.add(end);
        }

        return strings;
    }

    /**
     * Renders one product from itemTemplate and appends it to stringBuilder. Simple fields are
     * padded to the widths from initLayout. The name is then fitted, widened into the spaces after
     * it, or wrapped over several lines, depending on how its printed width compares with
     * nameWidth and nameIndent.
     */
    private void appendProductLine(H5PrintProductItem productItem, StringBuilder stringBuilder) {
        String thisLine = itemTemplate;

        // The remark placeholder is removed together with its newline first, so a template with
        // remarks on their own line does not leave a blank row.
        thisLine = thisLine.replace("#{备注}\n", "").replace("#{备注}", "");
        thisLine = thisLine.replace("#{条码}", productItem.getBarcode()); // 条码
        thisLine = thisLine.replace("#{商品规格}", productItem.getSpecification()); // 规格
        thisLine = thisLine.replace("#{单价}", StringUtil2.flushLeft(' ', priceWidth, productItem.getPrice(), printer)); // 单价
        thisLine = thisLine.replace("#{数量}", StringUtil2.flushLeft(' ', quantityWidth, productItem.getNum(), printer)); // 数量
        thisLine = thisLine.replace("#{小计}", StringUtil2.flushLeft(' ', priceWidth, productItem.getTotalAmount(), printer)); // 小计
        thisLine = thisLine.replace("#{折后价}", StringUtil2.flushLeft(' ', priceWidth, productItem.getDstPrice(), printer));
        thisLine = thisLine.replace("#{折扣}", StringUtil2.flushLeft(' ', quantityWidth, productItem.getDiscount(), printer));// 折扣
        thisLine = thisLine.replace("#{颜色尺码}", StringUtil2.flushLeft(' ', priceWidth, productItem.getColorSizes(), printer)); // 颜色尺码
        thisLine = thisLine.replace("#{导购员}", productItem.getGuider()); // 导购员
        thisLine = thisLine.replace("#{单位}", productItem.getProductUnit()); // 单位
        thisLine = thisLine.replace("#{税费}", StringUtil2.flushLeft(' ', priceWidth, productItem.getTaxFee(), printer)); // 税费
        thisLine = thisLine.replace("#{税后单价}", StringUtil2.flushLeft(' ', priceWidth, productItem.getPriceWithoutTax(), printer)); // 税后单价
        // This field is one column wider than the other money fields.
        thisLine = thisLine.replace("#{商品原价小计}", StringUtil2.flushLeft(' ', priceWidth + 1, productItem.getOriginalItemAmount(), printer)); // 商品原价小计

        String productName = productItem.getProductName();

        // 统计#{商品名称}后的空格数
        nameIndent = 0;
        // The indent counts the spaces directly after the name placeholder in itemTemplate; the +7
        // skips the 7-character placeholder itself. If the placeholder is absent, indexOf gives -1
        // and the scan starts at index 6.
        int nameIndentIndex = itemTemplate.indexOf("#{商品名称}") + 7;

        for (int i = nameIndentIndex, len = itemTemplate.length(); i < len; i++) {
            if (itemTemplate.charAt(i) == ' ') {
                nameIndent++;
            } else {
                break;
            }
        }

        // Four spaces are kept as a gap to the next column, and the rest may be used by the name.
        // Example: 9 spaces give nameIndent 5; 3 spaces give 0.
        if (nameIndent < 4) {
            nameIndent = 0;
        } else {
            nameIndent = nameIndent - 4;
        }

        int nameLen = StringUtil2.getPrintWidth(productName, printer);
        // A placeholder followed directly by a newline means the name has its own row, so it is
        // only fitted to nameWidth, with no widening or wrapping.
        boolean needNewLine = thisLine.contains("#{商品名称}\n");
        Logger2.debug("chl", "needNewLine===" + needNewLine);

        if (!needNewLine) {
            if (nameLen > nameWidth) { // 名称超过长度计算一行名称最大长度或者计算自动换行
                // The name is too wide even with the borrowed spaces, so it is split into pieces
                // of nameWidth + nameIndent and wrapped. Example: with nameWidth 12 and nameIndent
                // 5, a 20-wide name gives a 17-wide first piece on the row and the rest on
                // following lines.
                if (nameLen > nameWidth + nameIndent) {
                    // Each template line is handled separately; lines without the name placeholder
                    // are appended unchanged with a line end.
                    String[] lines = thisLine.split("\n");
                    for (String tempLine : lines) {
                        if (tempLine.contains("#{商品名称}")) {
                            StringBuilder leftSpaceStr = new StringBuilder();
                            int productNameStartIndex = tempLine.indexOf("#{商品名称}");
                            // Width of the text before the name, with printer style codes removed
                            // because they take no print width. Continuation lines are indented by
                            // this many spaces so they start under the name.
                            String subLeftStr = tempLine.substring(0, productNameStartIndex);
                            if (subLeftStr.contains(printer.DHDW_STR)) {
                                subLeftStr = subLeftStr.replace(printer.DHDW_STR, "");
                            }
                            if (subLeftStr.contains(printer.DH_STR)) {
                                subLeftStr = subLeftStr.replace(printer.DH_STR, "");
                            }
                            if (subLeftStr.contains(printer.CLR_HW_STR)) {
                                subLeftStr = subLeftStr.replace(printer.CLR_HW_STR, "");
                            }
                            if (subLeftStr.contains(printer.CLR_H_STR)) {
                                subLeftStr = subLeftStr.replace(printer.CLR_H_STR, "");
                            }
                            int productNameLen = StringUtil2.getPrintWidth(subLeftStr, false, printer);
                            for (int j = 0; j < productNameLen; j++) {
                                leftSpaceStr.append(' ');
                            }

                            List<String> nameLines = printUtil.splitByWidth(productName, nameWidth + nameIndent);
                            for (int j = 0; j < nameLines.size(); j++) {
                                if (j == 0) {
                                    if (nameIndent > 0) {
                                        StringBuilder nameIndentStr = new StringBuilder();
                                        nameIndentStr.append("#{商品名称}");
                                        for (int k = 0; k < nameIndent; k++) {
                                            nameIndentStr.append(' ');
                                        }
                                        Logger2.debug("chl", "====" + nameIndentStr + "====");
                                        // The placeholder and its trailing indent spaces are
                                        // replaced together, so the first piece fills nameWidth +
                                        // nameIndent and the columns after it keep their position.
                                        tempLine = tempLine.replace(nameIndentStr.toString(), StringUtil2.fitToWidth(nameWidth + nameIndent, nameLines.get(j), printer));
                                    } else {
                                        tempLine = tempLine.replace("#{商品名称}", StringUtil2.fitToWidth(nameWidth, nameLines.get(j), printer));
                                    }

                                    stringBuilder.append(tempLine + printer.lineEnd);
                                    // Cleared because the row has already been appended line by
                                    // line; the final append of thisLine then adds nothing.
                                    thisLine = "";
                                } else {
                                    // Continuation pieces repeat the enlarged-text codes found on
                                    // the row, so the wrapped name keeps the same style; each
                                    // piece is fitted to maxLineLen - 2.
                                    if (StringUtil2.isNotEmpty(printer.DHDW_STR) && tempLine.contains(printer.DHDW_STR)) {
                                        String tempProName = (printer.DHDW_STR + nameLines.get(j) + printer.CLR_HW_STR);
                                        stringBuilder.append(leftSpaceStr.toString() + StringUtil2.fitToWidth(maxLineLen - 2, tempProName, printer) + printer.lineEnd);
                                    } else if (StringUtil2.isNotEmpty(printer.DH_STR) && tempLine.contains(printer.DH_STR)) {
                                        String tempProName = (printer.DH_STR + nameLines.get(j) + printer.CLR_H_STR);
                                        stringBuilder.append(leftSpaceStr.toString() + StringUtil2.fitToWidth(maxLineLen - 2, tempProName, printer) + printer.lineEnd);
                                    } else {
                                        stringBuilder.append(leftSpaceStr.toString() + StringUtil2.fitToWidth(maxLineLen - 2, nameLines.get(j), printer) + printer.lineEnd);
                                    }


                                }
                            }
                        } else {
                            stringBuilder.append(tempLine + printer.lineEnd);
                        }
                    }
                } else {
                    StringBuffer spaceBuf = new StringBuffer(16);
                    // The name fits within the borrowed spaces, so exactly as many spaces as it
                    // overflows are removed after the placeholder. Example: with nameWidth 12, a
                    // 15-wide name removes 3 of the spaces and the next column stays aligned.
                    int commaSpaceNum = nameLen - nameWidth;
                    for (int k = 0; k < commaSpaceNum; k++) {
                        spaceBuf.append(' ');
                    }
                    Logger2.debug("PPPPPP spaceBuf = " + spaceBuf);
                    thisLine = thisLine.replace("#{商品名称}" + spaceBuf, productName);
                }
            } else {
                // Short names are fitted to nameWidth, so every row starts the next column at the
                // same place.
                thisLine = thisLine.replace("#{商品名称}", StringUtil2.fitToWidth(nameWidth, productName, printer));
            }
        } else {
            thisLine = thisLine.replace("#{商品名称}", StringUtil2.fitToWidth(nameWidth, productName, printer));
        }

        stringBuilder.append(thisLine);

        if (!StringUtil2.isEmpty(productItem.getAttributeName())) {
            stringBuilder.append("(" + productItem.getAttributeName() + ")" + printer.lineEnd);
        }
    }

    /**
     * Fills the prepaid-card part of the layout. A block opened by #item-预付卡 and closed by the
     * next #item is repeated once per card, with its markers stripped. Without such a block, the
     * single balance placeholder is filled instead.
     */
    private String fillPrepaidCards(String printStr) {
        String pattern = "#{预付卡余额}";
        String pattern2 = "#item-预付卡\n";
        String pattern3 = "#item-预付卡";
        List<H5PrintContent.PrepaidCard> prepaidCardCosts = printContent.getPrepaidCardCosts();
        if (printStr.contains(pattern3)) {
            int pre = printStr.indexOf(pattern3);

            String substr1 = printStr.substring(pre, printStr.length());

            // The search starts at offset 1 so the opening marker's own #item is skipped, and
            // adding pre converts the result back to a position in printStr. If no closing marker
            // is found the result is pre - 1, which fails the check below and leaves printStr
            // untouched.
            int suffix = substr1.indexOf("#item", 1) + pre;
            if (suffix > pre) {
                // Adds the length of the closing #item so the cut block includes it.
                suffix += 5;
                String str = printStr.substring(pre, suffix);
                Logger2.debug("jcs---->itemPrepaidTemplateStr=" + str);
                StringBuilder stringBuilder = new StringBuilder();
                if (ListUtil.isNotEmpty(prepaidCardCosts)) {
                    for (H5PrintContent.PrepaidCard prepaidCard : prepaidCardCosts) {
                        String newStr = str.replace(pattern2, "").replace(pattern3, "");
                        newStr = newStr.replace("#{预付卡卡号}", prepaidCard.getCardNumber() + "");
                        newStr = newStr.replace("#{预付卡余额}", AmountUtils.formatDefault(prepaidCard.getBalance()) + "");
                        newStr = newStr.replace("#{预付卡消费}", prepaidCard.getAmount() + "");
                        newStr = newStr.replace("#item\n", "");
                        newStr = newStr.replace("#item", "");
                        stringBuilder.append(newStr);
                    }

                }
                // With no cards the builder is empty, so the whole block, markers included,
                // disappears from the receipt.
                printStr = printStr.replace(str, stringBuilder.toString());
            }
        } else {
            if (ListUtil.isNotEmpty(prepaidCardCosts)) {
                // Prints the first strictly positive card balance in list order; if none is
                // positive, the balance stays zero.
                BigDecimal balance = BigDecimal.ZERO;
                for (H5PrintContent.PrepaidCard prepaidCard : prepaidCardCosts) {
                    BigDecimal tempBalance = prepaidCard.getBalance();
                    if (BigDecimal.ZERO.compareTo(tempBalance) < 0) {
                        balance = tempBalance;
                        break;
                    }
                }
                printStr = printStr.replace(pattern, AmountUtils.formatDefault(balance) + ""); // 预付卡余额
            } else {
                // With no cards at all, the null_str resource is printed instead of an amount.
                printStr = printStr.replace(pattern, getResourceString(R.string.null_str));  // 预付卡余额
            }
        }

        return printStr;
    }

    /**
     * Builds the printable lines for printer2. It stores the printer and a new PrintUtil in fields
     * first, because every helper reads them. A non-empty template wins, then superPrintContent,
     * then printContent; if none of them is set it returns null. Each returned line ends with
     * printer2.lineEnd.
     */
    @Override
    public synchronized List<String> toPrintStrings(BasePrinter printer2) {
        printer = printer2;
        printUtil = new PrintUtil(printer);

        ArrayList<String> strings = new ArrayList<>();

        if (!TextUtils.isEmpty(template)) // 自定义模板优先
        {
            // The [[ ]] and [% %] template markers are replaced by the printer's matching style-on
            // and style-off codes.
            String temp = template.replace("[[", printer2.DH_STR).replace("]]", printer2.CLR_H_STR).replace("[%", printer2.DHDW_STR).replace("%]", printer2.CLR_HW_STR); // 打印变量
            Logger2.debug("FFFFFF printStr = " + temp);
            String[] lines = temp.replace("\r", "").split("\\n");

            for (String line : lines) {
                if (line != null) {
                    // A line that carries the e-invoice placeholder and an order number between
                    // ##订单号 and 订单号## is replaced entirely by an #INVOICE{...} line holding the
                    // invoice URL. The +5 skips the 5-character opening marker, and start + 5 <
                    // end requires a non-empty number.
                    if (line.contains("#{电子发票}") && line.contains("##订单号") && line.contains("订单号##")) { // 若是电子发票打印则规范订单号
                        Logger2.debug("电子发票string。。。。。" + line);
                        int start = line.indexOf("##订单号");
                        int end = line.indexOf("订单号##");
                        if (start + 5 < end) {
                            String orderNo = line.substring(start + 5, end);
                            Logger2.debug("orderNo......" + orderNo);
                            String invoiceApiUri = ApiConfig.baseUrl + "invoice/Home/MyInvoice?account="
                                    + RamStatic.valririoAccount.getAccount() + "&webOrderNo="
                                    + orderNo;
                            Logger2.debug("invoiceApiUri = " + invoiceApiUri);
                            line = "#INVOICE{" + invoiceApiUri + "}";
                            Logger2.debug("电子发票last。。。。。" + line);
                        }
                    }

                    // Every line, blank ones included, is kept and given the printer's line end,
                    // except trailing blank lines, which split drops.
                    strings.add(line + printer2.lineEnd);
                }
            }

            return strings;
        }

        if (superPrintContent != null) {
            return buildWindowReceipt(strings);
        }

        if (printContent != null) {
            // Must run first, because it sets layoutTemplate and the widths used by
            // appendProductLine.
            initLayout();

            String printStr = layoutTemplate.replace("[[", printer2.DH_STR).replace("]]", printer2.CLR_H_STR).replace("[%", printer2.DHDW_STR).replace("%]", printer2.CLR_HW_STR); // 打印变量
            Logger2.debug("FFFFFF printStr = " + printStr);
            // Carriage returns are removed so that splitting on \n later leaves no stray \r in the
            // lines.
            printStr = printStr.replace("\r", "");

            String company = "";
            SdkUser sdkUser = RamStatic.sdkUser;

            if (sdkUser != null) {
                company = sdkUser.getCompany();
            }

            final String emptyStr = "";

            // The store name comes from the signed-in SDK user; a null user or company clears the
            // placeholder.
            if ((company != null) && (!company.equals(emptyStr))) {
                printStr = printStr.replace("#{店名}", company); // 店名
            } else {
                printStr = printStr.replace("#{店名}", emptyStr); // 店名
            }

            // The mark number is wrapped in the printer's DHDW style codes so it prints in that
            // style.
            printStr = printStr.replace("#{牌号}", printer2.DHDW_STR + printContent.getMarkNo() + printer2.CLR_HW_STR); // 牌号
            printStr = printStr.replace("#{单据号}", printContent.getOrderNum()); // 单据号
            printStr = printStr.replace("#{下单时间}", printContent.getDatetime()); // 下单时间
            printStr = printStr.replace("#{总数}", printContent.getAllCnt()); // 总数
            printStr = printStr.replace("#{总计}", printContent.getOriginalAmount()); // 总计
            printStr = printStr.replace("#{应收}", printContent.getDiscountAmount()); // 应收
            printStr = printStr.replace("#{实收}", printContent.getTakeMoney()); // 实收
            printStr = printStr.replace("#{整单折扣}", printContent.getDiscount()); // 整单折扣
            printStr = printStr.replace("#{支付方式}", printContent.getPayment()); // 支付方式
            printStr = printStr.replace("#{店址}", printContent.getAddress()); // 地址
            printStr = printStr.replace("#{点送方式}", printContent.getDeliveryType()); // 点送方式
            printStr = printStr.replace("#{联系电话}", printContent.getStoreTel()); // 联系电话

            printStr = printStr.replace("#{流水号}", printContent.getSerialNumber()); // 流水号
            printStr = printStr.replace("#{收银员姓名}", printContent.getCashierName()); // 收银员姓名
            printStr = printStr.replace("#{收银员工号}", printContent.getCashierNumber()); // 收银员工号
            printStr = printStr.replace("#{仓库}", printContent.getWarehouseName()); // 仓库
            printStr = printStr.replace("#{档口}", printContent.getDangkou()); // 档口
            printStr = printStr.replace("#{预约时间}", printContent.getReservationTime()); // 预约时间
            printStr = printStr.replace("#{打印时间}", printContent.getPrintTime()); // 打印时间
            printStr = printStr.replace("#{结账时间}", printContent.getCheckoutTime()); // 结账时间
            printStr = printStr.replace("#{就餐人数}", printContent.getPeopleNum()); // 就餐人数
            printStr = printStr.replace("#{单号}", printContent.getSn()); // 单号
            printStr = printStr.replace("#{模糊手机号}", printContent.getFuzzyPhoneNumber()); // 模糊手机号
            printStr = printStr.replace("#{找零}", printContent.getChangeMoney()); // 找零
            printStr = printStr.replace("#{已付}", printContent.getHasPayMoney()); // 已付
            printStr = printStr.replace("#{尾款}", printContent.getFinalPayment()); // 尾款
            printStr = printStr.replace("#{存零}", printContent.getChangeSave()); // 存零

            printStr = printStr.replace("#{会员姓名}", printContent.getCustomerName()); // 会员姓名
            printStr = printStr.replace("#{会员号}", printContent.getCustomerNum()); // 会员号
            printStr = printStr.replace("#{客户姓名}", printContent.getCustomerName2()); // 客户姓名
            printStr = printStr.replace("#{会员电话}", printContent.getCustomerTel()); // 会员电话
            printStr = printStr.replace("#{欠款金额}", printContent.getArrearAmount()); // 欠款金额
            printStr = printStr.replace("#{本次积分}", printContent.getCustomerRewardPoint()); // 会员本次积分
            printStr = printStr.replace("#{余额}", printContent.getCustomerBalance()); // 会员余额
            printStr = printStr.replace("#{预付款余额}", printContent.getCustomerMoney()); // 预付款余额
            printStr = printStr.replace("#{积分}", printContent.getReamindPoint()); // 会员累积积分
            printStr = printStr.replace("#{地址}", printContent.getCustomerAddress()); // 地址 会员地址

            printStr = printStr.replace("#{货号}", printContent.getArticleNumber()); // 货号
            printStr = printStr.replace("#{导购员}", printContent.getGuider()); // 导购员
            printStr = printStr.replace("#{税费}", printContent.getTaxFee()); // 税费
            printStr = printStr.replace("#{服务费}", printContent.getServiceFee()); // 服务费
            printStr = printStr.replace("#{附加费}", printContent.getSurchargeAmount()); // 附加费
            printStr = printStr.replace("#{节省金额}", printContent.getSaveAmount()); // 节省金额
            printStr = printStr.replace("#{整单抹零}", printContent.getRounding()); // 整单抹零
            printStr = printStr.replace("#{营养成分}", printContent.getProductNutrient()); // 营养成分
            printStr = printStr.replace("#{优惠券条码}", printContent.getCouponCode()); // 优惠券条码

            // Runs before the #item search, so a closed prepaid block and its #item markers are
            // already gone and cannot be mistaken for the product-row markers.
            printStr = fillPrepaidCards(printStr);

            if (printStr.contains("#item")) {
                int start = printStr.indexOf("#item");
                int end = printStr.lastIndexOf("#item");
                // The row template is the text between the first and last #item; +6 skips the
                // 5-character marker and the newline that follows it. With only one marker, a
                // default row for the line width is used.
                if (start < end) {
                    itemTemplate = printStr.substring(start + 6, end);
                } else {
                    if (maxLineLen <= 32) {
                        itemTemplate = "#{商品名称}  #{单价}#{数量}#{小计}" + printer2.lineEnd;
                    } else if (maxLineLen <= 48) {
                        itemTemplate = "#{商品名称}       #{单价}       #{数量}      #{小计}" + printer2.lineEnd;
                    } else if (maxLineLen <= 64) {
                        itemTemplate = "#{商品名称}         #{单价}         #{数量}        #{小计}" + printer2.lineEnd;
                    }
                }
            } else { // 若是不含有#item的话自己加一个商品信息
                if (maxLineLen <= 32) {
                    itemTemplate = "#{商品名称}  #{单价}#{数量}#{小计}" + printer2.lineEnd;
                } else if (maxLineLen <= 48) {
                    itemTemplate = "#{商品名称}       #{单价}       #{数量}      #{小计}" + printer2.lineEnd;
                } else if (maxLineLen <= 64) {
                    itemTemplate = "#{商品名称}         #{单价}         #{数量}        #{小计}" + printer2.lineEnd;
                }
            }

            StringBuilder stringBuilder = new StringBuilder(320);
            List<H5PrintProductItem> productItems = printContent.getPrintLists();
            HashSet<String> comboUids = new HashSet<>();
            // Same once-per-comboUid rule as the window receipt: each combo's description is
            // printed just before its first item.
            for (H5PrintProductItem productItem : productItems) {
                if (!TextUtils.isEmpty(productItem.comboUid) && !TextUtils.isEmpty(productItem.getComboInfo())) { //套餐信息
                    if (comboUids.add(productItem.comboUid)) {
                        stringBuilder.append(productItem.getComboInfo() + printer2.lineEnd);
                    }
                }

                appendProductLine(productItem, stringBuilder);
            }

            String items = stringBuilder.toString();

            if (printStr.contains("#item")) {
                // The extracted row template is replaced by all rendered rows, then leftover
                // markers, with or without a newline, are removed.
                printStr = printStr.replace(itemTemplate, items); // 商品信息
                printStr = printStr.replace("#item\n", "").replace("#item", "");
            } else {
                // Layouts without #item take the rows at #{商品信息}, which must be followed by a
                // newline to match.
                printStr = printStr.replace("#{商品信息}\n", items); // 商品信息
            }

            if (printStr.contains("#{品类}")) {
                printStr = replaceSpaceWithNL(printStr, "#{品类}");
            }

            if (printStr.contains("#{电子发票}")) { // 若是含有电子发票打印
                // takeMoney must be a numeric string for BigDecimal; zero or less means no invoice
                // URL is printed.
                if (BigDecimal.ZERO.compareTo(new BigDecimal(printContent.getTakeMoney())) >= 0) {
                    printStr = replaceSpaceWithNL(printStr, "#{电子发票}");
                } else { // 若实收金额大于0则打印电子发票
                    String invoiceApiUri = ApiConfig.baseUrl + "invoice/Home/MyInvoice?account="
                            + RamStatic.valririoAccount.getAccount() + "&webOrderNo="
                            + printContent.getOrderNum();
                    Logger2.debug("invoiceApiUri = " + invoiceApiUri);
                    printStr = printStr.replace("#{电子发票}", "#INVOICE{" + invoiceApiUri + "}");
                }
            }

            // String.split drops trailing empty strings, so a marker line is appended to keep a
            // trailing blank line of the layout, and the marker's entry is removed after the
            // split. Example: "A\n" becomes "A\n\nGSKDL", which splits into A, an empty line and
            // the marker; removing the last entry keeps A and the blank line.
            printStr += ("\n" + "GSKDL");

            String[] lines = printStr.split("\\n");

            for (String line : lines) {
                if (line != null) {
                    strings.add(line + printer2.lineEnd);
                }
            }

            strings.remove(strings.size() - 1); // 删除最后一行

            // A coupon code adds a separator, a title and fixed coupon text. The code appears as
            // plain text and, wrapped in ####ABCD and DCBA####, in place of the coupon barcode
            // placeholder.
            if (!StringUtil2.isEmpty(printContent.getCouponCode())) {
                strings.add(printUtil.separatorLine());
                strings.addAll(printUtil.titleLines(getResourceString(R.string.coupon))); // 优惠券

                String couponCode = printContent.getCouponCode();
                String couponStr = "--------------------------------\r\n" +
                        "请妥善保管、及时使用，遗失不补\r\n" +
                        "#{优惠券条码}\r\n" +
                        "优惠券码：#{优惠券码}\r\n" +
                        "如有任何问题请联系门店服务台\r\n" +
                        "优惠券使用规则：\r\n" +
                        "该券只能在有效期内购买商品时使用\r\n" +
                        "该券不可分次使用";

                couponStr = couponStr.replace("\r", "");
                // Same trailing marker as above; the last entry after the split, which holds it,
                // is dropped.
                couponStr += (printer.lineEnd + "GSKDL");
                couponStr = couponStr.replace("#{优惠券条码}", "####ABCD" + couponCode + "DCBA####"); // 优惠券条码
                couponStr = couponStr.replace("#{优惠券码}", couponCode); // 优惠券码

                lines = couponStr.split("\n");
                for (String line : lines) {
                    strings.add(line + printer2.lineEnd);
                }

                strings.remove(strings.size() - 1); // 删除最后一行
            }

            return strings;
        }

        // Reached only when the template is empty and neither content object is set.
        return null;
    }

}
