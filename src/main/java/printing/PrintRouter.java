/*
 * Decides which printers get an order's receipt and how the order's products or ticket items are
 * split across printers, reading only static settings from PrintConfig and AppSettings. Receipt
 * decisions run through buildReceiptContext: it finds the local client-printer config whose uid
 * equals the printer's index, then checks the order-source rules, the order-type rules and the
 * table areas in that order, and canPrintReceipt reduces the result to a boolean. Product and item
 * printing either groups items by the printer UIDs on their categories (category mode) or by the
 * "y" flags of attributes 2/3/4 into fixed printer indexes 1, 2, 3 and 0. Label printing queues
 * one job for index 0 and then one job per category-bound label printer.
 */
package printing;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.garravan.valririo.sync.entity.SyncCate;
import cn.valririo.www.app.ManagerApp;
import config.AppSettings;
import app.config.PrintConfig;
import app.settings.HangReceiptManager;
import app.weborder.WebOrderHelper;
import app.db.CateDao;
import cn.valririo.www.hardware.printer.oject.BaseTicketJob;
import cn.valririo.www.hardware.printer.oject.BaseTicketPrinter2;
import cn.valririo.www.hardware.printer.oject.LabelTicketPrinter;
import cn.valririo.www.hardware.printer.oject.TicketPrintJob2;
import cn.valririo.www.hostclient.objects.PendingOrderSourceType;
import log.Logger2;
import cn.valririo.www.mo.KitchenOrder;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.otto.BakeKdsEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.LocalClientPrinter;
import cn.valririo.www.vo.ReceiptPrintContext;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkUserLabelPrinter;
import cn.garravan.valririo.sync.entity.SyncUserPrinter;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import app.printer2.BasePrinter;
import app.printer2.PrintTaskEntry;

/**
 * 打印路由/决策辅助工具类：
 * 按打印机配置判断小票是否打印，并按商品分类或商品属性把商品分发到各打印机。
 */

public class PrintRouter {

    /**
     * 按 uid 查找本地打印机配置实体。
     */
    private static LocalClientPrinter findPrinterByUid(BasePrinter printer) {
        // Returns null when the printer is null or no client printers are configured. The
        // printer's index is compared with each config's client-printer uid, and the first match
        // is returned, so duplicate uids resolve to the earliest list entry. Entries with no
        // client printer are skipped, so any config this method returns has a non-null client
        // printer.
        if (printer != null && !ListUtil.isEmpty(PrintConfig.clientPrinters)) {
            for (LocalClientPrinter p : PrintConfig.clientPrinters) {
                if (p == null || p.getClientPrinter() == null) {
                    continue;
                }
                long uid = p.getClientPrinter().getUid();
                // The comparison is numeric. A printer with index 5 matches the config whose
                // client-printer uid is 5.
                if (printer.getIndex() == uid) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * 从工单中获取订单来源编码。
     * 2=MEITUAN_WAIMAI 3=ELEME_WAIMAI 4=DOUYIN_WAIMAI 5=ZIYING* 6=DOUYIN_HOUR 7=JDDJ_MIAOSONG，其余为 1
     */
    public static int getOrderSourceCode(Ticket ticket) {
        // A null ticket, or a ticket with no SDK ticket, falls back to source code 1, the same
        // code as an unknown source.
        if (ticket == null || ticket.getSdkTicket() == null) {
            return 1;
        }
        String orderSource = ticket.getWebOriginalOrderSource();

        // An empty or null web source string also yields 1. As a result, mapOrderSource is only
        // ever called with a non-empty string.
        if (TextUtils.isEmpty(orderSource)) {

            return 1;
        } else {

            return mapOrderSource(orderSource);
        }
    }

    private static int mapOrderSource(String webOriginalOrderSource) {
        // The prefix test runs before the exact switch, so any source beginning with "ZIYING" maps
        // to 5 whatever follows it. For example, "ZIYING_APP" gives 5.
        if (!TextUtils.isEmpty(webOriginalOrderSource) && webOriginalOrderSource.startsWith("ZIYING")) {
            return 5;
        }

        // The match is exact and case-sensitive. "MEITUAN_WAIMAI" gives 2, but "meituan_waimai"
        // falls to the default and gives 1.
        switch (webOriginalOrderSource) {
            case "MEITUAN_WAIMAI":
                return 2;
            case "DOUYIN_WAIMAI":
                return 4;
            case "ELEME_WAIMAI":
                return 3;
            case "DOUYIN_HOUR":
                return 6;
            case "JDDJ_MIAOSONG":
                return 7;
            default:
                return 1;
        }
    }


    /**
     * 构建接单打印使用的上下文，包含打印顺序以及是否为默认配置；返回 null 表示该打印机不打印。
     */
    public static ReceiptPrintContext buildReceiptContext(@NonNull BasePrinter printer,
                                                          List<SdkRestaurantTable> tables,
                                                          int orderSources,
                                                          int orderType,
                                                          BaseTicketJob printerFormatter) {
        if (printerFormatter != null) {
            printerFormatter.setMaxLineLen(printer.getMaxLineLen());
        }
        LocalClientPrinter localPrinter = findPrinterByUid(printer);
        // With no local config, only the printer at index 0 can be suppressed: it returns null
        // when any configured client printer would accept this order. Every other index without a
        // config prints with sort 1 and the default flag set. For example, index 0 with one client
        // printer that has a valid IP and no rules gives null, while index 3 with no config gives
        // context(1, true).
        if (localPrinter == null) {
            if (printer != null && printer.getIndex() == 0) {
                if (matchesAnyPrinter(tables, orderSources, orderType)) {
                    return null;
                }
            }
            return new ReceiptPrintContext(1, true);
        }

        if (printerFormatter != null) {

            // The configured print size replaces the printer's own width. For example, print size
            // 0 gives 32 characters and print size 2 gives 64, whatever the printer reported.
            printerFormatter.setMaxLineLen(getPrintLineWidth(printer, localPrinter));

        }


        // The three checks run in a fixed order: source, then order type, then table area. The
        // first one that fails makes this printer skip the receipt.
        if (!matchesPrintTypeRule(localPrinter, orderSources)) {
            return null;
        }

        if (!matchesOrderTypeRule(localPrinter, orderType)) {
            return null;
        }

        if (!matchesClientTableArea(tables, localPrinter)) {
            return null;
        }

        // The configured sort is passed through unchanged, including null when the config has
        // none. The false flag marks this context as coming from an explicit config.
        Integer localPrintSort = localPrinter.getClientPrinter() != null ? localPrinter.getClientPrinter().getPrintSort() : null;

        return new ReceiptPrintContext(localPrintSort, false);
    }

    public static boolean canPrintReceipt(BasePrinter printer,
                                          List<SdkRestaurantTable> tables,
                                          int orderSources,
                                          int orderType,
                                          BaseTicketJob printerFormatter) {
        // This has the same side effect as buildReceiptContext: the formatter's line width is set
        // even when the answer is false.
        return buildReceiptContext(printer, tables, orderSources, orderType, printerFormatter) != null;
    }

    /**
     * 按分类绑定的打印机，或按菜品属性（属性2/3/4）分组，分流打印商品。
     *
     * @param ticket       待打印工单
     * @param products     待打印的菜品列表
     * @param kdsOrderType 传给厨房单的类型参数
     * @param copies       厨房单的单据类型（orderType）
     */
    public static void printProducts(Ticket ticket,
                                     List<Product> products,
                                     int kdsOrderType,
                                     int copies,
                                     Integer lastChance) {
        // AppSettings.categoryPrinterMode chooses between two routing schemes. Category mode
        // routes by the printer UIDs stored on each product's categories. Otherwise routing uses
        // the attribute flags, and the printers are addressed by the fixed indexes 0 to 3.
        if (AppSettings.categoryPrinterMode) {
            // 分类打印机分流
            List<Product> defaultPrinterProducts = new ArrayList<>();
            CateDao cateDao = CateDao.getInstance();
            Map<Long, List<Product>> printerAndProductsMap = new HashMap<>();
            List<Product> packageProducts = new ArrayList<>();
            // 是否外卖单
            boolean isWebOrder = WebOrderHelper.isTakeoutSource(ticket.getWebOriginalOrderSource());
            for (Product product : products) {
                List<SyncCate> cates = cateDao.query("productUid=?", new String[]{product.getSdkProduct().getUid() + ""});
                boolean isSetPrinterUid = false;
                if (cates.size() > 0) {
                    for (SyncCate cate : cates) {
                        String printerUids = cate.getPrinterUids();
                        if (!TextUtils.isEmpty(printerUids)) {
                            // The product is added to the default list once for every category
                            // that has printer UIDs. A product in two such categories therefore
                            // appears twice on the default printer's job.
                            defaultPrinterProducts.add(product);
                            isSetPrinterUid = true;
                            // The UIDs are comma-separated. "12,13" sends the product to printers
                            // 12 and 13. A piece such as " 13" or an empty piece makes
                            // Long.parseLong throw NumberFormatException, which aborts the whole
                            // call.
                            String[] printerUidArray = printerUids.split(",");
                            for (String printerUidStr : printerUidArray) {
                                Long printerUid = Long.parseLong(printerUidStr);
                                List<Product> productsOfPrinter = printerAndProductsMap.get(printerUid);
                                // Each printer's list is created lazily and put back into the map
                                // every time, so the map always holds the list the product was
                                // just added to.
                                if (productsOfPrinter == null) {
                                    productsOfPrinter = new ArrayList<>(5);
                                }
                                productsOfPrinter.add(product);
                                printerAndProductsMap.put(printerUid, productsOfPrinter);
                            }
                        }
                    }
                }
                // 当前商品未设置打印机
                if (!isSetPrinterUid) {
                    // This fallback covers products that have no category printer UIDs. Such a
                    // product reaches the default printer only when attribute2 is "y" in any
                    // letter case. On takeout orders it is also collected for the printer flagged
                    // as the default takeout printer.
                    String attribute2 = product.getSdkProduct().getAttribute2();
                    if (attribute2 != null && attribute2.equalsIgnoreCase("y")) {
                        defaultPrinterProducts.add(product);
                    }
                    if (isWebOrder){
                        packageProducts.add(product);
                    }
                }
            }
            // 默认打印机
            if (PrintConfig.userPrinter != null && !defaultPrinterProducts.isEmpty()) {
                // Runs only when a default user printer is configured and at least one product
                // qualified for it, through a category or through the attribute2 fallback.
                SyncUserPrinter sdkUserPrinter = PrintConfig.userPrinter.getUserPrinter();

                // Device types 0, 2, 3 and 4 get a TicketPrintJob2 with the copy count and
                // lastChance, queued for the printer's uid. Any other device type is sent through
                // HangReceiptManager.printKitchenOrder, with the products in the product-list
                // argument.
                if(PrintConfig.userPrinter.getDeviceType() == 0|| PrintConfig.userPrinter.getDeviceType() == 2 ||PrintConfig.userPrinter.getDeviceType() == 3|| PrintConfig.userPrinter.getDeviceType() == 4){
                    TicketPrintJob2 job = new TicketPrintJob2(ticket, defaultPrinterProducts, sdkUserPrinter.getUid());
                    job.setCopyCount(copies);
                    job.setLastChance(lastChance);
                    PrintConfig.printManager.addJobForPrinter(job, sdkUserPrinter.getUid());

                }else{
                    HangReceiptManager.printKitchenOrder(ticket, defaultPrinterProducts, null, sdkUserPrinter.getUid(), kdsOrderType, null, null);

                }
            }
            // 其它打印机
            Map<Long, List<Product>> printerAndProductsMapGC = new HashMap<>(printerAndProductsMap);
            // Builds one combined list per user printer. The list holds the takeout fallback
            // products if this printer is the default takeout printer, plus the products its
            // categories bound to it. Both parts require the ticket's tables to match the
            // printer's area.
            for (LocalUserPrinter localUserPrinter : PrintConfig.userPrinters) {
                long printerUid = localUserPrinter.getUserPrinter().getUid();
                List<Product> productsOfPrinter = new ArrayList<>();

                // 外卖单打印
                boolean isDefaultWaiMaiPrinter = localUserPrinter.getUserPrinter().getIsDefaultWaiMaiPrinter() == 1;
                // Products with category printers never enter packageProducts. So a takeout
                // printer receives a category-bound product only through the map lookup below,
                // never twice from both sources.
                if (isDefaultWaiMaiPrinter && !packageProducts.isEmpty() && matchesTableArea(ticket.getSdkRestaurantTables(), localUserPrinter)) {
                    productsOfPrinter.addAll(packageProducts);
                }
                // The map is a copy, so removing an entry does not touch printerAndProductsMap.
                // Because of the removal, when two user-printer entries share a uid, only the
                // first one whose area matches receives that uid's category products.
                List<Product> packageItems = printerAndProductsMapGC.get(printerUid);
                if(packageItems != null && !packageItems.isEmpty()){
                    if(matchesTableArea(ticket.getSdkRestaurantTables(),localUserPrinter)) {
                        productsOfPrinter.addAll(packageItems);
                        printerAndProductsMapGC.remove(printerUid);
                    }
                }

                // A printer with nothing to print gets no job. This includes a printer whose area
                // did not match, and a bound printer that does not appear in userPrinters, whose
                // products are dropped.
                if (!productsOfPrinter.isEmpty()) {
                    int deviceType = localUserPrinter.getDeviceType();
                    Logger2.info("localUserPrinter.getDeviceType() = " + deviceType + ", Printing for UID: " + printerUid + ", Items Count: " + productsOfPrinter.size());

                    // This uses the same device-type split as the default printer: 0, 2, 3 and 4
                    // get a TicketPrintJob2, and any other type goes through printKitchenOrder.
                    if (deviceType == 0 || deviceType == 2 || deviceType == 3 || deviceType == 4) {
                        TicketPrintJob2 job = new TicketPrintJob2(ticket, productsOfPrinter, printerUid);
                        job.setCopyCount(copies);
                        job.setLastChance(lastChance);
                        PrintConfig.printManager.addJobForPrinter(job, printerUid);

                    } else {
                        HangReceiptManager.printKitchenOrder(ticket, productsOfPrinter, null, printerUid, kdsOrderType, null, null);

                    }
                }
            }
        } else {
            // 按商品属性2/3/4分组打印
            List<Product> defaultPrints = new ArrayList<>();
            // first/second/third 分别对应属性2/3/4
            List<Product> first = new ArrayList<>();
            List<Product> second = new ArrayList<>();
            List<Product> third = new ArrayList<>();
            // Each product can join several groups but enters defaultPrints at most once, and
            // isPut tracks that. For example, a product with attribute2 "y" and attribute4 "y"
            // lands in first and third, and appears in defaultPrints once. A product with no "y"
            // flags is not printed at all.
            for (Product p : products) {
                boolean isPut = false;

                String attribute2 = p.getSdkProduct().getAttribute2();
                if (attribute2 != null && attribute2.equalsIgnoreCase("y")) {
                    first.add(p);
                    defaultPrints.add(p);
                    isPut = true;
                }

                String attribute3 = p.getSdkProduct().getAttribute3();
                if (attribute3 != null && attribute3.equalsIgnoreCase("y")) {
                    second.add(p);
                    if (!isPut) {
                        defaultPrints.add(p);
                        isPut = true;
                    }
                }

                String attribute4 = p.getSdkProduct().getAttribute4();
                if (attribute4 != null && attribute4.equalsIgnoreCase("y")) {
                    third.add(p);
                    if (!isPut) {
                        defaultPrints.add(p);
                    }
                }
            }

            // These two filter objects are reused for every group, with their printer index
            // changed before each group's checks. The indexes are set in the order 1, 2, 3, 0, so
            // moving a block without its setPrinterIndex calls would check the wrong index.
            PrintTaskEntry printTicketMethodTypeFilter = new PrintTaskEntry(TicketPrintJob2.class, 1L);
            PrintTaskEntry printKitchenMethodTypeFilter = new PrintTaskEntry(KitchenOrder.class, 1L);


            if (first.size() > 0) {
                // For the same index, the kitchen order and the ticket job are gated separately.
                // Either one, both or neither may be produced, depending on what printManager
                // reports as enabled.
                if (PrintConfig.printManager.isTaskEnabled(printKitchenMethodTypeFilter)) {
                    HangReceiptManager.printKitchenOrder(ticket, first, null, 1L, kdsOrderType, null, null);

                }

                if (PrintConfig.printManager.isTaskEnabled(printTicketMethodTypeFilter)) {
                    TicketPrintJob2 job1 = new TicketPrintJob2(ticket, first, 1L);
                    job1.setCopyCount(copies);
                    job1.setLastChance(lastChance);
                    PrintConfig.printManager.addJobForPrinter(job1, 1L);

                }
            }

            if (second.size() > 0) {
                // Switches both filters to index 2 before the checks. Without this, the second
                // group would be tested against index 1.
                printTicketMethodTypeFilter.setPrinterIndex(2L);
                printKitchenMethodTypeFilter.setPrinterIndex(2L);

                if (PrintConfig.printManager.isTaskEnabled(printKitchenMethodTypeFilter)) {
                    HangReceiptManager.printKitchenOrder(ticket, second, null, 2L, kdsOrderType, null, null);

                }

                if (PrintConfig.printManager.isTaskEnabled(printTicketMethodTypeFilter)) {
                    TicketPrintJob2 job2 = new TicketPrintJob2(ticket, second, 2L);
                    job2.setCopyCount(copies);
                    job2.setLastChance(lastChance);
                    PrintConfig.printManager.addJobForPrinter(job2, 2L);
                }
            }

            if (third.size() > 0) {
                // Switches both filters to index 3 for the attribute4 group.
                printTicketMethodTypeFilter.setPrinterIndex(3L);
                printKitchenMethodTypeFilter.setPrinterIndex(3L);

                if (PrintConfig.printManager.isTaskEnabled(printKitchenMethodTypeFilter)) {
                    HangReceiptManager.printKitchenOrder(ticket, third, null, 3L, kdsOrderType, null, null);

                }

                if (PrintConfig.printManager.isTaskEnabled(printTicketMethodTypeFilter)) {
                    TicketPrintJob2 job3 = new TicketPrintJob2(ticket, third, 3L);
                    job3.setCopyCount(copies);
                    job3.setLastChance(lastChance);
                    PrintConfig.printManager.addJobForPrinter(job3, 3L);

                }
            }

            // 所有已分组的商品再汇总发往第0组打印机
            if (defaultPrints.size() > 0) {
                // Index 0 receives the union of all flagged products, each once, after the
                // per-attribute groups have been handled.
                printTicketMethodTypeFilter.setPrinterIndex(0L);
                printKitchenMethodTypeFilter.setPrinterIndex(0L);

                if (PrintConfig.printManager.isTaskEnabled(printKitchenMethodTypeFilter)) {
                    HangReceiptManager.printKitchenOrder(ticket, defaultPrints, null, 0L, kdsOrderType, null, null);

                }

                if (PrintConfig.printManager.isTaskEnabled(printTicketMethodTypeFilter)) {
                    TicketPrintJob2 job4 = new TicketPrintJob2(ticket, defaultPrints, 0L);
                    job4.setCopyCount(copies);
                    job4.setLastChance(lastChance);
                    PrintConfig.printManager.addJobForPrinter(job4, 0L);

                }
            }
        }
    }

    /**
     * 按分类绑定的打印机，或按菜品属性（属性2/3/4）分组，分流打印工单明细。
     *
     * @param ticket       待打印工单
     * @param products     待打印的工单明细
     * @param kdsOrderType 传给厨房单的类型参数
     * @param copies       打印份数
     */
    public static void printTicketItems(Ticket ticket,
                                     List<SdkTicketItem> products,
                                     int kdsOrderType,
                                     int copies) {
        // This mirrors printProducts but works on ticket items. The items go in the third argument
        // of printKitchenOrder, and every TicketPrintJob2 takes an extra true flag. No lastChance
        // is set on these jobs.
        if (AppSettings.categoryPrinterMode) {
            // 分类打印机分流
            List<SdkTicketItem> defaultPrinterProducts = new ArrayList<>();
            CateDao cateDao = CateDao.getInstance();
            Map<Long, List<SdkTicketItem>> printerAndProductsMap = new HashMap<>();
            List<SdkTicketItem> packageProducts = new ArrayList<>();
            // 是否外卖单
            boolean isWebOrder = WebOrderHelper.isTakeoutSource(ticket.getWebOriginalOrderSource());
            for (SdkTicketItem product : products) {
                // Issues one category query per item, using the uid of the item's SDK product. The
                // parsing and duplication behaviour is the same as in printProducts: an item in
                // two categories with printers is added to the default list twice.
                List<SyncCate> cates = cateDao.query("productUid=?", new String[]{product.getSdkProduct().getUid() + ""});
                boolean isSetPrinterUid = false;
                if (cates.size() > 0) {
                    for (SyncCate cate : cates) {
                        String printerUids = cate.getPrinterUids();
                        if (!TextUtils.isEmpty(printerUids)) {
                            defaultPrinterProducts.add(product);
                            isSetPrinterUid = true;
                            // Comma-separated printer UIDs. Any non-numeric piece makes
                            // Long.parseLong throw and stops the routing of every remaining item.
                            String[] printerUidArray = printerUids.split(",");
                            for (String printerUidStr : printerUidArray) {
                                Long printerUid = Long.parseLong(printerUidStr);
                                List<SdkTicketItem> productsOfPrinter = printerAndProductsMap.get(printerUid);
                                if (productsOfPrinter == null) {
                                    productsOfPrinter = new ArrayList<>(5);
                                }
                                productsOfPrinter.add(product);
                                printerAndProductsMap.put(printerUid, productsOfPrinter);
                            }
                        }
                    }
                }
                // 当前商品未设置打印机
                if (!isSetPrinterUid) {
                    // Only items with no category printer UIDs reach this point. Attribute2 "y"
                    // sends them to the default printer, and on takeout orders they also go to the
                    // default takeout printer's list.
                    String attribute2 = product.getSdkProduct().getAttribute2();
                    if (attribute2 != null && attribute2.equalsIgnoreCase("y")) {
                        defaultPrinterProducts.add(product);
                    }
                    if (isWebOrder){
                        packageProducts.add(product);
                    }
                }
            }
            // 默认打印机
            if (PrintConfig.userPrinter != null && !defaultPrinterProducts.isEmpty()) {
                // Handles the default printer. Device types 0, 2, 3 and 4 get a TicketPrintJob2
                // with the extra true flag and the copy count. Other types get a kitchen order
                // built from the items.
                SyncUserPrinter sdkUserPrinter = PrintConfig.userPrinter.getUserPrinter();

                if(PrintConfig.userPrinter.getDeviceType() == 0|| PrintConfig.userPrinter.getDeviceType() == 2 ||PrintConfig.userPrinter.getDeviceType() == 3|| PrintConfig.userPrinter.getDeviceType() == 4){
                    TicketPrintJob2 job = new TicketPrintJob2(ticket, defaultPrinterProducts, sdkUserPrinter.getUid(),true);
                    job.setCopyCount(copies);
                    PrintConfig.printManager.addJobForPrinter(job, sdkUserPrinter.getUid());

                }else{
                    HangReceiptManager.printKitchenOrder(ticket,null,defaultPrinterProducts, sdkUserPrinter.getUid(), kdsOrderType, null, null);
                }
            }
            // 其它打印机
            Map<Long, List<SdkTicketItem>> printerAndProductsMapGC = new HashMap<>(printerAndProductsMap);
            // Combines, per user printer, the takeout fallback items with the items bound to it
            // through categories. Both require an area match with the ticket's tables.
            for (LocalUserPrinter localUserPrinter : PrintConfig.userPrinters) {
                long printerUid = localUserPrinter.getUserPrinter().getUid();
                List<SdkTicketItem> productsOfPrinter = new ArrayList<>();

                // 外卖单打印
                boolean isDefaultWaiMaiPrinter = localUserPrinter.getUserPrinter().getIsDefaultWaiMaiPrinter() == 1;
                if (isDefaultWaiMaiPrinter && !packageProducts.isEmpty() && matchesTableArea(ticket.getSdkRestaurantTables(), localUserPrinter)) {
                    productsOfPrinter.addAll(packageProducts);
                }
                // Taken from the copied map, and the entry is removed once consumed. A uid shared
                // by several user-printer entries is therefore served only to the first one whose
                // area matches.
                List<SdkTicketItem> packageItems = printerAndProductsMapGC.get(printerUid);
                if(packageItems != null && !packageItems.isEmpty()){
                    if(matchesTableArea(ticket.getSdkRestaurantTables(),localUserPrinter)) {
                        productsOfPrinter.addAll(packageItems);
                        printerAndProductsMapGC.remove(printerUid);
                    }
                }

                if (!productsOfPrinter.isEmpty()) {
                    int deviceType = localUserPrinter.getDeviceType();
                    Logger2.info("localUserPrinter.getDeviceType() = " + deviceType + ", Printing for UID: " + printerUid + ", Items Count: " + productsOfPrinter.size());

                    if (deviceType == 0 || deviceType == 2 || deviceType == 3 || deviceType == 4) {
                        TicketPrintJob2 job = new TicketPrintJob2(ticket, productsOfPrinter, printerUid,true);
                        job.setCopyCount(copies);
                        PrintConfig.printManager.addJobForPrinter(job, printerUid);


                    } else if(deviceType == 5){
                        // Device type 5 does not print directly. It builds a kitchen order from
                        // the items, which is then posted as an event.
                        KitchenOrder kitchenOrder = HangReceiptManager.buildKitchenOrder(ticket,null,productsOfPrinter,printerUid,kdsOrderType,null,null,false);
                        // The event is posted only when the kitchen order has a non-empty web
                        // order number and the ticket is not a verification order. Otherwise this
                        // printer gets nothing for the ticket.
                        if ((!android.text.TextUtils.isEmpty(kitchenOrder.getWebOrderNo()) && !ticket.isVerificationOrder())) {
                            // The kitchen order takes the ticket's SDK uid and properties copied
                            // from the ticket before it is posted.
                            kitchenOrder.setUid(ticket.getSdkTicket().getUid());
                            kitchenOrder.setToBakeKdsPropertyByTicket(ticket);
                            BakeKdsEvent event = new BakeKdsEvent(110);
                            event.setKitchenOrder(kitchenOrder);
                            event.setLocalUserPrinter(localUserPrinter);
                            // Posts an event of type 110 that carries the kitchen order and the
                            // target printer config on the shared bus. Whatever subscribes to the
                            // bus handles delivery from here.
                            cn.valririo.www.otto.BusProvider.getInstance().post(event);
                        }
                    }else {
                        HangReceiptManager.printKitchenOrder(ticket,null,productsOfPrinter, printerUid, kdsOrderType, null, null);
                    }
                }
            }
        } else {
            // 按商品属性2/3/4分组打印
            List<SdkTicketItem> defaultPrints = new ArrayList<>();
            // first/second/third 分别对应属性2/3/4
            List<SdkTicketItem> first = new ArrayList<>();
            List<SdkTicketItem> second = new ArrayList<>();
            List<SdkTicketItem> third = new ArrayList<>();
            // The grouping rules match printProducts: attribute2, attribute3 and attribute4 fill
            // the first, second and third groups. Each flagged item enters defaultPrints once.
            for (SdkTicketItem p : products) {
                boolean isPut = false;

                String attribute2 = p.getSdkProduct().getAttribute2();
                if (attribute2 != null && attribute2.equalsIgnoreCase("y")) {
                    first.add(p);
                    defaultPrints.add(p);
                    isPut = true;
                }

                String attribute3 = p.getSdkProduct().getAttribute3();
                if (attribute3 != null && attribute3.equalsIgnoreCase("y")) {
                    second.add(p);
                    if (!isPut) {
                        defaultPrints.add(p);
                        isPut = true;
                    }
                }

                String attribute4 = p.getSdkProduct().getAttribute4();
                if (attribute4 != null && attribute4.equalsIgnoreCase("y")) {
                    third.add(p);
                    if (!isPut) {
                        defaultPrints.add(p);
                    }
                }
            }

            // The filters start at index 1 and are re-pointed at 2, 3 and then 0 before each later
            // group's checks.
            PrintTaskEntry printTicketMethodTypeFilter = new PrintTaskEntry(TicketPrintJob2.class, 1L);
            PrintTaskEntry printKitchenMethodTypeFilter = new PrintTaskEntry(KitchenOrder.class, 1L);


            if (first.size() > 0) {
                if (PrintConfig.printManager.isTaskEnabled(printKitchenMethodTypeFilter)) {
                    HangReceiptManager.printKitchenOrder(ticket,null,first, 1L, kdsOrderType, null, null);

                }

                if (PrintConfig.printManager.isTaskEnabled(printTicketMethodTypeFilter)) {
                    TicketPrintJob2 job1 = new TicketPrintJob2(ticket, first, 1L,true);
                    job1.setCopyCount(copies);
                    PrintConfig.printManager.addJobForPrinter(job1, 1L);

                }
            }

            if (second.size() > 0) {
                // Re-points both filters to index 2 for the attribute3 group.
                printTicketMethodTypeFilter.setPrinterIndex(2L);
                printKitchenMethodTypeFilter.setPrinterIndex(2L);

                if (PrintConfig.printManager.isTaskEnabled(printKitchenMethodTypeFilter)) {
                    HangReceiptManager.printKitchenOrder(ticket,null,second, 2L, kdsOrderType, null, null);

                }

                if (PrintConfig.printManager.isTaskEnabled(printTicketMethodTypeFilter)) {
                    TicketPrintJob2 job2 = new TicketPrintJob2(ticket, second, 2L,true);
                    job2.setCopyCount(copies);
                    PrintConfig.printManager.addJobForPrinter(job2, 2L);
                }
            }

            if (third.size() > 0) {
                // Re-points both filters to index 3 for the attribute4 group.
                printTicketMethodTypeFilter.setPrinterIndex(3L);
                printKitchenMethodTypeFilter.setPrinterIndex(3L);

                if (PrintConfig.printManager.isTaskEnabled(printKitchenMethodTypeFilter)) {
                    HangReceiptManager.printKitchenOrder(ticket,null,third, 3L, kdsOrderType, null, null);

                }

                if (PrintConfig.printManager.isTaskEnabled(printTicketMethodTypeFilter)) {
                    TicketPrintJob2 job3 = new TicketPrintJob2(ticket, third, 3L,true);
                    job3.setCopyCount(copies);
                    PrintConfig.printManager.addJobForPrinter(job3, 3L);

                }
            }

            // 所有已分组的明细再汇总发往第0组打印机
            if (defaultPrints.size() > 0) {
                // Index 0 receives every flagged item once, after the indexed groups.
                printTicketMethodTypeFilter.setPrinterIndex(0L);
                printKitchenMethodTypeFilter.setPrinterIndex(0L);

                if (PrintConfig.printManager.isTaskEnabled(printKitchenMethodTypeFilter)) {
                    HangReceiptManager.printKitchenOrder(ticket,null,defaultPrints, 0L, kdsOrderType, null, null);

                }

                if (PrintConfig.printManager.isTaskEnabled(printTicketMethodTypeFilter)) {
                    TicketPrintJob2 job4 = new TicketPrintJob2(ticket, defaultPrints, 0L,true);
                    job4.setCopyCount(copies);
                    PrintConfig.printManager.addJobForPrinter(job4, 0L);

                }
            }
        }
    }

    /**
     * 打印默认标签任务，并按分类绑定的"标签打印机"分流打印标签任务。
     * 非结账时，若开启了对应设置，当前/挂单/自助点餐类型的工单不打印标签。
     */
    public static void printLabelsByPrinter(Ticket ticket, List<Product> products, int copies, boolean isCheckout) {
        // Labels are skipped only when all of these hold: not at checkout, check mode on,
        // alwaysPrintLabels off, and a delivery type of CURRENT, HANG or SELF_ORDER. A null
        // delivery type never skips. At checkout, labels always print.
        if (!isCheckout && AppSettings.isCheckModeOn() && !AppSettings.alwaysPrintLabels) {
            SdkTicketDeliveryType sdkTicketDeliveryType = ticket.getSdkTicket().getSdkTicketDeliveryType();

            if (sdkTicketDeliveryType != null && (
                    sdkTicketDeliveryType.equals(SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType()) ||
                            sdkTicketDeliveryType.equals(SdkTicketDeliveryTypeEnum.HANG.getSdkTicketDeliveryType()) ||
                            sdkTicketDeliveryType.equals(SdkTicketDeliveryTypeEnum.SELF_ORDER.getSdkTicketDeliveryType()))
            ) {
                return;
            }
        }

        // The default label job always carries every product and index 0. It is queued with
        // addPrintJob, unlike the per-printer jobs below, which go through addJobForPrinter.
        LabelTicketPrinter defaultPrintJob = new LabelTicketPrinter(ticket, products, 0L);
        defaultPrintJob.setCopyCount(copies);
        PrintConfig.printManager.addPrintJob(defaultPrintJob);

        CateDao cateDao = CateDao.getInstance();
        Map<Long, List<Product>> printerAndProductsMap = new HashMap<>();
        for (Product product : products) {
            List<SyncCate> cates = cateDao.query("productUid=?", new String[]{product.getSdkProduct().getUid() + ""});
            if (cates.size() > 0) {
                for (SyncCate cate : cates) {
                    // Reads the categories' label-printer UIDs, not the receipt-printer UIDs used
                    // in printProducts. A product in two categories bound to the same label
                    // printer is listed twice for it.
                    String printerUids = cate.getLabelPrinterUids();
                    if (!TextUtils.isEmpty(printerUids)) {
                        String[] printerUidArray = printerUids.split(",");
                        for (String printerUidStr : printerUidArray) {
                            Long printerUid = Long.parseLong(printerUidStr);
                            List<Product> productsOfPrinter = printerAndProductsMap.get(printerUid);
                            if (productsOfPrinter == null) {
                                productsOfPrinter = new ArrayList<>(5);
                            }
                            productsOfPrinter.add(product);
                            printerAndProductsMap.put(printerUid, productsOfPrinter);
                        }
                    }
                }
            }
        }

        Set<Long> printerUids = printerAndProductsMap.keySet();
        // A job is created only for UIDs that match a configured label printer. UIDs with no
        // matching entry are dropped without a job, and the break stops at the first matching
        // entry.
        for (Long printerUid : printerUids) {
            List<Product> productsOfPrinter = printerAndProductsMap.get(printerUid);
            if (productsOfPrinter == null || productsOfPrinter.size() == 0) {
                continue;
            }

            for (SdkUserLabelPrinter printer : PrintConfig.labelPrinters) {
                if (printer.getUid() == printerUid.longValue()) {
                    LabelTicketPrinter printJob = new LabelTicketPrinter(ticket, productsOfPrinter, printerUid.longValue());
                    printJob.setCopyCount(copies);
                    PrintConfig.printManager.addJobForPrinter(printJob, printerUid);
                    break;
                }
            }
        }
    }

    /**
     * 以 {@code isCheckout=false} 打印标签。
     */
    public static void printLabels(Ticket ticket, List<Product> products, int copies) {
        // Because isCheckout is false, the skip rule for the CURRENT, HANG and SELF_ORDER delivery
        // types applies here.
        printLabelsByPrinter(ticket, products, copies, false);
    }

    private static boolean matchesClientTableArea(List<SdkRestaurantTable> tables, LocalClientPrinter localPrinter) {
        // No tables means the order has no area to test, so every printer accepts it.
        if (ListUtil.isEmpty(tables)) {
            return true;
        }
        String restaurantArea = localPrinter.getClientPrinter().getRestaurantArea();
        // A printer with no configured area accepts orders from every area.
        if (StringUtil2.isEmpty(restaurantArea)) {
            return true;
        }
        List<Long> ids = new ArrayList<>();
        // The area string holds comma-separated area uids. For example, "3,5" accepts a table in
        // area 5 and rejects one in area 7. A non-numeric piece makes parseLong throw.
        if (restaurantArea.contains(",")) {

            String[] areas = restaurantArea.split(",");
            for (String st : areas) {
                ids.add(Long.parseLong(st));
            }
        } else {
            ids.add(Long.parseLong(restaurantArea));
        }
        // One table in any listed area is enough. For example, tables in areas 7 and 3 against
        // "3,5" give true.
        for (SdkRestaurantTable table : tables) {
            if (ids.contains(table.getRestaurantAreaUid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 打印自助点餐的商品；来自自助点餐的工单会设置自助点餐的操作员名称。
     */
    public static void printSelfServiceOrder(Ticket ticket, List<Product> products) {
        // Because && binds tighter than ||, this is true when any one of the three sources is
        // present: a positive single self-service id, a non-empty id list, or a non-empty list of
        // simple infos.
        boolean fromSelfOrder = ticket.getSelfServiceOrderId() != null && ticket.getSelfServiceOrderId() > 0
                || ticket.getSelfServiceOrderIds() != null && !ticket.getSelfServiceOrderIds().isEmpty()
                || ticket.getSelfServiceOrderSimpleInfos() != null && !ticket.getSelfServiceOrderSimpleInfos().isEmpty();
        PendingOrderSourceType pendingOrderSourceType = null;
        // Only the first table's status is inspected, and only when the list, the table and its
        // status are all non-null. Otherwise the source type stays null and counts as not
        // self-service.
        if (ticket.getSdkRestaurantTables() != null && !ticket.getSdkRestaurantTables().isEmpty()
                && ticket.getSdkRestaurantTables().get(0) != null
                && ticket.getSdkRestaurantTables().get(0).getTableStatus() != null) {
            pendingOrderSourceType = ticket.getSdkRestaurantTables().get(0).getTableStatus().getSourceType();
        }
        boolean pendingFromSelfOrderTable = pendingOrderSourceType == PendingOrderSourceType.SelfServiceOrder
                || pendingOrderSourceType == PendingOrderSourceType.SelfServicePrePayOrder;

        if (fromSelfOrder || pendingFromSelfOrderTable) {
            // Overwrites the ticket's operator name with a localized string from the app
            // resources. This happens before printing, so every printed job reads the new name.
            ticket.setOrderOperationName(ManagerApp.getInstance().getString(R.string.self_service_order_operation_name));
        }
        // The order is always printed with kds type 0, order type 0 and no print index.
        printProducts(ticket, products, 0, 0, null);
    }

    private static int getPrintLineWidth(BasePrinter printer, LocalClientPrinter localPrinter) {
        // 48 is the fallback width when there is no printer. In this class, the only caller passes
        // a config that has a client printer, so the switch below always decides the result.
        int width = printer == null ? 48 : printer.getMaxLineLen();
        if (localPrinter == null || localPrinter.getClientPrinter() == null) {
            return width;
        }

        int localPrintSize = localPrinter.getClientPrinter().getPrintSize();
        // Maps print size 0 to 32, 2 to 64, and 1 or any other value to 48. The printer's own
        // width is ignored once a config exists.
        switch (localPrintSize) {
            case 0:
                return 32;
            case 2:
                return 64;
            case 1:
            default:
                return 48;
        }
    }

    private static boolean matchesAnyPrinter(List<SdkRestaurantTable> tables, int orderSources, int orderType) {
        // With no client printers configured, nothing can claim the order, so the index-0 printer
        // prints with the default context.
        if (ListUtil.isEmpty(PrintConfig.clientPrinters)) {
            return false;
        }

        for (LocalClientPrinter localPrinter : PrintConfig.clientPrinters) {
            if (localPrinter == null || localPrinter.getClientPrinter() == null) {
                continue;
            }
            // Entries whose IP fails ClickGuard.isValidIp cannot claim the order, even when all of
            // their rules match.
            if (!ClickGuard.isValidIp(localPrinter.getIp())) {
                continue;
            }
            // The same source, type and area checks as buildReceiptContext apply. The first entry
            // that passes all three claims the order.
            if (!matchesPrintTypeRule(localPrinter, orderSources)) {
                continue;
            }
            if (!matchesOrderTypeRule(localPrinter, orderType)) {
                continue;
            }
            if (matchesClientTableArea(tables, localPrinter)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matchesPrintTypeRule(LocalClientPrinter localPrinter, int orderSources) {
        // 打印类型 8 不走本地客户端打印机
        if (orderSources == 8) {

            return false;
        }
        // A printer with no source rules accepts every source except 8.
        String clientPrintTypeRuleStr = localPrinter.getClientPrinter().getClientPrintTypeRule();
        if (TextUtils.isEmpty(clientPrintTypeRuleStr)) {
            return true;
        }
        Type ruleType = new TypeToken<ArrayList<LocalClientPrinter.ClientPrintTypeRule>>() {
        }.getType();
        // The rule JSON is parsed with Gson on every call. Malformed JSON makes Gson throw. The
        // strings "[]" and "null" parse to an empty list or null, which rejects every source.
        List<LocalClientPrinter.ClientPrintTypeRule> rules = JsonUtil.getGson().fromJson(clientPrintTypeRuleStr, ruleType);
        if (ListUtil.isEmpty(rules)) {
            return false;
        }

        for (LocalClientPrinter.ClientPrintTypeRule rule : rules) {
            if (rule == null) {
                continue;
            }

            // The first non-null rule for this source decides the result, and it passes only when
            // enable is 1. Sources with no rule are rejected. For example, rules [{2, enable 1},
            // {3, enable 0}] accept 2 and reject 3 and 4.
            if (rule.getClientPrintType() == orderSources) {
                return rule.getEnable() == 1;
            }
        }
        return false;
    }

    private static boolean matchesOrderTypeRule(LocalClientPrinter localPrinter, int orderType) {
        // A printer with no order-type rules accepts every order type.
        String printOrderTypeRule = localPrinter.getClientPrinter().getPrintOrderTypeRule();
        if (TextUtils.isEmpty(printOrderTypeRule)) {
            return true;
        }
        Type type = new TypeToken<ArrayList<LocalClientPrinter.ClientOrderTypeRule>>() {
        }.getType();
        // Parsed with Gson in the same way as the source rules. An empty or null parse result
        // rejects every order type.
        List<LocalClientPrinter.ClientOrderTypeRule> rules = JsonUtil.getGson().fromJson(printOrderTypeRule, type);
        if (ListUtil.isEmpty(rules)) {
            return false;
        }
        for (LocalClientPrinter.ClientOrderTypeRule rule : rules) {
            if (rule == null) {
                continue;
            }
            // The first non-null rule for this order type decides the result, and enable must be
            // 1. An order type with no rule is rejected.
            if (rule.getPrintOrderType() == orderType) {
                return rule.getEnable() == 1;
            }
        }
        return false;
    }

    private static boolean matchesTableArea(List<SdkRestaurantTable> tables, LocalUserPrinter localPrinter) {
        // This is the user-printer counterpart of matchesClientTableArea, used in category mode.
        // No tables means every printer accepts.
        if (ListUtil.isEmpty(tables)) {
            return true;
        }
        // The area comes from the user-printer config. An empty value accepts every area.
        String restaurantArea = localPrinter.getUserPrinter().getRestaurantArea();
        if (StringUtil2.isEmpty(restaurantArea)) {
            return true;
        }
        List<Long> ids = new ArrayList<>();
        // Comma-separated area uids. A non-numeric piece makes parseLong throw.
        if (restaurantArea.contains(",")) {

            for (String st : restaurantArea.split(",")) {
                ids.add(Long.parseLong(st));
            }
        } else {
            ids.add(Long.parseLong(restaurantArea));
        }
        // True as soon as any table's area uid is in the list. For example, "4" accepts a ticket
        // whose tables include one in area 4.
        for (SdkRestaurantTable table : tables) {
            if (ids.contains(table.getRestaurantAreaUid())) {
                return true;
            }
        }
        return false;
    }
}
