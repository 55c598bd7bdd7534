/*
 * Fills printable receipt and label templates. Each *Replace method takes the template text and
 * returns a copy with its placeholders swapped for values from a Ticket, a customer, a product, a
 * payment list, a web order or the global shop settings, and concrete jobs chain these calls
 * inside toPrintStrings. Each job also carries its queue state (uid, index, status, retry count,
 * print type) through getters and setters, and equals matches jobs by index. The printer and
 * printUtil references must be set before any method that wraps text or reads printer.newlineText.
 * isAdvancedMode changes how empty placeholders are removed and whether check tags are expanded,
 * and getAdvancedTemplate both returns the JSON template for the paper width and parses its
 * metadata into clientPrintTemplateMetaData, which getExtMarkNo reads; several helpers also query
 * local tables or change the ticket's own lists and payment amounts.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import cn.garravan.valririo.checkout.vo.ActivityType;
import cn.garravan.valririo.sync.entity.SyncClientPrintTemplate;
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.garravan.valririo.sync.entity.SyncProductProduceCipher;
import cn.garravan.valririo.sync.entity.SyncProductProduceCipherGroup;
import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.CustomerBalanceUsedLogData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductBrand;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketDiscountDetailDto;
import cn.valririo.www.mo.couponPaySwitch.PrepareCouponResponseDTO;
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon;
import cn.valririo.www.util.AddressUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.ProductUtilKt;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.ClientPrintTemplateMetaData;
import cn.valririo.www.vo.ItemAttribute;
import cn.valririo.www.vo.PrintDayNo;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.SdkPromotionRule;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.Productorder;

import app.jalsazo.OnlinePayApi;
import app.jalsazo.OrderApi;
import config.AppSettings;
import app.config.DeviceUtil;
import app.config.RamStatic;
import app.db.CashierDao;
import app.db.DatabaseHelper;
import app.db.PrintDayNoTable;
import app.db.ProductCipherLimitDao;
import app.db.ProductCommonAttributeDao;
import app.db.ProductProduceCipherGroupTable;
import app.db.ProductProduceCipherTable;
import app.db.PromotionRuleDao;
import app.db.RestaurantAreaDao;
import app.db.TakeoutOrderDao;
import log.Logger2;
import app.net.ApiConfig;
import pay.method.PayMethodUtilsKt;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import app.printer2.ReceiptUtils;
import app.resources.StringIds;
import app.selling.TableNameFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * 相关的小票模板提取工作
 */
public abstract class BaseTicketJob implements Cloneable {

    // 打印文本
    public static final int PRINT_TYPE_TEXT = 0;

    // 打印图片
    public static final int PRINT_TYPE_IMG = 1;

    // 等待打印
    public static final int STATUS_WATTING = 0;

    // 正在打印
    public static final int STATUS_PRINTING = 1;

    // 打印完成
    public static final int STATUS_PRINTED = 2;

    // 休息
    public static final int STATUS_RESTING = 3;

    public static final int MAX_LENGTH = 1024;

    public static final String ZDWL_API_HEADER = "";

    /**
     * Target printer; only its newlineText is read here, to trim or split rendered lines, so
     * setPrinter must run before discountDetailsReplace, replaceWithCheckTag,
     * printWebOrderUsedCoupon, customerReplace with an address, and userAddressReplace.
     */
    protected BasePrinter printer;

    /**
     * Layout helper used for line wrapping (splitLines), two-column rows, indentation and
     * promotion names; it must be non-null before customerReplace with an address,
     * discountDetailsReplace, productReplace, printWebOrderUsedCoupon and the web order item
     * replacer run.
     */
    protected PrintUtil printUtil;

    // 打印排队id
    protected long uid;

    // 打印的顺序
    protected long index;

    // 是否重复打印
    protected boolean isReprint;

    /**
     * Holds one of the STATUS_ constants, starting as waiting; writes go through the synchronized
     * setStatus.
     */
    private int status = STATUS_WATTING;

    /**
     * Read and written only through getPrintType and setPrintType; the PRINT_TYPE_ constants above
     * are the values the class defines for it.
     */
    protected int printType;

    /**
     * 每行最大字符数，也决定使用哪种尺寸的高级模板
     */
    protected int maxLineLen = 32;

    /**
     * 从Json模板中获取出来的字段信息
     */
    public ClientPrintTemplateMetaData clientPrintTemplateMetaData = null;

    /**
     * Retry counter; toString prints it after the status.
     */
    private int retryTime;

    /**
     * Defaults to one and is separate from getPrintTimes and getPrintCnt, which both return 1 in
     * this class without reading it.
     */
    protected int cnt = 1;

    private boolean retryPrint;

    protected boolean haveToTrace = false;

    public boolean needEndCut = true;

    private String printAbstract;

    /**
     * Switches placeholder cleanup: when false, replaceSpaceWithNL and replaceWithNL also swallow
     * the newline after a tag, and customerPayInfoReplace and afterTicketReplace add caption text
     * before values; when true, only the tag itself is replaced and replaceWithCheckTag expands
     * check tags.
     */
    public boolean isAdvancedMode;

    // 打印后是否打开钱箱
    public boolean needOpenDrawer;

    // Set by TicketPrintJob2 on the jobs it hands a print to; nothing in the tree reads it.
    public boolean printExtraFooter;

    /**
     * 打印份数，子类按需覆盖
     */
    public int getPrintTimes() {
        return 1;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    /**
     * Label geometry: gap, width and height follow the global AppSettings, so every label job
     * reads the same values, while margin and black-line size, margin and flag are fixed here; all
     * are public and can be overridden by subclasses.
     */
    public int getLabelGap() {
        return AppSettings.labelGap;
    }


    public int getLabelMargin() {
        return 1;
    }


    public int getLabelWidth() {
        return AppSettings.labelWidth;
    }


    public int getLabelHeight() {
        return AppSettings.labelHeight;
    }

    public int getLabelBlineHeight() {
        return 4;
    }

    public int getLabelBlineMargin() {
        return 4;
    }

    public boolean getLabelBline() {
        return false;
    }

    public boolean isHaveToTrace() {
        return haveToTrace;
    }

    public void setHaveToTrace(boolean haveToTrace) {
        this.haveToTrace = haveToTrace;
    }

    public boolean isRetryPrint() {
        return retryPrint;
    }

    public void setRetryPrint(boolean retryPrint) {
        this.retryPrint = retryPrint;
    }

    /**
     * 小票替换工作之前的一些初始化工作
     *
     * @param template 模板元数据
     */
    protected void initClientPrintTemplateMetaData(String template) {
        // Parsing happens at most once per job: an empty template leaves the metadata as it is, an
        // already parsed object is kept even if a different template arrives later, and a JSON
        // failure leaves it null so the next call tries again.
        if (TextUtils.isEmpty(template)) {
            return;
        }

        if (clientPrintTemplateMetaData == null) {
            try {
                clientPrintTemplateMetaData = JsonUtil.getGson().fromJson(template, ClientPrintTemplateMetaData.class);

            } catch (Exception e) {
                e.printStackTrace();
                clientPrintTemplateMetaData = null;
            }
        }
    }

    /**
     * Each concrete job produces its complete list of output lines here for the given printer.
     */
    public abstract List<String> toPrintStrings(BasePrinter printer);

    /**
     * 获取流水号的后四位
     *
     * @param ticket
     * @return
     */
    protected String getSimpleSn(@Nullable Ticket ticket) {
        // Returns the last four characters of the ticket serial, e.g. serial 'AB123456' gives
        // '3456'; a null ticket yields an empty string, and a serial that is empty or shorter than
        // four characters yields the null_str resource. getSdkTicket must not be null when a
        // ticket is passed.
        String simpleSn = "";
        if (ticket != null) {
            String sn = ticket.getSdkTicket().getSn();
            if (!StringUtil2.isEmpty(sn) && sn.length() >= 4) {
                simpleSn = sn.substring(sn.length() - 4);

            } else {
                simpleSn = getResourceString(StringIds.null_str);
            }
        }

        return simpleSn;
    }

    /**
     * Fallback chain for a ticket number: a non-empty mark number other than '0' wins, then the
     * last four serial characters when AppSettings.useSnAsMarkNo is on and the serial is non-null,
     * else the null_str resource.
     */
    private String getMarkNo(String markNo, String sn) {
        if (!TextUtils.isEmpty(markNo) && !markNo.equals("0")) {
            return markNo;
        }
        if (AppSettings.useSnAsMarkNo && sn != null) {
            return StringUtil2.lastChars(sn, 4);
        }
        return getResourceString(StringIds.null_str);
    }

    protected String getExtMarkNo(List<SdkRestaurantTable> tables, String markNo, String sn, String extMarkNo) {
        // When the parsed template metadata asks to hide table numbers, tables are ignored and
        // extMarkNo is used if non-null, otherwise getMarkNo; without that setting, tables are
        // joined with their area names (markNo as backup) and only an empty table list falls back
        // to getMarkNo. A job that never loaded metadata behaves as if the setting were off.
        ClientPrintTemplateMetaData metaData = this.clientPrintTemplateMetaData;
        // 模板设置不打印桌号时
        if (metaData != null && metaData.getGlobalSettings() != null
                && this.clientPrintTemplateMetaData.getGlobalSettings().isNotPrintTableNo()) {
            if (extMarkNo != null) {
                return extMarkNo;
            }
            return getMarkNo(markNo, sn);
        }
        if (ListUtil.isNotEmpty(tables)) {
            return TableNameFormatter.joinTableAreaNames(tables, markNo);
        }
        return getMarkNo(markNo, sn);
    }

    protected String getLabelTicketNo(Ticket ticket) {
        String markNO = ticket.getMarkNO();
        String sn = ticket.getSdkTicket().getSn();
        List<SdkRestaurantTable> sdkRestaurantTables = ticket.getSdkRestaurantTables();
        // Collections.sort reorders the ticket's own table list, so the ticket keeps the sorted
        // order afterwards. Tables whose area name is missing get it from RestaurantAreaDao by
        // area uid, or an empty name if no area row exists.
        if (sdkRestaurantTables != null && sdkRestaurantTables.size() > 0) {
            Collections.sort(sdkRestaurantTables);
            StringBuilder builder = new StringBuilder(32);
            String lastAreaName = "";
            for (int i = 0; i < sdkRestaurantTables.size(); i++) {
                SdkRestaurantTable table = sdkRestaurantTables.get(i);
                String restaurantAreaName = table.getRestaurantAreaName();
                if (restaurantAreaName == null || restaurantAreaName.equals("")) {
                    long restaurantAreaUid = table.getRestaurantAreaUid();
                    List<SdkRestaurantArea> areas = RestaurantAreaDao.getInstance().query("uid=?", new String[]{"" + restaurantAreaUid});
                    if (areas != null && areas.size() > 0) {
                        restaurantAreaName = areas.get(0).getName();
                    } else {
                        restaurantAreaName = "";
                    }
                }
                // 相邻的同区域餐桌只写一次区域名
                if (i == 0 || !lastAreaName.equals(restaurantAreaName)) {
                    builder.append(restaurantAreaName);
                    lastAreaName = restaurantAreaName;
                }
                // Each table name gets a trailing comma, removed once after the loop; e.g. tables
                // A1 and A2 in area Hall followed by B1 in Room give 'HallA1,A2,RoomB1'. An area
                // name is repeated if the same area reappears after a different one, since only
                // the previous name is remembered.
                builder.append(table.getName()).append(",");
            }
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            Logger2.debug("" + builder);
            markNO = builder.toString();
        } else if (markNO == null || markNO.equals("") || markNO.equals("0")) {
            // With no tables, a null, empty or '0' mark number is replaced by the last four serial
            // characters; any other mark number is returned unchanged.
            markNO = StringUtil2.lastChars(sn, 4);
        }
        return markNO;
    }

    /**
     * 获取餐桌号字串替换
     *
     * @param tables
     * @param backupTableNo
     * @return
     */
    protected String getTableNos(List<SdkRestaurantTable> tables, String backupTableNo) {
        // Area-qualified table list built by TableNameFormatter, which also receives the backup
        // string; an empty list returns the backup unchanged.
        if (ListUtil.isNotEmpty(tables)) {
            return TableNameFormatter.joinTableAreaNames(tables, backupTableNo);
        }

        return backupTableNo;
    }

    protected String getTableNosNoArea(List<SdkRestaurantTable> tables, String backupTableNo) {
        // Same as getTableNos, but joins the plain table names without their areas.
        if (ListUtil.isNotEmpty(tables)) {
            return TableNameFormatter.joinTableNames(tables, backupTableNo);
        }

        return backupTableNo;
    }

    /**
     * 只获取区域的名称
     *
     * @param tables
     * @param backupTableNo
     * @return
     */
    protected String getTableArea(List<SdkRestaurantTable> tables, String backupTableNo) {
        // Uses TableNameFormatter.joinTableNamesWithArea for the area form; an empty list returns
        // the backup unchanged.
        if (ListUtil.isNotEmpty(tables)) {
            return TableNameFormatter.joinTableNamesWithArea(tables, backupTableNo);
        }
        return backupTableNo;
    }


    /**
     * 获取订单在当天的编号
     *
     * @return
     */
    public String dayNoReplace(Ticket ticket, String templateOrg) {
        // Getting the day number may insert a new record (see getDayNo), so this call can write to
        // the database the first time a ticket is printed.
        if (templateOrg.contains("")) {
            String dayNo = getDayNo(ticket);
            templateOrg = templateOrg.replace("", String.valueOf(dayNo));
        }
        return templateOrg;

    }

    public String getDayNo(Ticket ticket) {
        // The lookup key carries the ticket uid, the web order number and the hang-receipt uid; a
        // null sdkTicket leaves the first two unset.
        PrintDayNo printDayNo = new PrintDayNo();
        SdkTicket sdkTicket = ticket.getSdkTicket();
        if (sdkTicket != null) {
            printDayNo.setTicketUid(sdkTicket.getUid());
            printDayNo.setWebOrderNo(sdkTicket.getWebOrderNo());
        }
        printDayNo.setHangReceiptUid(ticket.getSellTicketUid());
        PrintDayNoTable printDayNoTable = PrintDayNoTable.instance;
        List<PrintDayNo> printDayNoListList = printDayNoTable.getList(printDayNo);
        // A stored number is reused, so reprints of the same ticket show the same day number; only
        // the first match is read.
        if (printDayNoListList.size() > 0) {
            return String.valueOf(printDayNoListList.get(0).getDayNo());
        } else {
            // No record yet: the next sequence comes from ReceiptUtils and is stored under the
            // same key so later lookups find it.
            int no = ReceiptUtils.getNextPrintSequence();
            printDayNo.setDayNo(no);
            printDayNoTable.insertOrUpdate(printDayNo);
            return String.valueOf(no);
        }
    }

    /**
     * 客户替换工作
     *
     * @param customer
     * @param templateOrg
     * @return
     */
    protected String customerReplace(@Nullable SdkCustomer customer, String templateOrg) {

        // Uses the unlabelled form, so values are inserted without caption text.
        return customerReplace(customer, templateOrg, false);
    }

    protected String customerReplace(@Nullable SdkCustomer customer, String templateOrg, boolean isLabel) {
        String originTemplate = templateOrg;
        // Only a customer with a non-zero uid counts as present; with isLabel each value is
        // preceded by its caption resource string, otherwise the bare value is inserted.
        if (customer != null && customer.getUid() != 0) {
            templateOrg = templateOrg.replace("", (isLabel ? getResourceString(StringIds.customer_str) : "") + customer.getName());
            templateOrg = templateOrg.replace("", (isLabel ? getResourceString(StringIds.the_customer) : "") + customer.getName());
            templateOrg = templateOrg.replace("", (isLabel ? getResourceString(StringIds.customer_num_str) : "") + customer.getNumber());
            // 用户种类
            String categoryName = customer.getSdkCustomerCategory() != null ? customer.getSdkCustomerCategory().getName() : "";
            templateOrg = templateOrg.replace("", (isLabel ? getResourceString(StringIds.customer_category_str) : "") + categoryName);
            // 客户手机号码
            String customerTel = customer.getTel();
            // A null phone leaves the phone placeholders in the template untouched, unlike the
            // no-customer branch, which removes them.
            if (customerTel != null) {
                templateOrg = templateOrg.replace("", (isLabel ? getResourceString(StringIds.tel_str) : "") + customerTel);
                templateOrg = templateOrg.replace("", (isLabel ? getResourceString(StringIds.tel_str) : "") + customerTel);

                // 模糊手机号
                customerTel = customerTel.replaceAll("", "$1****$2");
                templateOrg = templateOrg.replace("", (isLabel ? getResourceString(StringIds.tel_str) : "") + customerTel);
                templateOrg = templateOrg.replace("#{\u4f1a\u5458\u6a21\u7cca\u624b\u673a\u53f7}", (isLabel ? getResourceString(StringIds.tel_str) : "") + customerTel);
            }

            //用户地址
            int indexOf = templateOrg.indexOf("");
            if (indexOf > -1) {
                String address = customer.getAddress();
                if (address != null) {
                    if (address.contains("")) {
                        address = address.replace("", "");
                    }

                    // Newlines in the stored address become spaces and the ends are trimmed so the
                    // text can be wrapped again as one paragraph.
                    address = address.replace("\n", " ").trim();
                    // 地址标签前同一行的文字
                    int first = templateOrg.lastIndexOf("\n", indexOf) + 1;
                    // 算长度的时候，需要把前头的文字长度也算上
                    String operateStr = null;

                    // Text in front of the tag on the same line is wrapped together with the
                    // address, so later lines account for that caption's width; e.g. 'Addr: ' plus
                    // a long address is split as one string, which then replaces both the caption
                    // and the tag.
                    if (first != indexOf) {
                        operateStr = templateOrg.substring(first, indexOf);
                    }

                    if (!address.equals("")) {
                        StringBuilder sBuilder = new StringBuilder(maxLineLen * 2);

                        ArrayList<String> lines = printUtil.splitLines(operateStr != null ? operateStr + address : address);

                        for (int i = 0; i < lines.size(); i++) {
                            String temp = lines.get(i);
                            // The last wrapped line loses its printer newline so the replacement
                            // adds no extra line break at its end.
                            if (i == lines.size() - 1) {
                                temp = temp.replace(printer.newlineText, "");
                            }
                            sBuilder.append(temp);
                        }

                        templateOrg = templateOrg.replace((operateStr != null ? operateStr : "") + "", sBuilder.toString());
                        templateOrg = templateOrg.replace((operateStr != null ? operateStr : "") + "", sBuilder.toString());
                    } else {
                        // 客户地址为空，就用默认文字替换掉
                        templateOrg = templateOrg.replace("", getResourceString(StringIds.null_str));
                        templateOrg = templateOrg.replace("", getResourceString(StringIds.null_str));

                    }
                } else {
                    // A null address is treated like an empty one: the address tags get the
                    // null_str resource.
                    templateOrg = templateOrg.replace("", getResourceString(StringIds.null_str));
                    templateOrg = templateOrg.replace("", getResourceString(StringIds.null_str));
                }
            }
        } else {
            // No registered customer: each customer tag is removed, in non-advanced mode together
            // with its trailing newline, so no blank line remains.
            templateOrg = replaceSpaceWithNL(templateOrg, "");
            templateOrg = replaceSpaceWithNL(templateOrg, "");
            templateOrg = replaceSpaceWithNL(templateOrg, "");
            templateOrg = replaceSpaceWithNL(templateOrg, "");
            templateOrg = replaceSpaceWithNL(templateOrg, "");
            templateOrg = replaceSpaceWithNL(templateOrg, "");

            templateOrg = templateOrg.replace("", "");

            templateOrg = templateOrg.replace("", "");
            templateOrg = templateOrg.replace("#{\u4f1a\u5458\u6a21\u7cca\u624b\u673a\u53f7}", "");

            templateOrg = templateOrg.replace("", "");
        }

        if (!originTemplate.matches("") && templateOrg.matches("")) {
            templateOrg = "";
        }

        return templateOrg;
    }

    /**
     * 显示折扣信息
     *
     * @param templateOri
     * @param ticket
     * @return
     */
    public String discountDetailsReplace(String templateOri, Ticket ticket) {
        boolean isOnlineOrder = ticket.getOrderSource() != null && ticket.getOrderSource().contains("");
        List<TicketDiscountDetailDto> ticketDiscountDetailDtos = ticket.getSdkTicket().getDiscountDetails();
        //过滤掉抹零的折扣明细，抹零单独展示
        if (ListUtil.isNotEmpty(ticketDiscountDetailDtos)) {
            // Round-off entries are removed from the ticket's own discount list through its
            // iterator, so later readers of getDiscountDetails no longer see them; rounding is
            // printed separately below.
            Iterator<TicketDiscountDetailDto> iterator = ticketDiscountDetailDtos.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getActivityType() == ActivityType.ROUND_DISCOUNT.getType()) {
                    iterator.remove();
                }
            }
        }

        //获取抹零
        BigDecimal round = ticket.getSdkTicket().getRounding();
        String roundingStr = "";
        // A rounding line is built only when the rounding amount is non-zero after stripping
        // trailing zeros; it ends with the printer newline so it forms its own row.
        if (round != null && AmountUtils.stripZeros(round).compareTo(BigDecimal.ZERO) != 0) {
            roundingStr = ManagerApp.getInstance().getString(R.string.rounding) + ": " + DeviceUtil.currencySymbol +
                    AmountUtils.formatMoney(round) + printer.newlineText;
        }

        if (isOnlineOrder) {
            templateOri = replaceSpaceWithNL(templateOri, "");
        }

        // Without other discounts the tag gets just the rounding line, or is removed along with
        // its newline when there is no rounding either.
        if (ListUtil.isEmpty(ticketDiscountDetailDtos)) {
            if (TextUtils.isEmpty(roundingStr)) {
                templateOri = replaceSpaceWithNL(templateOri, "");
            } else {
                templateOri = templateOri.replace("", roundingStr);
            }
            return templateOri;
        }
        StringBuilder stringBuilder = new StringBuilder(256);
        // The header row ends with printer.newlineText, so the lastIndexOf used below always finds
        // a newline to cut at.
        stringBuilder.append("*").append(" ").append(getResourceString(StringIds.bill_discount_info)).append(":").append(printer.newlineText);
        for (TicketDiscountDetailDto ticketDiscountDetailDto : ticketDiscountDetailDtos) {
            String discountName = ticketDiscountDetailDto.getActivityName();
            discountName = printUtil.promotionString(discountName);
            // A discount applied more than once gets its count appended to the name.
            if (ticketDiscountDetailDto.getDiscountTimes() > 1) {
                discountName = discountName + "" + ticketDiscountDetailDto.getDiscountTimes();
            }

            // Amounts are rounded half-up to two places and printed negative, e.g. 3.456 becomes
            // '-' plus the currency symbol and 3.46; twoColumnLines may spread one entry over
            // several lines.
            BigDecimal discountPrice = ticketDiscountDetailDto.getDiscountTotalAmount().setScale(2, BigDecimal.ROUND_HALF_UP);
            String priceStr = "-" + DeviceUtil.currencySymbol + AmountUtils.formatMoney(discountPrice);
            List<String> lines = printUtil.twoColumnLines(discountName, priceStr);

            for (String line : lines) {
                stringBuilder.append(line);
            }
        }
        //把抹零明细放到最后面
        if (!TextUtils.isEmpty(roundingStr)) {
            stringBuilder.append(roundingStr);
        }
        // Cutting at the last printer newline drops only the final line break, so the block ends
        // where the tag sat.
        String ticketDiscountDetail = stringBuilder.substring(0, stringBuilder.lastIndexOf(printer.newlineText));
        // In advanced mode the check-tag form is expanded first, then the plain tag gets the same
        // multi-line text.
        templateOri = replaceWithCheckTag(templateOri, "", ticketDiscountDetail);
        templateOri = templateOri.replace("", ticketDiscountDetail.toString());
        return templateOri;
    }


    protected String afterTicketReplace(Ticket ticket, String templateOrg) {
        SdkGuider sdkGuider = ticket.getSdkGuider();
        Logger2.debug("sdkGuider = " + sdkGuider);

        // A guider counts only with a non-zero uid; otherwise the guider tags get the guider_null
        // and null_str resources.
        if (sdkGuider != null && sdkGuider.getUid() != 0) {
            templateOrg = templateOrg.replace("", sdkGuider.getName() + "/" + sdkGuider.getJobNumber());
            templateOrg = templateOrg.replace("", sdkGuider.getJobNumber());

        } else {
            templateOrg = templateOrg.replace("", getResourceString(StringIds.guider_null));
            templateOrg = templateOrg.replace("", getResourceString(StringIds.null_str));
        }

        String mark = ticket.getRemark();

        if (mark != null && !mark.equals("")) {
            // Newlines in the remark are removed so it prints on one line; non-advanced templates
            // also get the mark_str caption in front, and the second tag form adds a line break
            // after the text.
            mark = mark.replace("\n", "");
            templateOrg = templateOrg.replace("",
                    (isAdvancedMode ? "" : getResourceString(StringIds.mark_str)) + mark);
            templateOrg = templateOrg.replace("",
                    (isAdvancedMode ? "" : getResourceString(StringIds.mark_str)) + mark + "\n");
        } else {
            // An empty or null remark removes its tag, together with the following newline outside
            // advanced mode.
            templateOrg = replaceSpaceWithNL(templateOrg, "");
        }

        return templateOrg;
    }

    /**
     * 单据信息替换工作
     *
     * @param ticket
     * @param pickStr
     * @param templateOrg
     * @return
     */
    protected String ticketReplace(Ticket ticket, String pickStr, String templateOrg) {
        SdkTicket sdkTicket = ticket.getSdkTicket();
        // 是否是线上单
        boolean isOnlineOrder = ticket.getOrderSource() != null && ticket.getOrderSource().contains("");

        String remark = "";

        // 取货方式
        int pickupType = ticket.getPickupType();
        // A positive pickup type picks one of three fixed texts (1, 2, anything else); zero or
        // below falls back to the ticket's delivery type name, or leaves the text empty when there
        // is none.
        if (pickupType > 0) {
            if (pickupType == 1) {
                remark = "";
            } else if (pickupType == 2) {
                remark = "";
            } else {
                remark = "";
            }
        } else {
            SdkTicketDeliveryType sdkTicketDeliveryType = sdkTicket.getSdkTicketDeliveryType();
            if (sdkTicketDeliveryType != null) {
                remark = sdkTicketDeliveryType.getName();
            }
        }

        templateOrg = templateOrg.replace("", remark);

        // tableNo starts as the mark number and is overwritten by the day sequence only after the
        // first table tag has been filled, so the two tags can show different values.
        String tableNo = ticket.getMarkNO();

        // 点单方式
        templateOrg = templateOrg.replace("", pickStr == null ? "" : pickStr);

        String sn = ticket.getSdkTicket().getSn();
        templateOrg = templateOrg.replace("", sn != null ? sn : "");

        templateOrg = templateOrg.replace("", tableNo == null ? "" : tableNo);

        // 有当天编号时用当天编号
        String daySeq = ticket.getDaySeq();
        if (daySeq != null) {
            tableNo = daySeq;
        }
        templateOrg = templateOrg.replace("", tableNo == null ? "" : tableNo);

        // 有线上订单号时用订单号
        String webOrderNo = ticket.getSdkTicket().getWebOrderNo();
        if (!TextUtils.isEmpty(webOrderNo)) {
            sn = webOrderNo;
        }
        // 订单号
        templateOrg = templateOrg.replace("", sn == null ? "" : sn);

        // 付款方式
        if (templateOrg.contains("") || templateOrg.contains("")) {
            // Both payment tags share one string built without coupon selling prices; online
            // orders get an empty value.
            String paymentStr = getPayMethodName(ticket, false);
            templateOrg = templateOrg.replace("", isOnlineOrder ? "" : paymentStr);
            templateOrg = templateOrg.replace("", isOnlineOrder ? "" : paymentStr);
        }

        // 支付方式券售价，和优惠券面额区分开
        if (templateOrg.contains("#{\u652f\u4ed8\u65b9\u5f0f\u5238\u552e\u4ef7}"))
        {
            // Built a second time with isCouponSell true, so coupon payments show their selling
            // price; getPayMethodName writes adjusted amounts back into the ticket's payments, so
            // this call starts from what the first call left.
            String paymentStr = getPayMethodName(ticket, true);
            templateOrg = templateOrg.replace("#{\u652f\u4ed8\u65b9\u5f0f\u5238\u552e\u4ef7}", isOnlineOrder ? "" : paymentStr);
        }

        SdkCashier sdkCashier = sdkTicket.getSdkCashier();
        // 收银员
        templateOrg = templateOrg.replace("", sdkCashier == null ? "" : sdkCashier.getName());
        templateOrg = templateOrg.replace("", sdkCashier == null ? "" : sdkCashier.getName());
        // 收银员工号
        templateOrg = templateOrg.replace("", sdkCashier == null ? "" : sdkCashier.getJobNumber());

        // 下单人员姓名
        templateOrg = templateOrg.replace("#{\u4e0b\u5355\u4eba\u5458\u59d3\u540d}", ticket.getOrderOperationName() == null ? "" : ticket.getOrderOperationName());

        //下单时间
        String orderTime = sdkTicket.getDatetime();
        //外卖单下单时间为平台的下单时间
        if (!TextUtils.isEmpty(sdkTicket.getWebOrderNo())) {
            // For take-out orders, the platform's order datetime from TakeoutOrderDao replaces the
            // local ticket datetime when a matching order is stored.
            Productorder productorder = TakeoutOrderDao.getInstance().getOrderByOrderNo(sdkTicket.getWebOrderNo());
            if (productorder != null) {
                orderTime = DateUtil.formatDateTime(productorder.getDatetime());
            }
        }

        // 挂单时优先用到店时间，其次挂单时间
        String inStoreTime = orderTime;
        // Hung receipts prefer the in-store time, then the hang time, then the order time; other
        // tickets use the order time.
        if (ticket.getIsHangReceipt() == 1) {
            String lastPrintTime = ticket.getInStoreTime();
            inStoreTime = StringUtil2.isNotEmpty(lastPrintTime) ? lastPrintTime : (StringUtil2.isNotEmpty(ticket.getHangDatetime()) ? ticket.getHangDatetime() : orderTime);
        }

        templateOrg = templateOrg.replace("", inStoreTime);
        templateOrg = templateOrg.replace("", orderTime);
        //下单时间
        templateOrg = templateOrg.replace("", sdkTicket.getDatetime());
        templateOrg = templateOrg.replace("", sdkTicket.getDatetime());
        //实时时间
        templateOrg = templateOrg.replace("", DateUtil.getNowDateTime());
        //预约时间
        templateOrg = templateOrg.replace("", ticket.getReservationTime() == null ? "" : ticket.getReservationTime());

        // 到店时间
        templateOrg = templateOrg.replace("", ticket.getInStoreTime() == null ? "" : ticket.getInStoreTime());

        //用餐人数
        Integer peopleNum = sdkTicket.getPeopleNum();
        // Only a positive guest count is printed; null or zero prints the null_str resource.
        if (peopleNum != null && peopleNum > 0) {
            templateOrg = templateOrg.replace("", "" + peopleNum);
            templateOrg = templateOrg.replace("", "" + peopleNum);
        } else {
            templateOrg = templateOrg.replace("", getResourceString(StringIds.null_str));
            templateOrg = templateOrg.replace("", getResourceString(StringIds.null_str));
        }

        // Elapsed minutes since the ticket datetime, followed by the minute resource string.
        templateOrg = templateOrg.replace("", DateUtil.getMinutesSince(sdkTicket.getDatetime()) + getResourceString(StringIds.minute));
        // Order matters here: ticketWebOrderReplace runs before webOrderClear, and the customer
        // card log and the opening cashier are handled after both.
        templateOrg = ticketWebOrderReplace(ticket, templateOrg);
        templateOrg = webOrderClear(templateOrg);

        templateOrg = replaceCustomerCarUsedLog(ticket, templateOrg);

        //开台收银员
        templateOrg = openTableCashierReplace(ticket, templateOrg);

        String dishDelReason = ticket.getDishDelReason();
        templateOrg = templateOrg.replace("", dishDelReason == null ? "" : dishDelReason);

        return templateOrg;

    }

    /**
     * 支付方式名称
     *
     * @param ticket
     * @param isCouponSell 支付方式券名称，true 返回券的售价，false 实际支付的面额
     * @return
     */
    private String getPayMethodName(Ticket ticket, boolean isCouponSell) {
        String paymentStr = "";
        // A null ticket or an empty payment list gives an empty string; otherwise entries read the
        // name, ':', the currency symbol and the amount, joined by commas with the final comma
        // cut.
        if (ticket == null) {
            return paymentStr;
        }

        List<SdkTicketPayment> sdkTicketpayments = ticket.getSdkTicketpayments();
        if (ListUtil.isNotEmpty(sdkTicketpayments)) {
            boolean weixinOrAlipay = false;

            int count = sdkTicketpayments.size();

            // Exchange-mode refunds mark amounts as negative when there is a single payment, or
            // when the last payment has code -119 and is below the ticket total.
            if (ticket.getIsExchangeMode() && ticket.getSdkTicket().getRefund() == 1) {
                SdkTicketPayment sdkTicketPayment = sdkTicketpayments.get(sdkTicketpayments.size() - 1);
                // 换货退款时金额前加负号
                weixinOrAlipay = sdkTicketpayments.size() == 1 || (sdkTicketPayment.getPayMethodCode() == -119 && sdkTicketPayment.getAmount().compareTo(ticket.getSdkTicket().getTotalAmount()) < 0);
            }

            StringBuilder paymentStringBuilder = new StringBuilder();
            for (int i = 0; i < count; i++) {
                SdkTicketPayment sdkTicketPayment = sdkTicketpayments.get(i);
                String printName = getPaymentPrintName(sdkTicketPayment);
                // 券类支付方式加上团购券差额
                if (sdkTicketPayment.isCoupon()) {
                    BigDecimal discountOfTheMemberCardWithOCoupon = getTuangouDValue(ticket.getUsePrepareCoupons());
                    sdkTicketPayment.setAmount(sdkTicketPayment.getAmount().add(discountOfTheMemberCardWithOCoupon));
                }

                // When selling prices are requested, coupon payments and code -201 payments show
                // the pay selling price instead, or zero when it is missing; this also replaces
                // the stored amount.
                if (isCouponSell && (sdkTicketPayment.isCoupon() || sdkTicketPayment.getPayMethodCode() == -201)) {
                    if (sdkTicketPayment.getPaySellingPrice() == null) {
                        sdkTicketPayment.setAmount(BigDecimal.ZERO);
                    } else {
                        sdkTicketPayment.setAmount(sdkTicketPayment.getPaySellingPrice());
                    }
                }
                SdkTicket sdkTicket = ticket.getSdkTicket();
                // With the negative flag, the minus goes after the currency symbol on every entry
                // except the last, unless there is only one; e.g. three payments give two negative
                // entries and a plain last one.
                if (weixinOrAlipay && (count == 1 || i < count - 1)) {
                    paymentStringBuilder.append(printName).append(":").append(DeviceUtil.currencySymbol)
                            .append('-').append(AmountUtils.formatMoney(sdkTicketPayment.getAmount())).append(",");

                } else {
                    paymentStringBuilder.append(printName).append(":").append(DeviceUtil.currencySymbol)
                            .append(AmountUtils.formatMoney(sdkTicketPayment.getAmount())).append(",");
                }
            }

            // Money taken from customer points is appended as its own entry when positive, using
            // the point_ex_money_str caption.
            BigDecimal useMoneyFromCustomerPoint = ticket.getAppliedMoneyFromCustomerPoint();
            if (useMoneyFromCustomerPoint != null
                    && useMoneyFromCustomerPoint.compareTo(BigDecimal.ZERO) > 0) {
                //积分换现显示在小票上
                paymentStringBuilder.append(getResourceString(StringIds.point_ex_money_str)).append(DeviceUtil.currencySymbol).append(useMoneyFromCustomerPoint).append(",");
            }
            paymentStr = paymentStringBuilder.substring(0, paymentStringBuilder.length() - 1);
        }
        return paymentStr;
    }

    /**
     * 重置个实体类的打印状态
     */
    public synchronized void setStatus(int status) {
        this.status = status;
    }

    /**
     * 获取打印的状态
     */
    public int getStatus() {
        return this.status;
    }

    /**
     * 获取打印id
     */
    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * 常用字段替换
     */
    protected String commonReplace(String templateOrg) {
        // Shop name and phone come from the logged-in user and become empty strings when none is
        // loaded; RamStatic.valririoAccount, by contrast, must not be null, since account and user
        // id are read without a check.
        String shopName = RamStatic.sdkUser == null ? "" : RamStatic.sdkUser.getCompany();
        // 电话号码
        String tel = RamStatic.sdkUser == null ? "" : RamStatic.sdkUser.getTel();

        //店铺名称，电话号码
        templateOrg = templateOrg.replace("", shopName).replace("", tel);

        //打印日期（无时间）
        templateOrg = templateOrg.replace("#{\u6253\u5370\u65e5\u671f\u65e0\u65f6\u95f4}", DateUtil.getTodayDate());

        //实时时间
        templateOrg = templateOrg.replace("", DateUtil.getNowDateTime());

        //打印时间
        templateOrg = templateOrg.replace("", DateUtil.getNowDateTime());

        //打印日期（无时间）
        templateOrg = templateOrg.replace("", DateUtil.getTodayDate());

        templateOrg = templateOrg.replace("", RamStatic.valririoAccount.getAccount());
        templateOrg = templateOrg.replace("#{UserId}", "" + RamStatic.valririoAccount.getUserId());

        return templateOrg;
    }

    /**
     * 会员支付信息替换
     *
     * @param ticket
     * @param templateOrg 模板内容
     * @return 替换完成的模板
     */
    protected String customerPayInfoReplace(Ticket ticket, String templateOrg, boolean isPrinterSide) {
        // Captions are added only outside advanced mode, the reverse of the flag.
        boolean isLabel = !isAdvancedMode;
        String originTemplate = templateOrg;

        SdkTicket sdkTicket = ticket.getSdkTicket();
        SdkCustomer sdkCustomer = sdkTicket.getSdkCustomer();

        if (sdkCustomer != null && sdkCustomer.getUid() != 0) {
            BigDecimal amountInArrear = BigDecimal.ZERO;
            // When the first payment has code -600, the amount taken is added to the arrears
            // before the customer's stored arrears; a null stored value counts as zero.
            if (ListUtil.isNotEmpty(ticket.getSdkTicketpayments()) && ticket.getSdkTicketpayments().get(0).getPayMethodCode() == -600) {
                //付款的默认是第一个，所以就不在遍历了
                amountInArrear = amountInArrear.add(ticket.getTakeMoney());
            }

            amountInArrear = amountInArrear.add(sdkCustomer.getAmountInArrear() == null ? BigDecimal.ZERO : sdkCustomer.getAmountInArrear());

            templateOrg = templateOrg.replace("", (isLabel ? getResourceString(StringIds.amount_arrear) : "") + AmountUtils.formatMoney(amountInArrear));

            BigDecimal balance = sdkCustomer.getMoney();

            BigDecimal point = sdkCustomer.getPoint();

            BigDecimal subsidyBalance = sdkCustomer.getSubsidyBalance();

            if (null == subsidyBalance) {
                subsidyBalance = BigDecimal.ZERO;
            }

            List<SdkTicketPayment> sectors = ticket.getSdkTicketpayments();
            if (sectors != null) {
                // Balance is rebuilt from each code-2 payment: on an unreversed ticket a refund
                // (refund not 0 or 2) adds the amount back and anything else subtracts it; on a
                // reversed ticket refund 1 subtracts, and anything else adds unless printing on
                // the printer side.
                for (SdkTicketPayment sdkTicketPayment : sectors) {
                    if (sdkTicketPayment.getPayMethodCode().intValue() == 2 || "".equals(sdkTicketPayment.getPayMethod())) {
                        if (sdkTicket.getReversed() == 0) {
                            balance = (sdkTicket.getRefund() != 0 && sdkTicket.getRefund() != 2) ? balance.add(sdkTicketPayment.getAmount()) : balance.subtract(sdkTicketPayment.getAmount());
                        } else if (sdkTicket.getRefund() == 1) {
                            balance = balance.subtract(sdkTicketPayment.getAmount());
                        } else if (!isPrinterSide) {
                            balance = balance.add(sdkTicketPayment.getAmount());
                        }
                    } else if (sdkTicketPayment.getPayMethodCode() != null && -2003 == sdkTicketPayment.getPayMethodCode() && sdkTicket.getReversed() == 0) {
                        subsidyBalance = subsidyBalance.subtract(sdkTicketPayment.getAmount());
                    }

                }
            }

            BigDecimal customerConsumedPoint = ticket.getCustomerRewardPoint();

            if (point != null) {
                // A return linked to a sale ticket prints '--' for the points used and recomputes
                // points as stored points plus customer points minus consumed points.
                if (sdkTicket.getRefund() != 0 && ticket.getSellTicketUid() != 0) {
                    // 退货
                    templateOrg = templateOrg.replace("", "--");
                    point = point.add(ticket.getCustomerPoint()).subtract(customerConsumedPoint);

                } else {
                    if (customerConsumedPoint == null) {
                        customerConsumedPoint = BigDecimal.ZERO;
                    }
                    boolean status = sdkTicket.getReversed() == 0;
                    // status is true for an unreversed refund or a reversed non-refund and false
                    // for an ordinary sale; e.g. a sale with stored points 100, customer points 10
                    // and 5 consumed gives 100 - 10 + 5 = 95 and prints 5, while status true adds
                    // customer points, subtracts consumed points and prints the consumed amount
                    // negated.
                    status = status ^ !(sdkTicket.getRefund() != 0 && sdkTicket.getRefund() != 2);

                    BigDecimal otherPoint = ticket.getCustomerPoint();

                    if (otherPoint == null) {
                        otherPoint = BigDecimal.ZERO;
                    }

                    point = status ? point.add(otherPoint).subtract(customerConsumedPoint) : point.subtract(otherPoint).add(customerConsumedPoint);

                    templateOrg = templateOrg.replace("", AmountUtils.formatDefault(status ? customerConsumedPoint.negate() : customerConsumedPoint));
                }

            } else {
                templateOrg = templateOrg.replace("", "--");
            }

            // The subsidy balance is filled only with group meals enabled; otherwise its tag stays
            // in the template.
            if (IndustryUtils.isGroupMealEnabled()) {
                templateOrg = templateOrg.replace("", (isLabel ? getResourceString(StringIds.subsidy_balance_str) : "") + subsidyBalance);
            }

            String strBalance = AmountUtils.formatMoney(balance);
            templateOrg = templateOrg.replace("", (isLabel ? getResourceString(StringIds.balance_str) : "") + strBalance);
            templateOrg = templateOrg.replace("", (isLabel ? getResourceString(StringIds.advance_balance) : "") + strBalance);

            // The points tag is removed for returns linked to a sale or when the customer has no
            // points value; otherwise it gets the computed total.
            if (sdkTicket.getRefund() != 0 && (ticket.getSellTicketUid() != 0 || point == null)) {
                templateOrg = replaceSpaceWithNL(templateOrg, "");

            } else {
                String pointStr = AmountUtils.formatDefault(point);
                templateOrg = templateOrg.replace("", (isLabel ? getResourceString(StringIds.point_str) : "") + pointStr);
            }

            BigDecimal creditAmount = sdkTicket.getCreditAmount();
            // Reversed tickets and tickets with refund value 1 print '-' for the credit amount.
            if (sdkTicket.getReversed() == 1 || sdkTicket.getRefund() == 1) {
                templateOrg = templateOrg.replace("", (isLabel ? getResourceString(StringIds.credit_amount) : "") + "-");
            } else {
                templateOrg = templateOrg.replace("", (isLabel ? getResourceString(StringIds.credit_amount) : "") + AmountUtils.formatMoney(creditAmount));
            }
            templateOrg = templateOrg.replace("", AmountUtils.formatDefault(ticket.getCustomerPoint()));

        } else {
            // No registered customer: each member tag is removed, with its trailing newline
            // outside advanced mode.
            templateOrg = replaceSpaceWithNL(templateOrg, "");
            templateOrg = replaceSpaceWithNL(templateOrg, "");
            templateOrg = replaceSpaceWithNL(templateOrg, "");
            templateOrg = replaceSpaceWithNL(templateOrg, "");
            templateOrg = replaceSpaceWithNL(templateOrg, "");
            templateOrg = replaceSpaceWithNL(templateOrg, "");

            templateOrg = templateOrg.replace("", "");
            templateOrg = templateOrg.replace("", "");
        }

        if (!originTemplate.matches("") && templateOrg.matches("")) {
            templateOrg = "";
        }
        return templateOrg;
    }

    public String getName() {
        // Simple class name of the concrete job.
        return this.getClass().getSimpleName();
    }


    /**
     * 生成商品隐藏码（数字密钥）
     *
     * @param templateOrg 模板内容
     * @param sdkProduct
     * @param item_tags   选中的商品属性
     * @return
     */
    public static String generateHiddenCode(String templateOrg, SdkProduct sdkProduct, @Nullable List<? extends SdkProductAttribute> item_tags) {
        String result = "";
        // Without selected attributes nothing is generated, not even the product's own cipher.
        if (item_tags == null) {
            return result;
        }
        if (templateOrg.contains("")) {
            StringBuilder sBuilder = new StringBuilder(32);
            StringBuilder tagWhere = new StringBuilder(512);
            List<Long> tagList = new ArrayList<>(item_tags.size());
            // Attributes whose package appears in ProductCipherLimitDao are left out of the
            // combination match; the rest are collected both as a quoted IN list and as a uid
            // list.
            for (SdkProductAttribute sdkProductAttribute : item_tags) {
                if (!ProductCipherLimitDao.instance.exists("productAttributePackageUid=?", new String[]{"" + sdkProductAttribute.getPackageUid()})) {
                    tagWhere.append("'").append(sdkProductAttribute.getUid()).append("',");
                    tagList.add(sdkProductAttribute.getUid());
                }
            }
            if (tagWhere.length() > 0) {
                tagWhere.deleteCharAt(tagWhere.length() - 1);

                // 查找与选中属性完全匹配的组合密码
                List<SyncProductProduceCipher> cipherGroups = ProductProduceCipherTable.INSTANCE.query("type=? AND productUid=? AND productAttributeUid IN (" + tagWhere + ")", new String[]{"3", "" + sdkProduct.getUid()});
                if (ListUtil.isNotEmpty(cipherGroups)) {


                    // tempUid remembers the group just checked, so further rows of that group are
                    // skipped when they follow directly.
                    long tempUid = 0L;
                    for (SyncProductProduceCipher cipherGroup : cipherGroups) {
                        long cipherGroupUid = cipherGroup.getCipherGroupUid();
                        if (tempUid == cipherGroupUid) {
                            continue;
                        }

                        //这里需要检查productProduceCipher的数量是否与选中商品属性项一致
                        long cnt = DatabaseHelper.countRows("productProduceCipher", "cipherGroupUid=?", new String[]{"" + cipherGroupUid});
                        // A group matches only when its total row count equals the number of
                        // eligible attributes and every eligible attribute occurs among its rows;
                        // e.g. attributes 10 and 11 against a group holding rows for exactly 10
                        // and 11 match, while a group for 10, 11 and 12 fails the count.
                        if (cnt == tagList.size()) {
                            List<SyncProductProduceCipher> cipherProperties = new ArrayList<>(cipherGroups.size());
                            // Only this group's rows are ticked off, on a copy, so the next group
                            // is checked against all the selected attributes again.
                            List<Long> unmatchedTags = new ArrayList<>(tagList);
                            for (SyncProductProduceCipher temp : cipherGroups) {
                                if (temp.getCipherGroupUid() == cipherGroupUid) {
                                    unmatchedTags.remove(Long.valueOf(temp.getProductAttributeUid()));
                                    cipherProperties.add(temp);
                                }
                            }

                            // The first matching group wins: its ciphers are joined by commas and
                            // returned at once, skipping the product and per-attribute ciphers
                            // below.
                            if (unmatchedTags.size() == 0) {
                                searchCipherGroup(sBuilder, cipherProperties);

                                if (sBuilder.length() > 0 && sBuilder.charAt(sBuilder.length() - 1) == ',') {
                                    sBuilder.deleteCharAt(sBuilder.length() - 1);
                                }
                                return sBuilder.toString();
                            }
                        }

                        tempUid = cipherGroupUid;
                    }
                }

            }

            // 商品本身对应的密码
            List<SyncProductProduceCipher> productProduceCiphers = ProductProduceCipherTable.INSTANCE.query("productUid=? AND type=?", new String[]{"" + sdkProduct.getUid(), "1"});
            // Fallback when no combination matched: the ciphers of the group behind the product's
            // first type-1 row, then each attribute's type-2 ciphers, including attributes
            // excluded above, all comma-joined.
            if (productProduceCiphers.size() > 0) {
                List<SyncProductProduceCipherGroup> temps = ProductProduceCipherGroupTable.instance.queryGroups("groupUid=?", new String[]{"" + productProduceCiphers.get(0).getCipherGroupUid()});
                if (temps.size() > 0) {
                    for (SyncProductProduceCipherGroup temp : temps) {
                        sBuilder.append(temp.getCipher()).append(',');
                    }
                }
            }


            for (SdkProductAttribute productAttribute : item_tags) {
                // 每个属性单独对应的密码
                List<SyncProductProduceCipher> cipherGroups = ProductProduceCipherTable.INSTANCE.query("type=? AND productAttributeUid=?", new String[]{"2", "" + productAttribute.getUid()});
                searchCipherGroup(sBuilder, cipherGroups);
            }

            // Each appended cipher ends with a comma, so only the last one is trimmed.
            if (sBuilder.length() > 0 && sBuilder.charAt(sBuilder.length() - 1) == ',') {
                sBuilder.deleteCharAt(sBuilder.length() - 1);
            }

            result = sBuilder.toString();

        }


        return result;
    }

    /**
     * Turns the rows' group uids into a quoted IN list and appends every cipher of those groups
     * with a trailing comma; an empty row list appends nothing. Callers strip the last comma.
     */
    private static void searchCipherGroup(StringBuilder sBuilder, List<SyncProductProduceCipher> cipherGroups) {
        StringBuilder sBuidler2 = new StringBuilder(64);

        for (SyncProductProduceCipher cipherGroup : cipherGroups) {
            sBuidler2.append("'").append(cipherGroup.getCipherGroupUid()).append("',");
        }

        if (sBuidler2.length() > 0) {
            sBuidler2.deleteCharAt(sBuidler2.length() - 1);

            List<SyncProductProduceCipherGroup> cipherProperties = ProductProduceCipherGroupTable.instance.queryGroups("groupUid IN(" + sBuidler2 + ")", null);
            if (cipherProperties.size() > 0) {
                for (SyncProductProduceCipherGroup cipherGroup : cipherProperties) {
                    sBuilder.append(cipherGroup.getCipher()).append(',');
                }
            }
        }
    }

    public static String urlReplace(String templateOrg) {
        return templateOrg.contains("") ? templateOrg.replace("", ApiConfig.storeImgUrl) : templateOrg;
    }

    protected String getPaymentPrintName(SdkTicketPayment payment) {
        String paymentStr = payment.getPayMethod();
        // Five fixed method names map to localized strings, compared ignoring case; codes accepted
        // by OnlinePayApi.isLandiErpPayMethod keep their raw name; otherwise the display name of
        // the matching RamStatic.sdkPayMethods entry is used, with code 1 getting the cash
        // caption. Without a match the raw method name is returned, and with several matches the
        // last one wins since the loop does not stop.
        if ("alipayInStore".equalsIgnoreCase(paymentStr)) {
            paymentStr = ManagerApp.getInstance().getString(StringIds.alipay);
        } else if ("wxpayInStore".equalsIgnoreCase(paymentStr)) {
            paymentStr = ManagerApp.getInstance().getString(StringIds.wxpay);
        } else if ("jdpayInStore".equalsIgnoreCase(paymentStr)) {
            paymentStr = ManagerApp.getInstance().getString(StringIds.jdpay);
        } else if ("posScanJdPay".equalsIgnoreCase(paymentStr)) {
            paymentStr = ManagerApp.getInstance().getString(StringIds.jdpay);
        } else if ("PlatformBalance".equalsIgnoreCase(paymentStr)) {
            paymentStr = ManagerApp.getInstance().getString(StringIds.order_source_ziying_platform_pay);
        } else {
            Integer code = payment.getPayMethodCode();
            if (OnlinePayApi.isLandiErpPayMethod(code)) {
                paymentStr = payment.getPayMethod();
            } else {
                for (SdkCustomerPayMethod sdkCustomerPayMethod : RamStatic.sdkPayMethods) {
                    if (sdkCustomerPayMethod.getCode().equals(code)) {
                        if (code == 1) {
                            paymentStr = ManagerApp.getInstance().getString(StringIds.pay_type_cash_space);
                        } else {
                            paymentStr = sdkCustomerPayMethod.getDisplayName();
                        }
                    }
                }
            }
        }
        return paymentStr;
    }

    /**
     * 非高级模式下连同标签后的换行一起替换
     *
     * @param template
     * @param label
     * @return
     */
    @Nullable
    public String replaceSpaceWithNL(@Nullable String template, String label) {
        // Example: with label '#{X}' and template 'a\n#{X}\nb', non-advanced mode gives 'a\nb'
        // while advanced mode gives 'a\n\nb'; any remaining occurrence without a newline is
        // removed in both modes.
        if (template == null) {
            return null;
        }
        return (isAdvancedMode ? template : template.replace(label + "\n", "")).replace(label, "");
    }

    /**
     * 非高级模式下连同标签后的换行一起替换
     *
     * @param template
     * @param label
     * @param replacement
     * @return
     */
    @Nullable
    public String replaceWithNL(@Nullable String template, String label, String replacement) {
        // Like replaceSpaceWithNL but inserts the replacement; outside advanced mode the newline
        // after the tag is consumed, so the text after the tag follows the replacement directly.
        if (template == null) {
            return null;
        }
        return (isAdvancedMode ? template : template.replace(label + "\n", replacement)).replace(label, replacement);
    }

    /**
     * 高级模式下，替换带"-check<"前缀和">"尾部的标签
     *
     * @param origin
     * @param tag
     * @param cotent
     * @return
     */
    @Nullable
    public String replaceWithCheckTag(@Nullable String origin, String tag, String cotent) {
        if (origin == null) {
            return null;
        }

        if (!isAdvancedMode) {
            return origin;
        }

        // Printer newlines are removed so the whole content sits inside one check tag, which is
        // then closed with '>'; outside advanced mode the template comes back untouched.
        cotent = cotent.replace(printer.newlineText, "");
        cotent = "" + cotent + ">";

        return origin.replace("-check<" + tag + ">", cotent);
    }

    /**
     * 商品信息替换
     *
     * @param sdkProduct
     * @param templateOrg
     * @return
     */
    protected String sdkProductReplace(SdkProduct sdkProduct, String templateOrg) {
        //实时时间
        templateOrg = templateOrg.replace("", DateUtil.getNowDateTime());

        // 到期时间
        if (sdkProduct.getShelfLife() > 0) {
            // A shelf life above zero prints the day count and the date that many days from now;
            // otherwise both tags are blanked.
            templateOrg = templateOrg.replace("", "" + sdkProduct.getShelfLife());
            templateOrg = templateOrg.replace("", getNewShelfLifeDateStr(sdkProduct.getShelfLife()));
        } else {
            templateOrg = templateOrg.replace("", "");
            templateOrg = templateOrg.replace("", "");
        }
        templateOrg = templateOrg.replace("", DateUtil.getTodayDate());

        //商品名称
        String productName = sdkProduct.getName() == null ? "" : sdkProduct.getName();
        templateOrg = templateOrg.replace("", productName);
        templateOrg = templateOrg.replace("", productName);
        templateOrg = templateOrg.replace("", productName);

        //商品的单价
        templateOrg = templateOrg.replace("", DeviceUtil.currencySymbol + AmountUtils.formatMoney(sdkProduct.getSellPrice()));
        templateOrg = templateOrg.replace("", DeviceUtil.currencySymbol + AmountUtils.formatMoney(sdkProduct.getSellPrice()));

        templateOrg = templateOrg.replace("", DeviceUtil.currencySymbol + AmountUtils.formatMoney(sdkProduct.getSellPrice2()));
        //会员价
        templateOrg = templateOrg.replace("#{\u4f1a\u5458\u4ef7\uff08\u591a\u7ea7\uff09}", DeviceUtil.currencySymbol + AmountUtils.formatMoney(sdkProduct.getCustomerPrice()));
        templateOrg = templateOrg.replace("", DeviceUtil.currencySymbol + AmountUtils.formatMoney(sdkProduct.getCustomerPrice()));

        templateOrg = templateOrg.replace("", sdkProduct.getAttribute4() == null ? "" : sdkProduct.getAttribute4());
        templateOrg = templateOrg.replace("", sdkProduct.getAttribute6() == null ? "" : sdkProduct.getAttribute6());
        templateOrg = templateOrg.replace("", sdkProduct.getAttribute6() == null ? "" : sdkProduct.getAttribute6());

        //商品的单位
        templateOrg = templateOrg.replace("", getProductUnit(sdkProduct));
        //商品条码
        templateOrg = templateOrg.replace("", sdkProduct.getBarcode());
        // String.replace throws NullPointerException for a null replacement, so the product's
        // barcode must be set before this runs; some barcode tags get a '###' suffix appended.
        templateOrg = templateOrg.replace("", "" + sdkProduct.getBarcode() + "###");

        templateOrg = templateOrg.replace("", sdkProduct.getAttribute1() == null ? "" : sdkProduct.getAttribute1());
        templateOrg = templateOrg.replace("", sdkProduct.getAttribute2() == null ? "" : sdkProduct.getAttribute2());
        templateOrg = templateOrg.replace("", sdkProduct.getAttribute3() == null ? "" : sdkProduct.getAttribute3());
        templateOrg = templateOrg.replace("", sdkProduct.getAttribute4() == null ? "" : sdkProduct.getAttribute4());
        templateOrg = templateOrg.replace("", sdkProduct.getAttribute5() == null ? "" : sdkProduct.getAttribute5());
        templateOrg = templateOrg.replace("", sdkProduct.getAttribute5() == null ? "" : sdkProduct.getAttribute5());

        //商品属性
        String attribute1 = sdkProduct.getAttribute1();
        String attribute2 = sdkProduct.getAttribute2();
        String attribute1tag = "";
        String attribute2tag = "";
        // attribute1 and attribute2 are printed only when non-null and not equal, ignoring case,
        // to either of two excluded values; otherwise their tags get an empty string.
        if (attribute1 != null && !attribute1.equalsIgnoreCase("") && !attribute1.equalsIgnoreCase("")) {
            attribute1tag = attribute1;
        }
        if (attribute2 != null && !attribute2.equalsIgnoreCase("") && !attribute2.equalsIgnoreCase("")) {
            attribute2tag = attribute2;
        }
        templateOrg = templateOrg.replace("", attribute1tag);
        templateOrg = templateOrg.replace("", attribute2tag);
        templateOrg = templateOrg.replace("", sdkProduct.getPinyin() == null ? "" : sdkProduct.getPinyin());
        templateOrg = templateOrg.replace("", sdkProduct.getProductionDate() == null ? "" : sdkProduct.getProductionDate());
        templateOrg = templateOrg.replace("", sdkProduct.getDescription() == null ? "" : sdkProduct.getDescription());
        templateOrg = templateOrg.replace("", sdkProduct.getBarcode());
        templateOrg = templateOrg.replace("", "" + sdkProduct.getBarcode() + "###");
        templateOrg = templateOrg.replace("", "" + sdkProduct.getBarcode() + "###");
        templateOrg = templateOrg.replace("", sdkProduct.getAttribute4() == null ? "" : sdkProduct.getAttribute4());
        templateOrg = templateOrg.replace("", sdkProduct.getAttribute5() == null ? "" : sdkProduct.getAttribute5());
        // 商品品牌
        if (templateOrg.contains("")) {
            // Brand uid comes from the product or, when it is missing or zero, from the first
            // common-attribute row with a brand; the name is taken from the first
            // RamStatic.productBrands entry with that uid, else left empty.
            Long brandUid = sdkProduct.getBrandUid();
            if (brandUid == null || brandUid == 0) {
                // 从商品公共属性中获取品牌Uid
                List<SyncProductCommonAttribute> commonAttributes = ProductCommonAttributeDao.getInstance().queryAttributes("productUid=? AND brandUid IS NOT NULL", new String[]{"" + sdkProduct.getUid()});
                if (ListUtil.isNotEmpty(commonAttributes)) {
                    brandUid = commonAttributes.get(0).getBrandUid();
                }
            }

            // 品牌名称
            String brandName = "";
            if (brandUid != null && brandUid != 0) {
                for (SdkProductBrand brand : RamStatic.productBrands) {
                    if (brand.getUid() == brandUid) {
                        brandName = brand.getName();
                        break;
                    }
                }
            }
            templateOrg = templateOrg.replace("", brandName);
        }
        // 供应商名字
        String supplierName = "";
        // The supplier name is empty when there is no supplier or the supplier has no name.
        if (sdkProduct.getSdkSupplier() != null && sdkProduct.getSdkSupplier().getName() != null) {
            supplierName = sdkProduct.getSdkSupplier().getName();
        }
        templateOrg = templateOrg.replace("", supplierName);


        return templateOrg;

    }

    /**
     * 商品信息替换
     */
    protected String productReplace(Product product, String templateOrg) {
        SdkProduct sdkProduct = product.getSdkProduct();
        BigDecimal qty = product.getQty();
        boolean isWeight = sdkProduct.isWeighting();
        List<SdkProductAttribute> productAttributes = product.getTags();
        // Split attribute tags are handled first, before the combined attribute text is built.
        templateOrg = handleSplitTags(templateOrg, productAttributes);

        // 商品属性
        String tagStr = RamStatic.attributeText(productAttributes).toString();
        // Remarks and attribute text are joined as 'remarks,attributes'; with neither, both
        // attribute tags are removed with their newline outside advanced mode.
        if (TextUtils.isEmpty(product.getRemarks()) && TextUtils.isEmpty(tagStr)) {
            templateOrg = replaceSpaceWithNL(templateOrg, "");
            templateOrg = replaceSpaceWithNL(templateOrg, "");
        } else {
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(product.getRemarks())) {
                sb.append(product.getRemarks());
            }
            if (!TextUtils.isEmpty(tagStr)) {
                if (sb.length() > 0) {
                    sb.append(",").append(tagStr);
                } else {
                    sb.append(tagStr);
                }
            }
            tagStr = sb.toString();

            templateOrg = templateOrg.replace("", tagStr);
            // The indented form starts each wrapped line at the tag's column, found by
            // PrintUtil.getTagIndex, and replaces the tag in the form PrintUtil.getIndentedTag
            // builds for that column.
            if (templateOrg.contains("")) {
                // 按标签所在位置缩进属性文字
                int tagStart = PrintUtil.getTagIndex(templateOrg, "");
                String lines = printUtil.indent(tagStart, sb.toString());
                templateOrg = templateOrg.replace(PrintUtil.getIndentedTag(tagStart, ""), lines);
            }
        }

        // 导购员
        templateOrg = templateOrg.replace("", getProductGuiders(product.getSdkGuiders()));

        // 商品数量
        templateOrg = templateOrg.replace("", AmountUtils.formatDefault(product.getQty()));

        // 称重商品
        if (isWeight) {
            // Weighted products print their unit price through getWeightSubTotalStr, which
            // subclasses can override.
            templateOrg = templateOrg.replace("", DeviceUtil.currencySymbol + getWeightSubTotalStr(product));
        } else {
            templateOrg = templateOrg.replace("", DeviceUtil.currencySymbol + AmountUtils.formatMoney(product.getAmount()));
        }

        // 商品小计
        BigDecimal price = AmountUtils.multiply(product.getAmount(), qty);

        String amountStr = AmountUtils.formatMoney(price);
        if (isWeight) {
            amountStr = getWeightSubTotalStr(product);
        }

        //商品价格
        templateOrg = templateOrg.replace("", DeviceUtil.currencySymbol + amountStr);
        templateOrg = templateOrg.replace("", DeviceUtil.currencySymbol + AmountUtils.formatMoney(product.getPriceAfterDiscount()));

        templateOrg = templateOrg.replace("", DeviceUtil.currencySymbol + AmountUtils.formatMoney(product.getPriceAfterDiscount()));

        // 商品折扣
        templateOrg = templateOrg.replace("", AmountUtils.formatDefault(product.getPromotionDiscount()));

        // 商品原价
        templateOrg = templateOrg.replace("", AmountUtils.formatMoney(product.getOriginalAmount()));

        // api 单据 条码
        templateOrg = templateOrg.replace("#{\u5355\u636e\u5546\u54c1UID\u4e00\u7ef4\u7801}", "" + product.getTicketItemUid() + "###");
        templateOrg = templateOrg.replace("", "" + product.getTicketItemUid() + "}");

        // 商品特价
        if (templateOrg.contains("")) {
            // A missing special price blanks the tag instead of printing zero.
            BigDecimal specialPrice = product.getSpecialPrice();
            if (specialPrice != null) {
                templateOrg = templateOrg.replace("", DeviceUtil.currencySymbol + AmountUtils.formatMoney(specialPrice));
            } else {
                templateOrg = templateOrg.replace("", "");
            }
        }

        // 数字密钥生码
        templateOrg = templateOrg.replace("", generateHiddenCode(templateOrg, sdkProduct, productAttributes));
        return templateOrg;

    }

    private String generateTeaMakerCode(Product product) {
        String macKey = AppSettings.macKeyStr;
        return "";
    }

    protected String getWeightSubTotalStr(Product product) {
        // The base version formats only the line amount; productReplace uses it as both the
        // weighted unit price and the weighted subtotal.
        return AmountUtils.formatMoney(product.getAmount());
    }

    /**
     * 商品属性
     *
     * @param s
     * @return
     */
    private String handleSplitTags(String s, List<? extends SdkProductAttribute> productAttributes) {
        // First the flat attribute text; then, for the split form, each attribute goes on its own
        // line indented to the tag's column, with lines joined by '\n'; with no attributes the
        // split tags are simply removed.
        s = s.replace("", RamStatic.attributeTextWithFlag(productAttributes, false).toString());
        if (s.contains("")) {
            String s_tag = RamStatic.buildAttributeText(productAttributes, true, "\n", false).toString();
            if (s_tag.length() > 0) {
                int index = PrintUtil.getTagIndex(s, "");
                String[] tags = s_tag.split("\n");
                StringBuilder builder = new StringBuilder((maxLineLen + 1) * tags.length * 2);
                for (int i = 0; i < tags.length; i++) {
                    builder.append(printUtil.indent(index, tags[i]));
                    if (i != tags.length - 1) {
                        builder.append("\n");
                    }
                }
                s = s.replace(PrintUtil.getIndentedTag(index, ""), builder.toString());
            } else {
                s = s.replace("", "");
                s = s.replace("", "");
            }
        }
        return s;
    }

    /**
     * 会员对应的商品价格
     *
     * @param sdkProduct
     * @param templateOrg
     * @return
     */
    protected String sdkCustomerProductPriceReplace(@Nullable SdkCustomer sdkCustomer, SdkProduct sdkProduct, String templateOrg) {
        if (templateOrg.contains("")) {
            // The price comes from RamStatic.customerProductPrice; the customer argument may be
            // null.
            BigDecimal sellPrice = RamStatic.customerProductPrice(sdkCustomer, sdkProduct);
            templateOrg = templateOrg.replace("", DeviceUtil.currencySymbol + AmountUtils.formatMoney(sellPrice));
        }
        return templateOrg;
    }

    /**
     * 商品的基本单位名称
     *
     * @return
     */
    protected String getProductUnit(SdkProduct sdkProduct) {
        // Walks product, base unit and synced unit; any null link falls back to the cnt_fen
        // resource.
        if (sdkProduct != null) {
            SdkProductUnit sdkProductUnit = sdkProduct.getBaseUnit();
            if (sdkProductUnit != null) {
                SyncProductUnit syncProductUnit = sdkProductUnit.getSyncProductUnit();
                if (syncProductUnit != null) {
                    return syncProductUnit.getName();
                }
            }
        }
        return getResourceString(StringIds.cnt_fen);
    }

    /**
     * 导购员名称，逗号分隔
     *
     * @param product
     * @return
     */
    private String getProductGuiders(List<SdkGuider> product) {
        // Names are comma-joined with the final comma cut; an empty list gives an empty string.
        StringBuilder guiders = new StringBuilder();
        if (ListUtil.isNotEmpty(product)) {
            for (SdkGuider sdkGuider : product) {
                guiders.append(sdkGuider.getName()).append(",");
            }
            return guiders.toString().substring(0, guiders.toString().length() - 1);
        }
        return "";
    }

    /**
     * 获取产品保质期字符串
     *
     * @return
     */
    private String getNewShelfLifeDateStr(int days) {
        // Example: 3 days adds 259,200,000 ms to the current time before it is formatted as a
        // date.
        long breakfastTime = System.currentTimeMillis() + days * 86400 * 1000L;
        return DateUtil.formatMillisAsDate(breakfastTime);
    }

    /**
     * 复制一份任务的内容
     */
    @Override
    public BaseTicketJob clone() {
        // Shallow copy: printer, printUtil, template metadata and other references are shared with
        // the original. Since the class implements Cloneable, super.clone does not throw here.
        BaseTicketJob baseTicketJob = null;
        try {
            baseTicketJob = (BaseTicketJob) super.clone();
        } catch (CloneNotSupportedException e1) {
            e1.printStackTrace();
        }

        return baseTicketJob;
    }

    public int getRetryTime() {
        return retryTime;
    }

    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }

    public boolean getReversePrint() {
        // Reverse printing is a global setting, the same for every job.
        return AppSettings.reversePrint;
    }

    /**
     * 单据支付信息替换
     *
     * @param ticket
     * @param templateOrg 模板内容
     * @return 替换完成的模板
     */
    protected String ticketPayInfoReplace(Ticket ticket, BigDecimal available, BigDecimal received, BigDecimal exchange, String templateOrg) {
        SdkTicket sdkTicket = ticket.getSdkTicket();

        // 是否是线上单
        boolean isOnlineOrder = ticket.getOrderSource() != null && ticket.getOrderSource().contains("");
        // 税费
        BigDecimal taxFee = sdkTicket.getTaxFee();
        // 服务费
        BigDecimal serviceFee = sdkTicket.getServiceFee();
        // 附加费
        BigDecimal surcharge = ticket.getSurchargeAmount();

        // 小费
        BigDecimal tip = sdkTicket.getGratuity();

        BigDecimal packageFee = sdkTicket.getPackageFee();

        // Online orders get empty strings for most fee and amount tags in this method; the points
        // deduction and the buy count hint are filled regardless.
        templateOrg = templateOrg.replace("", isOnlineOrder ? "" : AmountUtils.formatMoney(taxFee));
        templateOrg = templateOrg.replace("", isOnlineOrder ? "" : AmountUtils.formatMoney(serviceFee));
        templateOrg = templateOrg.replace("", isOnlineOrder ? "" : AmountUtils.formatMoney(surcharge));
        templateOrg = templateOrg.replace("", isOnlineOrder ? "" : AmountUtils.formatMoney(tip));
        // 餐盒费
        templateOrg = templateOrg.replace("", isOnlineOrder ? "" : AmountUtils.formatMoney(packageFee));

        // 订单总金额（不含税费和服务费）
        BigDecimal shownTotalAmountWithoutServiceFee = ticket.getSdkTicket().getTotalAmount();
        // Total shown without tax and service fee: e.g. total 110, tax 6 and service 4 give 100;
        // null or zero fees are not subtracted.
        if (taxFee != null && taxFee.compareTo(BigDecimal.ZERO) != 0) {
            shownTotalAmountWithoutServiceFee = shownTotalAmountWithoutServiceFee.subtract(taxFee);
        }

        if (serviceFee != null && serviceFee.compareTo(BigDecimal.ZERO) != 0) {
            shownTotalAmountWithoutServiceFee = shownTotalAmountWithoutServiceFee.subtract(serviceFee);
        }

        templateOrg = templateOrg.replace("", isOnlineOrder ? "" : AmountUtils.formatMoney(shownTotalAmountWithoutServiceFee));

        BigDecimal payMoney = BigDecimal.ZERO;
        // 支付方式集合
        List<SdkTicketPayment> sectors = ticket.getSdkTicketpayments();
        // payMoney is the sum of every payment's amount.
        if (ListUtil.isNotEmpty(sectors)) {
            // 获取所有支付方式的支付额
            for (SdkTicketPayment sectorEntity : sectors) {
                payMoney = payMoney.add(sectorEntity.getAmount());
            }
        }

        // Group-buy coupon difference, added to both the receivable and the money taken.
        BigDecimal discountOfTheMemberCardWithOCoupon = getTuangouDValue(ticket.getUsePrepareCoupons());

        //本次支付
        String receipedStr = AmountUtils.formatMoney(received);
        // 本次积分抵扣
        String pointCouponStr = AmountUtils.formatDefault(exchange);
        // 应收金额
        BigDecimal receivable = (sdkTicket.getTotalAmount().add(discountOfTheMemberCardWithOCoupon));
        // Outside mode six, a payment sum below the receivable is added to it; e.g. a total of 50
        // with no coupon difference and payments of 20 gives 70.
        if (!IndustryUtils.isYModeSix() && payMoney.compareTo(receivable) < 0) {
            receivable = receivable.add(payMoney);
        }
        String receiveMable = AmountUtils.formatMoney(receivable);
        // 实收
        BigDecimal takeMoney = ticket.getTakeMoney();
        if (takeMoney != null) {
            takeMoney = takeMoney.add(discountOfTheMemberCardWithOCoupon);
        }
        String changeStr = AmountUtils.formatMoney(takeMoney);
        // 找零
        String changeable = AmountUtils.formatMoney(ticket.getChangeMoney());
        String changeSaveable = AmountUtils.formatMoney(ticket.getChangeSave());

        String noTaxOrServiceFeeTotalWithReserveString = AmountUtils.formatMoney(ticket.getSdkTicket().getTotalOriginalMoneyWithTax());

        // 线上订单使用订单总金额
        BigDecimal totalMoney = receivable;
        String webOrderNo = sdkTicket.getWebOrderNo();
        // For web orders, the stored take-out order's total replaces the receivable as the order
        // total when the order is found.
        if (StringUtil2.isNotEmpty(webOrderNo)) {
            ProductOrderAndItems productorder = TakeoutOrderDao.getInstance().getOrderByOrderNo(webOrderNo);
            if (productorder != null) {
                totalMoney = productorder.getTotalAmount();
            }
        }

        templateOrg = templateOrg.replace("", isOnlineOrder ? "" : receipedStr);
        templateOrg = templateOrg.replace("", isOnlineOrder ? "" : receipedStr);
        templateOrg = templateOrg.replace("", pointCouponStr);
        templateOrg = templateOrg.replace("", isOnlineOrder ? "" : AmountUtils.formatMoney(totalMoney));
        templateOrg = templateOrg.replace("", isOnlineOrder ? "" : receiveMable);
        templateOrg = templateOrg.replace("", isOnlineOrder ? "" : changeStr);

        templateOrg = templateOrg.replace("", isOnlineOrder ? "" : changeable);
        templateOrg = templateOrg.replace("", isOnlineOrder ? "" : changeSaveable);

        // With payments, the remaining tag gets receivable minus payments; with none, the paid
        // amount shows zero and the remaining amount equals the receivable.
        if (payMoney.compareTo(BigDecimal.ZERO) > 0) {
            BigDecimal retMoney = receivable.subtract(payMoney);

            templateOrg = templateOrg.replace("", isOnlineOrder ? "" : AmountUtils.formatMoney(payMoney));
            templateOrg = templateOrg.replace("", isOnlineOrder ? "" : AmountUtils.formatMoney(retMoney));
        } else {
            //没有其它支付方式的情况
            templateOrg = templateOrg.replace("", isOnlineOrder ? "" : AmountUtils.formatMoney(BigDecimal.ZERO));
            templateOrg = templateOrg.replace("", isOnlineOrder ? "" : receiveMable);
        }

        // 购买数量统计
        String hint = getResourceString(StringIds.buy_count_cnt, AmountUtils.formatDefault(available));
        templateOrg = templateOrg.replace("", hint);
        templateOrg = templateOrg.replace("", isOnlineOrder ? "" : noTaxOrServiceFeeTotalWithReserveString);
        // 折扣
        String discountStr = AmountUtils.formatDefault(ClickGuard.normalizeDiscount(sdkTicket.getDiscount())) + "%";
        templateOrg = templateOrg.replace("", isOnlineOrder ? "" : discountStr);
        if (templateOrg.contains("")) {
            BigDecimal otherPayMoneyTotal;
            // Rounding for the change amount depends on the settings: with balance-wipe pay
            // methods configured and payments present, tickets with a balance payment use
            // roundForPayMethods and others applyRounding; otherwise the setting scale is used.
            boolean incalMoneyFromPoint = ListUtil.isNotEmpty(AppSettings.balanceWipeLimitPayMethods) && ListUtil.isNotEmpty(sectors);

            if (incalMoneyFromPoint) {
                boolean hasBalanceFak = ProductUtilKt.hasBalancePayment(sectors);
                otherPayMoneyTotal = hasBalanceFak ? ProductUtilKt.roundForPayMethods(receivable) : AmountUtils.applyRounding(receivable);
            } else {
                otherPayMoneyTotal = AmountUtils.roundToSettingScale(receivable);
            }

            // Change is received minus the rounded receivable, plus tax (only when table selection
            // is off), service fee and tip when non-zero.
            BigDecimal totalMoneyAmount = received.subtract(otherPayMoneyTotal);
            if (!AppSettings.enableTableSelect && taxFee != null && taxFee.compareTo(BigDecimal.ZERO) != 0) {
                totalMoneyAmount = totalMoneyAmount.add(taxFee);
            }
            if (serviceFee != null && serviceFee.compareTo(BigDecimal.ZERO) != 0) {
                totalMoneyAmount = totalMoneyAmount.add(serviceFee);
            }
            // 小费
            if (tip != null && tip.compareTo(BigDecimal.ZERO) != 0) {
                totalMoneyAmount = totalMoneyAmount.add(tip);
            }
            String totalMoneyAmountStr = AmountUtils.formatMoney(totalMoneyAmount);
            // 特定支付方式加上附加费
            if (ListUtil.isNotEmpty(ticket.getSdkTicketpayments())
                    && (ticket.getSdkTicketpayments().get(0).getPayMethodCode() == -205
                    || PayMethodUtilsKt.hasTyroCode(ticket.getSdkTicketpayments().get(0).getPayMethodCode()))
                    && surcharge != null) {
                // When the first payment has code -205 or one of the codes
                // PayMethodUtilsKt.hasTyroCode accepts, the surcharge is added on top.
                totalMoneyAmount = totalMoneyAmount.add(surcharge);
                totalMoneyAmountStr = AmountUtils.formatMoney(totalMoneyAmount);
            }

            // Orders from a take-out source print this amount as empty.
            if (!TextUtils.isEmpty(ticket.getWebOriginalOrderSource()) && OrderApi.isTakeoutSource(ticket.getWebOriginalOrderSource())) {
                // 第三方订单不展示该金额
                totalMoneyAmountStr = "";
            }
            templateOrg = templateOrg.replace("", isOnlineOrder ? "" : totalMoneyAmountStr);
            templateOrg = templateOrg.replace("", isOnlineOrder ? "" : totalMoneyAmountStr);
        }

        // 微信、支付宝等优惠券
        if (templateOrg.contains("")) {
            StringBuilder sBuilder = new StringBuilder(32);
            List<SdkTicketPayment> sdkTicketPayments = ticket.getSdkTicketpayments();
            if (sdkTicketPayments != null) {
                for (SdkTicketPayment sdkTicketPayment : sdkTicketPayments) {
                    // Each payment with a positive coupon fee contributes its print name and the
                    // fee as a negative amount.
                    BigDecimal couponFee = sdkTicketPayment.getCouponFee();
                    if (couponFee != null && couponFee.compareTo(BigDecimal.ZERO) > 0) {
                        String paymentStr = getPaymentPrintName(sdkTicketPayment);
                        sBuilder.append(paymentStr).append(" -").append(AmountUtils.formatMoney(couponFee)).append("");
                    }
                }
            }

            if (sBuilder.length() > 0) {
                sBuilder.deleteCharAt(sBuilder.length() - 1);
                templateOrg = templateOrg.replace("", isOnlineOrder ? "" : sBuilder.toString());
            } else {
                templateOrg = templateOrg.replace("", "");
            }
        }

        //抹零金额
        BigDecimal round = sdkTicket.getRounding();
        // In mode seven or zero the rounding prints negated; a null rounding prints '0', and
        // online orders print nothing.
        if (round != null) {
            templateOrg = templateOrg.replace("", IndustryUtils.isModeSevenOrZero() ? (isOnlineOrder ? "" : AmountUtils.formatMoney(round.negate())) : (isOnlineOrder ? "" : AmountUtils.formatMoney(round)));
        } else {
            templateOrg = templateOrg.replace("", isOnlineOrder ? "" : "0");
        }

        return templateOrg;

    }

    public String openTableCashierReplace(Ticket ticket, String templateOrg) {
        // Only in mode six for restaurants or bars; tables are sorted in place, and each table
        // with an opening cashier uid above zero adds 'name(jobNumber)', comma-joined with the
        // last comma cut.
        if (IndustryUtils.isYModeSix() && IndustryUtils.isRestaurantOrBar()) {
            if (templateOrg.contains("")) {
                List<SdkRestaurantTable> restaurantTables = ticket.getSdkRestaurantTables();
                String result = "";
                if (ListUtil.isNotEmpty(restaurantTables)) {
                    Collections.sort(restaurantTables);
                    for (SdkRestaurantTable sdkRestaurantTable : restaurantTables) {
                        if (sdkRestaurantTable.getTableStatus() != null) {
                            long uid = sdkRestaurantTable.getTableStatus().getOpenTableCashierUid();
                            if (uid > 0) {
                                List<SdkCashier> sdkCashierList = CashierDao.getInstance().query("uid=?", new String[]{"" + uid});
                                if (ListUtil.isNotEmpty(sdkCashierList)) {
                                    SdkCashier temp = sdkCashierList.get(0);
                                    result += temp.getName() + "(" + temp.getJobNumber() + "),";
                                }
                            }
                        }

                    }

                    if (result.length() > 0) {
                        result = result.substring(0, result.length() - 1);
                    }

                }
                templateOrg = templateOrg.replace("", result);
            }
        }

        return templateOrg;
    }

    public String printWebOrderUsedCoupon(String templateOrg, Ticket ticket) {
        // Only discounts whose promotion rule has use type 1 are listed; the header line is
        // inserted only when at least one qualifies, so the tag may get an empty string.
        List<TicketDiscountDetailDto> discountDetails = ticket.getSdkTicket().getDiscountDetails();
        if (ListUtil.isNotEmpty(discountDetails)) {
            StringBuilder builder = new StringBuilder(256);
            for (TicketDiscountDetailDto dto : discountDetails) {
                ArrayList<SdkPromotionRule> rules = PromotionRuleDao.getInstance().query("uid=?", new String[]{"" + dto.getPromotionRuleUid()});
                if (rules.size() > 0 && rules.get(0).getUseType() == 1) {
                    String name = "" + dto.getActivityName() + "" + dto.getDiscountTimes();
                    // Amounts are rounded half-up to two places and laid out in two columns by
                    // printUtil.
                    BigDecimal amount = dto.getDiscountTotalAmount().setScale(2, BigDecimal.ROUND_HALF_UP);
                    String amountStr = "" + DeviceUtil.currencySymbol + AmountUtils.formatMoney(amount);
                    for (String line : printUtil.twoColumnLines(name, amountStr)) {
                        builder.append(line);
                    }
                }
            }
            if (builder.length() > 0) {
                builder.insert(0, "* \u672c\u5355\u4f7f\u7528\u4f18\u60e0\u5238\u4fe1\u606f\uff1a " + printer.newlineText);
            }
            String couponDetail = builder.toString();
            templateOrg = replaceWithCheckTag(templateOrg, "#{\u4f18\u60e0\u5238\u4f7f\u7528\u660e\u7ec6}", couponDetail);
            templateOrg = templateOrg.replace("#{\u4f18\u60e0\u5238\u4f7f\u7528\u660e\u7ec6}", couponDetail);
        } else {
            // No discount details at all removes the coupon tag, with its newline outside advanced
            // mode.
            templateOrg = replaceSpaceWithNL(templateOrg, "#{\u4f18\u60e0\u5238\u4f7f\u7528\u660e\u7ec6}");
        }
        return templateOrg;
    }

    /**
     * 获取团购券的差额
     * @param usePrepareCoupons
     * @return
     */
    protected BigDecimal getTuangouDValue(List<UsePrepareCoupon> usePrepareCoupons) {
        // Member card type 1 sums total amount minus actual buy price per coupon, type 2 sums
        // original price minus actual buy price, and any other type or no coupons gives zero; e.g.
        // a coupon worth 100 bought for 80 adds 20.
        BigDecimal discountOfTheMemberCardWithOCoupon = BigDecimal.ZERO;
        if (ListUtil.isNotEmpty(usePrepareCoupons) && AppSettings.memberCardType == 1){
            for (UsePrepareCoupon usePrepareCoupon:usePrepareCoupons){
                PrepareCouponResponseDTO prepareCoupon=usePrepareCoupon.getPrepareCoupon();
                discountOfTheMemberCardWithOCoupon=discountOfTheMemberCardWithOCoupon.add(prepareCoupon.getTotalAmount().subtract(prepareCoupon.getActualBuyPrice()));
            }

        }else if (ListUtil.isNotEmpty(usePrepareCoupons) && AppSettings.memberCardType == 2) {
            for (UsePrepareCoupon usePrepareCoupon : usePrepareCoupons) {
                PrepareCouponResponseDTO prepareCoupon = usePrepareCoupon.getPrepareCoupon();
                discountOfTheMemberCardWithOCoupon = discountOfTheMemberCardWithOCoupon.add(prepareCoupon.getOriginalPrice().subtract(prepareCoupon.getActualBuyPrice()));
            }
        }
        return discountOfTheMemberCardWithOCoupon;
    }

    /**
     * ====================线上单处理=======================
     */
    protected String webOrderReplace(String orderOriginDelivery, String orderId, String orderSource, String orderTime,
                                     String preOrderTime, String confirmOrderPhone, String templateOrg) {
        // Plain substitution of already formatted web order fields; String.replace throws on a
        // null replacement, so every argument must be non-null.
        templateOrg = templateOrg.replace("", orderOriginDelivery);
        templateOrg = templateOrg.replace("", orderId);
        templateOrg = templateOrg.replace("", orderSource);
        templateOrg = templateOrg.replace("", orderTime);
        templateOrg = templateOrg.replace("", preOrderTime);
        templateOrg = templateOrg.replace("", confirmOrderPhone);
        return templateOrg;
    }

    protected String ticketWebOrderReplace(Ticket ticket, String templateOrg) {
        // A null day sequence, reservation time or order source prints as an empty string.
        templateOrg = templateOrg.replace("", ticket.getDaySeq() == null ? "" : ticket.getDaySeq());

        // 预约时间
        String reservationTime = ticket.getReservationTime();
        templateOrg = templateOrg.replace("", reservationTime == null ? "" : reservationTime);


        templateOrg = templateOrg.replace("", ticket.getOrderSource() == null ? "" : ticket.getOrderSource());
        templateOrg = templateOrg.replace("", (ticket.getOrderSource() == null ? "" : ("" + ticket.getOrderSource() + "")));


        // 是否是线上单
        boolean isOnlineOrder = ticket.getOrderSource() != null && ticket.getOrderSource().contains("");
        if (isOnlineOrder) {
            templateOrg = templateOrg.replace("", "");
            templateOrg = templateOrg.replace("", "");
        }

        return templateOrg;

    }

    protected String webOrderClear(String templateOrg) {
        // Called by ticketReplace right after ticketWebOrderReplace to blank four more
        // placeholders.
        templateOrg = templateOrg.replace("", "");
        templateOrg = templateOrg.replace("", "");
        templateOrg = templateOrg.replace("", "");
        templateOrg = templateOrg.replace("", "");
        return templateOrg;
    }

    protected String webOrderItemReplace(Item item, String templateOrg) {
        BigDecimal amount = item.getProductPrice();
        String amountStr = AmountUtils.formatMoney(amount);
        BigDecimal productQuantity = item.getProductQuantity();

        List<ItemAttribute> attributes = item.getAttributes();

        // The comment, when present, comes before the attribute text; with neither, the tag is
        // removed with its newline outside advanced mode.
        templateOrg = handleSplitTags(templateOrg, attributes);
        String attr = RamStatic.itemAttributeTextWithFlag(attributes, false).toString();
        if (TextUtils.isEmpty(item.getComment()) && TextUtils.isEmpty(attr)) {
            templateOrg = replaceSpaceWithNL(templateOrg, "");

        } else {
            String comment = item.getComment();
            comment = TextUtils.isEmpty(comment) ? "" : (comment + "");
            templateOrg = templateOrg.replace("", comment + attr);
        }

        // A second variant uses the priced attribute text and strips newlines from the comment.
        String attrPrice = RamStatic.itemAttributeText(attributes).toString();
        if (TextUtils.isEmpty(item.getComment()) && TextUtils.isEmpty(attrPrice)) {
            templateOrg = replaceSpaceWithNL(templateOrg, "");

        } else {
            String comment = item.getComment();
            if (!TextUtils.isEmpty(comment)) {
                comment = comment.replace("\n", "");
            }
            comment = TextUtils.isEmpty(comment) ? "" : (comment + "");
            templateOrg = templateOrg.replace("", comment + attrPrice);
        }

        templateOrg = templateOrg.replace("", "");
        templateOrg = templateOrg.replace("", AmountUtils.formatDefault(productQuantity));
        templateOrg = templateOrg.replace("", DeviceUtil.currencySymbol + amountStr);
        // Line totals are product price times quantity, e.g. 12.00 × 2 = 24.00, and several total
        // tags share that value.
        templateOrg = templateOrg.replace("", DeviceUtil.currencySymbol + AmountUtils.formatMoney(AmountUtils.multiply(amount, productQuantity)));
        templateOrg = templateOrg.replace("", DeviceUtil.currencySymbol + AmountUtils.formatMoney(AmountUtils.multiply(amount, productQuantity)));

        templateOrg = templateOrg.replace("", DeviceUtil.currencySymbol + AmountUtils.formatMoney(AmountUtils.multiply(amount, productQuantity)));
        templateOrg = templateOrg.replace("", DeviceUtil.currencySymbol + AmountUtils.formatMoney(AmountUtils.multiply(amount, productQuantity)));
        templateOrg = templateOrg.replace("", DeviceUtil.currencySymbol + AmountUtils.formatMoney(AmountUtils.multiply(amount, productQuantity)));
        templateOrg = templateOrg.replace("", AmountUtils.formatDefault(item.getProductDiscount()));
        return templateOrg;
    }

    public String replaceCustomerCarUsedLog(Ticket ticket, String templateOrg) {
        // No log, no ticket, or a reversed ticket removes the whole card section through
        // StringUtil2.removeSection and fills nothing.
        if (!StringUtil2.isNotEmpty(ticket.getCustomerBalanceUsedLog()) || ticket.getSdkTicket() == null || ticket.getSdkTicket().getReversed() == 1) {
            return StringUtil2.removeSection(templateOrg, "", "#{:end}\n", "");
        }
        // 解析顾客卡使用记录
        CustomerBalanceUsedLogData customerBalanceUsedLogData = JsonUtil.getGson().fromJson(ticket.getCustomerBalanceUsedLog(), CustomerBalanceUsedLogData.class);
        if (customerBalanceUsedLogData != null && !customerBalanceUsedLogData.getCustomerBalanceUsedLogsBean().isEmpty()) {
            CustomerBalanceUsedLogData.CustomerBalanceUsedLogsBean customerBalanceUsedLogsBean = customerBalanceUsedLogData.getCustomerBalanceUsedLogsBean().get(0);
            if (customerBalanceUsedLogsBean != null) {
                // 支付前卡余额等于本次支付加支付后余额
                String balanceBeforePayment = customerBalanceUsedLogsBean.getUsedMoney().add(customerBalanceUsedLogsBean.getAfterUsedMoney()).toString();
                // 支付前本金等于支付前卡余额减支付前赠金
                String principalBeforePayment = customerBalanceUsedLogsBean.getUsedMoney().add(customerBalanceUsedLogsBean.getAfterUsedMoney()).subtract(customerBalanceUsedLogsBean.getUsedGiftMoney().add(customerBalanceUsedLogsBean.getAfterUsedGiftMoney())).toString();
                String rewardBeforePayment = customerBalanceUsedLogsBean.getUsedGiftMoney().add(customerBalanceUsedLogsBean.getAfterUsedGiftMoney()).toString();
                String balance = customerBalanceUsedLogsBean.getUsedMoney().toString();
                String principal = customerBalanceUsedLogsBean.getUsedMoney().subtract(customerBalanceUsedLogsBean.getUsedGiftMoney()).toString();
                String reward = customerBalanceUsedLogsBean.getUsedGiftMoney().toString();
                String balanceAfterPayment = customerBalanceUsedLogsBean.getAfterUsedMoney().toString();
                String principalAfterPayment = customerBalanceUsedLogsBean.getAfterUsedMoney().subtract(customerBalanceUsedLogsBean.getAfterUsedGiftMoney()).toString();
                String rewardAfterPayment = customerBalanceUsedLogsBean.getAfterUsedGiftMoney().toString();
                templateOrg = templateOrg.replace("#{\u652f\u4ed8\u524d\u5361\u4f59\u989d}", balanceBeforePayment);
                templateOrg = templateOrg.replace("", principalBeforePayment);
                templateOrg = templateOrg.replace("", rewardBeforePayment);
                templateOrg = templateOrg.replace("#{\u672c\u6b21\u652f\u4ed8\u5361\u4f59\u989d}", balance);
                templateOrg = templateOrg.replace("#{\u672c\u6b21\u652f\u4ed8\u672c\u91d1}", principal);
                templateOrg = templateOrg.replace("#{\u672c\u6b21\u652f\u4ed8\u8d60\u91d1}", reward);
                templateOrg = templateOrg.replace("#{\u652f\u4ed8\u540e\u5361\u4f59\u989d}", balanceAfterPayment);
                templateOrg = templateOrg.replace("", principalAfterPayment);
                templateOrg = templateOrg.replace("", rewardAfterPayment);
                templateOrg = StringUtil2.removeSection(templateOrg, "", "#{:end}\n", "");
                templateOrg = templateOrg.replace("", "");
                return templateOrg;
            }
        }
        return StringUtil2.removeSection(templateOrg, "", "#{:end}\n", "");
    }

    @Override
    public String toString() {
        String temp = getClass().getName();
        // Short class name followed by the status and the retry count.
        return temp.substring(temp.lastIndexOf('.') + 1) + "" + status + "" + retryTime + "}";
    }

    public int getPrintCnt() {
        // The base print count is one; it does not read cnt.
        return 1;
    }

    public int getPrintType() {
        return printType;
    }

    public void setPrintType(int printType) {
        this.printType = printType;
    }

    public long getIndex() {
        return index;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    @Override
    public boolean equals(Object o) {
        // Jobs are equal when they are of the same concrete class with the same index, whatever
        // their uid or content, so collection lookups such as List.remove match by index.
        if (o != null && o.getClass() == this.getClass()) {
            BaseTicketJob otherJob = (BaseTicketJob) o;
            return index == otherJob.getIndex();
        }

        return false;
    }

    public int getMaxLineLen() {
        return maxLineLen;
    }

    public void setMaxLineLen(int maxLineLen) {
        this.maxLineLen = maxLineLen;
    }

    public void prepare() {

    }

    public String getPrintAbstract() {
        return printAbstract;
    }

    public void setPrintAbstract(String printAbstract) {
        this.printAbstract = printAbstract;
    }

    /**
     * Resources are resolved through the application instance from ManagerApp.
     */
    public String getResourceString(@StringRes int stringId) {
        return ManagerApp.getInstance().getString(stringId);
    }

    public String getResourceString(@StringRes int stringId, Object... formatArgs) {
        return ManagerApp.getInstance().getString(stringId, formatArgs);
    }

    public void setPrinter(BasePrinter printer) {
        this.printer = printer;
    }

    public void setIsReprint(boolean isReprint) {
        this.isReprint = isReprint;
    }

    /**
     * 获取对应的发票链接
     */
    public String getInvoiceApiUrl(Ticket ticket) {
        SdkTicket sdkTicket = ticket.getSdkTicket();
        // The web order number is used when present, else the ticket serial; either is appended as
        // query text after the account from RamStatic.valririoAccount, which must not be null.
        String query = StringUtil2.isNotEmpty(sdkTicket.getWebOrderNo()) ?
                "&webOrderNo=" + sdkTicket.getWebOrderNo() : "&ticketSn=" + sdkTicket.getSn();
        return ApiConfig.baseUrl + "invoice/Home/MyInvoice?account=" + RamStatic.valririoAccount.getAccount()
                + query;
    }

    /**
     * 获取对应的国际版发票链接
     */
    public String getEnInvoiceApiUrl(Ticket ticket) {
        SdkTicket sdkTicket = ticket.getSdkTicket();
        // Uses the ticket serial even for web orders.
        return ApiConfig.baseUrl + "invoice/Home/abroad?account=" + RamStatic.valririoAccount.getAccount()
                + "&ticketSn=" + sdkTicket.getSn();
    }

    /**
     * 按模板类型和纸宽获取高级模板
     *
     * @param templateType
     */
    @Nullable
    public final String getAdvancedTemplate(int templateType) {
        int width;
        // Paper width maps to template size: 32 characters give 0, 64 give 2 and any other width
        // gives 1.
        switch (maxLineLen) {
            case 32:
                width = 0;
                break;
            case 64:
                width = 2;
                break;
            default:
                width = 1;
                break;
        }

        if (ListUtil.isNotEmpty(AppSettings.clientPrintTemplates)) {
            // The first stored template with the matching type and size is returned; its metadata
            // is parsed only if none was parsed for this job yet, and null means no template
            // matched.
            for (SyncClientPrintTemplate spt : AppSettings.clientPrintTemplates) {
                if (spt.getTemplateType() == templateType && spt.getTemplateSize() == width) {
                    String template = spt.getJsonData();
                    initClientPrintTemplateMetaData(spt.getMetaData());
                    return template;
                }
            }
        }

        return null;
    }

    protected String userAddressReplaceLabel(String templateOri) {
        int indexOf = templateOri.indexOf("");
        if (indexOf > -1) {
            // RamStatic.sdkUser must be loaded here; a null address prints the null_str resource.
            String address = RamStatic.sdkUser.getAddress();
            if (address != null) {
                templateOri = templateOri.replace("", address);
            } else {
                templateOri = templateOri.replace("", getResourceString(StringIds.null_str));

            }
        }
        return templateOri;
    }

    protected String userAddressReplace(String templateOrg) {
        int indexOf = templateOrg.indexOf("");
        if (indexOf > -1) {
            // Shop address: newlines are flattened, and text before the tag on the same line is
            // wrapped with it, as in customerReplace.
            String address = RamStatic.sdkUser.getAddress();

            if (address != null) {
                address = address.replace("\n", " ").trim();

                // 包含前置信息
                int delimiterIndex = templateOrg.lastIndexOf("\n", indexOf) + 1;

                String operateStr = null;

                // 如果存在
                if (delimiterIndex != indexOf) {
                    operateStr = templateOrg.substring(delimiterIndex, indexOf);
                }

                if (!address.equals("")) {
                    StringBuilder sBuilder = new StringBuilder(maxLineLen * 2);

                    // 地址函数替换
                    String addr = AddressUtil.format(operateStr != null ? operateStr + address : address);

                    // With batch ordering enabled, the formatted address goes in as it is;
                    // otherwise it is split into lines whose printer newlines become '\n', except
                    // the last line, which loses its newline.
                    if (AppSettings.enableBatchOrder) {
                        templateOrg = templateOrg.replace((operateStr != null ? operateStr : "") + "", addr);
                    } else {
                        ArrayList<String> lines = printUtil.splitLines(addr);

                        for (int i = 0; i < lines.size(); i++) {
                            String temp = lines.get(i);
                            if (i == lines.size() - 1) {
                                sBuilder.append(temp.replace(printer.newlineText, ""));
                            } else {
                                sBuilder.append(temp.replace(printer.newlineText, "\n"));
                            }
                        }

                        templateOrg = templateOrg.replace((operateStr != null ? operateStr : "") + "", sBuilder.toString());
                    }
                } else {
                    // An address that is empty after trimming prints the null_str resource.
                    templateOrg = templateOrg.replace("", getResourceString(StringIds.null_str));
                }
            } else {
                templateOrg = templateOrg.replace("", getResourceString(StringIds.null_str));
            }
        }

        return templateOrg;
    }

    protected String warehouseReplace(Ticket ticket, String templateOri) {
        templateOri = templateOri.replace("", ticket.getWarehouseUserName() == null ? "" : ticket.getWarehouseUserName());
        String melveRelTypeName = "";
        // Types 1 and 2 map to the normal and picking billing strings; any other type prints
        // nothing.
        if (1 == ticket.getMelveRelType()) {
            melveRelTypeName = ManagerApp.getInstance().getString(StringIds.normal_billing);
        } else if (2 == ticket.getMelveRelType()) {
            melveRelTypeName = ManagerApp.getInstance().getString(StringIds.picking_billing);
        }
        templateOri = templateOri.replace("", melveRelTypeName);
        return templateOri;
    }

}
