/*
 * Turns order data into a list of printer lines for a receipt, taking one of three sources in
 * toPrintStrings. A preset template string has its lines passed through with only style markers
 * and an invoice line rewritten. Otherwise superContent becomes a fixed per-window ticket via
 * appendWindowTicket, or content fills the built-in template for the printer width. On the content
 * path, initLayout picks that template and the column widths, the header placeholders and
 * prepaid-card block are filled, and the product rows between #item markers are expanded once per
 * item by appendProductItem. The printer, its PrintUtil, the widths and productTemplate are
 * instance state set during toPrintStrings and read by the helpers, so initLayout and
 * productTemplate must be set before any item is expanded.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import app.net.ApiConfig;
import config.AppSettings;
import app.config.RamStatic;
import app.printer2.PrintUtil;
import app.printer2.BasePrinter;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import log.Logger2;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.FormatUtil;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.H5PrintContent;
import cn.valririo.www.vo.H5PrintProductItem;
import cn.valririo.www.vo.H5SuperPrintContent;
import cn.valririo.www.vo.SdkUser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import cn.valririo.www.util.ProductUtilKt;

public class H5PrintFormatter extends BaseTicketPrinter2 {
    private H5PrintContent content;
    private H5SuperPrintContent superContent;
    /**
     * Selects which entry of superContent's print list appendWindowTicket prints; List.get throws
     * if it is out of range.
     */
    private int windowIndex;
    private String template;//小票模版
    private String templateBase;//内置模版
    /**
     * Spare print columns a long product name may spill into, counted from the spaces after the
     * name placeholder; appendProductItem recomputes it for each item.
     */
    private int nameIndent;
    /**
     * Column widths in print units used to pad the name, quantity/discount and price fields of
     * product rows; set by initLayout.
     */
    private int nameWidth;
    private int numWidth;
    private int priceWidth;
    /**
     * One product row template, cut from the filled template between the #item markers or taken
     * from a default row; appendProductItem expands a copy per item.
     */
    private String productTemplate;

    private void initLayout() {
        Logger2.debug("DDDDDD maxLineLen:" + maxLineLen);
        // Only 32, 48 and 64 have their own built-in template; any other width, 42 included, uses
        // the 48-column one.
        switch (maxLineLen) {
            case 32:
                templateBase = AppSettings.templateWidth32;
                break;
            case 48:
                templateBase = AppSettings.templateWidth48;
                break;
            case 64:
                templateBase = AppSettings.templateWidth64;
                break;
            default:
                templateBase = AppSettings.templateWidth48;
                break;
        }

        // Non-breaking spaces are turned into plain text here so the runs of spaces after
        // placeholders, which appendProductItem counts, are matched as plain spaces.
        templateBase = ProductUtilKt.removeNbsp(templateBase);

        nameIndent = 0;
        // A template with #item defines its own product columns, so the name, quantity and price
        // widths are set; otherwise only the name width and indent are set. Widths not listed in a
        // switch keep whatever values the fields already held.
        if (templateBase.contains("#item"))
        {
            switch (maxLineLen) {
                case 32:
                    nameWidth = 12;
                    numWidth = 3;
                    priceWidth = 5;
                    break;
                case 42:
                    nameWidth = 12;
                    numWidth = 3;
                    priceWidth = 5;
                    break;
                case 48:
                    nameWidth = 12;
                    numWidth = 3;
                    priceWidth = 5;
                    break;
                case 64:
                    nameWidth = 14;
                    numWidth = 4;
                    priceWidth = 6;
                    break;
            }
        } else
        {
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
            }
        }

        // Wholesale overrides only the name width, using 30 for any width other than 32, 48 or 64,
        // such as 42.
        if (IndustryUtils.isWholesale()) {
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
     * Expands productTemplate for one item and appends it to txt, wrapping a long name over
     * several lines aligned under the name column.
     */
    private void appendProductItem(H5PrintProductItem productItem, StringBuilder txt) {
        // The remark placeholder is removed together with its newline first, so a line holding
        // only it disappears instead of printing blank.
        String tmp = productTemplate.replace("#{备注}\n", "");
        tmp = tmp.replace("#{备注}", "");
        //商品信息
        tmp = tmp.replace("#{条码}", productItem.getBarcode());
        tmp = tmp.replace("#{商品规格}", productItem.getSpecification());
        // Numeric fields are padded by flushLeft to the widths from initLayout; the original
        // subtotal gets one extra column.
        tmp = tmp.replace("#{单价}", StringUtil2.flushLeft(' ', priceWidth, productItem.getPrice(), printer));
        tmp = tmp.replace("#{数量}", StringUtil2.flushLeft(' ', numWidth, productItem.getNum(), printer));
        tmp = tmp.replace("#{小计}", StringUtil2.flushLeft(' ', priceWidth, productItem.getTotalAmount(), printer));
        tmp = tmp.replace("#{折后价}", StringUtil2.flushLeft(' ', priceWidth, productItem.getDstPrice(), printer));
        tmp = tmp.replace("#{折扣}", StringUtil2.flushLeft(' ', numWidth, productItem.getDiscount(), printer));
        tmp = tmp.replace("#{颜色尺码}", StringUtil2.flushLeft(' ', priceWidth, productItem.getColorSizes(), printer));
        tmp = tmp.replace("#{导购员}", productItem.getGuider());
        tmp = tmp.replace("#{单位}", productItem.getProductUnit());
        tmp = tmp.replace("#{税费}", StringUtil2.flushLeft(' ', priceWidth, productItem.getTaxFee(), printer));
        tmp = tmp.replace("#{税后单价}", StringUtil2.flushLeft(' ', priceWidth, productItem.getPriceWithoutTax(), printer));
        tmp = tmp.replace("#{商品原价小计}", StringUtil2.flushLeft(' ', priceWidth + 1, productItem.getOriginalItemAmount(), printer));

        String productName = productItem.getProductName();

        nameIndent = 0;
        // Counts the spaces right after the 7-character name placeholder; only those beyond 4
        // become nameIndent, e.g. 7 spaces give 3 and 3 spaces give 0.
        int productNameIndex = productTemplate.indexOf("#{商品名称}") + 7;
        int len = productTemplate.length();
        while (productNameIndex < len && (productTemplate.charAt(productNameIndex) == ' ')) {
            ++nameIndent;
            ++productNameIndex;
        }

        if (nameIndent < 4) {
            nameIndent = 0;  // 只计算超出四个的空格
        } else {
            nameIndent -= 4;
        }

        // Print width rather than character count, so characters the printer prints wider count
        // for more.
        int strLength = StringUtil2.getPrintWidth(productName, printer);

        // When the name placeholder ends its line, the name only has to fit nameWidth, so it is
        // padded or cut without wrapping.
        boolean needNewLine = tmp.contains("#{商品名称}\n");
        Logger2.debug("chl", "needNewLine===" + needNewLine);
        if (!needNewLine) {
            // 若template没有新行的话，这里的需要修改，否则名字较长时一行溢出
            if (strLength > nameWidth) {
                // Names wider than nameWidth plus the spare spaces are split into chunks; a
                // smaller overflow is absorbed by the spare spaces in the else branch.
                if (strLength > nameWidth + nameIndent) {
                    // 处理换行，因为名字换行的话需要从名字处对齐
                    String[] pieces = tmp.split("\n");
                    for (String line : pieces) {
                        if (line.contains("#{商品名称}")) {
                            StringBuilder indent = new StringBuilder();
                            // The text before the name, stripped of the printer's style control
                            // strings, gives the print width used to indent continuation lines
                            // under the name.
                            String lineStart = line.substring(0, line.indexOf("#{商品名称}"));
                            if (lineStart.contains(printer.DHDW_STR)) {
                                lineStart = lineStart.replace(printer.DHDW_STR, "");
                            }
                            if (lineStart.contains(printer.DH_STR)) {
                                lineStart = lineStart.replace(printer.DH_STR, "");
                            }
                            if (lineStart.contains(printer.CLR_HW_STR)) {
                                lineStart = lineStart.replace(printer.CLR_HW_STR, "");
                            }
                            if (lineStart.contains(printer.CLR_H_STR)) {
                                lineStart = lineStart.replace(printer.CLR_H_STR, "");
                            }
                            // This local shadows the field of the same name; the field is read
                            // below as this.nameIndent.
                            int nameIndent = StringUtil2.getPrintWidth(lineStart, false, printer);
                            for (int i = 0; i < nameIndent; i++) {
                                indent.append(" ");
                            }

                            List<String> lines = printUtil.splitByWidth(productName, nameWidth + this.nameIndent);
                            int count = lines.size();
                            String rs = "";
                            for (int i = 0; i < count; i++) {

                                if (i == 0) {
                                    // The placeholder together with its nameIndent spare spaces
                                    // becomes the first chunk padded to nameWidth+nameIndent, so
                                    // the columns after it stay where the template put them.
                                    if (this.nameIndent > 0) {
                                        StringBuilder sb = new StringBuilder();
                                        sb.append("#{商品名称}");
                                        for (int j = 0; j < this.nameIndent; j++) {
                                            sb.append(" ");
                                        }

                                        Logger2.debug("chl", "====" + sb.toString() + "====");
                                        line = line.replace(sb.toString(), StringUtil2.fitToWidth(nameWidth + this.nameIndent, lines.get(i), printer));
                                    } else {
                                        line = line.replace("#{商品名称}", StringUtil2.fitToWidth(nameWidth, lines.get(i), printer));
                                    }

                                    rs = line + printer.lineEnd;
                                    // tmp is emptied because its lines are appended one by one in
                                    // this loop; the append after the loop would otherwise print
                                    // the item twice.
                                    tmp = "";
                                } else {
                                    // Continuation chunks repeat the name line's double-size
                                    // style, closed right after the chunk, and are fitted to the
                                    // line width minus 2.
                                    if (StringUtil2.isNotEmpty(printer.DHDW_STR) && line.contains(printer.DHDW_STR)) {
                                        String text = printer.DHDW_STR + lines.get(i) + printer.CLR_HW_STR;
                                        rs = indent.toString() + StringUtil2.fitToWidth(maxLineLen - 2, text, printer);
                                    } else if (StringUtil2.isNotEmpty(printer.DH_STR) && line.contains(printer.DH_STR)) {
                                        String text = printer.DH_STR + lines.get(i) + printer.CLR_H_STR;
                                        rs = indent.toString() + StringUtil2.fitToWidth(maxLineLen - 2, text, printer);
                                    } else {
                                        rs = indent.toString() + StringUtil2.fitToWidth(maxLineLen - 2, lines.get(i), printer);
                                    }

                                    rs += printer.lineEnd;
                                }
                                txt.append(rs);
                            }
                        } else {
                            txt.append(line + printer.lineEnd);
                        }
                    }
                    txt.append(tmp);
                } else {
                    // 防止右边产生多余的空白符号
                    int count = strLength - nameWidth;
                    StringBuffer spaceBuf = new StringBuffer(16);
                    for (int i = 0; i < count; i++) {
                        spaceBuf.append(" ");
                    }
                    Logger2.debug("PPPPPP spaceBuf = " + spaceBuf);
                    // Example: nameWidth 12, name width 14 and nameIndent 3 replace the
                    // placeholder and 2 following spaces, so the row keeps its length; as
                    // nameIndent is the space count minus 4, the template has at least count+4
                    // spaces there.
                    tmp = tmp.replace("#{商品名称}" + spaceBuf, productName);
                    txt.append(tmp);
                }
            } else {
                tmp = tmp.replace("#{商品名称}", StringUtil2.fitToWidth(nameWidth, productName, printer));
                txt.append(tmp);
            }
        } else {
            tmp = tmp.replace("#{商品名称}", StringUtil2.fitToWidth(nameWidth, productName, printer));
            txt.append(tmp);
        }

        // A non-empty attribute name is printed in parentheses on its own line under the item.
        if (!StringUtil2.isEmpty(productItem.getAttributeName())) {
            String attributeTxt = "(" + productItem.getAttributeName() + ")" + printer.lineEnd;
            txt.append(attributeTxt);
        }
    }

    /**
     * Builds a fixed-layout ticket for the window at windowIndex, adding lines to result and
     * returning that same list; a null window adds nothing.
     */
    private ArrayList<String> appendWindowTicket(ArrayList<String> result) {
        H5SuperPrintContent.WindowItem printWindow = superContent.getPrintLists().get(windowIndex);
        if (printWindow != null) {
            result.addAll(printUtil.titleLines(superContent.getCompany() + printer.lineEnd));
            result.add("取餐口:" + printWindow.getWindowName() + printer.lineEnd);
            result.add("牌号:" + superContent.getMarkNo() + printer.lineEnd);
            result.add("点送方式:" + superContent.getDeliveryType() + printer.lineEnd);
            result.add("单据号:" + superContent.getOrderNum() + printer.lineEnd);
            result.add("下单时间:" + superContent.getDatetime() + printer.lineEnd);
            result.add(printUtil.separatorLine() + printer.lineEnd);
            result.add("商品名称            单价    数量      小计" + printer.lineEnd);
            List<H5SuperPrintContent.WindowItem.ProductItem> printProductItems = printWindow.getProduct();
            HashSet<String> comboUids = new HashSet<>();
            for (int j = 0; j < printProductItems.size(); j++) {
                H5SuperPrintContent.WindowItem.ProductItem superProductItem = printProductItems.get(j);
                if (!TextUtils.isEmpty(superProductItem.comboUid) && !TextUtils.isEmpty(superProductItem.getComboInfo())) {
                    // HashSet.add returns false for a comboUid already seen, so each combo's
                    // header prints once, before its first item.
                    if (comboUids.add(superProductItem.comboUid)) {
                        result.add(superProductItem.getComboInfo() + printer.lineEnd);
                    }
                }
                String tmp = "#{商品名称}       #{单价}    #{数量}    #{小计}" + printer.lineEnd;
                // Alignment is judged by character count, not print width. Example: a 4-character
                // name gets 3 padding spaces; 10 characters shrink the price field to 6-(10-7)=3;
                // over 14 the name takes its own line and the price is padded to 17.
                int len = superProductItem.getProductName().length();
                String spaceStr = "";
                int priceCount = 6;
                if (len < 7) {
                    for (int i = 0; i < 7 - len; i++) {
                        spaceStr += " ";
                    }
                } else if (len >= 7 && len <= 14) {
                    priceCount = 6 - (len - 7);
                } else {
                    spaceStr += printer.lineEnd;
                    priceCount = 17;
                }

                String rs = tmp.replace("#{商品名称}", superProductItem.getProductName() + spaceStr)
                        .replace("#{商品规格}", superProductItem.getSpecification())
                        .replace("#{单价}", StringUtil2.flushLeft(' ', priceCount, superProductItem.getPrice(), printer))
                        .replace("#{数量}", superProductItem.getNum())
                        .replace("#{小计}", superProductItem.getTotalAmount());
                result.add(rs);
                if (!StringUtil2.isEmpty(superProductItem.getAttributeName())) {
                    String attributeTxt = "(" + superProductItem.getAttributeName() + ")" + printer.lineEnd;
                    result.add(attributeTxt);
                }
            }
            result.add(printUtil.separatorLine());
            // This totals block breaks lines with plain \n rather than printer.lineEnd.
            String tmp = "原价：#{总计}      总数：#{总数}\n" +
                    "现价：#{应收}      支付：#{支付方式}\n" +
                    "实收：#{实收}\n";
            String rs = tmp.replace("#{总计}", superContent.getOriginalAmount())
                    .replace("#{总数}", superContent.getAllCnt())
                    .replace("#{应收}", superContent.getDiscountAmount())
                    .replace("#{支付方式}", superContent.getPayment())
                    .replace("#{实收}", superContent.getTakeMoney());
            result.add(rs);
            result.add(printUtil.separatorLine());
            result.add("              欢迎光临！" + printer.lineEnd + printer.lineEnd);
        }
        return result;
    }

    /**
     * Fills prepaid-card data: a block from #item-预付卡 to the next #item is repeated once per card;
     * without such a block only #{预付卡余额} is filled.
     */
    private String replacePrepaidCard(String needReplaceTxt) {
        List<H5PrintContent.PrepaidCard> prepaidCardCosts = content.getPrepaidCardCosts();
        String res = "";
        if (needReplaceTxt.contains("#item-预付卡")) {
            int startId = needReplaceTxt.indexOf("#item-预付卡");
            String leftStr = needReplaceTxt.substring(startId, needReplaceTxt.length());
            // Searching from index 1 skips the opening marker, which itself starts with #item, and
            // finds the closing one; adding startId makes the offset absolute.
            int endId = leftStr.indexOf("#item", 1);
            endId += startId;
            // Without a closing marker indexOf gives -1, endId falls below startId, and the text
            // is returned unchanged.
            if (endId > startId) {
                // The +5 takes in the closing #item so it is replaced along with the block.
                String itemPrepaidTemplateStr = needReplaceTxt.substring(startId, endId + 5);
                Logger2.debug("jcs---->itemPrepaidTemplateStr=" + itemPrepaidTemplateStr);
                if (ListUtil.isNotEmpty(prepaidCardCosts)) {
                    for (H5PrintContent.PrepaidCard prepaidCard : prepaidCardCosts) {
                        String tmpCard = itemPrepaidTemplateStr;
                        tmpCard = tmpCard.replace("#item-预付卡\n", "");
                        tmpCard = tmpCard.replace("#item-预付卡", "");
                        tmpCard = tmpCard.replace("#{预付卡卡号}", "" + prepaidCard.getCardNumber());
                        tmpCard = tmpCard.replace("#{预付卡余额}", AmountUtils.formatAmount(prepaidCard.getBalance()) + "");
                        tmpCard = tmpCard.replace("#{预付卡消费}", prepaidCard.getAmount() + "");
                        tmpCard = tmpCard.replace("#item\n", "");
                        tmpCard = tmpCard.replace("#item", "");
                        res = res + tmpCard;
                    }
                }
                // With no cards res is empty and the whole block is removed.
                needReplaceTxt = needReplaceTxt.replace(itemPrepaidTemplateStr, res);
            }
        } else {
            if (ListUtil.isNotEmpty(prepaidCardCosts)) {
                // The balance shown is that of the first card with a positive balance, or zero
                // when none is positive.
                BigDecimal remind = BigDecimal.ZERO;
                for (H5PrintContent.PrepaidCard prepaidCard : prepaidCardCosts) {
                    if ((BigDecimal.ZERO.compareTo(prepaidCard.getBalance()) < 0)) {
                        remind = prepaidCard.getBalance();
                        break;
                    }
                }
                needReplaceTxt = needReplaceTxt.replace("#{预付卡余额}", AmountUtils.formatAmount(remind) + "");
            } else {
                needReplaceTxt = needReplaceTxt.replace("#{预付卡余额}", getResourceString(R.string.null_str));
            }
        }

        return needReplaceTxt;
    }

    @Override
    public int getPrintTimes() {
        return AppSettings.printTimes;
    }

    @Override
    public synchronized List<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        printUtil = new PrintUtil(this.printer);
        ArrayList<String> result = new ArrayList<>();
        // 用于指定模版打印
        if (!TextUtils.isEmpty(template)) {
            // [[ ]] and [% %] in templates are style markers mapped to the printer's
            // DH_STR/CLR_H_STR and DHDW_STR/CLR_HW_STR control strings.
            String tmp = template.replace("[[", printer.DH_STR);
            tmp = tmp.replace("]]", printer.CLR_H_STR);
            tmp = tmp.replace("[%", printer.DHDW_STR);
            tmp = tmp.replace("%]", printer.CLR_HW_STR);

            Logger2.debug("FFFFFF printStr = " + tmp);
            String[] strArr = tmp.replace("\r", "").split("\\n");
            for (String m : strArr) {
                if (m != null) {
                    // A line with the invoice placeholder and an order number between ##订单号 and
                    // 订单号## is replaced whole by an #INVOICE{...} line holding an invoice URL
                    // built from ApiConfig.baseUrl, the account and that order; start+5 skips the
                    // 5-character opening marker.
                    if (m.contains("#{电子发票}") && m.contains("##订单号") && m.contains("订单号##")) {
                        Logger2.debug("电子发票string。。。。。" + m);
                        int start = m.indexOf("##订单号");
                        int end = m.indexOf("订单号##");
                        start += 5;
                        if (start < end) {
                            String orderNo = m.substring(start, end);
                            Logger2.debug("orderNo......" + orderNo);

                            String invoiceApiUri = ApiConfig.baseUrl + "invoice/Home/MyInvoice?account="
                                    + RamStatic.valririoAccount.getAccount() + "&webOrderNo=" + orderNo;
                            Logger2.debug("invoiceApiUri = " + invoiceApiUri);
                            m = "#INVOICE{" + invoiceApiUri + "}";
                            Logger2.debug("电子发票last。。。。。" + m);
                        }
                    }

                    result.add(m + printer.lineEnd);
                }
            }
        }
        // superPrint
        else if (superContent != null) {
            result = appendWindowTicket(result);
        }
        // 默认模版
        else if (content != null) {
            initLayout();

            String tmp = templateBase.replace("[[", printer.DH_STR);
            tmp = tmp.replace("]]", printer.CLR_H_STR);
            tmp = tmp.replace("[%", printer.DHDW_STR);
            tmp = tmp.replace("%]", printer.CLR_HW_STR);

            Logger2.debug("FFFFFF printStr = " + tmp);
            //固定字段
            tmp = tmp.replace("\r", "");

            String companyName;
            //店名
            SdkUser sdkUser = RamStatic.sdkUser;
            if (sdkUser != null) {
                companyName = sdkUser.getCompany();
            } else {
                companyName = "";
            }
            // Without a logged-in SDK user or company name the shop-name placeholder is simply
            // removed.
            if (companyName != null && !companyName.equals("")) {
                tmp = tmp.replace("#{店名}", companyName);
            } else {
                tmp = tmp.replace("#{店名}", "");
            }

            // The mark number is always wrapped in the double-height-width control strings,
            // whatever markers the template puts around it.
            tmp = tmp.replace("#{牌号}", printer.DHDW_STR + content.getMarkNo() + printer.CLR_HW_STR);
            tmp = tmp.replace("#{单据号}", content.getOrderNum());
            tmp = tmp.replace("#{下单时间}", content.getDatetime());
            tmp = tmp.replace("#{总数}", content.getAllCnt());
            tmp = tmp.replace("#{总计}", content.getOriginalAmount());
            tmp = tmp.replace("#{应收}", content.getDiscountAmount());
            tmp = tmp.replace("#{实收}", content.getTakeMoney());
            tmp = tmp.replace("#{整单折扣}", content.getDiscount());
            tmp = tmp.replace("#{支付方式}", content.getPayment());
            tmp = tmp.replace("#{店址}", content.getAddress());
            tmp = tmp.replace("#{点送方式}", content.getDeliveryType());
            tmp = tmp.replace("#{联系电话}", content.getStoreTel());
            tmp = tmp.replace("#{流水号}", content.getSerialNumber());
            tmp = tmp.replace("#{收银员姓名}", content.getCashierName());
            tmp = tmp.replace("#{收银员工号}", content.getCashierNumber());
            tmp = tmp.replace("#{仓库}", content.getWarehouseName());
            tmp = tmp.replace("#{档口}", content.getDangkou());
            tmp = tmp.replace("#{预约时间}", content.getReservationTime());
            tmp = tmp.replace("#{打印时间}", content.getPrintTime());
            tmp = tmp.replace("#{结账时间}", content.getCheckoutTime());
            tmp = tmp.replace("#{就餐人数}", content.getPeopleNum());
            tmp = tmp.replace("#{单号}", content.getSn());


            tmp = tmp.replace("#{模糊手机号}", content.getFuzzyPhoneNumber());
            tmp = tmp.replace("#{找零}", content.getChangeMoney());
            tmp = tmp.replace("#{已付}", content.getHasPayMoney());
            tmp = tmp.replace("#{尾款}", content.getFinalPayment());
            tmp = tmp.replace("#{存零}", content.getChangeSave());
            tmp = tmp.replace("#{会员姓名}", content.getCustomerName());
            tmp = tmp.replace("#{会员号}", content.getCustomerNum());
            tmp = tmp.replace("#{客户姓名}", content.getCustomerName2());
            tmp = tmp.replace("#{会员电话}", content.getCustomerTel());
            tmp = tmp.replace("#{欠款金额}", content.getArrearAmount());
            tmp = tmp.replace("#{本次积分}", content.getCustomerRewardPoint());
            tmp = tmp.replace("#{余额}", content.getCustomerBalance());
            tmp = tmp.replace("#{预付款余额}", content.getCustomerMoney());
            //积分总数
            tmp = tmp.replace("#{积分}", content.getReamindPoint());
            //客户地址
            tmp = tmp.replace("#{地址}", content.getCustomerAddress());
            //货号
            tmp = tmp.replace("#{货号}", content.getArticleNumber());
            // 导购员
            tmp = tmp.replace("#{导购员}", content.getGuider());
            // 税费
            tmp = tmp.replace("#{税费}", content.getTaxFee());
            // 服务费
            tmp = tmp.replace("#{服务费}", content.getServiceFee());
            // 附加费
            tmp = tmp.replace("#{附加费}", content.getSurchargeAmount());
            // 节省金额
            tmp = tmp.replace("#{节省金额}", content.getSaveAmount());
            // 整单抹零
            tmp = tmp.replace("#{整单抹零}", content.getRounding());
            // 营养成分
            tmp = tmp.replace("#{营养成分}", content.getProductNutrient());
            // 优惠券条码
            tmp = tmp.replace("#{优惠券条码}", content.getCouponCode());


            // 预付费替换
            tmp = replacePrepaidCard(tmp);

            // Prepaid cards are handled before this, so an expanded card block cannot be mistaken
            // for the product block, which runs from the first to the last #item.
            if (tmp.contains("#item")) {
                int startIndex = tmp.indexOf("#item");
                int endIndex = tmp.lastIndexOf("#item");
                // startIndex+6 skips the opening #item and the character after it, normally its
                // newline. A lone #item falls back to the default row for the width; widths over
                // 64 leave productTemplate as it was.
                if (startIndex < endIndex) {
                    productTemplate = tmp.substring(startIndex + 6, endIndex);
                } else {
                    // 模版没有完整的商品行时使用默认商品行
                    if (maxLineLen <= 32) {
                        productTemplate = "#{商品名称}  #{单价}#{数量}#{小计}" + printer.lineEnd;
                    } else if (maxLineLen <= 48) {
                        productTemplate = "#{商品名称}       #{单价}       #{数量}      #{小计}" + printer.lineEnd;
                    } else if (maxLineLen <= 64) {
                        productTemplate = "#{商品名称}         #{单价}         #{数量}        #{小计}" + printer.lineEnd;
                    }
                }
            } else {
                // 模版没有商品行时使用默认商品行
                if (maxLineLen <= 32) {
                    productTemplate = "#{商品名称}  #{单价}#{数量}#{小计}" + printer.lineEnd;
                } else if (maxLineLen <= 48) {
                    productTemplate = "#{商品名称}       #{单价}       #{数量}      #{小计}" + printer.lineEnd;
                } else if (maxLineLen <= 64) {
                    productTemplate = "#{商品名称}         #{单价}         #{数量}        #{小计}" + printer.lineEnd;
                }
            }

            StringBuilder txt = new StringBuilder(64 * 5);
            List<H5PrintProductItem> printProductItems = content.getPrintLists();
            HashSet<String> comboUids = new HashSet<>();
            // Each item adds its rows to txt in list order, with a combo header before the first
            // item of each comboUid.
            for (H5PrintProductItem productItem : printProductItems) {
                if (!TextUtils.isEmpty(productItem.comboUid) && !TextUtils.isEmpty(productItem.getComboInfo())) {
                    if (comboUids.add(productItem.comboUid)) {
                        txt.append(productItem.getComboInfo() + printer.lineEnd);
                    }
                }
                appendProductItem(productItem, txt);
            }
            String productContent = txt.toString();
            // The raw row template in tmp is swapped for the expanded rows and the markers
            // removed; templates without #item take the rows at a #{商品信息} line, which must end
            // with a newline to match.
            if (tmp.contains("#item")) {
                tmp = tmp.replace(productTemplate, productContent);
                tmp = tmp.replace("#item\n", "");
                tmp = tmp.replace("#item", "");
            } else {
                tmp = tmp.replace("#{商品信息}\n", productContent);
            }

            if (tmp.contains("#{品类}")) {
                tmp = CustomerTemplateKt.clearPlaceholder(this, tmp, "#{品类}");
            }

            if (tmp.contains("#{电子发票}")) {
                // takeMoney must be a plain decimal string, or the BigDecimal constructor throws
                // NumberFormatException; zero or negative amounts drop the invoice placeholder
                // instead of printing a link.
                BigDecimal takeMoney = new BigDecimal(content.getTakeMoney());
                if (BigDecimal.ZERO.compareTo(takeMoney) >= 0) {
                    tmp = CustomerTemplateKt.clearPlaceholder(this, tmp, "#{电子发票}");
                } else {
                    String invoiceApiUri = ApiConfig.baseUrl + "invoice/Home/MyInvoice?account="
                            + RamStatic.valririoAccount.getAccount() + "&webOrderNo=" + content.getOrderNum();
                    Logger2.debug("invoiceApiUri = " + invoiceApiUri);
                    tmp = tmp.replace("#{电子发票}", "#INVOICE{" + invoiceApiUri + "}");
                }
            }

            // String.split drops trailing empty strings, so the GSKDL sentinel keeps blank lines
            // at the end of the template; the last entry, holding the sentinel, is removed after
            // the split.
            tmp += "\nGSKDL";

            String[] strArr = tmp.split("\\n");
            for (String m : strArr) {
                if (m != null) {
                    result.add(m + printer.lineEnd);
                }
            }

            result.remove(result.size() - 1);

            // 优惠券注释模板
            String couponCode = content.getCouponCode();
            String couponTemplate = "--------------------------------\r\n" +
                    "请妥善保管、及时使用，遗失不补\r\n" +
                    "#{优惠券条码}\r\n" +
                    "优惠券码：#{优惠券码}\r\n" +
                    "如有任何问题请联系门店服务台\r\n" +
                    "优惠券使用规则：\r\n" +
                    "该券只能在有效期内购买商品时使用\r\n" +
                    "该券不可分次使用";
            String couponNeedPrintStr = "";
            // The coupon section is added only when the order has a coupon code, after a separator
            // and a coupon title.
            if (!StringUtil2.isEmpty(couponCode)) {
                result.add(printUtil.separatorLine());
                result.addAll(printUtil.titleLines(getResourceString(R.string.coupon)));
                couponTemplate = couponTemplate.replace("\r", "");

                // The sentinel is added for the same reason as above and removed again after the
                // split.
                couponTemplate += printer.lineEnd;
                couponTemplate += "GSKDL";
                couponNeedPrintStr = couponTemplate;

                // The barcode placeholder becomes the code wrapped in the ####ABCD and DCBA####
                // markers, while the code placeholder gets the plain code.
                couponNeedPrintStr = couponNeedPrintStr.replace("#{优惠券条码}", "####ABCD" + couponCode + "DCBA####");
                couponNeedPrintStr = couponNeedPrintStr.replace("#{优惠券码}", couponCode);

                String[] position = couponNeedPrintStr.split("\n");
                for (String p : position) {
                    result.add(p + printer.lineEnd);
                }
                result.remove(result.size() - 1);
            }
        } else {
            return null;
        }
        return result;
    }
}
