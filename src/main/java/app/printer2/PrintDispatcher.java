/*
 * Turns a ticket into print jobs for kitchen slips, customer receipts and product labels, and
 * decides whether a client printer accepts a given print type. Kitchen printing has two modes set
 * by AppSettings.printByCategory. In the first, products are grouped by the "y" flags in
 * attributes 2, 3 and 4 into fixed type ids 1, 2 and 3, plus a combined list under 0. In the
 * second, each product is routed to the printer uids stored on its category rows in CateDb. Jobs
 * go to PrinterManager for device types 0, 2, 3 and 4, and to HangReceiptManager for other types.
 * The ticket-item path posts a BakeKdsEvent for device type 5 on a configured printer. Printer
 * lists come from the static fields of PrintConfig, and the routing reads the AppSettings flags.
 */
package app.printer2;

import android.text.TextUtils;

import config.AppSettings;
import app.config.RamStatic;
import app.log.PrinterManager;
import app.settings.HangReceiptManager;
import cn.garravan.valririo.sync.entity.SyncCate;
import cn.garravan.valririo.sync.entity.SyncUserPrinter;
import cn.valririo.www.hardware.printer.oject.OrderTicketPrinter;
import cn.valririo.www.hardware.printer.oject.TemplateTicketPrinter;
import cn.valririo.www.mo.KitchenOrder;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.otto.BakeKdsEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.LocalClientPrinter;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkUserLabelPrinter;
import log.Logger2;
import app.db.CateDb;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import app.config.PrintConfig;

/**
 * Holds only static methods and keeps no state of its own; all configuration is read from
 * PrintConfig and AppSettings at call time.
 */
public class PrintDispatcher {
    /**
     * Returns true when the ticket has no tables or the printer sets no area, so an unrestricted
     * printer serves every table. Otherwise the comma-separated area uids are parsed and the
     * result is true if any table's area is among them. For example, areas "3,7" with tables in
     * areas 5 and 7 give true, and with a table only in area 5 they give false. A non-numeric
     * entry, including one with spaces such as " 7", makes Long.parseLong throw
     * NumberFormatException.
     */
    private static boolean isUserPrinterForTables(List<SdkRestaurantTable> tables, LocalUserPrinter localUserPrinter) {
        if (ListUtil.isEmpty(tables)) {
            return true;
        }

        String areaUids = localUserPrinter.getSyncUserPrinter().getRestaurantArea();
        if (StringUtil2.isEmpty(areaUids)) {
            return true;
        }

        List<Long> uids = new ArrayList<>();
        if (areaUids.contains(",")) {
            String[] ids = areaUids.split(",");
            for (String id : ids) {
                uids.add(Long.parseLong(id));
            }
        } else {
            uids.add(Long.parseLong(areaUids));
        }

        for (SdkRestaurantTable item : tables) {
            if (uids.contains(item.getRestaurantAreaUid())) {
                return true;
            }
        }

        return false;
    }

    /** 厨房单打印 OrderTicketPrinter */
    public static void printKitchenProducts(Ticket ticket, List<Product> tempSelectedProducts, int num, int xuhao, Integer serialNumber) {
        // The caller's num is passed on to every HangReceiptManager call. xuhao becomes the copy
        // index and serialNumber, which may be null, becomes the sequence number of each
        // OrderTicketPrinter job.
        PrinterManager printerManager = PrinterManager.getInstance();
        // Attribute mode. A product flagged on several attributes goes into each matching group
        // but only once into allList. For example, attribute2 "Y" and attribute4 "y" put it in the
        // front-kitchen group, the massage group and allList. A product with none of the three
        // flags gets no kitchen output in this mode.
        if (!AppSettings.printByCategory) {
            // 按商品属性 2/3/4 分组
            List<Product> allList = new ArrayList<>();
            List<Product> frontKitchenList = new ArrayList<>();
            List<Product> bakeList = new ArrayList<>();
            List<Product> massageList = new ArrayList<>();

            for (Product p : tempSelectedProducts) {
                boolean add = false;

                String property2 = p.getSdkProduct().getAttribute2();
                if (property2 != null && property2.equalsIgnoreCase("y")) {
                    frontKitchenList.add(p);
                    add = true;
                }

                String property3 = p.getSdkProduct().getAttribute3();
                if (property3 != null && property3.equalsIgnoreCase("y")) {
                    bakeList.add(p);
                    if (!add) {
                        add = true;
                    }
                }

                String property4 = p.getSdkProduct().getAttribute4();
                if (property4 != null && property4.equalsIgnoreCase("y")) {
                    massageList.add(p);
                    if (!add) {
                        add = true;
                    }
                }

                if (add) {
                    allList.add(p);
                }
            }

            // The two entries are built once and their type id is changed before each later group,
            // so every block must set the id before it calls isTaskEnabled. One group can go to
            // both the hang receipt and a direct printer job, because the two checks are
            // independent.
            PrintTaskEntry taskEntry = new PrintTaskEntry(OrderTicketPrinter.class, 1L);
            PrintTaskEntry taskEntryHang = new PrintTaskEntry(KitchenOrder.class, 1L);
            if (frontKitchenList.size() > 0) {
                if (printerManager.isTaskEnabled(taskEntryHang)) {
                    // Products go in the second argument and the item list is null; the type id
                    // stands where a printer uid goes in category mode.
                    HangReceiptManager.printKitchenOrder(ticket, frontKitchenList, null, 1L, num, null, null);
                }
                if (printerManager.isTaskEnabled(taskEntry)) {
                    OrderTicketPrinter frontKitchenPrint = new OrderTicketPrinter(ticket, frontKitchenList, 1L);
                    frontKitchenPrint.setCopyIndex(xuhao);
                    frontKitchenPrint.setSequenceNo(serialNumber);
                    printerManager.addJobForPrinter(frontKitchenPrint, 1L);
                }
            }

            if (bakeList.size() > 0) {
                // Set before the checks because the entries still carry type id 1 from
                // construction.
                taskEntry.setTypeId(2L);
                taskEntryHang.setTypeId(2L);
                if (printerManager.isTaskEnabled(taskEntryHang)) {
                    HangReceiptManager.printKitchenOrder(ticket, bakeList, null, 2L, num, null, null);
                }
                if (printerManager.isTaskEnabled(taskEntry)) {
                    OrderTicketPrinter bakePrint = new OrderTicketPrinter(ticket, bakeList, 2L);
                    bakePrint.setCopyIndex(xuhao);
                    bakePrint.setSequenceNo(serialNumber);
                    printerManager.addJobForPrinter(bakePrint, 2L);
                }
            }

            if (massageList.size() > 0) {
                taskEntry.setTypeId(3L);
                taskEntryHang.setTypeId(3L);
                if (printerManager.isTaskEnabled(taskEntryHang)) {
                    HangReceiptManager.printKitchenOrder(ticket, massageList, null, 3L, num, null, null);
                }

                if (printerManager.isTaskEnabled(taskEntry)) {
                    OrderTicketPrinter massagePrint = new OrderTicketPrinter(ticket, massageList, 3L);
                    massagePrint.setCopyIndex(xuhao);
                    massagePrint.setSequenceNo(serialNumber);
                    printerManager.addJobForPrinter(massagePrint, 3L);
                }
            }

            if (allList.size() > 0) {
                // The combined list is checked and printed last under type id 0, after the three
                // single-attribute groups.
                taskEntry.setTypeId(0L);
                taskEntryHang.setTypeId(0L);
                if (printerManager.isTaskEnabled(taskEntryHang)) {
                    HangReceiptManager.printKitchenOrder(ticket, allList, null, 0L, num, null, null);
                }
                if (printerManager.isTaskEnabled(taskEntry)) {
                    OrderTicketPrinter orderPrint = new OrderTicketPrinter(ticket, allList, 0L);
                    orderPrint.setCopyIndex(xuhao);
                    orderPrint.setSequenceNo(serialNumber);
                    printerManager.addJobForPrinter(orderPrint, 0L);
                }
            }
            // Returning here keeps the category routing below from running as well.
            return;
        }
        // Category mode. Each row found in CateDb for the product's uid that has printer uids adds
        // the product to allList, once per such row. The product is also added to the list of
        // every uid on that row. A product with no such row falls back to allList alone, and only
        // if attribute2 is "y".
        List<Product> allList = new ArrayList<>();
        CateDb cateDb = CateDb.getInstance();
        Map<Long, List<Product>> printerCacheMap = new HashMap<>();
        for (Product p : tempSelectedProducts) {
            List<SyncCate> syncCates = cateDb.query("productUid=?", new String[]{p.getSdkProduct().getUid() + ""});
            boolean isSuc = false;
            if (syncCates.size() > 0) {
                for (SyncCate syncCate : syncCates) {
                    String printerUids = syncCate.getPrinterUids();
                    if (printerUids == null || printerUids.equals("")) {
                        continue;
                    }
                    allList.add(p);
                    // Each uid must be numeric or Long.parseLong throws. A uid that appears twice,
                    // or appears on two rows, adds the product twice to that printer's list.
                    for (String printerUid : printerUids.split(",")) {
                        Long printerUidLong = Long.parseLong(printerUid);
                        List<Product> cacheList = printerCacheMap.get(printerUidLong);
                        if (cacheList == null) {
                            cacheList = new ArrayList<>(5);
                        }
                        cacheList.add(p);
                        // The put repeats for an existing list, which only re-stores the same
                        // reference, and it stores the list the first time it is created.
                        printerCacheMap.put(printerUidLong, cacheList);
                    }
                    isSuc = true;
                }
            }
            if (!isSuc) {
                String property2 = p.getSdkProduct().getAttribute2();
                if (property2 != null && property2.equalsIgnoreCase("y")) {
                    allList.add(p);
                }
            }
        }

        // The current device's own printer gets the whole allList whether or not the ticket's
        // tables are in its areas, and this path checks no task entry.
        if (PrintConfig.userPrinter != null
                && !allList.isEmpty()) {
            SyncUserPrinter currentPrinter = PrintConfig.userPrinter.getSyncUserPrinter();
            // 设备类型 0/2/3/4 直接打印，其余发送厨房单
            if (((PrintConfig.userPrinter.getDeviceType() != 0
                    && PrintConfig.userPrinter.getDeviceType() != 2
                    && PrintConfig.userPrinter.getDeviceType() != 3
                    && PrintConfig.userPrinter.getDeviceType() != 4))) {
                HangReceiptManager.printKitchenOrder(ticket, allList, null, currentPrinter.getUid(), num, null, null);
            } else {
                // This direct job sets the copy index but no sequence number, unlike the
                // per-printer jobs below.
                OrderTicketPrinter singleTicketPrinter = new OrderTicketPrinter(ticket, allList, currentPrinter.getUid());
                singleTicketPrinter.setCopyIndex(xuhao);
                printerManager.addJobForPrinter(singleTicketPrinter, currentPrinter.getUid());
            }
        }
        // The map's key order is unspecified, so the order of jobs across printers is not fixed. A
        // uid with no entry in PrintConfig.userPrinters, or one whose printer fails the area
        // check, is skipped without output.
        for (Long key : printerCacheMap.keySet()) {
            List<Product> menuProducts = printerCacheMap.get(key);
            if (menuProducts == null || menuProducts.size() == 0) {
                continue;
            }
            for (LocalUserPrinter localUserPrinter : PrintConfig.userPrinters) {
                long index = localUserPrinter.getSyncUserPrinter().getUid();
                // key is unboxed for the comparison, so printer uids are compared by value. The
                // first configured printer that matches and passes the area check handles the
                // list, and break ends the search.
                if (index == key && isUserPrinterForTables(ticket.getSdkRestaurantTables(), localUserPrinter)) {
                    int deviceType = localUserPrinter.getDeviceType();
                    Logger2.debug("localUserPrinter.getDeviceType() = " + deviceType);
                    if (deviceType != 0
                            && deviceType != 2
                            && deviceType != 3
                            && deviceType != 4) {
                        HangReceiptManager.printKitchenOrder(ticket, menuProducts, null, key, num, null, null);
                        break;
                    }
                    OrderTicketPrinter singleTicketPrinter = new OrderTicketPrinter(ticket, menuProducts, key);
                    singleTicketPrinter.setCopyIndex(xuhao);
                    singleTicketPrinter.setSequenceNo(serialNumber);
                    printerManager.addJobForPrinter(singleTicketPrinter, key);
                    break;
                }
            }
        }
    }

    /**
     * This is the ticket-item counterpart of printKitchenProducts. It passes the items as the
     * third argument to printKitchenOrder, uses the four-argument OrderTicketPrinter constructor
     * and sets no sequence number.
     */
    public static void printKitchenTicketItems(Ticket ticket, List<SdkTicketItem> sdkTicketItems, int num, int xuhao) {
        PrinterManager printerManager = PrinterManager.getInstance();
        // Same attribute grouping as printKitchenProducts, applied to ticket items through their
        // products.
        if (!AppSettings.printByCategory) {
            List<SdkTicketItem> allList = new ArrayList<>();
            List<SdkTicketItem> frontList = new ArrayList<>();
            List<SdkTicketItem> bakeList = new ArrayList<>();
            List<SdkTicketItem> massageList = new ArrayList<>();

            for (SdkTicketItem p : sdkTicketItems) {
                boolean add = false;

                String property2 = p.getSdkProduct().getAttribute2();
                if (property2 != null && property2.equalsIgnoreCase("y")) {
                    frontList.add(p);
                    add = true;
                }

                String property3 = p.getSdkProduct().getAttribute3();
                if (property3 != null && property3.equalsIgnoreCase("y")) {
                    bakeList.add(p);
                    if (!add) {
                        add = true;
                    }
                }

                String property4 = p.getSdkProduct().getAttribute4();
                if (property4 != null && property4.equalsIgnoreCase("y")) {
                    massageList.add(p);
                    if (!add) {
                        add = true;
                    }
                }

                if (add) {
                    allList.add(p);
                }
            }

            // As above, the shared entries move from type id 1 to 2, 3 and then 0, so the blocks
            // rely on this order.
            PrintTaskEntry taskEntry = new PrintTaskEntry(OrderTicketPrinter.class, 1L);
            PrintTaskEntry taskEntryHang = new PrintTaskEntry(KitchenOrder.class, 1L);
            if (frontList.size() > 0) {
                if (printerManager.isTaskEnabled(taskEntryHang)) {
                    HangReceiptManager.printKitchenOrder(ticket, null, frontList, 1L, num, null, null);
                }
                if (printerManager.isTaskEnabled(taskEntry)) {
                    OrderTicketPrinter frontKitchenPrint = new OrderTicketPrinter(ticket, frontList, 1L, true);
                    frontKitchenPrint.setCopyIndex(xuhao);
                    printerManager.addJobForPrinter(frontKitchenPrint, 1L);
                }
            }

            if (bakeList.size() > 0) {
                taskEntry.setTypeId(2L);
                taskEntryHang.setTypeId(2L);
                if (printerManager.isTaskEnabled(taskEntryHang)) {
                    HangReceiptManager.printKitchenOrder(ticket, null, bakeList, 2L, num, null, null);
                }
                if (printerManager.isTaskEnabled(taskEntry)) {
                    OrderTicketPrinter bakePrint = new OrderTicketPrinter(ticket, bakeList, 2L, true);
                    bakePrint.setCopyIndex(xuhao);
                    printerManager.addJobForPrinter(bakePrint, 2L);
                }
            }

            if (massageList.size() > 0) {
                taskEntry.setTypeId(3L);
                taskEntryHang.setTypeId(3L);
                if (printerManager.isTaskEnabled(taskEntryHang)) {
                    HangReceiptManager.printKitchenOrder(ticket, null, massageList, 3L, num, null, null);
                }
                if (printerManager.isTaskEnabled(taskEntry)) {
                    OrderTicketPrinter massagePrint = new OrderTicketPrinter(ticket, massageList, 3L, true);
                    massagePrint.setCopyIndex(xuhao);
                    printerManager.addJobForPrinter(massagePrint, 3L);
                }
            }

            if (allList.size() > 0) {
                taskEntry.setTypeId(0L);
                taskEntryHang.setTypeId(0L);
                if (printerManager.isTaskEnabled(taskEntryHang)) {
                    HangReceiptManager.printKitchenOrder(ticket, null, allList, 0L, num, null, null);
                }
                if (printerManager.isTaskEnabled(taskEntry)) {
                    OrderTicketPrinter orderPrint = new OrderTicketPrinter(ticket, allList, 0L, true);
                    orderPrint.setCopyIndex(xuhao);
                    printerManager.addJobForPrinter(orderPrint, 0L);
                }
            }
            return;
        }
        List<SdkTicketItem> allList = new ArrayList<>();
        // Declared outside the loop and reset for each item, so one item's match never carries
        // over to the next.
        boolean isSuc;
        CateDb cateDb = CateDb.getInstance();
        Map<Long, List<SdkTicketItem>> printerCacheMap = new HashMap<>();
        for (SdkTicketItem p : sdkTicketItems) {
            isSuc = false;
            List<SyncCate> syncCates = cateDb.query("productUid=?", new String[]{p.getSdkProduct().getUid() + ""});
            if (syncCates.size() > 0) {
                for (SyncCate syncCate : syncCates) {
                    String printerUids = syncCate.getPrinterUids();
                    if (printerUids == null || printerUids.equals("")) {
                        continue;
                    }
                    allList.add(p);
                    for (String printerUid : printerUids.split(",")) {
                        Long printerUidLong = Long.parseLong(printerUid);
                        List<SdkTicketItem> cacheList = printerCacheMap.get(printerUidLong);
                        if (cacheList == null) {
                            cacheList = new ArrayList<>(5);
                        }
                        cacheList.add(p);
                        printerCacheMap.put(printerUidLong, cacheList);
                    }
                    isSuc = true;
                }
            }
            if (!isSuc) {
                String property2 = p.getSdkProduct().getAttribute2();
                if (property2 != null && property2.equalsIgnoreCase("y")) {
                    allList.add(p);
                }
            }
        }
        if (PrintConfig.userPrinter != null
                && !allList.isEmpty()) {
            SyncUserPrinter currentPrinter = PrintConfig.userPrinter.getSyncUserPrinter();
            // 设备类型 0/2/3/4 直接打印，其余发送厨房单
            if (((PrintConfig.userPrinter.getDeviceType() != 0
                    && PrintConfig.userPrinter.getDeviceType() != 2
                    && PrintConfig.userPrinter.getDeviceType() != 3
                    && PrintConfig.userPrinter.getDeviceType() != 4))) {
                // Here only device types 0, 2, 3 and 4 print directly. Every other type, including
                // 5, goes to printKitchenOrder, unlike the per-printer loop below.
                HangReceiptManager.printKitchenOrder(ticket, null, allList, currentPrinter.getUid(), num, null, null);
            } else {
                OrderTicketPrinter singleTicketPrinter = new OrderTicketPrinter(ticket, allList, currentPrinter.getUid(), true);
                singleTicketPrinter.setCopyIndex(xuhao);
                printerManager.addJobForPrinter(singleTicketPrinter, currentPrinter.getUid());
            }
        }
        // Each printer uid is resolved as in printKitchenProducts: value comparison, area check,
        // and the first match only.
        for (Long key : printerCacheMap.keySet()) {
            List<SdkTicketItem> menuProducts = printerCacheMap.get(key);
            if (menuProducts == null || menuProducts.size() == 0) {
                continue;
            }
            for (LocalUserPrinter localUserPrinter : PrintConfig.userPrinters) {
                long index = localUserPrinter.getSyncUserPrinter().getUid();
                if (index == key && isUserPrinterForTables(ticket.getSdkRestaurantTables(), localUserPrinter)) {
                    // Types 0, 2, 3 and 4 get a direct job, type 5 gets a kitchen-display event,
                    // and any other type gets a hang receipt. Every branch then ends the search
                    // with break.
                    if (localUserPrinter.getDeviceType() == 0
                            || localUserPrinter.getDeviceType() == 2
                            || localUserPrinter.getDeviceType() == 3
                            || localUserPrinter.getDeviceType() == 4) {
                        OrderTicketPrinter singleTicketPrinter = new OrderTicketPrinter(ticket, menuProducts, key, true);
                        singleTicketPrinter.setCopyIndex(xuhao);
                        printerManager.addJobForPrinter(singleTicketPrinter, key);
                        break;
                    } else if (localUserPrinter.getDeviceType() == 5) {
                        // 设备类型 5 通过 BakeKdsEvent 推送厨房单
                        KitchenOrder kitchenOrder = HangReceiptManager.buildKitchenOrder(ticket, null, menuProducts, index, num, null, null, false);
                        // The event is posted only when the built order has a non-empty web order
                        // number and the ticket is not a verification order. Otherwise nothing is
                        // sent for this printer, and the break below still stops the search.
                        if (!TextUtils.isEmpty(kitchenOrder.getWebOrderNo()) && !ticket.isVerificationOrder()) {
                            // The kitchen order takes the ticket's uid and its other display
                            // fields from the ticket before it is posted.
                            kitchenOrder.setUid(ticket.getSdkTicket().getUid());
                            kitchenOrder.setToBakeKdsPropertyByTicket(ticket);
                            BakeKdsEvent kdsEvent = new BakeKdsEvent(110);
                            kdsEvent.setKitchenOrder(kitchenOrder);
                            kdsEvent.setLocalUserPrinter(localUserPrinter);
                            BusProvider.getInstance().post(kdsEvent);
                        }
                        break;
                    } else {
                        // index equals key here, so the hang receipt is keyed by the same printer
                        // uid.
                        HangReceiptManager.printKitchenOrder(ticket, null, menuProducts, index, num, null, null);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 小票及标签打印
     */
    public static void printTicket(Ticket ticket, List<Product> labelProducts, int copies) {
        // Passes isBack as false, so the check-mode skip in printReceiptAndLabels applies to this
        // call.
        printReceiptAndLabels(ticket, labelProducts, copies, false);
    }

    /**
     * 小票等全部打印
     */
    public static void printReceiptAndLabels(Ticket ticket, List<Product> printProducts, int copies, boolean isBack) {
        // With isBack false, check mode on and no skip override, tickets with delivery type
        // CURRENT, HANG or SELF_ORDER return early with neither receipt nor labels. A null
        // delivery type, or isBack true, always goes on to print.
        if (!isBack && AppSettings.isCheckModeOn() && !AppSettings.printSkipOverridden) {
            SdkTicketDeliveryType type = ticket.getSdkTicket().getSdkTicketDeliveryType();
            if (type != null && (type.equals(SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType())
                    || type.equals(SdkTicketDeliveryTypeEnum.HANG.getSdkTicketDeliveryType())
                    || type.equals(SdkTicketDeliveryTypeEnum.SELF_ORDER.getSdkTicketDeliveryType()))) {
                return;
            }
        }
        //小票
        TemplateTicketPrinter ticketPrinter = new TemplateTicketPrinter(ticket, printProducts, 0L);
        // The same copy count is used for the receipt and for every label job below. The receipt
        // is queued with addJob and printer uid 0L rather than sent to a specific printer.
        ticketPrinter.setCopies(copies);
        PrinterManager.getInstance().addJob(ticketPrinter);

        //标签
        CateDb cateDb = CateDb.getInstance();
        // Labels use the categories' label printer uids, not their kitchen printer uids. There is
        // no attribute fallback here, so a product whose categories name no label printer gets no
        // label. A product can land twice in one printer's list if its uid repeats across rows.
        Map<Long, List<Product>> printerCacheMap = new HashMap<>();
        for (Product p : printProducts) {
            List<SyncCate> syncCates = cateDb.query("productUid=?", new String[]{p.getSdkProduct().getUid() + ""});
            if (syncCates.size() > 0) {
                for (SyncCate syncCate : syncCates) {
                    String printerUids = syncCate.getLabelPrinterUids();
                    if (TextUtils.isEmpty(printerUids)) {
                        continue;
                    }
                    for (String printerUid : printerUids.split(",")) {
                        Long printerUidLong = Long.parseLong(printerUid);
                        List<Product> cacheList = printerCacheMap.get(printerUidLong);
                        if (cacheList == null) {
                            cacheList = new ArrayList<>(5);
                        }
                        cacheList.add(p);
                        printerCacheMap.put(printerUidLong, cacheList);
                    }
                }
            }
        }
        for (Long key : printerCacheMap.keySet()) {
            List<Product> labelPrintProducts = printerCacheMap.get(key);
            if (labelPrintProducts == null || labelPrintProducts.size() == 0) {
                continue;
            }
            // The list is sent only if a configured label printer has this uid. The first match
            // wins, and an unmatched uid is skipped without output.
            for (SdkUserLabelPrinter labelPrinter : PrintConfig.labelPrinters) {
                if (labelPrinter.getUid() == key) {
                    TemplateTicketPrinter labelPrinter2 = new TemplateTicketPrinter(ticket, labelPrintProducts, key);
                    labelPrinter2.setCopies(copies);
                    PrinterManager.getInstance().addJobForPrinter(labelPrinter2, key);
                    break;
                }
            }
        }
    }

    /**
     * Sends products to the kitchen with num and copy index 0 and no sequence number, through the
     * same mode selection as printKitchenProducts.
     */
    public static void printToKitchen(Ticket ticket, List<Product> labelProducts) {
        printKitchenProducts(ticket, labelProducts, 0, 0, null);
    }

    /**
     * Same area test as isUserPrinterForTables, but it reads the area uids from a client printer.
     * It returns true for no tables or no areas and false when no table is in the listed areas.
     */
    private static boolean isClientPrinterForTables(List<SdkRestaurantTable> tables, LocalClientPrinter localUserPrinter) {
        if (ListUtil.isEmpty(tables)) {
            return true;
        }

        String areaUids = localUserPrinter.getClientPrinter().getRestaurantArea();
        if (StringUtil2.isEmpty(areaUids)) {
            return true;
        }

        List<Long> uids = new ArrayList<>();
        if (areaUids.contains(",")) {
            String[] ids = areaUids.split(",");
            for (String id : ids) {
                uids.add(Long.parseLong(id));
            }
        } else {
            uids.add(Long.parseLong(areaUids));
        }

        for (SdkRestaurantTable item : tables) {
            if (uids.contains(item.getRestaurantAreaUid())) {
                return true;
            }
        }

        return false;
    }

    /**
     * A printer with index 0 is enabled for every type without any lookup. So is a printer whose
     * index matches no configured client printer. Only a matched client printer has its stored
     * rules consulted.
     */
    public static boolean isClientPrintTypeEnabled(BasePrinter basePrinter, List<SdkRestaurantTable> tables, int clientPrintType) {
        if (basePrinter.index == 0) {
            return true;
        }

        LocalClientPrinter matchedPrinter = null;
        for (LocalClientPrinter p : PrintConfig.clientPrinters) {
            if (basePrinter.getIndex() == p.getClientPrinter().getUid()) {
                matchedPrinter = p;
                break;
            }
        }

        if (matchedPrinter == null) {
            return true;
        }

        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // ClientPrintTypeRule objects rather than generic maps.
        Type ruleType = new TypeToken<ArrayList<LocalClientPrinter.ClientPrintTypeRule>>() {
        }.getType();
        List<LocalClientPrinter.ClientPrintTypeRule> printRules = JsonUtil.getGson().fromJson(matchedPrinter.getClientPrinter().getClientPrintTypeRule(), ruleType);
        // The first rule whose type matches and whose enable is 1 decides, and the result then
        // depends only on the table areas. If no rule matches, the print type is disabled.
        for (LocalClientPrinter.ClientPrintTypeRule r : printRules) {
            // For example, rules {type 2, enable 0} then {type 2, enable 1} with clientPrintType 2
            // pass over the first rule and match the second. The table-area check then gives the
            // answer.
            if (r.getClientPrintType() == clientPrintType && r.getEnable() == 1) {
                return isClientPrinterForTables(tables, matchedPrinter);
            }
        }

        return false;
    }
}
