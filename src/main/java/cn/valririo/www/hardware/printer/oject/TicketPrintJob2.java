/*
 * Builds the receipt lines for a ticket by picking one of four renderer classes and delegating to
 * it. toPrintStrings first resolves a template, either a custom one or a default chosen by line
 * width. For a printSource of 5 or more it then looks up the matching configured printer, whose
 * settings and per-order-source JSON rules can replace the print type, suppress printing or
 * reorder the items. Items are held either as deep-copied Product objects or as the given
 * SdkTicketItem list, and useSdkItems decides which one the renderer receives. orderType and
 * printIndex are forwarded as receiptCode and waitType, and a null result means nothing is
 * printed.
 */
package cn.valririo.www.hardware.printer.oject;

import config.AppSettings;
import app.config.PrintConfig;
import app.config.RamStatic;
import app.db.TakeoutOrderDao;
import app.log.SdkLogger;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.FormatUtil;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.OrderPrintTypeRule;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.web_order.Productorder;
import app.printer2.ReceiptUtils;
import app.printer2.BasePrinter;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import cn.valririo.www.util.ProductUtilKt;

/**
 * 小票打印任务
 *
 */

public class TicketPrintJob2 extends BaseTicketPrinter2 {

    /**
     * Defaults to 0 and is forwarded to the chosen renderer as receiptCode; a value of 11 also
     * yields source type 11 in resolveOrderSourceType when no stored web order is found.
     */
    private int orderType = 0;
    /**
     * May stay null if never set; it is forwarded unchanged as the renderer's waitType.
     */
    private Integer printIndex;
    private Ticket ticket;
    /**
     * Holds deep copies made by copyProducts, so reordering it never touches the caller's list; it
     * stays null when the input list is null or empty.
     */
    private List<Product> products;
    /**
     * Held by reference rather than copied; it stays null when the input list is null or empty.
     */
    private List<SdkTicketItem> sdkTicketItems;
    /**
     * Selects the default format in defaultPrintType for 0 and for 1 to 4, and at 5 or more is
     * matched against printer uids in findPrinterByUid.
     */
    private long printSource;

    public void setPrintIndex(Integer printIndex) {
        this.printIndex = printIndex;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    /**
     * Same effect as setOrderType: the value is stored in orderType.
     */
    public void setCopyCount(int orderType) {
        setOrderType(orderType);
    }

    /**
     * Same effect as setPrintIndex: the value is stored in printIndex.
     */
    public void setLastChance(Integer printIndex) {
        setPrintIndex(printIndex);
    }

    /**
     * Set only by the second constructor; when true the renderers are built from sdkTicketItems,
     * otherwise from products.
     */
    private boolean useSdkItems;

    /**
     * Leaves useSdkItems false, so toPrintStrings renders the copied products.
     */
    public TicketPrintJob2(Ticket ticket, List<Product> products, long printSource) {
        this.ticket = ticket;
        this.printSource = printSource;
        copyProducts(products);
    }

    public TicketPrintJob2(Ticket ticket, List<SdkTicketItem> sdkTicketItems, long printSource, boolean useSdkItems) {
        this.ticket = ticket;
        this.printSource = printSource;
        this.useSdkItems = useSdkItems;
        setTicketItems(sdkTicketItems);
    }

    /**
     * Returns null when no restaurant areas are loaded. Otherwise it writes the area of the first
     * table, a dash, then every table name joined by commas; tables A1 and A2 in area Hall give
     * Hall-A1,A2. With no tables the result is an empty string.
     */
    @Override
    public String getPrintAbstract() {
        if (RamStatic.restaurantAreas.size() > 0) {
            StringBuilder sbTableName = new StringBuilder(32);
            List<SdkRestaurantTable> sdkTables = ticket.getSdkRestaurantTables();
            if (sdkTables != null && sdkTables.size() > 0) {
                sbTableName.append(sdkTables.get(0).getRestaurantAreaName());
                sbTableName.append("-");
                for (SdkRestaurantTable sdkTable : sdkTables) {
                    sbTableName.append(sdkTable.getName());
                    sbTableName.append(",");
                }
                // Drops the comma appended after the last table name.
                sbTableName.deleteCharAt(sbTableName.length() - 1);
            }
            return sbTableName.toString();
        }
        return null;
    }

    /**
     * Reorders the item lists before rendering. printSort 1 groups by category, using
     * sdkTicketItems when it has entries and products only otherwise. Any other printSort reverses
     * products, and only when both the industry check and the reverseItemOrder setting hold.
     */
    private void adjustItemOrder(LocalUserPrinter localUserPrinter) {
        Integer printSort = localUserPrinter.getUserPrinter().getPrintSort();
        if (printSort != null && printSort == 1) {
            if (ListUtil.isNotEmptyList(sdkTicketItems)) {
                sdkTicketItems = ReceiptUtils.groupTicketItemsByCategory(sdkTicketItems);
            } else if (ListUtil.isNotEmptyList(products)) {
                products = ReceiptUtils.groupProductsByCategory(products);
            }
        } else {
            if (IndustryUtils.isYModeSix() && AppSettings.reverseItemOrder) {
                if (ListUtil.isNotEmptyList(products)) {
                    Collections.reverse(products);
                }
            }
        }
    }

    /**
     * Returns null when no template resolves or a matched rule hides this order. The print type
     * starts from defaultPrintType, can be replaced by the printer's own type and then by a rule's
     * type. An empty template picks a built-in renderer and a non-empty one a template-driven
     * renderer; in each case type 0 or 2 selects one class and any other value the second. Every
     * renderer gets the printer's line length, with advanced mode and the extra footer switched
     * off.
     */
    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        String title = resolvePrintTemplate(printer);
        if (title == null) {
            return null;
        }
        boolean shouldPrint = true;
        int printType = defaultPrintType();
        // Only values of 5 or more are looked up as printer uids; lower values keep the default
        // type.
        if (printSource >= 5L) {
            LocalUserPrinter localUserPrinter = findPrinterByUid(printSource);
            if (localUserPrinter != null) {
                printType = localUserPrinter.getUserPrinter().getPrintType();

                RuleSettings ruleSettings = findRuleSettings(localUserPrinter);
                if (ruleSettings != null) {
                    shouldPrint = ruleSettings.visible;
                    // A printer with uid 10000 keeps its own printType even when a rule exists,
                    // though the rule's visibility still applies. When no rule matched,
                    // ruleSettings.printType is 0, so any other printer then falls to type 0.
                    if(localUserPrinter.getUserPrinter().getUid() != 10000){
                        printType = ruleSettings.printType;
                    }
                }

                // Runs only for a found printer, and before the renderer is built, so the new
                // order is what gets printed.
                adjustItemOrder(localUserPrinter);
            }
        }
        // 根据设置，判断是否显示
        if (!shouldPrint) {
            return null;
        }
        // Only the emptiness of the template decides the renderer family; the template text itself
        // is not passed to the renderers here.
        if (StringUtil2.isEmpty(title)) {
            // 使用默认打印格式
            if (printType == 0 || printType == 2) {
                TicketStringPrinter ticketStringPrinter;
                if (useSdkItems) {
                    ticketStringPrinter = new TicketStringPrinter(ticket, sdkTicketItems, printSource, useSdkItems);
                } else {
                    ticketStringPrinter = new TicketStringPrinter(ticket, products, printSource);
                }

                ticketStringPrinter.receiptCode = orderType;
                ticketStringPrinter.waitType = printIndex;
                ticketStringPrinter.isAdvancedMode = false;
                ticketStringPrinter.printExtraFooter = false;

                ticketStringPrinter.setMaxLineLen(printer.getMaxLineLen());
                ticketStringPrinter.setPrintType(printType);
                return ticketStringPrinter.toPrintStrings(printer);
            } else {
                TicketPrinter2 ticketPrintJob;
                if (useSdkItems) {
                    ticketPrintJob = new TicketPrinter2(ticket, sdkTicketItems, printSource, useSdkItems);
                } else {
                    ticketPrintJob = new TicketPrinter2(ticket, products, printSource);
                }

                ticketPrintJob.receiptCode = orderType;
                ticketPrintJob.waitType = printIndex;
                ticketPrintJob.setMaxLineLen(printer.getMaxLineLen());
                ticketPrintJob.isAdvancedMode = false;
                ticketPrintJob.printExtraFooter = false;

                return ticketPrintJob.toPrintStrings(printer);
            }
        } else {
            // 使用自定义模板
            if (printType == 0 || printType == 2) {

                TicketPrintJob ticketPrintJob;
                if (useSdkItems) {
                    ticketPrintJob = new TicketPrintJob(ticket, sdkTicketItems, printSource, useSdkItems);
                } else {
                    ticketPrintJob = new TicketPrintJob(ticket, products, printSource);
                }

                ticketPrintJob.receiptCode = orderType;
                ticketPrintJob.waitType = printIndex;
                ticketPrintJob.isAdvancedMode = false;
                ticketPrintJob.printExtraFooter = false;

                ticketPrintJob.setMaxLineLen(printer.getMaxLineLen());
                ticketPrintJob.setPrintType(printType);
                // Only this branch, a custom template with type 0 or 2, also receives the
                // ticketPrintStyle setting.
                ticketPrintJob.setPrintStyle(AppSettings.ticketPrintStyle);

                return ticketPrintJob.toPrintStrings(printer);
            } else {
                ProductListPrinter2 ticketStringPrintJob;
                if (useSdkItems) {
                    ticketStringPrintJob = new ProductListPrinter2(ticket, sdkTicketItems, printSource, useSdkItems);
                } else {
                    ticketStringPrintJob = new ProductListPrinter2(ticket, products, printSource);
                }

                ticketStringPrintJob.receiptCode = orderType;
                ticketStringPrintJob.waitType = printIndex;
                ticketStringPrintJob.isAdvancedMode = false;
                ticketStringPrintJob.printExtraFooter = false;

                ticketStringPrintJob.setMaxLineLen(printer.getMaxLineLen());
                return ticketStringPrintJob.toPrintStrings(printer);
            }
        }
    }

    /**
     * Logs and leaves products null on a null or empty list; otherwise it fills a new list with
     * each product's deepCopy, in the same order.
     */
    private void copyProducts(List<Product> productList) {
        if (ListUtil.isEmptyList(productList)) {
            SdkLogger.getInstance().debug("厨打小票商品列表（products）为空");
            return;
        }

        this.products = new ArrayList<>(productList.size());

        Product newProduct;
        for (Product product : productList) {
            newProduct = product.deepCopy();
            products.add(newProduct);
        }
    }

    /**
     * Logs and leaves sdkTicketItems null on a null or empty list; otherwise it keeps the caller's
     * list itself.
     */
    private void setTicketItems(List<SdkTicketItem> sdkTicketItems) {
        if (ListUtil.isEmptyList(sdkTicketItems)) {
            SdkLogger.getInstance().debug("厨打小票商品列表（sdkTicketItems）为空");
            return;
        }

        this.sdkTicketItems = sdkTicketItems;
    }


    /**
     * Source 0 reads the main printer setting and 1 to 4 the sub printer setting: true gives 0 and
     * false gives 1. Any other source, negative or 5 and up, gives 1.
     */
    private int defaultPrintType() {
        if (printSource == 0L) {
            return !AppSettings.mainPrinterTicketFormat ? 1 : 0;
        } else if (printSource > 0L && printSource < 5L) {
            return !AppSettings.subPrinterTicketFormat ? 1 : 0;
        }
        return 1;
    }

    /**
     * Checks PrintConfig.userPrinter first, then PrintConfig.userPrinters in order, and returns
     * the first whose uid equals printSource, or null when none does.
     */
    private LocalUserPrinter findPrinterByUid(long printSource) {
        List<LocalUserPrinter> printers = new ArrayList<>();
        LocalUserPrinter defaultPrinter = PrintConfig.userPrinter;
        if (defaultPrinter != null) {
            printers.add(defaultPrinter);
        }
        printers.addAll(PrintConfig.userPrinters);
        for (LocalUserPrinter userPrinter : printers) {
            if (userPrinter.getUserPrinter().getUid() == printSource) {
                return userPrinter;
            }
        }
        return null;
    }

    /**
     * 查找规则打印设置
     */
    private RuleSettings findRuleSettings(LocalUserPrinter localUserPrinter) {
        // Returns null when the printer has no rule JSON or the JSON parses to an empty list, so
        // toPrintStrings keeps the printer's type and prints. Rules are compared on orderType with
        // resolveOrderSourceType, and the first match wins. A matched rule with a null visible
        // counts as visible. With no match a RuleSettings is still returned, with visible true and
        // printType 0.
        String orderPrintTypeRule = localUserPrinter.getUserPrinter().getOrderPrintTypeRule();
        if (StringUtil2.isEmpty(orderPrintTypeRule)) {
            return null;
        }

        List<OrderPrintTypeRule> rules = JsonUtil.getGson().fromJson(orderPrintTypeRule,
                new TypeToken<List<OrderPrintTypeRule>>() {
                }.getType());
        if (ListUtil.isEmptyList(rules)) {
            return null;
        }

        int orderSource = resolveOrderSourceType();
        OrderPrintTypeRule matchRule = null;

        for (OrderPrintTypeRule rule : rules) {
            if (orderSource == rule.getOrderType()) {
                matchRule = rule;
                break;
            }
        }
        // 类型 11 未配置规则时，沿用类型 8 的规则
        if (matchRule == null && orderSource == 11) {
            for (OrderPrintTypeRule rule : rules) {
                if (rule.getOrderType() == 8) {
                    matchRule = rule;
                    break;
                }
            }
        }

        RuleSettings ruleSettings = new RuleSettings();
        if (matchRule != null) {
            ruleSettings.visible = matchRule.getVisible() == null || matchRule.getVisible();
            ruleSettings.printType = matchRule.getPrintType();
        } else {
            // 默认全部允许打印
            ruleSettings.visible = true;
        }
        return ruleSettings;
    }

    /**
     * Looks up the stored web order by the ticket's web order number. Each listed orderSource
     * string maps to its fixed code; any other source falls back on deliveryType: 1 gives 4, 2
     * gives 7, 3 gives 7 with a reservation time and 5 without, and any other value gives 5. With
     * no web order number or no stored order, the result is 11 when orderType is 11 and 8
     * otherwise.
     */
    private int resolveOrderSourceType() {
        String webOrderNo = ticket.getSdkTicket().getWebOrderNo();
        if (StringUtil2.isNotEmpty(webOrderNo)) {
            Productorder productorder = TakeoutOrderDao.getInstance().getOrderByOrderNo(webOrderNo);
            if (productorder != null) {
                switch (productorder.getOrderSource()) {
                    case "ELEME_WAIMAI":
                        return 1;
                    case "MEITUAN_WAIMAI":
                        return 2;
                    case "BAIDU_WAIMAI":
                        return 3;
                    case "ZIYING_PLATFORM":
                        return 6;
                    case "DOUYIN_HOUR":
                        return 9;
                    case "JDDJ_MIAOSONG":
                        return 10;
                    default:
                        int deliveryType = productorder.getDeliveryType();
                        if (deliveryType == 1) {
                            return 4;
                        } else if (deliveryType == 2) {
                            return 7;
                        } else if (deliveryType == 3) {
                            if (productorder.getReservationTime() != null) {
                                return 7;
                            } else {
                                return 5;
                            }
                        }
                        return 5;
                }
            }
        }
        return orderType == 11 ? 11 : 8;
    }

    /**
     * 加载打印模板，未配置时按打印机行宽使用默认模板
     */
    private String resolvePrintTemplate(BasePrinter printer) {
        // Asks for template type 2 and switches this job to advanced mode when one is loaded.
        // Otherwise a 32-character line width picks narrowTicketTemplate and any other width picks
        // wideTicketTemplate. Either result passes through removeNbsp before it is returned.
        String title = CustomerTemplateKt.loadPrintTemplate(this, 2, TicketPrintJob2::emptyCallback);
        if (StringUtil2.isEmpty(title)) {
            if (printer.getMaxLineLen() == 32) {
                title = AppSettings.narrowTicketTemplate;
            } else {
                title = AppSettings.wideTicketTemplate;
            }
        } else {
            isAdvancedMode = true;
        }
        return ProductUtilKt.removeNbsp(title);
    }

    /**
     * Ignores the string handed back by loadPrintTemplate.
     */
    private static Unit emptyCallback(String s) {
        return null;
    }

    /**
     * Result of findRuleSettings: whether the order may print, and the rule's print type.
     */
    private static class RuleSettings {
        /**
         * 是否允许打印
         */
        boolean visible;

        /**
         * 打印方式
         */
        int printType;
    }
}
