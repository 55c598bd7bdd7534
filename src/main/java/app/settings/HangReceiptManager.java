package app.settings;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.garravan.valririo.checkout.discount.DiscountAnalysor;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountAnalysis;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.sync.entity.SyncCate;
import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderPayInfo;
import cn.garravan.valririo.sync.entity.SyncUserPrinter;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.TableExchangeReceipt;
import cn.valririo.www.hardware.printer.oject.TicketPrinter;
import cn.valririo.www.hardware.printer.oject.TicketReceiptJob;
import cn.valririo.www.hostclient.objects.LianTaiConfig;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.HangItemChange;
import cn.valririo.www.mo.HangJob;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.HangTicket;
import cn.valririo.www.mo.KitchenOrder;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.MaterialRecipe;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkKitchenProductItem;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.mo.SocketHangItemChange;
import cn.valririo.www.mo.SocketVallaDor;
import cn.valririo.www.mo.SocketVallaDorItem;
import cn.valririo.www.mo.SocketHangReceiptRespond;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketDiscountDetailDto;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.HangEvent;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ProductUtilKt;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.CustomerPromotionInfo;
import cn.valririo.www.vo.HangPaymentInfo;
import cn.valririo.www.vo.SdkCaseProductItem;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductAttribute4Hang;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.TableInputConfigVo;
import cn.valririo.www.vo.TicketItemPackage;
import cn.valririo.www.vo.TicketItemStandardPackage;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

import config.AppSettings;
import app.config.RamStatic;
import app.db.AppointmentDao;
import app.db.CashierDao;
import app.db.CateDb;
import app.db.CaseProductItemDao;
import app.db.DatabaseHelper;
import app.db.GuiderDao;
import app.db.VallaDorItemDao;
import app.prefs.VallaDorSync;
import app.db.VallaDorRecordDao;
import app.db.HangReceiptDao;
import app.db.ProductAttributeDao;
import app.db.ProductDao;
import app.db.ProductImageDao;
import app.db.ProductUnitDao;
import app.db.PromotionComboGroupDao;
import app.db.RestaurantAreaDao;
import app.db.TakeoutOrderDao;
import app.log.AppLogger;
import app.log.HangSocketClient;
import app.log.PrinterManager;
import app.printer2.PrintDispatcher;
import app.resources.StringIds;
import app.selling.BasketSnapshot;
import app.checkout.CheckoutTicket;
import app.selling.DiscountCalculator;
import app.selling.SellingData;
import app.selling.SellingManager;
import log.Logger2;
import app.sale.SaleGuiderUtil;
import app.order2.StockOccupationSyncer;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import app.config.PrintConfig;

/**
 * 管理挂单及挂单的打印
 */
public class HangReceiptManager {

    /**
     * DAO for hang receipt rows, fetched once when the class loads and used for inserts, deletes,
     * people-count and amount updates; several methods call HangReceiptDao.getInstance() directly
     * for the same kinds of writes.
     */
    private static HangReceiptDao dbHelper = HangReceiptDao.getInstance();
    private static final Gson gson = JsonUtil.getGson();

    private static HangReceipt lastReceipt = null;

    /**
     * 按支付状态查找第一条挂单
     *
     * @param flag true：已支付，false：未支付
     */
    public static HangReceipt findReceiptByPayFlag(boolean flag, List<HangReceipt> receipts) {
        // Returns the first match in list order, and any nonzero pay flag counts as paid: with
        // flags [0, 2, 0] and flag true the second receipt comes back, with flag false the first.
        // An empty list or no match gives null; a null list throws on iteration.
        if (flag) {
            for (HangReceipt r : receipts) {
                if (r.getPayFlag() != 0) {
                    return r;
                }
            }
        } else {
            for (HangReceipt r : receipts) {
                if (r.getPayFlag() == 0) {
                    return r;
                }
            }
        }

        return null;
    }

    /**
     * 刷新餐桌状态
     */
    public static void refreshTableStates() {

        // Without either map loaded there is nothing to derive states from, so every table keeps
        // whatever display fields it already had.
        if (RamStatic.restaurantAreas == null
                || RamStatic.areaProductUids == null) {
            return;
        }

        // 没有区域或没有桌台映射时，全部桌台复位
        if (RamStatic.restaurantAreas.size() == 0 || RamStatic.areaProductUids.size() == 0) {
            // With no areas or no table mapping, each table gets the same reset used further down
            // for a table with no hang: show and service state 0, zero people and amount, sameId
            // -1, and blank combine text, time and show name.
            for (SdkRestaurantArea area : RamStatic.restaurantAreas) {
                for (SdkRestaurantTable sdkRestaurantTable : area.getSdkRestaurantTables()) {
                    sdkRestaurantTable.setShowState(0);
                    sdkRestaurantTable.setServiceState(0);
                    sdkRestaurantTable.setCnt(0);
                    sdkRestaurantTable.setAmount(BigDecimal.ZERO);
                    sdkRestaurantTable.setCombineMsg("");
                    sdkRestaurantTable.setDatetime("");
                    sdkRestaurantTable.setIsHost(false);
                    sdkRestaurantTable.setSameId(-1L);
                    sdkRestaurantTable.setShowName("");
                }
            }

            return;
        }

        // pointMapping lists the sameIds hung on each table uid and hangReceiptMap lists the
        // receipts of each sameId; this method rebuilds every table's fields from them, so callers
        // must change the maps first and call this afterwards.
        long tableUid;
        List<Long> resultSameIds;
        Map<Long, List<Long>> pointMapping = RamStatic.areaProductUids;
        Map<Long, List<HangReceipt>> hangReceiptMap = RamStatic.hangReceiptsByUid;

        for (SdkRestaurantArea area : RamStatic.restaurantAreas) {
            for (SdkRestaurantTable sdkRestaurantTable : area.getSdkRestaurantTables()) {
                Logger2.debug("sdkRestaurantTable = " + area.getName() + sdkRestaurantTable.getName());
                tableUid = sdkRestaurantTable.getUid();
                // A table uid with no entry in the mapping has no hang and is reset like the
                // empty-store case above.
                resultSameIds = pointMapping.get(tableUid);
                Logger2.debug("getSameIds = " + resultSameIds);

                // 该桌没有挂单
                if (resultSameIds == null) {
                    sdkRestaurantTable.setShowState(0);
                    sdkRestaurantTable.setServiceState(0);
                    sdkRestaurantTable.setCnt(0);
                    sdkRestaurantTable.setAmount(BigDecimal.ZERO);
                    sdkRestaurantTable.setCombineMsg("");
                    sdkRestaurantTable.setDatetime("");
                    sdkRestaurantTable.setIsHost(false);
                    sdkRestaurantTable.setSameId(-1L);
                    sdkRestaurantTable.setShowName("");
                    continue;
                }

                // 整个桌只有一个挂单
                if (resultSameIds.size() == 1) {
                    // One group on the table: the amounts of all its receipts are summed, e.g. a
                    // hang of 30 plus an add-on of 12.5 shows 42.5. A sameId mapped to the table
                    // but absent from hangReceiptMap gives a null list here, which throws in the
                    // loop below.
                    List<HangReceipt> receipts = hangReceiptMap.get(resultSameIds.get(0));
                    // Service state starts at 2 and becomes 3 as soon as any product of any
                    // receipt in the group has flag 2; nothing in the loop sets it back to 2.
                    int serviceState = 2;
                    BigDecimal amount = BigDecimal.ZERO;

                    Logger2.debug("receipts = " + receipts);

                    for (HangReceipt hangReceipt : receipts) {
                        Logger2.debug("hangReceipt.getAmount() = " + hangReceipt.getAmount());
                        amount = amount.add(hangReceipt.getAmount());

                        for (Product cartProduct : hangReceipt.getProducts()) {
                            if (cartProduct.getFlag() != null && cartProduct.getFlag() == 2) {
                                serviceState = 3;
                            }
                        }
                    }

                    // Time, people count, show name and payment fields come from the first receipt
                    // of the group only, while the amount is the sum computed above.
                    HangReceipt r1 = receipts.get(0);
                    sdkRestaurantTable.setDatetime(r1.getDatetime());
                    sdkRestaurantTable.setCnt(r1.getCnt());
                    sdkRestaurantTable.setAmount(amount);
                    sdkRestaurantTable.setShowName(r1.getShowName());
                    sdkRestaurantTable.setPayFlag(r1.getPayFlag());
                    sdkRestaurantTable.setPaymentInfo(r1.getPaymentInfo());

                    // 合并于其他的桌
                    List<SdkRestaurantTable> tables = r1.getSdkRestaurantTables();
                    Logger2.debug("XXXXXX tables.size() = " + tables.size());
                    if (tables.size() > 1) {
                        sdkRestaurantTable.setShowState(3);
                        sdkRestaurantTable.setServiceState(serviceState);
                        boolean isHost = tables.get(0).getUid() == tableUid;
                        sdkRestaurantTable.setIsHost(isHost);
                        sdkRestaurantTable.setCombineMsg(isHost ? "" : tables.get(0).getName());
                    } else {
                        // A single-table hang shows state 5 when its first receipt carries a web
                        // order number, otherwise state 1; the service state from the product
                        // flags applies either way.
                        if (!TextUtils.isEmpty(r1.getWebOrderNo())) {
                            sdkRestaurantTable.setShowState(5);
                        } else {
                            sdkRestaurantTable.setShowState(1);
                        }
                        sdkRestaurantTable.setServiceState(serviceState);
                    }

                    Logger2.debug("XXXX sdkRestaurantTable.ss = " + sdkRestaurantTable.getShowState());

                    continue;
                }

                // 整个桌有多个挂单
                if (resultSameIds.size() > 1) {
                    sdkRestaurantTable.setShowState(2);
                    BigDecimal amount = BigDecimal.ZERO;
                    int cnt = 0;
                    int serviceState = 2;

                    for (long sameId : resultSameIds) {
                        List<HangReceipt> receipts = hangReceiptMap.get(sameId);
                        // Unlike the one-group branch, a sameId with a missing or empty receipt
                        // list is skipped here instead of throwing.
                        if (receipts != null && receipts.size() > 0) {
                            sdkRestaurantTable.setShowName(receipts.get(0).getShowName());
                            for (HangReceipt hangReceipt : receipts) {
                                cnt += hangReceipt.getCnt();
                                amount = amount.add(hangReceipt.getAmount());
                                if (!TextUtils.isEmpty(hangReceipt.getWebOrderNo())) {
                                    sdkRestaurantTable.setShowState(5);
                                }

                                for (Product cartProduct : hangReceipt.getProducts()) {
                                    if (cartProduct.getFlag() != null && cartProduct.getFlag() == 2) {
                                        serviceState = 3;
                                    }
                                }
                            }
                        }

                    }

                    sdkRestaurantTable.setServiceState(serviceState);
                    sdkRestaurantTable.setCnt(cnt);
                    sdkRestaurantTable.setAmount(amount);
                    Logger2.debug("YYYY sdkRestaurantTable.ss = " + sdkRestaurantTable.getShowState());
                    continue;
                }
                // Reached only when the mapping holds an empty sameId list, which is reset like a
                // table with no hang.
                sdkRestaurantTable.setShowState(0);
                sdkRestaurantTable.setServiceState(0);
                sdkRestaurantTable.setCnt(0);
                sdkRestaurantTable.setAmount(BigDecimal.ZERO);
                sdkRestaurantTable.setCombineMsg("");
                sdkRestaurantTable.setDatetime("");
                sdkRestaurantTable.setIsHost(false);
                sdkRestaurantTable.setSameId(-1L);
                sdkRestaurantTable.setShowName("");
            }
        }
    }

    /**
     * 按单号挂单（不指定餐桌）
     */
    public static void vallaDorForTable(String mark, SellingData session, int count) {
        // No tables are passed, so the hang is known by its mark alone; printing is switched on
        // and the people count goes into the config that dispatchVallaDor and saveVallaDor read.
        TableInputConfigVo tableInputConfigVo = new TableInputConfigVo.Builder()
                .peopleCnt(count)
                .print(true)
                .build();

        dispatchVallaDor(mark, session, null, tableInputConfigVo);
    }

    /**
     * 挂单到餐桌，单号为空时使用桌台名称
     */
    public static void vallaDorForTables(String mark, SellingData session, int count, List<SdkRestaurantTable> tables) {
        // An empty or null mark is replaced by the joined table names, e.g. tables 1 and 2 of area
        // A give "A1,2"; tableNamesJoined sorts the given list in place while doing so.
        dispatchVallaDor(TextUtils.isEmpty(mark) ? tableNamesJoined(tables) : mark, session, tables,
                new TableInputConfigVo.Builder()
                        .peopleCnt(count)
                        .print(true)
                        .build());
    }

    /**
     * 挂单任务分发：主机本地保存，分机发送到主机
     */
    public static void dispatchVallaDor(String mark, SellingData session, List<SdkRestaurantTable> tables, TableInputConfigVo tableinputConfigVo) {
        // posType 0 saves, prints and syncs the hang on this device; types 1 and 3 send a
        // single-hang job to the host through the socket client; any other type does nothing at
        // all.
        int posType = AppSettings.posType;
        if (posType == 0) {
            saveVallaDor(mark, session, tables, tableinputConfigVo);
        } else if (posType == 1 || posType == 3) {
            Logger2.debug("XXXXXXXX add hang host order 444");
            // The original-order uid is 0 because this is a plain hang, not the product of a
            // split.
            HangTicket job = buildHangTicket(HangJob.HANGACTION_SINGLE, mark, session, tables, tableinputConfigVo, 0);
            HangSocketClient.offerJob(job);
        }
    }

    /**
     * 添加到餐桌
     */
    public static void vallaDorByTables(SellingData session, int count, List<SdkRestaurantTable> tables) {

        TableInputConfigVo tableInputConfigVo = new TableInputConfigVo.Builder()
                .peopleCnt(count)
                .print(true).build();
        // Here the mark is always the joined table names, whatever mark the session holds; a null
        // or empty table list gives "0".
        String mark = tableNamesJoined(tables);
        dispatchVallaDor(mark, session, tables, tableInputConfigVo);

    }

    /**
     * Used by addSelfOrderToHang when a self-service order finds no existing hang; the config
     * passed in decides printing, wait status, seat fee and whether the order counts as a self
     * order.
     */
    public static void dispatchTableOrder(SellingData session, List<SdkRestaurantTable> tables, TableInputConfigVo tableInputConfigVo) {
        dispatchVallaDor(tableNamesJoined(tables), session, tables, tableInputConfigVo);
    }

    /**
     * 添加到合并餐桌
     */
    public static void hangTables(SellingData session, List<SdkRestaurantTable> tables, TableInputConfigVo tableInputConfigVo) {
        // Unlike dispatchVallaDor, this always queues a socket job whatever the device type, and
        // it sorts the caller's table list in place while building the mark.
        String mark = tableNamesJoined(tables);
        // the host refuses a combine of one table; one table is a single hang (a guest's self-service order)
        HangTicket job = buildHangTicket(tables.size() > 1 ? HangJob.HANGACTION_COMBINE : HangJob.HANGACTION_SINGLE, mark, session, tables, tableInputConfigVo, 0);
        HangSocketClient.offerJob(job);
    }

    /**
     * 拆分挂单
     */
    public static void splitVallaDor(SellingData session, List<SdkRestaurantTable> tables, TableInputConfigVo tableInputConfigVo) {
        // The split job carries mark "0", the same value tableNamesJoined gives for no tables, and
        // original uid 0; splitVallaDorAction is the variant that names the order being split.
        String mark = "0";
        HangTicket job = buildHangTicket(HangJob.HANGACTION_SPLIT, mark, session, tables, tableInputConfigVo, 0);
        HangSocketClient.offerJob(job);
    }

    /**
     * 保存挂单信息
     */
    public static void saveHangReceipt(HangReceipt receipt) {
        // Needs the receipt's tables, sameId, amount and people count set beforehand: it persists
        // the receipt, then folds it into the in-memory maps and the table display fields.
        AppLogger.getInstance().logMessage("ManagerHangReceipt hangHangReceipt markNO = " + receipt.getMarkNO());
        // Naming runs before the insert, so the stored row already carries any show name assigned
        // for a second or later group on the same table.
        assignTableShowName(receipt);

        // 当前选中的预约
        Appointment appointment = RamStatic.session.sellingData.appointment;
        if (appointment != null) {
            receipt.setAppointmentUid(appointment.getUid());
        }
        dbHelper.insertReceipt(receipt);

        List<SdkRestaurantTable> restaurantTables = receipt.getSdkRestaurantTables();
        int cnt = receipt.getCnt();
        String datetime = receipt.getDatetime();
        long sameId = receipt.getSameId();

        Map<Long, List<Long>> pointMapping = RamStatic.areaProductUids;
        Map<Long, List<HangReceipt>> hangReceiptMap = RamStatic.hangReceiptsByUid;

        // Table bookkeeping happens only when the store has dining areas; without them the receipt
        // just joins the flat list at the end.
        if (ListUtil.isNotEmpty(RamStatic.restaurantAreas)) {
            // The sameId's entry is replaced by a new list holding only this receipt, so receipts
            // stored earlier under the same sameId drop out of the map, though not out of
            // RamStatic.hangReceipts.
            List<HangReceipt> sameIdHangReceipts = new ArrayList<>();
            sameIdHangReceipts.add(receipt);
            hangReceiptMap.put(sameId, sameIdHangReceipts);

            if (ListUtil.isNotEmpty(restaurantTables)) {
                SdkRestaurantTable selectedTable = restaurantTables.get(0);
                // Only the first table decides whether the group joins an existing mapping or
                // starts a new one.
                List<Long> sameIds = pointMapping.get(selectedTable.getUid());

                // A new mapping shares one list object across all tables of the hang, so a sameId
                // added later through any of those tables shows up for all of them.
                if (sameIds == null) {
                    sameIds = new ArrayList<>();
                    sameIds.add(sameId);
                    for (SdkRestaurantTable sdkRestaurantTable : restaurantTables) {
                        pointMapping.put(sdkRestaurantTable.getUid(), sameIds);
                    }
                } else {
                    // 存在多个挂单
                    sameIds.add(sameId);
                }

                // 先拿到area
                SdkRestaurantArea optArea = null;
                // The area is found by the first table's area uid; without a match the method
                // returns before adding the receipt to RamStatic.hangReceipts and before the sync
                // call, although the database row and map entries are already written.
                for (SdkRestaurantArea area : RamStatic.restaurantAreas) {
                    if (area.getUid() == selectedTable.getRestaurantAreaUid()) {
                        optArea = area;
                        break;
                    }
                }

                if (optArea == null) {
                    return;
                }

                List<SdkRestaurantTable> areaTables = optArea.getSdkRestaurantTables();

                // Single table: the display state climbs 0 to 1 to 2 as hangs pile up. E.g. a
                // table at state 1 with 2 people and 50 receiving a hang of 3 people and 20
                // becomes state 2 with 5 people and 70. Any other state keeps its people and
                // amount but still gets service state 2.
                if (restaurantTables.size() == 1) {// 只有一个桌台
                    for (SdkRestaurantTable areaTable : areaTables) {//查找到该桌 设置并跳出
                        if (areaTable.getUid() == selectedTable.getUid()) {
                            if (areaTable.getShowState() == 0) {
                                areaTable.setShowState(1);
                                areaTable.setCnt(cnt);
                                areaTable.setAmount(receipt.getAmount());
                                areaTable.setDatetime(datetime);
                                // The table's own sameId field gets a fresh generated id on each
                                // hang, separate from the receipt's sameId used as the map key.
                                areaTable.setSameId(AmountUtils.generateLongId());
                                areaTable.setShowName(receipt.getShowName());
                            } else if (areaTable.getShowState() == 1) {//1改为2
                                areaTable.setShowState(2);
                                areaTable.setCnt(cnt + areaTable.getCnt());
                                areaTable.setAmount(receipt.getAmount().add(areaTable.getAmount()));
                                areaTable.setDatetime(datetime);
                                areaTable.setSameId(AmountUtils.generateLongId());
                            } else if (areaTable.getShowState() == 2) {
                                areaTable.setCnt(cnt + areaTable.getCnt());
                                areaTable.setAmount(receipt.getAmount().add(areaTable.getAmount()));
                                areaTable.setDatetime(datetime);
                                areaTable.setSameId(AmountUtils.generateLongId());
                            }

                            areaTable.setServiceState(2);
                            break;
                        }
                    }
                } else {
                    // 合并挂单
                    for (SdkRestaurantTable sdkRestaurantTable : restaurantTables) {
                        for (SdkRestaurantTable areaTable : areaTables) {
                            if (areaTable.getUid() == sdkRestaurantTable.getUid()) {
                                areaTable.setShowState(3);
                                areaTable.setCnt(areaTable.getCnt() + cnt);
                                areaTable.setAmount(receipt.getAmount());
                                areaTable.setDatetime(datetime);
                                boolean isHost = selectedTable.getUid() == areaTable.getUid();
                                areaTable.setIsHost(isHost);
                                areaTable.setCombineMsg(isHost ? "" : selectedTable.getName());
                                areaTable.setServiceState(2);
                                break;
                            }

                        }
                    }
                }
            }
        }

        // Joins the flat list only after the table bookkeeping, so a missing area skips both this
        // line and the sync that follows.
        RamStatic.hangReceipts.add(receipt);

        OperateLogger.syncSameHangReceipts(receipt);
    }

    /**
     * 挂单
     */
    public static void hangCurrentOrder(String markNo, SellingData session, int peopleCnt, List<SdkRestaurantTable> selectedTables) {
        // Builds and saves a receipt straight from the session, without the seat fee, printing,
        // remote sync or stock upload that saveVallaDor adds; splitVallaDorAction uses it on the
        // main device.
        List<Product> cartProducts = session.products;
        SdkCustomer customer = session.customer;

        List<Product> hangProducts = new ArrayList<>();
        long hangUid = AmountUtils.generateLongId();

        // Each cart product gets a new item uid and the new receipt uid; the products are the
        // session's own objects, not copies, so the cart sees these uids as well.
        for (Product cartProduct : cartProducts) {
            long guid = AmountUtils.generateLongId();
            cartProduct.setHangItemUid(guid);
            cartProduct.setHangReceiptUid(hangUid);
            hangProducts.add(cartProduct);
        }

        String datetimeStr = DateUtil.getNowDateTime();
        HangReceipt receipt = new HangReceipt(hangUid, datetimeStr, markNo, hangProducts, customer, selectedTables);
        receipt.setAmount(session.amount);
        receipt.setCnt(peopleCnt);
        // A new sameId makes this receipt a group of its own rather than an add-on to a group
        // already on the table.
        receipt.setSameId(AmountUtils.generateLongId());
        receipt.setSdkRestaurantTables(selectedTables);
        // Reads the logged-in cashier's uid directly, so a cashier must be logged in;
        // buildHangReceipt checks for null instead.
        receipt.setCashierUid(RamStatic.cashierData.getLoginCashier().getUid());
        receipt.setRemark(session.remark);
        receipt.setSdkGuider(session.guider);
        // Tax, service fee and reward points are read from the session's discount result, which
        // must be set before calling.
        receipt.setTaxFee(session.discountResult.getTaxFee());
        receipt.setServiceFee(session.discountResult.getServiceFee());
        receipt.setCustomerRewardPoint(session.discountResult.getCustomerRewardPoint());
        receipt.setShowName(session.showName);
        receipt.setFlag(0);
        receipt.setDiscount(session.discount);
        receipt.setExpectedRule(session.expectedRule);

        // A guider with uid 0 counts as no guider, so no sale guider list is stored for it.
        if (session.guider != null && session.guider.getUid() != 0) {
            receipt.setSaleGuiderList(SaleGuiderUtil.toSaleGuiders(session.guider));
        }

        saveHangReceipt(receipt);
    }

    /**
     * 用socket挂单更新本地挂单及餐桌
     */
    public static void applySocketVallaDor(SocketVallaDor socketVallaDor) {
        // Updates a hang that arrived again over the socket: the people count is kept, the item
        // rows are replaced and the stored amount updated, then the in-memory receipt and the
        // tables are patched.
        HangReceipt hangReceipt = socketOrderToHangReceipt(socketVallaDor, false);

        // Delete-then-insert replaces the item rows wholesale, so removed items vanish and changed
        // quantities are stored without matching items one by one.
        VallaDorItemDao.getInstance().deleteByReceipt(hangReceipt);
        for (Product product : hangReceipt.getProducts()) {
            VallaDorItemDao.getInstance().insertProduct(product);
        }
        HangReceiptDao.getInstance().updateAmount(hangReceipt, hangReceipt.getAmount());

        List<SdkRestaurantTable> restaurantTables = hangReceipt.getSdkRestaurantTables();
        int cnt = hangReceipt.getCnt();
        String datetime = hangReceipt.getDatetime();
        long sameId = hangReceipt.getSameId();

        if (ListUtil.isNotEmpty(RamStatic.restaurantAreas)) {
            // 更新当前订单
            List<HangReceipt> sameIdHangReceipts = RamStatic.hangReceiptsByUid.get(sameId);
            boolean existing = false;
            if (ListUtil.isNotEmpty(sameIdHangReceipts)) {
                // Matching is by receipt uid, and only products and amount are copied; every other
                // field of the held receipt keeps its old value.
                for (HangReceipt tmp : sameIdHangReceipts) {
                    if (tmp.getUid() == hangReceipt.getUid()) {
                        tmp.setProducts(hangReceipt.getProducts());
                        tmp.setAmount(hangReceipt.getAmount());
                        existing = true;
                    }
                }
            }

            // refreshTableStates recomputes every table from the maps, so the patched amount flows
            // into the table totals.
            if (existing) {
                refreshTableStates();
            } else if (ListUtil.isNotEmpty(restaurantTables)) {
                // In this branch the maps themselves are not touched: the receipt is not added to
                // hangReceiptsByUid or areaProductUids, only table display fields change.
                SdkRestaurantTable selectedTable = restaurantTables.get(0);

                // 获取Area
                SdkRestaurantArea optArea = null;
                for (SdkRestaurantArea area : RamStatic.restaurantAreas) {
                    if (area.getUid() == selectedTable.getRestaurantAreaUid()) {
                        optArea = area;
                        break;
                    }
                }

                // A missing area returns before the flat-list update at the end of the method.
                if (optArea == null) {
                    return;
                }

                List<SdkRestaurantTable> areaTables = optArea.getSdkRestaurantTables();

                // Same state climb and combined-table handling as in saveHangReceipt, using the
                // incoming receipt's amount, people count and time.
                if (restaurantTables.size() == 1) {// 只有一个桌台
                    for (SdkRestaurantTable areaTable : areaTables) {//查找到该桌 设置并跳出
                        if (areaTable.getUid() == selectedTable.getUid()) {
                            if (areaTable.getShowState() == 0) {
                                areaTable.setShowState(1);
                                areaTable.setCnt(cnt);
                                areaTable.setAmount(hangReceipt.getAmount());
                                areaTable.setDatetime(datetime);
                                areaTable.setSameId(AmountUtils.generateLongId());
                                areaTable.setShowName(hangReceipt.getShowName());
                            } else if (areaTable.getShowState() == 1) {//1改为2
                                areaTable.setShowState(2);
                                areaTable.setCnt(cnt + areaTable.getCnt());
                                areaTable.setAmount(hangReceipt.getAmount().add(areaTable.getAmount()));
                                areaTable.setDatetime(datetime);
                                areaTable.setSameId(AmountUtils.generateLongId());
                            } else if (areaTable.getShowState() == 2) {
                                areaTable.setCnt(cnt + areaTable.getCnt());
                                areaTable.setAmount(hangReceipt.getAmount().add(areaTable.getAmount()));
                                areaTable.setDatetime(datetime);
                                areaTable.setSameId(AmountUtils.generateLongId());
                            }

                            areaTable.setServiceState(2);
                            break;
                        }
                    }
                } else {
                    // 合并挂单
                    for (SdkRestaurantTable sdkRestaurantTable : restaurantTables) {
                        for (SdkRestaurantTable areaTable : areaTables) {
                            if (areaTable.getUid() == sdkRestaurantTable.getUid()) {
                                areaTable.setShowState(3);
                                areaTable.setCnt(areaTable.getCnt() + cnt);
                                areaTable.setAmount(hangReceipt.getAmount());
                                areaTable.setDatetime(datetime);
                                boolean isHost = selectedTable.getUid() == areaTable.getUid();
                                areaTable.setIsHost(isHost);
                                areaTable.setCombineMsg(isHost ? "" : selectedTable.getName());
                                areaTable.setServiceState(2);
                                break;
                            }

                        }
                    }
                }
            }
        }

        // A receipt already in hangReceipts is updated in place instead of being added again.
        boolean listed = false;
        for (HangReceipt tmp : RamStatic.hangReceipts) {
            if (tmp.getUid() == hangReceipt.getUid()) {
                tmp.setProducts(hangReceipt.getProducts());
                tmp.setAmount(hangReceipt.getAmount());
                listed = true;
            }
        }
        if (!listed) {
            RamStatic.hangReceipts.add(hangReceipt);
        }
    }

    /**
     * 挂单转换为socket挂单
     */
    public static SocketVallaDor toSocketVallaDor(HangReceipt hangReceipt, int type) {
        // The customer discount percentage, where 100 means none, comes from the customer's
        // category when that category has a nonzero uid and otherwise from the customer's own
        // discount.
        SdkCustomer customer = hangReceipt.getSdkCustomer();

        BigDecimal discount = new BigDecimal(100);
        if (customer != null) {
            SdkCustomerCategory category = customer.getSdkCustomerCategory();
            if (category != null && category.getUid() != 0) {
                discount = category.getDiscount();
            } else {
                discount = customer.getDiscount();
            }
        }

        List<SocketVallaDorItem> socketItems = new ArrayList<>();
        long uid = hangReceipt.getUid();

        BigDecimal vallaDorDiscountTotal = BigDecimal.ZERO;
        SocketVallaDorItem item;

        List<Product> cartItems = hangReceipt.getProducts();

        List<BasketItem> expectBasketItems = new ArrayList<>();

        // One socket item per product; the receipt uid goes into each item and the item uid is
        // later set to the product's hang item uid, so the receiving side can match items back to
        // stored rows.
        for (Product cartProduct : cartItems) {
            SdkProduct sdkProduct = cartProduct.getSdkProduct();

            Logger2.debug("999000 dst = " + cartProduct.getManualDiscount());

            List<SdkProductAttribute4Hang> sdkProductAttributeList = new ArrayList<>();
            if ((cartProduct.getTags() != null) && (cartProduct.getTags().size() > 0)) {
                for (SdkProductAttribute attribute : cartProduct.getTags()) {
                    sdkProductAttributeList.add(new SdkProductAttribute4Hang(attribute));
                }
            }

            List<Long> guiderIds = new ArrayList<>();
            List<SdkGuider> guiders = cartProduct.getSdkGuiders();
            if (ListUtil.isNotEmpty(guiders)) {
                for (SdkGuider guider : guiders) {
                    guiderIds.add(guider.getUid());
                }
            }

            SdkGuider cashierSelectedGuider = hangReceipt.getSdkGuider();
            // The receipt-level guider is appended to each item's guider ids unless already there,
            // so with item guiders [7] and receipt guider 9 the item carries [7, 9].
            if (cashierSelectedGuider != null && !guiderIds.contains(cashierSelectedGuider.getUid())) {
                guiderIds.add(cashierSelectedGuider.getUid());
            }

            // A manual discount of type 0 is sent as is and the other type as a negated value;
            // socketOrderToHangReceipt and itemToProduct read the sign back into the type and
            // store the magnitude.
            item = new SocketVallaDorItem(
                    cartProduct.getManualDiacountType() == 0 ?
                            cartProduct.getManualDiscount() : cartProduct.getManualDiscount().negate(),
                    discount,
                    cartProduct.getAmount(),
                    null,
                    uid,
                    sdkProduct.getBuyPrice(),
                    sdkProduct.getIsCustomerDiscount(),
                    sdkProduct.getCustomerPrice(),
                    sdkProduct.getName(),
                    sdkProduct.getSellPrice(),
                    sdkProduct.getUid(),
                    cartProduct.getPromotionUid(),
                    cartProduct.getQty(),
                    AmountUtils.generateLongId(),
                    cartProduct.getRemarks(),
                    sdkProductAttributeList,
                    0,
                    null,
                    guiderIds);
            // The specified price is the product's current sell price; socketOrderToHangReceipt
            // and itemToProduct use it in place of the locally stored price when present.
            item.setSpecifiedPrice(sdkProduct.getSellPrice());
            item.setFlag(cartProduct.getFlag());
            item.setServingtime(cartProduct.getServingTime());
            // Replaces the generated id given to the constructor with the product's hang item uid,
            // keeping item identity stable across devices.
            item.setUid(cartProduct.getHangItemUid());
            item.setTaxFee(cartProduct.getTaxFee());
            item.setGroupUId(cartProduct.getGroupUid());
            item.setGroupBatchUId(cartProduct.getGroupBatchUId());
            // The package is sent as JSON and parsed back into a TicketItemPackage by both socket
            // converters.
            if (cartProduct.getTicketItemPackage() != null) {
                item.setPackage(JsonUtil.getGson().toJson(cartProduct.getTicketItemPackage()));
            }
            item.setPromotionalPrice(cartProduct.getDiscountedSellPrice());
            socketItems.add(item);

            // Basket items are built only when the receipt has no stored expected promotions; they
            // are grouped into new snapshots after the loop.
            if (ListUtil.isEmpty(hangReceipt.getExpectPromotions())) {
                BasketItem basketItem = DiscountCalculator.createBasketItem(cartProduct, customer);
                if (basketItem != null) {
                    expectBasketItems.add(basketItem);
                }
            }

        }

        // vallaDorDiscountTotal stays zero, so the total paid equals the receipt amount.
        BigDecimal totalPay = vallaDorDiscountTotal.add(hangReceipt.getAmount());
        // Any flag other than 5 is sent as 0; a null flag throws while unboxing for the
        // comparison.
        Integer orderType = hangReceipt.getFlag();

        if (orderType != 5) {
            orderType = 0;
        }

        SocketVallaDor socketVallaDor = new SocketVallaDor(
                hangReceipt.getCashierUid(),
                hangReceipt.getDatetime(),
                hangReceipt.getDiscount(), null,
                socketItems, 0, null, null,
                totalPay,
                null, 0L,
                Ticket.PayMothor.PAYTYPE_CASH.getMethorName(),
                0, 0,
                0, hangReceipt.getMarkNO(), uid,
                customer, hangReceipt.getSdkRestaurantTables(),
                hangReceipt.getCnt(), hangReceipt.getSameId(),
                orderType, null);

        socketVallaDor.setRemark(hangReceipt.getRemark());
        // The push client id of this device and a fixed edition string travel with the order;
        // socketOrderToReceipt stores them on the receipt as CID and edition, which
        // printKitchenTickets passes on to kitchen orders.
        socketVallaDor.setCID(PushManager.getInstance().getClientid(ManagerApp.getContext()));
        socketVallaDor.setEdition("android_phone");
        socketVallaDor.setTaxFee(hangReceipt.getTaxFee());
        socketVallaDor.setServiceFee(hangReceipt.getServiceFee());
        socketVallaDor.setWebOrderNo(hangReceipt.getWebOrderNo());

        socketVallaDor.setShowName(hangReceipt.getShowName());
        socketVallaDor.setPayFlag(hangReceipt.getPayFlag());
        socketVallaDor.setPaymentInfo(hangReceipt.getPaymentInfo());

        socketVallaDor.setSelfServiceOrderId(hangReceipt.getSelfServiceOrderId());
        socketVallaDor.setSelfServiceOrderNo(hangReceipt.getSelfOrderNo());

        // Only the area's name and uid are sent, in a fresh area object; no tables, or an area uid
        // missing from RamStatic.restaurantAreas, leaves it at uid 0. RamStatic.restaurantAreas
        // must be non-null whenever the receipt has tables.
        List<SdkRestaurantTable> opSelectedTables = hangReceipt.getSdkRestaurantTables();
        if (opSelectedTables != null && opSelectedTables.size() != 0) {
            SdkRestaurantArea area = new SdkRestaurantArea(0L);
            for (SdkRestaurantArea area2 : RamStatic.restaurantAreas) {
                if (area2.getUid() == opSelectedTables.get(0).getRestaurantAreaUid()) {
                    area = area2;
                    break;
                }
            }
            SdkRestaurantArea area3 = new SdkRestaurantArea(0L);

            if (area.getUid() != 0) {
                area3.setName(area.getName());
                area3.setUid(area.getUid());
            }
            socketVallaDor.setSdkRestaurantArea(area3);
        } else {
            socketVallaDor.setSdkRestaurantArea(new SdkRestaurantArea(0L));
        }

        // 挂单已有预期促销则沿用，否则根据商品重新生成
        if (ListUtil.isNotEmpty(hangReceipt.getExpectPromotions())) {
            socketVallaDor.setExpectPromotions(hangReceipt.getExpectPromotions());

        } else if (expectBasketItems.size() > 0) {
            // groupHangReceipts on the session turns the collected basket items into
            // expected-promotion snapshots carried by the socket order.
            socketVallaDor.setExpectPromotions(RamStatic.session.groupHangReceipts(expectBasketItems));
        }
        socketVallaDor.setSaleGuiderList(hangReceipt.getSaleGuiderList());
        return socketVallaDor;

    }

    /** A sorted copy (HangReceipt's own order: oldest first); the given list is left as it is. */
    public static List<HangReceipt> sortReceipts(List<HangReceipt> hangReceipts) {
        // A null list gives an empty result; sorting uses HangReceipt's natural order.
        List<HangReceipt> sorted = hangReceipts == null ? new ArrayList<>() : new ArrayList<>(hangReceipts);
        Collections.sort(sorted);
        return sorted;
    }

    /**
     * Converts every receipt, then orders by mark text and time in mark-number mode, by time alone
     * otherwise.
     */
    private static List<SocketVallaDor> sortedSocketOrders(List<HangReceipt> hangReceipts, int posVersionType) {
        List<SocketVallaDor> socketHangOrders = new ArrayList<>();
        for (HangReceipt hangReceipt : hangReceipts) {
            SocketVallaDor socketVallaDor = toSocketVallaDor(hangReceipt, posVersionType);
            socketHangOrders.add(socketVallaDor);
        }

        if (socketHangOrders.size() > 1) {
            Collections.sort(socketHangOrders, new Comparator<SocketVallaDor>() {
                @Override
                public int compare(SocketVallaDor o1, SocketVallaDor o2) {
                    // Both keys are plain string comparisons, so mark "10" sorts before "9", and
                    // the datetime text must be in a format that sorts by time.
                    if (posVersionType == HangJob.VERSIONTYPE_PAIHAO) {
                        int result = o1.getMarkNO().compareTo(o2.getMarkNO());
                        if (result == 0) {
                            return o1.getDatetime().compareTo(o2.getDatetime());
                        }

                        return result;
                    } else {
                        return o1.getDatetime().compareTo(o2.getDatetime());
                    }
                }
            });
        }

        return socketHangOrders;
    }

    /**
     * 自助单追加到已有挂单，没有挂单时新挂到餐桌
     */
    public static void addSelfOrderToHang(SellingData sellingData, HangReceipt hangReceipt, TableInputConfigVo tableInputConfigVo) {
        // With an existing hang the self order is appended to it and printed at once, and the
        // posted event carries type 2 and that hang's sameId; without one a new table hang is
        // dispatched by device type and the event carries type 0.
        if (hangReceipt != null) {
            hangReceiptForSelfOrder(hangReceipt, sellingData, true);
            HangEvent hangEvent = new HangEvent();
            hangEvent.setType(2);
            hangEvent.setResult(112233);
            hangEvent.setSameId(hangReceipt.getSameId());
            BusProvider.getInstance().post(hangEvent);

            // Reads the first table of the existing hang, so that hang must have at least one
            // table.
            AppLogger.getInstance().logError("自助单追加，原挂单的桌台Uid=", hangReceipt.getSdkRestaurantTables().get(0).getUid(),
                    ", 支付状态=", hangReceipt.getPayFlag());
        } else {
            dispatchTableOrder(sellingData, sellingData.sdkRestaurantTables, tableInputConfigVo);
            HangEvent hangEvent = new HangEvent();
            hangEvent.setType(0);
            hangEvent.setResult(112233);
            BusProvider.getInstance().post(hangEvent);
        }
    }

    /**
     * 创建发送给主机的挂单任务
     */
    private static HangTicket buildHangTicket(int action, String mark, SellingData session,
                                              List<SdkRestaurantTable> selectedTables,
                                              TableInputConfigVo tableInputConfigVo, long originalVallaDorUid) {

        // This uid is the new order's uid and also goes into every item as its order uid.
        List<SocketVallaDorItem> socketVallaDorItems = new ArrayList<>();
        long uid = AmountUtils.generateLongId();

        BigDecimal discount = new BigDecimal(100);
        SdkCustomer customer = session.customer;
        if (customer != null) {
            SdkCustomerCategory category = customer.getSdkCustomerCategory();
            if (category != null && category.getUid() != 0) {
                discount = category.getDiscount();
            } else {
                discount = session.customer.getDiscount();
            }
        }

        // 新增桌台费
        if (!tableInputConfigVo.isSelfOrder()
                && ListUtil.isNotEmpty(selectedTables)) {
            // For non-self orders with tables, a seat-fee product is added to the session itself,
            // products and amount, only when the cart holds none yet. E.g. fee 5 for 4 people adds
            // a product of amount 20 and raises session.amount by 20.
            Product seatFeeProduct;
            if (findSeatFeeProduct(session.products) == null
                    && (seatFeeProduct = createSeatFeeProduct(selectedTables.get(0), tableInputConfigVo.getPeopleCnt(), tableInputConfigVo.getSeatFee())) != null) {
                session.products.add(seatFeeProduct);
                session.amount = session.amount.add(seatFeeProduct.getAmount());
            }
        }

        List<BasketItem> expectBasketItems = new ArrayList<>();

        // Items are built as in toSocketVallaDor, but the generated item id is kept instead of a
        // hang item uid, and product flags and serving times are not sent.
        for (Product cartProduct : session.products) {
            SdkProduct sdkProduct = cartProduct.getSdkProduct();

            Logger2.debug("999000 dst = " + cartProduct.getManualDiscount());

            List<SdkProductAttribute4Hang> sdkProductAttributeList = new ArrayList<>();
            if ((cartProduct.getTags() != null) && (cartProduct.getTags().size() > 0)) {
                for (SdkProductAttribute attribute : cartProduct.getTags()) {
                    sdkProductAttributeList.add(new SdkProductAttribute4Hang(attribute));
                }
            }

            List<Long> guiderIds = new ArrayList<>();
            List<SdkGuider> guiders = cartProduct.getSdkGuiders();
            if (ListUtil.isNotEmpty(guiders)) {
                for (SdkGuider guider : guiders) {
                    guiderIds.add(guider.getUid());
                }
            }

            // The session guider is appended to each item's guider ids unless already listed.
            SdkGuider cashierSelectedGuider = session.guider;
            if (cashierSelectedGuider != null && !guiderIds.contains(cashierSelectedGuider.getUid())) {
                guiderIds.add(session.guider.getUid());
            }

            SocketVallaDorItem item = new SocketVallaDorItem(
                    cartProduct.getManualDiacountType() == 0 ?
                            cartProduct.getManualDiscount() : cartProduct.getManualDiscount().negate(),
                    discount,
                    cartProduct.getAmount(),
                    null,
                    uid,
                    sdkProduct.getBuyPrice(),
                    sdkProduct.getIsCustomerDiscount(),
                    sdkProduct.getCustomerPrice(),
                    sdkProduct.getName(),
                    sdkProduct.getSellPrice(),
                    sdkProduct.getUid(),
                    cartProduct.getPromotionUid(),
                    cartProduct.getQty(),
                    AmountUtils.generateLongId(),
                    cartProduct.getRemarks(),
                    sdkProductAttributeList,
                    0,
                    null,
                    guiderIds);
            item.setSpecifiedPrice(sdkProduct.getSellPrice());
            item.setTaxFee(cartProduct.getTaxFee());
            item.setGroupUId(cartProduct.getGroupUid());
            item.setGroupBatchUId(cartProduct.getGroupBatchUId());
            if (cartProduct.getTicketItemPackage() != null) {
                item.setPackage(JsonUtil.getGson().toJson(cartProduct.getTicketItemPackage()));
            }

            item.setPromotionalPrice(cartProduct.getDiscountedSellPrice());
            socketVallaDorItems.add(item);

            // Unlike toSocketVallaDor, every product is added to the expected-promotion basket
            // here.
            BasketItem basketItem = DiscountCalculator.createBasketItem(cartProduct, session.customer);
            if (basketItem != null) {
                expectBasketItems.add(basketItem);
            }
        }

        // The order gets a fresh sameId, so the host files it as a new group; its flag is 5 for a
        // wait order and 0 otherwise, and the people count comes from the config.
        SocketVallaDor socketVallaDor = new SocketVallaDor(
                RamStatic.cashierData.getLoginCashier().getUid(),
                DateUtil.getNowDateTime(),
                session.discount,
                null,
                socketVallaDorItems,
                0,
                null,
                null,
                session.amount,
                null,
                0L,
                Ticket.PayMothor.PAYTYPE_CASH.getMethorName(),
                0,
                0,
                0,
                mark,
                uid,
                session.customer,
                selectedTables,
                tableInputConfigVo.getPeopleCnt(),
                AmountUtils.generateLongId(),
                tableInputConfigVo.isWait() ? 5 : 0,
                null);

        socketVallaDor.setRemark(session.remark);
        socketVallaDor.setCID(PushManager.getInstance().getClientid(ManagerApp.getContext()));
        socketVallaDor.setEdition("android_phone");

        // Tax and service fee are taken from the session's discount result only when one exists.
        DiscountResult discountResult = session.discountResult;
        if (discountResult != null) {
            socketVallaDor.setTaxFee(discountResult.getTaxFee());
            socketVallaDor.setServiceFee(session.discountResult.getServiceFee());
        }

        socketVallaDor.setShowName(session.showName);

        if (session.guider != null && session.guider.getUid() != 0) {
            socketVallaDor.setSaleGuiderList(SaleGuiderUtil.toSaleGuiders(session.guider));
        }

        // The area object sent holds only the first table's area name and uid, or uid 0 without
        // tables or without a matching loaded area.
        if (selectedTables == null || selectedTables.size() == 0) {
            socketVallaDor.setSdkRestaurantArea(new SdkRestaurantArea(0L));
        } else {
            SdkRestaurantArea optArea = null;
            for (SdkRestaurantArea area : RamStatic.restaurantAreas) {
                if (area.getUid() == selectedTables.get(0).getRestaurantAreaUid()) {
                    optArea = area;
                    break;
                }
            }

            SdkRestaurantArea areaStub = new SdkRestaurantArea(0L);
            if (optArea != null && optArea.getUid() != 0) {
                areaStub.setName(optArea.getName());
                areaStub.setUid(optArea.getUid());

            }

            socketVallaDor.setSdkRestaurantArea(areaStub);
        }

        // Expected promotions are built from every cart product here, through the session's
        // grouping of basket items.
        if (expectBasketItems.size() > 0) {
            socketVallaDor.setExpectPromotions(RamStatic.session.groupHangReceipts(expectBasketItems));
        }

        HangTicket hangTicket = new HangTicket();
        hangTicket.setAccount(RamStatic.valririoAccount.getAccount());
        // Type 0 marks a new hang job; addHostVallaDor and addHostVallaDorFromReceipt send type 2
        // for carts added to a hang.
        hangTicket.setType(0);
        // the host checks that the pad works as it does: by tables when the store has dining areas, else by mark numbers
        hangTicket.setVersionType(ListUtil.isNotEmpty(RamStatic.restaurantAreas) ? HangJob.VERSIONTYPE_TABLE : HangJob.VERSIONTYPE_PAIHAO);
        hangTicket.setHangAction(action);
        hangTicket.setMarkNO(mark);
        // originalVallaDorUid is 0 except for split actions, where it names the order being
        // split.
        socketVallaDor.setOriginalOrderUid(originalVallaDorUid);
        hangTicket.setSdkSocketOrder(socketVallaDor);
        return hangTicket;
    }

    /**
     * 拆分后挂单：主机本地保存，分机发送到主机
     */
    public static void splitVallaDorAction(String mark, SellingData session, int people, List<SdkRestaurantTable> areas, TableInputConfigVo tableInputConfigVo, long vallaDorUid) {
        // On the main device the split part is saved through hangCurrentOrder, which neither
        // prints nor syncs; elsewhere a split job naming the original order is queued and flagged
        // as a split action.
        if (AppSettings.posType == 0) {
            hangCurrentOrder(mark, session, people, areas);
        } else {
            HangTicket job = buildHangTicket(HangJob.HANGACTION_SPLIT, mark, session, areas, tableInputConfigVo, vallaDorUid);
            job.setSplitAction(true);
            HangSocketClient.offerJob(job);
        }
    }

    /**
     * 主机本地保存挂单并打印
     */
    public static void saveVallaDor(String mark, SellingData session, List<SdkRestaurantTable> tables, TableInputConfigVo tableInputConfigVo) {
        // Main-device path: the session gets the people count and tables plus a one-time seat fee
        // for non-self orders; then the receipt is built, saved, printed, synced, and stock
        // occupation uploaded.
        session.peopleCount = tableInputConfigVo.getPeopleCnt();
        if (ListUtil.isNotEmpty(tables)) {
            session.sdkRestaurantTables = tables;
            // findSeatFeeProduct keeps a second call from adding another seat fee when the cart
            // already has one.
            if (!tableInputConfigVo.isSelfOrder() && findSeatFeeProduct(session.products) == null) {
                Product seatFeeProduct = createSeatFeeProduct(tables.get(0), tableInputConfigVo.getPeopleCnt(), tableInputConfigVo.getSeatFee());
                if (seatFeeProduct != null) {
                    session.products.add(seatFeeProduct);
                    session.amount = session.amount.add(seatFeeProduct.getAmount());
                }
            }
        }

        // New receipt uid and new sameId, so this hang starts its own group; the wait flag gives
        // status 10 with flag 5, otherwise status 0.
        HangReceipt receipt = buildHangReceipt(AmountUtils.generateLongId(), AmountUtils.generateLongId(), session, mark, tableInputConfigVo.isWait(), null);
        saveHangReceipt(receipt);
        // Kitchen printing follows the config's print flag; this is not a client order, and the
        // table slip is allowed.
        printHangReceipt(receipt, null, false, false, tableInputConfigVo.isPrint(), true, true);
        VallaDorSync.saveVallaDor(receipt, "ManagerHangReceipt-saveVallaDor");
        // Stock occupation is uploaded only when the receipt has no self-service order id, that is
        // id 0.
        if (receipt.getSelfServiceOrderId() == 0L) {
            StockOccupationSyncer.uploadOccupations("" + receipt.getSameId(), "" + receipt.getUid(), 0, 100, receipt.getProducts());
        }
    }

    /**
     * 通过socket订单添加挂单
     */
    public static void hangSocketReceipt(SocketVallaDor socketVallaDor, boolean isSplitHangAction) {
        AppLogger.getInstance().logMessage("hangeSocketReceipt splitAction = " + isSplitHangAction);
        // The people count is kept from the socket order (setZeroPeopleCount false), and
        // saveHangReceipt then folds the receipt into tables and maps.
        HangReceipt receipt = socketOrderToHangReceipt(socketVallaDor, false);

        saveHangReceipt(receipt);

        // 打印挂单
        if (!isSplitHangAction) {
            // Split parts are saved and synced but not printed; other socket hangs print with the
            // kitchen and table slips allowed.
            boolean reprint = false;
            boolean printSimple = true;
            printHangReceiptSimple(receipt, reprint, printSimple);
        }

        VallaDorSync.saveVallaDor(receipt, "ManagerHangReceipt-saveVallaDor");
    }

    /**
     * 创建挂单回复
     */
    public static SocketHangReceiptRespond buildHangReceiptRespond(int posVersionType) {
        // Mark-number mode sends the flat sorted list of orders; table mode sends each sameId
        // group converted to socket orders plus the in-memory table-to-sameIds map.
        SocketHangReceiptRespond hangReceiptRespond = new SocketHangReceiptRespond();
        hangReceiptRespond.setAccount(RamStatic.valririoAccount.getAccount());
        hangReceiptRespond.setStatus("success");
        hangReceiptRespond.setType(1);
        hangReceiptRespond.setMessage("success");
        hangReceiptRespond.setVersionType(posVersionType);

        if (posVersionType == HangJob.VERSIONTYPE_PAIHAO) {
            hangReceiptRespond.setSocketHangOrders(sortedSocketOrders(RamStatic.hangReceipts, HangJob.VERSIONTYPE_PAIHAO));
            hangReceiptRespond.setSameIdMap(null);
            hangReceiptRespond.setTableUidMap(null);
        } else {
            hangReceiptRespond.setSocketHangOrders(null);
            hangReceiptRespond.setSameIdMap(socketOrderMap(RamStatic.hangReceiptsByUid));

            hangReceiptRespond.setTableUidMap(RamStatic.areaProductUids);
        }

        return hangReceiptRespond;
    }

    /**
     * 用挂单回复覆盖本地挂单
     */
    public static void applyHangReceiptRespond(SocketHangReceiptRespond obj) {
        // Replaces the local hang state wholesale with what the host sent; nothing is written to
        // the database here.
        if (obj.getVersionType() == HangJob.VERSIONTYPE_PAIHAO) {
            List<SocketVallaDor> socketHangOrders = obj.getSocketHangOrders();
            List<HangReceipt> list = new LinkedList<>();

            if (socketHangOrders != null && socketHangOrders.size() > 0) {
                HangReceipt hangReceipt;
                for (SocketVallaDor socketVallaDor : socketHangOrders) {
                    Logger2.debug("XXXXX socketVallaDor.markNO = " + socketVallaDor.getMarkNO());
                    // Each order is converted with socketOrderToReceipt, which also rebuilds
                    // expected promotions from combo group uids when needed.
                    hangReceipt = socketOrderToReceipt(socketVallaDor);
                    if (hangReceipt != null) {
                        list.add(hangReceipt);
                    } else {
                        Logger2.debug("net2Local == null");
                    }
                }

            }

            // Sorted by HangReceipt's natural order before it becomes the new flat list.
            Collections.sort(list);
            RamStatic.hangReceipts = list;

        } else {
            // Table mode swaps in both maps and recomputes every table's display fields;
            // RamStatic.hangReceipts is left as it was.
            RamStatic.areaProductUids = obj.getTableUidMap();
            Map<Long, List<HangReceipt>> rlt = receiptMapFromSocket(obj.getSameIdMap());
            RamStatic.hangReceiptsByUid = rlt;
            refreshTableStates();
        }

    }

    /**
     * 创建厨房单，printNow 为 true 时立即提交打印
     */
    public static KitchenOrder buildKitchenOrder(
            Ticket ticket, List<Product> touchProducts,
            List<SdkTicketItem> sdkItems, long index, int action,
            String web_deviceId, String web_edition, boolean printNow) {

        // A Stack is used only as a list here: add appends, so kitchen lines keep the input order.
        SdkTicket sdkTicket = ticket.getSdkTicket();
        List<SdkKitchenProductItem> kitchenProductItems = new Stack<>();

        Logger2.debug("products = " + touchProducts);
        Logger2.debug("ticketItems = " + sdkItems);

        // 添加商品到厨房单列表
        if ((touchProducts != null) && (touchProducts.size() > 0)) {
            // Cart products take priority; ticket items are used only when no products are given.
            Logger2.debug("products.size = " + touchProducts.size());
            SdkKitchenProductItem productItem;
            SdkProduct sdkProduct;
            for (Product product : touchProducts) {
                productItem = new SdkKitchenProductItem();
                sdkProduct = product.getSdkProduct();
                // A product without a hang item uid gets a fresh id for this kitchen line only;
                // the product itself is not changed.
                long uid = product.getHangItemUid();
                if (uid == 0) {
                    uid = AmountUtils.generateLongId();
                }
                productItem.setUid(uid);
                productItem.setName(SellingManager.productDisplayLabel(sdkProduct, true));
                // Price is the line amount. Quantity: actions -164131 and -164132 send 0, action
                // -164133 sends the drop in quantity, e.g. old 5 and now 3 gives 2, and any other
                // action sends the current quantity.
                productItem.setPrice(product.getAmount());

                // 更改数量
                if ((action == -164131) || (action == -164132)) {
                    productItem.setQty(BigDecimal.ZERO);
                } else if (action == -164133) {
                    productItem.setQty(product.getOldQty().subtract(product.getQty()));
                } else {
                    productItem.setQty(product.getQty());
                }

                productItem.setRemarks(product.getRemarks());
                productItem.setSdkProductAttributes(product.getTags());
                productItem.setOrderUid(sdkTicket.getUid());
                productItem.setDatetime(sdkTicket.getDatetime());
                productItem.setProductUid(sdkProduct.getUid());
                // Material lines are added only when the target printer is set to show materials;
                // see buildMaterialRecipes.
                productItem.setMaterialRecipes(buildMaterialRecipes(sdkProduct, index));
                productItem.setProductImgPath(ProductImageDao.getInstance().getCoverPathByProductUid(sdkProduct.getUid()));

                // For combo-promotion products the combo name is looked up in the session's combo
                // groups by the product's promotion uid; no match leaves the name unset.
                if (product.getDiscountTypes().contains(DiscountType.PROMOTION_COMBO)
                        && ListUtil.isNotEmpty(RamStatic.session.comboGroups)) {
                    long comboUid = product.getPromotionUid();
                    Logger2.debug("XXX111 comboUid = " + comboUid);
                    SdkPromotionComboGroup comboGroup = null;
                    for (SdkPromotionComboGroup temp : RamStatic.session.comboGroups) {
                        if (temp.getSdkPromotionRule().getUid() != comboUid) {
                            continue;
                        }

                        comboGroup = temp;
                        break;
                    }

                    if (comboGroup != null) {
                        productItem.setComboName(comboGroup.getComboName());
                    }
                }

                kitchenProductItems.add(productItem);
            }
        } else if ((sdkItems != null) && (sdkItems.size() > 0)) {
            // Ticket items follow the same rules as products, with the item uid, total amount and
            // quantity fields in their place.
            Logger2.debug("ticketItems.size = " + sdkItems.size());
            SdkKitchenProductItem productItem;
            SdkProduct sdkProduct;
            for (SdkTicketItem sdkItem : sdkItems) {
                productItem = new SdkKitchenProductItem();
                sdkProduct = sdkItem.getSdkProduct();
                long uid = sdkItem.getUid();

                if (uid == 0) {
                    uid = AmountUtils.generateLongId();
                }
                productItem.setUid(uid);
                productItem.setName(SellingManager.productDisplayLabel(sdkProduct, true));
                productItem.setPrice(sdkItem.getTotalAmount());

                // 更改数量
                if ((action == -164131) || (action == -164132)) {
                    productItem.setQty(BigDecimal.ZERO);
                } else if (action == -164133) {
                    productItem.setQty(sdkItem.getOldQty().subtract(sdkItem.getQuantity()));
                } else {
                    productItem.setQty(sdkItem.getQuantity());
                }

                productItem.setRemarks(sdkItem.getRemarks());
                productItem.setSdkProductAttributes(sdkItem.getSdkProductAttributes());
                productItem.setOrderUid(sdkTicket.getUid());
                productItem.setDatetime(sdkTicket.getDatetime());
                productItem.setProductUid(sdkProduct.getUid());
                productItem.setMaterialRecipes(buildMaterialRecipes(sdkProduct, index));

                productItem.setProductImgPath(ProductImageDao.getInstance().getCoverPathByProductUid(sdkProduct.getUid()));

                // Ticket items hold discount types as names, hence the comparison with name(); the
                // promotion rule uid comes from the item's rule.
                if ((sdkItem.getDiscountTypes() != null)
                        && sdkItem.getDiscountTypes().contains(DiscountType.PROMOTION_COMBO.name())
                        && ListUtil.isNotEmpty(RamStatic.session.comboGroups)) {
                    long comboUid = sdkItem.getSdkPromotionRule().getUid();
                    Logger2.debug("XXXX222 comboUid = " + comboUid);
                    SdkPromotionComboGroup comboGroup = null;
                    for (SdkPromotionComboGroup temp : RamStatic.session.comboGroups) {
                        if (temp.getSdkPromotionRule().getUid() != comboUid) {
                            continue;
                        }

                        comboGroup = temp;
                        break;
                    }

                    if (comboGroup != null) {
                        productItem.setComboName(comboGroup.getComboName());
                    }

                }

                kitchenProductItems.add(productItem);

            }
        }

        Context context = ManagerApp.getContext();
        KitchenOrder kitchenOrder = new KitchenOrder();
        kitchenOrder.setProductItems(kitchenProductItems);
        long orderUid;

        // Order uid: the sell ticket uid for actions -1 and -164133; for -164135 the web order
        // number with its first four characters dropped, parsed as a long, e.g. "1234987" gives
        // 987 and non-digits after that throw; otherwise the ticket uid.
        if ((action == -1) || (action == -164133)) {
            orderUid = ticket.getSellTicketUid();
        } else if (action == -164135) {
            // 网络单号去掉前4位作为订单uid
            orderUid = Long.parseLong(sdkTicket.getWebOrderNo().substring(4));
        } else {
            orderUid = sdkTicket.getUid();
        }
        Logger2.debug("333 SellTicketUid = " + ticket.getSellTicketUid());
        kitchenOrder.setUid(orderUid);
        kitchenOrder.setAccount(RamStatic.valririoAccount.getAccount());
        if (sdkTicket.getSdkCashier() != null) {
            kitchenOrder.setCashierName(sdkTicket.getSdkCashier().getName());
        }
        kitchenOrder.setMealnotice(0);
        kitchenOrder.setPayMethods(ticket.getSdkTicketpayments());
        kitchenOrder.setDatetime(sdkTicket.getDatetime());

        // The printed order state folds the three quantity actions into 1 and -164134 and -164135
        // into -1; any other action is passed on unchanged.
        if ((action == -164131) || (action == -164132) || (action == -164133)) {
            action = 1;
        } else if ((action == -164134) || (action == -164135)) {
            action = -1;
        }

        kitchenOrder.setOrderState(action);
        // The mark-number field of the kitchen order carries the ticket's sameId.
        kitchenOrder.setMarkNo(ticket.getSameId());

        SdkTicketDeliveryType sdkTicketDeliveryType = ticket.getSdkTicket().getSdkTicketDeliveryType();
        String orderType = null;
        // A delivery-type name is printed only when the ticket has one and it is not the hang
        // delivery type.
        if ((sdkTicketDeliveryType != null) && (sdkTicketDeliveryType != SdkTicketDeliveryTypeEnum.HANG.getSdkTicketDeliveryType())) {
            orderType = sdkTicketDeliveryType.getName();
        }

        kitchenOrder.setOrderType(orderType);

        SdkCustomer sdkCustomer = ticket.getSdkTicket().getSdkCustomer();
        // Customer line: with a category whose discount is not 100, "name/category/" plus the
        // formatted discount and a discount suffix, e.g. a category at 90 shows 90; at 100 only
        // the category name follows the customer's name.
        if ((sdkCustomer) != null && (sdkCustomer.getUid() != 0)) {
            SdkCustomerCategory sdkCustomerCategory = sdkCustomer.getSdkCustomerCategory();
            String customerInfo;
            if ((sdkCustomerCategory != null) && (sdkCustomerCategory.getUid() != 0)) {
                BigDecimal categoryDiscount = sdkCustomerCategory.getDiscount();
                if ((categoryDiscount != null) && (categoryDiscount.compareTo(AmountUtils.HUNDRED) != 0)) {
                    customerInfo = sdkCustomerCategory.getName() + "/" + AmountUtils.formatDefault(categoryDiscount)
                            + context.getString(StringIds.dst_str);
                } else {
                    customerInfo = sdkCustomerCategory.getName();
                }
            } else {
                BigDecimal customerDiscount = sdkCustomer.getDiscount();
                if ((customerDiscount != null) && (customerDiscount.compareTo(AmountUtils.HUNDRED) != 0)) {
                    customerInfo = context.getString(StringIds.null_str) + "/" + AmountUtils.formatDefault(customerDiscount)
                            + context.getString(StringIds.dst_str);
                } else {
                    customerInfo = context.getString(StringIds.null_str);
                }
            }

            kitchenOrder.setCustomerInfo(sdkCustomer.getName() + "/" + customerInfo);
        }

        String numberName;
        List<SdkRestaurantTable> restaurantTables = ticket.getSdkRestaurantTables();
        // Tables are sorted in place and named like tableNamesJoined, but with a dash after each
        // area name and show names in parentheses, e.g. area A tables 1 and 2 with show name 01 on
        // table 2 give "A-1,2(01)".
        if ((restaurantTables != null) && (restaurantTables.size() > 0)) {

            Collections.sort(restaurantTables);

            StringBuilder nameBuilder = new StringBuilder(32);
            long areaUid;
            SdkRestaurantTable table;
            String lastAreaName = "";
            for (int i = 0; i < restaurantTables.size(); ++i) {
                table = restaurantTables.get(i);
                String areaName = table.getRestaurantAreaName();
                if ((areaName == null) || (areaName.equals(""))) {
                    areaUid = table.getRestaurantAreaUid();
                    // A missing area name is read from the area table by uid, and an unknown area
                    // leaves it empty.
                    List<SdkRestaurantArea> areas = RestaurantAreaDao.getInstance().query("uid=?", new String[]{"" + areaUid});
                    if ((areas != null) && (areas.size() > 0)) {
                        areaName = areas.get(0).getName();
                    } else {
                        areaName = "";
                    }

                }

                // 同一区域只写一次区域名
                if ((i == 0) || (!lastAreaName.equals(areaName))) {
                    nameBuilder.append(areaName);
                    nameBuilder.append("-");
                    lastAreaName = areaName;
                }

                if (!TextUtils.isEmpty(table.getShowName())) {
                    nameBuilder.append(table.getName());
                    nameBuilder.append("(");
                    nameBuilder.append(table.getShowName());
                    nameBuilder.append("),");
                } else {
                    nameBuilder.append(table.getName());
                    nameBuilder.append(",");
                }
            }

            if (nameBuilder.length() > 0) {
                nameBuilder.deleteCharAt(nameBuilder.length() - 1);
            }

            Logger2.debug("SBSBSBSBSSB:" + nameBuilder);

            numberName = nameBuilder.toString();
        } else {
            // Without tables the mark number is used; empty or "0" falls back to the last four
            // characters of the ticket sn when member search is on, else to a placeholder string.
            numberName = ticket.getMarkNO();
            if ((numberName == null) || numberName.equals("") || numberName.equals("0")) {
                if (AppSettings.enableMemberSearch) {
                    numberName = StringUtil2.lastChars(sdkTicket.getSn(), 4);
                } else {
                    numberName = ManagerApp.getContext().getString(StringIds.null_str);
                }
            }
        }

        kitchenOrder.setNumberName(numberName);

        kitchenOrder.setCID(web_deviceId);
        kitchenOrder.setEdition(web_edition);

        kitchenOrder.setRemarks(ticket.getRemark());
        kitchenOrder.setOrderSn(sdkTicket.getSn());
        kitchenOrder.setWebOrderNo(sdkTicket.getWebOrderNo());
        kitchenOrder.setOrderId(sdkTicket.getOrderId());
        kitchenOrder.setOriginalVallaDorUid(ticket.getOriginalVallaDorUid());
        kitchenOrder.setOrderSource(ticket.getWebOriginalOrderSource());
        kitchenOrder.setDeliveryType(ticket.getWebOriginalDeliveryType());

        kitchenOrder.setReservationTime(ticket.getReservationTime());
        // printNow false only builds the order, for callers that submit it themselves;
        // printKitchenOrder passes true.
        if (printNow) {
            PrinterManager.getInstance().submitTaskToPrinter(kitchenOrder, index);
        }

        Logger2.debug("kitchenOrder index = " + index);
        Logger2.debug("kitchenOrder = " + kitchenOrder.toPrintStrings(null));
        return kitchenOrder;
    }

    private static void reprintTableOrders(SdkRestaurantTable oldTable, SdkRestaurantTable tmpTable) {
        // Collects the products of every receipt in every group mapped to tmpTable, which
        // exchangeTables has just given the old table's groups, and prints exchange slips using
        // the first receipt found as header; the table must have a mapping.
        List<Product> products = new ArrayList<>(16);
        List<Long> sameIds = RamStatic.areaProductUids.get(tmpTable.getUid());
        HangReceipt hangReceipt = null;
        for (long sameId : sameIds) {
            List<HangReceipt> receipts = RamStatic.hangReceiptsByUid.get(sameId);
            if (hangReceipt == null) {
                hangReceipt = receipts.get(0);
            }

            for (HangReceipt r : receipts) {
                products.addAll(r.getProducts());
            }
        }

        printKitchenTickets(oldTable, tmpTable, hangReceipt, products, false);
    }

    /**
     * 换桌后向厨房打印机打印换桌单
     */
    public static void printKitchenTickets(SdkRestaurantTable oldTable, SdkRestaurantTable tmpTable, HangReceipt hangReceipt, List<Product> products, boolean showDetails) {
        // With AppSettings.enableTakeout off, kitchens 1 to 3 are chosen from product attributes 2
        // to 4 equal to "y" in any case, and printer 0 also gets a slip when any of them does;
        // with it on, printers come from the products' category settings.
        if (!AppSettings.enableTakeout) {
            PrinterManager instance = PrinterManager.getInstance();
            Boolean kitchen1HaveToPrint = false;
            Boolean kitchen2HaveToPrint = false;
            Boolean kitchen3HaveToPrint = false;
            //先判断单子是否需要其它厨房联
            for (Product cp : products) {
                //是否需要一厨联
                if (!kitchen1HaveToPrint) {
                    // Each kitchen flag is checked only until it is set, so one matching product
                    // is enough.
                    String kitchen1Print = cp.getSdkProduct().getAttribute2();
                    if ((kitchen1Print != null) && kitchen1Print.equalsIgnoreCase("y")) {
                        Logger2.debug("kitchen1HaveToPrint");
                        kitchen1HaveToPrint = true;
                    }

                }

                //是否需要二厨联
                if (!kitchen2HaveToPrint) {
                    String kitchen2Print = cp.getSdkProduct().getAttribute3();
                    if ((kitchen2Print != null) && kitchen2Print.equalsIgnoreCase("y")) {
                        Logger2.debug("kitchen2HaveToPrint");
                        kitchen2HaveToPrint = true;
                    }
                }

                //是否需要三厨联
                if (!kitchen3HaveToPrint) {
                    String kitchen3Print = cp.getSdkProduct().getAttribute4();
                    if ((kitchen3Print != null) && kitchen3Print.equalsIgnoreCase("y")) {
                        Logger2.debug("kitchen3HaveToPrint");
                        kitchen3HaveToPrint = true;
                    }
                }
            }
            // These exchange slips carry no product list; each goes to the printer whose index it
            // names.
            if (kitchen1HaveToPrint) {
                instance.submitTaskToPrinter(new TableExchangeReceipt(oldTable, tmpTable, null, 1L), 1L);
            }
            if (kitchen2HaveToPrint) {
                instance.submitTaskToPrinter(new TableExchangeReceipt(oldTable, tmpTable, null, 2L), 2L);
            }
            if (kitchen3HaveToPrint) {
                instance.submitTaskToPrinter(new TableExchangeReceipt(oldTable, tmpTable, null, 3L), 3L);
            }
            if (kitchen1HaveToPrint || kitchen2HaveToPrint || kitchen3HaveToPrint) {
                instance.submitTaskToPrinter(new TableExchangeReceipt(oldTable, tmpTable, null, 0L), 0L);
            }

        } else {
            CateDb dbCate = CateDb.getInstance();
            List<Long> printerIndexes = new ArrayList<>(6);
            // Printer uids are collected from each product's category rows as comma lists,
            // deduplicated in first-seen order: "3,5" and "5,8" give [3, 5, 8]; a non-numeric
            // entry throws NumberFormatException.
            for (Product cp : products) {
                List<SyncCate> syncCates = dbCate.query("productUid=?", new String[]{"" + cp.getSdkProduct().getUid()});
                if ((syncCates.size() > 0)) {
                    for (SyncCate cate : syncCates) {
                        String printerUids = cate.getPrinterUids();
                        if ((printerUids != null) && !printerUids.equals("")) {
                            String[] uids = printerUids.split(",");
                            Long realUid;
                            for (String uid : uids) {
                                realUid = Long.parseLong(uid);
                                if (!printerIndexes.contains(realUid)) {
                                    printerIndexes.add(realUid);
                                    Logger2.debug("realPrinterUid = " + realUid);
                                }
                            }
                        }
                    }
                }
            }
            // The ticket is built from the receipt much as receiptToTicket does, but with discount
            // fixed at 100 and delivery type NULL on posType 6.
            SdkTicket sdkTicket = new SdkTicket(hangReceipt.getUid());
            sdkTicket.setDatetime(hangReceipt.getDatetime());
            SdkCashier cashier = RamStatic.cashierData.getLoginCashier();
            //需要查询数据库，否则打印界面没有显示操作人信息
            List<SdkCashier> cashiers = CashierDao.getInstance().query("uid=?", new String[]{"" + hangReceipt.getCashierUid()});
            cashier = cashiers != null && cashiers.size() > 0 ? cashiers.get(0) : cashier;
            sdkTicket.setSdkCashier(cashier);
            sdkTicket.setSdkCustomer(hangReceipt.getSdkCustomer());
            sdkTicket.setTotalAmount(hangReceipt.getAmount());

            if (AppSettings.posType == 6) {
                sdkTicket.setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.NULL.getSdkTicketDeliveryType());
            } else {
                sdkTicket.setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.HANG.getSdkTicketDeliveryType());
            }
            sdkTicket.setPeopleNum(hangReceipt.getCnt());
            sdkTicket.setTaxFee(hangReceipt.getTaxFee());
            sdkTicket.setServiceFee(hangReceipt.getServiceFee());
            sdkTicket.setDiscount(AmountUtils.HUNDRED);
            sdkTicket.setSdkCustomer(hangReceipt.getSdkCustomer());
            sdkTicket.setTaxFee(hangReceipt.getTaxFee());
            sdkTicket.setServiceFee(hangReceipt.getServiceFee());

            Ticket ticket = new Ticket(sdkTicket, null, null, null, null, 0, 0);
            ticket.setSdkRestaurantTables(hangReceipt.getSdkRestaurantTables());
            ticket.setMarkNO(hangReceipt.getMarkNO());
            ticket.setSameId(hangReceipt.getSameId());
            ticket.setRemark(hangReceipt.getRemark());
            ticket.setSdkGuider(hangReceipt.getSdkGuider());
            ticket.setCustomerRewardPoint(hangReceipt.getCustomerRewardPoint());
            ticket.setSellTicketUid(hangReceipt.getUid());
            ticket.setSaleGuiderList(hangReceipt.getSaleGuiderList());
            ticket.setPendingOrderNo(hangReceipt.getPendingOrderNo());

            // A receipt with a web order number prints as a self order, overriding the type chosen
            // above.
            if (!TextUtils.isEmpty(hangReceipt.getWebOrderNo())) {
                sdkTicket.setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.SELF_ORDER.getSdkTicketDeliveryType());
            }
            // The configured user printer gets a kitchen order when its device type is outside 0,
            // 2, 3 and 4, otherwise an exchange slip with the products and the pending order
            // number.
            LocalUserPrinter localUserPrinter = PrintConfig.userPrinter;
            if (localUserPrinter != null) {
                SyncUserPrinter tmpPrinter = localUserPrinter.getSyncUserPrinter();
                if (PrintConfig.userPrinter.getDeviceType() != 0
                        && PrintConfig.userPrinter.getDeviceType() != 2
                        && PrintConfig.userPrinter.getDeviceType() != 3
                        && PrintConfig.userPrinter.getDeviceType() != 4) {
                    // Kitchen orders here use action 4, which buildKitchenOrder passes through
                    // unchanged as the order state.
                    printKitchenOrder(ticket, products, null, tmpPrinter.getUid(), 4, hangReceipt.getCID(), hangReceipt.getEdition());
                } else {
                    TableExchangeReceipt job = new TableExchangeReceipt(oldTable, tmpTable, products, tmpPrinter.getUid());
                    job.setShowDetail(showDetails);
                    job.setOrderNumber(hangReceipt.getPendingOrderNo());
                    PrinterManager.getInstance().submitTaskToPrinter(job, tmpPrinter.getUid());
                }

            }

            // Each collected uid is matched against the configured printers; an uid with no
            // configured printer prints nothing, and the inner loop stops at the first match.
            for (Long printerIndex : printerIndexes) {
                for (LocalUserPrinter tmpLocalPrinter : PrintConfig.userPrinters) {
                    long tempIndex = tmpLocalPrinter.getSyncUserPrinter().getUid();
                    if (printerIndex.longValue() == tempIndex) {
                        int deviceType = tmpLocalPrinter.getDeviceType();
                        if (deviceType != 0 && deviceType != 2 && deviceType != 3 && deviceType != 4) {
                            printKitchenOrder(ticket, products, null, printerIndex, 4, hangReceipt.getCID(), hangReceipt.getEdition());
                            break;
                        }
                        TableExchangeReceipt job = new TableExchangeReceipt(oldTable, tmpTable, products, printerIndex);
                        job.setShowDetail(showDetails);
                        job.setOrderNumber(hangReceipt.getPendingOrderNo());
                        PrinterManager.getInstance().submitTaskToPrinter(job, printerIndex);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 按挂单状态同步厨房单
     */
    public static void syncHangReceiptStatus(HangReceipt hangReceipt) {
        PrinterManager.getInstance();
        // Status to kitchen action: 1 gives -1; 2, 6 and 12 give 1; 3 gives 2; 4 gives -164131; 5
        // gives -164132; 10 gives 5; 11 gives 6; 13 gives -164133; any other status gives 0.
        Ticket ticket = receiptToTicket(hangReceipt);

        SdkTicket sdkTicket = ticket.getSdkTicket();

        if (!TextUtils.isEmpty(hangReceipt.getWebOrderNo())) {
            sdkTicket.setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.SELF_ORDER.getSdkTicketDeliveryType());
        }

        List<Product> cartProducts = hangReceipt.getProducts();
        int status = hangReceipt.getStatus();
        hangReceipt.getCID();
        hangReceipt.getEdition();
        Integer orderType = hangReceipt.getFlag();

        int action;
        if (status == 1) {
            action = -1;
        } else if (status == 2 || status == 6 || status == 12) {
            action = 1;
        } else if (status == 3) {
            action = 2;
        } else if (status == 4) {
            action = -164131;
        } else if (status == 5) {
            action = -164132;
        } else if (status == 10) {
            action = 5;
        } else if (status == 11) {
            action = 6;
        } else if (status == 13) {
            action = -164133;
        } else {
            action = 0;
        }

        // Statuses 4, 5 and 13 are then treated as 1, so the ticket is marked refunded for them
        // too; e.g. status 13 prints with action -164133, status 1 and refund 1.
        if (status == 4 || status == 5 || status == 13) {
            status = 1;
        }
        sdkTicket.setRefund(status == 1 ? 1 : 0);

        // The receipt's flag is passed on as the order type, unfiltered.
        PrintDispatcher.printKitchenProducts(ticket, cartProducts, action, status, orderType);
    }

    private static void addHangReceipt(HangReceipt hangReceipt, boolean onlineOrder) {
        // Appends a receipt to its sameId group, or starts the group, re-runs promotions over the
        // whole group, spreads the results back onto each receipt and updates table amounts.
        AppLogger.getInstance().logMessage("ManagerHangReceipt addHangReceipt isOnline = " + onlineOrder + "，" + hangReceipt.toString());
        SdkCustomer optCustomer = hangReceipt.getSdkCustomer();

        // The row is stored first; the amount updates that follow rewrite it through updateAmount.
        dbHelper.insertReceipt(hangReceipt);

        // Without dining areas only the database row and the flat list change.
        if (ListUtil.isNotEmpty(RamStatic.restaurantAreas)) {
            List<HangReceipt> hangReceipts = RamStatic.hangReceiptsByUid.get(hangReceipt.getSameId());
            if (hangReceipts == null) {
                hangReceipts = new ArrayList<>();
                hangReceipts.add(hangReceipt);
                RamStatic.hangReceiptsByUid.put(hangReceipt.getSameId(), hangReceipts);
            } else {
                hangReceipts.add(hangReceipt);
            }

            List<Product> hangReceiptProducts = new LinkedList<>();

            // The session's expected promotions are reset and rebuilt from every receipt of the
            // group through addExpectPromotions; mergeHangReceipts later copies this list onto the
            // merged receipt.
            RamStatic.session.sellingData.expectPromotions = new ArrayList<>(1);

            // 汇总同一sameId下所有挂单的商品
            for (HangReceipt r : hangReceipts) {
                List<Product> cartProducts = r.getProducts();

                // Products are re-tagged with their receipt uid so applyPromotionToReceipts can
                // split the recalculated products back receipt by receipt.
                for (Product product : cartProducts) {
                    product.setHangReceiptUid(r.getUid());
                }

                hangReceiptProducts.addAll(cartProducts);

                // The first customer found in the group is used for pricing when the new receipt
                // has none.
                if (optCustomer == null && r.getSdkCustomer() != null) {
                    optCustomer = r.getSdkCustomer();
                }

                addExpectPromotions(r);
            }

            // Calculator type 2 for online orders and type 1 otherwise.
            DiscountCalculator app = onlineOrder ? DiscountCalculator.forType(2) : DiscountCalculator.forType(1);

            SellingManager.setCustomerCategoryDiscount(optCustomer);

            // Products of the whole group are priced together, so a promotion can span items from
            // different receipts.
            PromotionResult promotionResult = buildPromotionResult(app.calculateSimple(hangReceiptProducts, optCustomer, false), hangReceiptProducts);

            Logger2.debug("refreshPromotionResults amount = " + promotionResult.getAmount());

            SdkRestaurantArea optArea = null;
            // Afterwards each receipt holds only its own recalculated products and amount, and the
            // first receipt also absorbs the tax and service fee.
            applyPromotionToReceipts(hangReceipts, null, promotionResult);

            // 挂回集合
            RamStatic.hangReceiptsByUid.put(hangReceipt.getSameId(), hangReceipts);

            // Receipts left with no products after the split are logged under 3001, with wording
            // that differs for the main device and a client.
            StringBuffer stringBuffer = new StringBuffer(128);
            for (HangReceipt r : hangReceipts) {
                if (ListUtil.isEmpty(r.getProducts())) {
                    stringBuffer.append(r.getUid());
                    stringBuffer.append(',');
                }
            }

            // 记录商品为空的挂单
            if (stringBuffer.length() > 0) {
                stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                if (AppSettings.posType == 0) {
                    stringBuffer.insert(0, "主机结束追加挂单[");
                } else {
                    stringBuffer.insert(0, "分机结束追加挂单[");
                }

                OperateLogger.saveLog(stringBuffer.append("]单据商品为空").toString(), "3001", null, "");
            }

            List<SdkRestaurantTable> optSelectedTables = hangReceipt.getSdkRestaurantTables();
            // The new receipt must have at least one table, and its area must be loaded for the
            // amounts below to change.
            SdkRestaurantTable optSelectedTable = optSelectedTables.get(0);

            for (SdkRestaurantArea area : RamStatic.restaurantAreas) {
                if (area.getUid() == optSelectedTable.getRestaurantAreaUid()) {
                    optArea = area;
                    break;
                }
            }
            if (optArea == null) {
                return;
            }

            // 本桌总金额：本次优惠后金额加上该桌其它挂单金额
            List<Long> tmpSameIds = RamStatic.areaProductUids.get(optSelectedTable.getUid());

            // E.g. this group repriced to 80 and another group on the same table holding 40 gives
            // a table amount of 120.
            BigDecimal tableAmount = promotionResult.amount.add(BigDecimal.ZERO);

            // The table must already have a sameId list and every listed group must exist in the
            // map, or the loop throws.
            for (Long tmpSameId : tmpSameIds) {
                for (HangReceipt r : RamStatic.hangReceiptsByUid.get(tmpSameId)) {
                    if (r.getSameId() != hangReceipt.getSameId()) {
                        tableAmount = tableAmount.add(r.getAmount());
                    }
                }

            }
            List<SdkRestaurantTable> areaTables = optArea.getSdkRestaurantTables();

            // Combined tables all get the same total, computed from the first table's groups.
            if (optSelectedTables.size() == 1) // 只有一个桌台
            {
                for (SdkRestaurantTable areaTable : areaTables) {//查找到该桌 设置并跳出
                    if (areaTable.getUid() == optSelectedTable.getUid()) {
                        areaTable.setAmount(tableAmount);
                        Logger2.debug("sdkRestaurantTable.setAmount = " + tableAmount);
                        break;
                    }
                }
            } else {
                for (SdkRestaurantTable sdkRestaurantTable : optSelectedTables) {
                    for (SdkRestaurantTable areaTable : areaTables) {
                        if (areaTable.getUid() == sdkRestaurantTable.getUid()) {
                            areaTable.setAmount(tableAmount);
                            Logger2.debug("areaTable.setAmount = " + tableAmount);
                            break;
                        }

                    }
                }
            }

            hangReceiptProducts.clear();
        }

        // Added to the flat list even when areas exist, but a missing area returns before this
        // line.
        RamStatic.hangReceipts.add(hangReceipt);

    }

    /**
     * 回传挂单
     */
    public static void fillHangRespond(SocketHangReceiptRespond respond, int posVersionType) {
        // Same content rules as buildHangReceiptRespond, written into a response object the caller
        // already holds.
        if (posVersionType == HangJob.VERSIONTYPE_PAIHAO) {
            respond.setSocketHangOrders(sortedSocketOrders(RamStatic.hangReceipts, HangJob.VERSIONTYPE_PAIHAO));
            respond.setSameIdMap(null);
            respond.setTableUidMap(null);
        } else {
            respond.setSocketHangOrders(null);
            respond.setSameIdMap(socketOrderMap(RamStatic.hangReceiptsByUid));
            respond.setTableUidMap(RamStatic.areaProductUids);
        }
    }

    /**
     * 打印挂单商品（仅状态0和8）
     */
    public static void printKitchenTicket(HangReceipt hangReceipt, boolean printSimple) {
        if (hangReceipt.getStatus() != 0 && hangReceipt.getStatus() != 8) {
            return;
        }
        // Reached only for status 0 or 8; the receipt's status is passed on unchanged and
        // printSimple goes straight to the dispatcher.
        Ticket ticket = receiptToTicket(hangReceipt);

        SdkTicket sdkTicket = ticket.getSdkTicket();

        if (!TextUtils.isEmpty(hangReceipt.getWebOrderNo())) {
            sdkTicket.setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.SELF_ORDER.getSdkTicketDeliveryType());
        }

        PrintDispatcher.printReceiptAndLabels(ticket, hangReceipt.getProducts(), hangReceipt.getStatus(), printSimple);
    }

    /**
     * 打印挂单单据
     */
    public static void printHangReceipt(
            HangReceipt hangReceipt, List<SdkTicketPayment> sdkTicketPayments, boolean reprint,
            boolean isClientOrder, boolean allowKitchenPrint, boolean isFootOrCountOrder, boolean allowTablePrint) {

        AppLogger.getInstance().logMessage("ManagerHangReceipt printHangReceipt reprint = " + reprint + "，isClientOrder = " + isClientOrder + "，printKitchen = " + allowKitchenPrint + "，printTable = " + isFootOrCountOrder);

        PrinterManager mPrinterManager = PrinterManager.getInstance();

        // Payments passed in are appended after any payments parsed from the receipt's own payment
        // info.
        Ticket ticket = receiptToTicket(hangReceipt);
        if (ListUtil.isNotEmpty(sdkTicketPayments)) {
            if (ticket.getSdkTicketpayments() == null) {
                ticket.setSdkTicketpayments(new ArrayList<>(sdkTicketPayments.size()));
            }

            ticket.getSdkTicketpayments().addAll(sdkTicketPayments);
        }

        SdkTicket sdkTicket = ticket.getSdkTicket();

        if (!TextUtils.isEmpty(hangReceipt.getWebOrderNo())) {
            sdkTicket.setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.SELF_ORDER.getSdkTicketDeliveryType());
        }

        List<Product> cartProducts = hangReceipt.getProducts();

        // Kitchen printing needs a first print, the caller's permission and the hang-kitchen
        // setting.
        if (!reprint && allowKitchenPrint && settings.AppSettings.isHangKitchenPrint()) {
            int status = hangReceipt.getStatus();
            Integer orderType = hangReceipt.getFlag();

            // Mapping as in syncHangReceiptStatus, except statuses 10, 11, 12 and 13 fall to
            // action 0 here.
            int action;
            if (status == 1) {
                action = -1;
            } else if (status == 2 || status == 6) {
                action = 1;
            } else if (status == 3) {
                action = 2;
            } else if (status == 4) {
                action = -164131;
            } else if (status == 5) {
                action = -164132;
            } else {
                action = 0;
            }

            // Statuses 4 and 5 then print as status 1 with the refund mark.
            if (status == 4 || status == 5) {
                status = 1;
            }

            sdkTicket.setRefund(status == 1 ? 1 : 0);
            PrintDispatcher.printKitchenProducts(ticket, cartProducts, action, status, orderType);
        }

        // The table slip and everything after it print only for status 0, 9 or 10, so kitchen-only
        // statuses end here.
        if (hangReceipt.getStatus() != 0 && hangReceipt.getStatus() != 9 && hangReceipt.getStatus() != 10) {
            AppLogger.getInstance().logMessage("ManagerHangReceipt printHangReceipt 此状态不打印压桌单：status = " + hangReceipt.getStatus());
            return;
        }

        // allowTablePrint sends the ticket to printTicket before any of the mode checks below.
        if (allowTablePrint) {
            PrintDispatcher.printTicket(ticket, cartProducts, 0);
        }

        // On the main device without AppSettings.isW58Kitchen, client orders stop after the table
        // slip.
        if (AppSettings.posType == 0 && !AppSettings.isW58Kitchen && isClientOrder) {
            AppLogger.getInstance().logMessage("ManagerHangReceipt printHangReceipt 总机设置不打印分机压桌单");
            return;
        }

        // posMode 0 and 7 skip the extra TicketPrinter job; mode 5 also needs
        // SystemConfig.isPetTablePrint, and every other mode needs isFootOrCountOrder and the hang
        // table-print setting.
        int posMode = AppSettings.posMode;
        if (posMode != 0 && posMode != 7) {
            if (posMode == 5 && !SystemConfig.isPetTablePrint()) {
                AppLogger.getInstance().logMessage("ManagerHangReceipt printHangReceipt 宠物版开关控制 不打印压桌单");
                return;
            }
            if (!isFootOrCountOrder) {
                return;
            }
            if (!settings.AppSettings.isHangTablePrint()) {
                AppLogger.getInstance().logMessage("ManagerHangReceipt printHangReceipt 开关控制挂单不打印压卓单");
                return;
            }
            mPrinterManager.submitTask(new TicketPrinter(ticket, cartProducts));
            return;
        }
        AppLogger.getInstance().logMessage("ManagerHangReceipt printHangReceipt 零售生鲜版不打印压桌单");
    }

    /**
     * 分机把当前购物车追加挂单发送到主机
     */
    public static void addHostVallaDor(int actionTagData) {
        Logger2.debug("XXXXXXXX add hang host order 222");
        // Sends the current cart as a type 2 job using the session's mark and tables;
        // actionTagData goes where other builders put the people count, and the sameId slot gets
        // 0.
        SellingManager session = RamStatic.session;
        SellingData sellingData = session.sellingData;
        String mark = sellingData.markNo;

        List<Product> cartProducts = sellingData.products;
        SdkCustomer customer = sellingData.customer;
        List<SdkRestaurantTable> opSelectedTables = sellingData.sdkRestaurantTables;
        List<SocketVallaDorItem> socketVallaDorItems = new ArrayList<>();
        long uid = AmountUtils.generateLongId();

        BigDecimal discount = new BigDecimal(100);
        DateUtil.getNowDateTime();

        if (customer != null) {
            SdkCustomerCategory sdkCustomerCategory = customer.getSdkCustomerCategory();
            if (sdkCustomerCategory != null && sdkCustomerCategory.getUid() != 0) {
                discount = sdkCustomerCategory.getDiscount();
            } else {
                discount = customer.getDiscount();
            }
        }

        SocketVallaDorItem item;
        SdkProduct sdkProduct;
        // Items here carry prices, discount, tax and guiders only; group, package and promotional
        // price are not sent, unlike addHostVallaDorFromReceipt.
        for (Product cartProduct : cartProducts) {
            sdkProduct = cartProduct.getSdkProduct();

            Logger2.debug("999111 dst = " + cartProduct.getManualDiscount());

            List<SdkProductAttribute4Hang> sdkProductAttributeList = new ArrayList<>();
            if ((cartProduct.getTags() != null) && (cartProduct.getTags().size() > 0)) {
                for (SdkProductAttribute attribute : cartProduct.getTags()) {
                    sdkProductAttributeList.add(new SdkProductAttribute4Hang(attribute));
                }
            }

            List<Long> guiderIds = new ArrayList<>();
            List<SdkGuider> guiders = cartProduct.getSdkGuiders();
            if (ListUtil.isNotEmpty(guiders)) {
                for (SdkGuider guider : guiders) {
                    guiderIds.add(guider.getUid());
                }
            }

            SdkGuider cashierSelectedGuider = sellingData.guider;
            if (cashierSelectedGuider != null && !guiderIds.contains(cashierSelectedGuider.getUid())) {
                guiderIds.add(sellingData.guider.getUid());
            }

            item = new SocketVallaDorItem(
                    cartProduct.getManualDiacountType() == 0 ?
                            cartProduct.getManualDiscount() : cartProduct.getManualDiscount().negate(),
                    discount,
                    cartProduct.getAmount(),
                    null,
                    uid,
                    sdkProduct.getBuyPrice(),
                    sdkProduct.getIsCustomerDiscount(),
                    sdkProduct.getCustomerPrice(),
                    sdkProduct.getName(),
                    sdkProduct.getSellPrice(),
                    sdkProduct.getUid(),
                    cartProduct.getPromotionUid(),
                    cartProduct.getQty(),
                    AmountUtils.generateLongId(),
                    cartProduct.getRemarks(),
                    sdkProductAttributeList,
                    0,
                    null,
                    guiderIds);
            item.setSpecifiedPrice(sdkProduct.getSellPrice());
            item.setTaxFee(cartProduct.getTaxFee());
            socketVallaDorItems.add(item);
        }

        // Flag 5 is kept from the session's current hang receipt; any other flag, or no receipt,
        // sends 0.
        Integer flag = 0;
        HangReceipt hangReceipt = RamStatic.session.hangReceipt;
        if (hangReceipt != null) {
            flag = hangReceipt.getFlag();
            if (flag.intValue() != 5) {
                flag = 0;
            }
        }
        SocketVallaDor socketVallaDor = new SocketVallaDor(
                RamStatic.cashierData.getLoginCashier().getUid(),
                DateUtil.getNowDateTime(),
                sellingData.discount,
                null,
                socketVallaDorItems,
                0,
                null,
                null,
                sellingData.amount,
                null,
                0L,
                Ticket.PayMothor.PAYTYPE_CASH.getMethorName(),
                0,
                0,
                0,
                mark,
                AmountUtils.generateLongId(),
                customer,
                opSelectedTables,
                actionTagData,
                0L,
                flag,
                null);
        socketVallaDor.setRemark(sellingData.remark);
        socketVallaDor.setCID(PushManager.getInstance().getClientid(ManagerApp.getContext()));
        socketVallaDor.setEdition("android_phone");
        // The session must have a discount result, since its tax and service fee are read without
        // a null check.
        DiscountResult discountResult = sellingData.discountResult;

        socketVallaDor.setTaxFee(discountResult.getTaxFee());
        socketVallaDor.setServiceFee(discountResult.getServiceFee());

        if (opSelectedTables == null || opSelectedTables.size() == 0) {
            socketVallaDor.setSdkRestaurantArea(new SdkRestaurantArea(0L));
        } else {
            SdkRestaurantArea optArea = null;
            for (SdkRestaurantArea area : RamStatic.restaurantAreas) {
                if (area.getUid() == opSelectedTables.get(0).getRestaurantAreaUid()) {
                    optArea = area;
                    break;
                }
            }
            SdkRestaurantArea areaStub = new SdkRestaurantArea(0L);

            if (optArea != null && optArea.getUid() != 0) {
                areaStub.setName(optArea.getName());
                areaStub.setUid(optArea.getUid());
            }
            socketVallaDor.setSdkRestaurantArea(areaStub);
        }

        // 添加单据
        HangTicket hangTicket = new HangTicket();
        // Type 2 marks an add to an existing hang, against type 0 used by buildHangTicket.
        hangTicket.setAccount(RamStatic.valririoAccount.getAccount());
        hangTicket.setType(2);
        hangTicket.setMarkNO(mark);
        hangTicket.setSdkSocketOrder(socketVallaDor);
        HangSocketClient.offerJob(hangTicket);
    }

    /**
     * 分机把当前购物车追加到已有挂单并发送到主机
     */
    public static void addHostVallaDorFromReceipt(HangReceipt hangReceipt, SellingData sellingData) {
        Logger2.debug("XXXXXXXX add hang host order");

        // Without a target hang nothing is sent.
        if (hangReceipt == null) {
            return;
        }

        AppLogger.getInstance().logMessage("追加主机挂单：" + hangReceipt.toString());

        // A fresh order uid for the added cart; every item carries it as its order uid.
        List<SocketVallaDorItem> socketVallaDorItems = new ArrayList<>();
        long uid = AmountUtils.generateLongId();

        // 当前购物车中的商品
        List<Product> cartProducts = sellingData.products;

        // Customer discount percentage as in the other builders, 100 when there is no customer.
        BigDecimal discount = new BigDecimal(100);
        DateUtil.getNowDateTime();

        if (sellingData.customer != null) {
            SdkCustomerCategory sdkCustomerCategory = sellingData.customer.getSdkCustomerCategory();
            if (sdkCustomerCategory != null && sdkCustomerCategory.getUid() != 0) {
                discount = sdkCustomerCategory.getDiscount();
            } else {
                discount = sellingData.customer.getDiscount();
            }
        }

        SocketVallaDorItem item;
        SdkProduct sdkProduct;
        for (Product cartProduct : cartProducts) {
            sdkProduct = cartProduct.getSdkProduct();

            Logger2.debug("999111 dst = " + cartProduct.getManualDiscount());

            List<SdkProductAttribute4Hang> sdkProductAttributeList = new ArrayList<>();
            if ((cartProduct.getTags() != null) && (cartProduct.getTags().size() > 0)) {
                for (SdkProductAttribute attribute : cartProduct.getTags()) {
                    sdkProductAttributeList.add(new SdkProductAttribute4Hang(attribute));
                }
            }

            List<Long> guiderIds = new ArrayList<>();
            List<SdkGuider> guiders = cartProduct.getSdkGuiders();
            if (ListUtil.isNotEmpty(guiders)) {
                for (SdkGuider guider : guiders) {
                    guiderIds.add(guider.getUid());
                }
            }

            // Here the session guider is compared against the product's guider objects rather than
            // the collected uids.
            SdkGuider cashierSelectedGuider = sellingData.guider;
            if (cashierSelectedGuider != null && (guiders == null || !guiders.contains(cashierSelectedGuider))) {
                guiderIds.add(sellingData.guider.getUid());
            }

            item = new SocketVallaDorItem(
                    cartProduct.getManualDiacountType() == 0 ?
                            cartProduct.getManualDiscount() : cartProduct.getManualDiscount().negate(),
                    discount, cartProduct.getAmount(),
                    null,
                    uid,
                    sdkProduct.getBuyPrice(),
                    sdkProduct.getIsCustomerDiscount(),
                    sdkProduct.getCustomerPrice(),
                    sdkProduct.getName(),
                    sdkProduct.getSellPrice(),
                    sdkProduct.getUid(),
                    cartProduct.getPromotionUid(),
                    cartProduct.getQty(),
                    AmountUtils.generateLongId(),
                    cartProduct.getRemarks(),
                    sdkProductAttributeList,
                    0,
                    null,
                    guiderIds);
            item.setSpecifiedPrice(sdkProduct.getSellPrice());
            item.setTaxFee(cartProduct.getTaxFee());
            item.setGroupUId(cartProduct.getGroupUid());
            item.setGroupBatchUId(cartProduct.getGroupBatchUId());
            if (cartProduct.getTicketItemPackage() != null) {
                item.setPackage(JsonUtil.getGson().toJson(cartProduct.getTicketItemPackage()));
            }

            item.setPromotionalPrice(cartProduct.getDiscountedSellPrice());
            socketVallaDorItems.add(item);
        }

        // Mark, tables, people count and sameId come from the existing hang, so the host files the
        // cart under that group.
        String tableName = hangReceipt.getMarkNO();
        Integer flag = hangReceipt.getFlag();
        // A null flag stays null; otherwise anything but 5 becomes 0.
        flag = flag != null && flag.intValue() != 5 ? Integer.valueOf(0) : flag;

        // 创建挂单单据
        SocketVallaDor socketVallaDor = new SocketVallaDor(
                RamStatic.cashierData.getLoginCashier().getUid(),
                DateUtil.getNowDateTime(),
                sellingData.discount,
                null,
                socketVallaDorItems,
                0,
                null,
                null,
                sellingData.amount,
                null,
                0L,
                Ticket.PayMothor.PAYTYPE_CASH.getMethorName(),
                0, 0,
                0,
                tableName,
                uid,
                sellingData.customer,
                hangReceipt.getSdkRestaurantTables(),
                hangReceipt.getCnt(),
                hangReceipt.getSameId(),
                flag,
                null);
        socketVallaDor.setRemark(sellingData.remark);
        socketVallaDor.setCID(PushManager.getInstance().getClientid(ManagerApp.getContext()));
        socketVallaDor.setEdition("android_phone");

        // Tax and service fee come from the session's discount result when it exists.
        DiscountResult discountResult = sellingData.discountResult;
        if (discountResult != null) {
            socketVallaDor.setTaxFee(discountResult.getTaxFee());
            socketVallaDor.setServiceFee(sellingData.discountResult.getServiceFee());
        }

        List<SdkRestaurantTable> opSelectedTables = hangReceipt.getSdkRestaurantTables();
        if (opSelectedTables == null || opSelectedTables.size() == 0) {
            socketVallaDor.setSdkRestaurantArea(new SdkRestaurantArea(0L));
        } else {
            SdkRestaurantArea optArea = null;
            for (SdkRestaurantArea area : RamStatic.restaurantAreas) {
                if (area.getUid() == opSelectedTables.get(0).getRestaurantAreaUid()) {
                    optArea = area;
                    break;
                }
            }
            SdkRestaurantArea areaStub = new SdkRestaurantArea(0L);

            if (optArea != null && optArea.getUid() != 0) {
                areaStub.setName(optArea.getName());
                areaStub.setUid(optArea.getUid());
            }
            socketVallaDor.setSdkRestaurantArea(areaStub);
        }

        // 设置导购员
        SdkGuider guider = sellingData.guider;
        // A guider with uid 0 is treated as none.
        if (guider != null && guider.getUid() != 0) {
            socketVallaDor.setSaleGuiderList(SaleGuiderUtil.toSaleGuiders(sellingData.guider));
        }

        // 添加单据
        HangTicket hangTicket = new HangTicket();
        hangTicket.setAccount(RamStatic.valririoAccount.getAccount());
        hangTicket.setType(2);
        hangTicket.setMarkNO(tableName);
        hangTicket.setSdkSocketOrder(socketVallaDor);
        HangSocketClient.offerJob(hangTicket);

    }

    /**
     * 打印挂单压桌单
     */
    public static void sendSelfOrderToPrinter(HangReceipt hangReceipt, List<SdkTicketPayment> customerAddedPayments, boolean reprint) {
        // On the main device without AppSettings.isW58Kitchen, reprints are skipped entirely.
        if (AppSettings.posType == 0 && !AppSettings.isW58Kitchen && reprint) {
            return;
        }

        int posMode = AppSettings.posMode;
        // posMode 0 and 5 print nothing here; other modes submit a table ticket with any extra
        // payments appended after those parsed from the receipt.
        if (posMode != 0 && posMode != 5) {
            Ticket ticket = receiptToTicket(hangReceipt);
            if (customerAddedPayments != null) {
                if (ticket.getSdkTicketpayments() == null) {
                    ticket.setSdkTicketpayments(new ArrayList<>(customerAddedPayments.size()));
                }

                ticket.getSdkTicketpayments().addAll(customerAddedPayments);
            }

            SdkTicket sdkTicket = ticket.getSdkTicket();
            if (!TextUtils.isEmpty(hangReceipt.getWebOrderNo())) {
                sdkTicket.setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.SELF_ORDER.getSdkTicketDeliveryType());
            }

            List<Product> cartProducts = hangReceipt.getProducts();
            TicketPrinter ticketPrinter = new TicketPrinter(ticket, cartProducts);
            PrinterManager.getInstance().submitTask(ticketPrinter);
        }
    }

    /**
     * 追加到已有挂单
     */
    public static void hangReceiptForSelfOrder(HangReceipt hangReceipt, SellingData sellingData, boolean printNow) {
        // Fresh uid and sameId are passed, but buildHangReceipt replaces the sameId, tables,
        // people count and flag with the existing hang's and sets status 9.
        HangReceipt newReceipt = buildHangReceipt(AmountUtils.generateLongId(), AmountUtils.generateLongId(), sellingData, hangReceipt.getMarkNO(), false, hangReceipt);
        boolean reprint = false;
        boolean printSimple = false;
        boolean isCountOrFoot = true;
        // Printed before it is added to the group, with kitchen printing controlled by printNow
        // and the table slip allowed.
        printHangReceipt(newReceipt, null, reprint, printSimple, printNow, isCountOrFoot, true);

        // addHangReceipt reprices the whole joined group and updates table amounts.
        addHangReceipt(newReceipt, false);

        VallaDorSync.addVallaDor(newReceipt);

        // Stock occupation is uploaded only when the session holds no self-service order.
        if (sellingData.selfServiceOrder == null) {
            StockOccupationSyncer.uploadOccupations("" + newReceipt.getSameId(), "" + newReceipt.getUid(), 0, 100, newReceipt.getProducts());
        }
    }

    /**
     * 打印挂单结账单
     */
    public static void printCheckout(HangReceipt hangReceipt, @Nullable SellingData sdkSellingData) {
        // Session totals override the receipt's: the amount and a single prepayment replace the
        // ticket's values when present.
        Ticket ticket = receiptToTicket(hangReceipt);

        SdkTicket sdkTicket = ticket.getSdkTicket();
        if (sdkSellingData != null) {
            if (sdkSellingData.amount != null) {
                ticket.getSdkTicket().setTotalAmount(sdkSellingData.amount);
            }
            if (sdkSellingData.prepayPayment != null) {
                List<SdkTicketPayment> sdkTicketPayments = new ArrayList<>(1);
                sdkTicketPayments.add(sdkSellingData.prepayPayment);
                ticket.setSdkTicketpayments(sdkTicketPayments);
            }
        }

        // Discount details come from analysing the session's discount context, and the
        // pre-discount total from the discount result.
        if (sdkSellingData != null && sdkSellingData.discountResult != null) {
            if (sdkSellingData.discountResult.getDiscountContext() != null) {
                DiscountAnalysor analysor = new DiscountAnalysor(
                        sdkSellingData.discountResult.getDiscountContext(),
                        sdkSellingData.discountResult);
                List<DiscountAnalysis> discountAnalysises = analysor.analyze();
                if (ListUtil.isNotEmpty(discountAnalysises)) {
                    sdkTicket.setDiscountDetails(TicketDiscountDetailDto.discountAnalysisConvert(discountAnalysises));
                }
            }

            // 构造折前金额
            sdkTicket.setTotalOriginalMoneyWithTax(sdkSellingData.discountResult.getTotalOriginalMoney(null, null, null));
        }

        SdkTicket sdkTicket2 = ticket.getSdkTicket();
        if (!TextUtils.isEmpty(hangReceipt.getWebOrderNo())) {
            sdkTicket2.setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.SELF_ORDER.getSdkTicketDeliveryType());
        }
        if (sdkSellingData != null) {
            // The tip fee from the session is printed as gratuity.
            sdkTicket2.setGratuity(sdkSellingData.tipFee);
        }
        List<Product> cartProducts = hangReceipt.getProducts();
        TicketReceiptJob job = new TicketReceiptJob(ticket, cartProducts);
        PrinterManager.getInstance().submitTask(job);
    }

    public static void applySocketVallaDorCopy(SocketVallaDor socketVallaDor) {
        // Socket add-on: converted with a zero people count, given status 9 as locally built
        // add-ons are, then grouped and repriced, printed and synced.
        HangReceipt hangReceipt = socketOrderToHangReceipt(socketVallaDor, true);

        hangReceipt.setCnt(0);
        hangReceipt.setStatus(9);

        AppLogger.getInstance().logMessage("追加挂单：sameId =" + hangReceipt.getSameId());
        addHangReceipt(hangReceipt, true);

        // Printed with the kitchen and table slips allowed, as a first print in simple form.
        printHangReceiptSimple(hangReceipt, false, true);

        VallaDorSync.addVallaDor(hangReceipt);
    }

    public static void hangLianTaiTable(SellingData session) {
        // Reads the first table's status config; the mark becomes a fixed prefix plus the config
        // title, or empty without a config.
        LianTaiConfig lianTaiConfig = session.sdkRestaurantTables.get(0).getTableStatus().getLianTaiConfig();
        String markNo = lianTaiConfig != null ? "联" + lianTaiConfig.getTitle() : "";
        // The receipt is only built and printed as a checkout slip; it is not saved or added to
        // any map.
        HangReceipt hangReceipt = buildHangReceipt(AmountUtils.generateLongId(), AmountUtils.generateLongId(), session, markNo, false, null);
        // Its time is the first pending order's open time with milliseconds cut.
        if (ListUtil.isNotEmpty(session.pendingOrders)) {
            hangReceipt.setDatetime(DateUtil.truncateMillis(session.pendingOrders.get(0).getOpenTableTime()));
        }

        printCheckout(hangReceipt, session);
    }

    // written from its callers; the receipt held for a repeated mark number is dropped
    public static void clear() {
        lastReceipt = null;
    }

    /** A table split into more than one order group (the rule refreshTableStates uses for show state 2). */
    public static boolean isSplitTable(SdkRestaurantTable table) {
        // A table with no mapping counts as not split.
        List<Long> ids = RamStatic.areaProductUids.get(table.getUid());
        return ids != null && ids.size() > 1;
    }

    /**
     * 餐桌上是否存在支付状态不为0的挂单
     */
    public static boolean hasUnpaidHang(SdkRestaurantTable ar) {
        // Returns true at the first receipt with a nonzero pay flag across every group on the
        // table; a listed sameId missing from the receipt map throws.
        List<Long> sameIds = RamStatic.areaProductUids.get(ar.getUid());
        if (sameIds != null && sameIds.size() > 0) {
            List<HangReceipt> receipts;
            for (long sameId : sameIds) {
                receipts = RamStatic.hangReceiptsByUid.get(sameId);
                for (HangReceipt receipt : receipts) {
                    AppLogger.getInstance().logMessage("判断挂单支付状态：tableUid=", ar.getUid(), ", 挂单Uid=", receipt.getUid(), ", 支付状态=", receipt.getPayFlag());
                    if (receipt.getPayFlag() != 0) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 更改挂单商品状态
     */
    public static void updateHangProductStatus(HangReceipt hangReceipt, Product cartProduct, int status) {
        // Prints one product copy under a header copy with the given status, leaving the stored
        // receipt and its products untouched; what prints then follows printHangReceipt's status
        // rules.
        HangReceipt newReceipt = hangReceipt.deepCloneWithoutProducts();
        List<Product> cartProducts = new ArrayList<>();
        cartProducts.add(cartProduct.deepCopy());
        newReceipt.setProducts(cartProducts);
        newReceipt.setStatus(status);
        boolean reprint = false;
        boolean printSimple = false;

        printHangReceiptSimple(newReceipt, reprint, printSimple);
    }

    /**
     * 清除已取出到销售界面的挂单
     */
    public static void flushPendingHangs() {
        SellingManager sellingManager = RamStatic.session;

        // Runs only when the session holds hangs taken out to the sale screen.
        if (sellingManager.isHangReceipt && ListUtil.isNotEmpty(sellingManager.hangReceiptList)) {
            // Mark-number stores remove by mark with true, which removeHangReceipts treats as
            // same-table and deletes every receipt with that mark; table stores remove the whole
            // sameId group.
            if (RamStatic.restaurantAreas == null || RamStatic.restaurantAreas.isEmpty()) {
                boolean reprint = true;
                removeHangReceipts(RamStatic.session.hangReceiptList, reprint);
            } else {
                removeSameIdReceipts(RamStatic.session.hangReceiptList);
            }

            // Upload records and self-order stock occupations are cleared next, and the session's
            // hang list is emptied last.
            VallaDorRecordDao.getInstance().deleteUploadedReceipts(RamStatic.session.hangReceiptList);

            // 删除自助单号
            deleteSelfOrderNos(RamStatic.session.hangReceiptList);

            RamStatic.session.hangReceiptList.clear();
        }

    }

    /**
     * 根据优惠结果生成按组排序的商品及金额
     */
    public static PromotionResult buildPromotionResult(DiscountResult discountResult, List<Product> products) {
        // No products give amount zero and an empty list, but the tax and service fees still come
        // from the discount result.
        BigDecimal totalAmount = BigDecimal.ZERO;
        List<Product> sortedProducts = new LinkedList<>();
        if (products.size() > 0) {
            totalAmount = discountResult.getTotalAmountWithoutPassDiscount();
            Logger2.debug("amount = " + totalAmount);
            // Groups are numbered in order; a lone product is position 0 of its group, while a
            // grouped set shares a batch uid and a package uid.
            CopyOnWriteArrayList<GroupProduct> groupProducts = SellingManager.groupProducts(discountResult, products);
            int size = groupProducts.size();
            for (int i = 0; i < size; i++) {
                GroupProduct groupProduct = groupProducts.get(i);
                Product mainProduct = groupProduct.getMainProduct();
                if (mainProduct != null) {
                    mainProduct.setGroupIndex(i);
                    mainProduct.setGroupPosition(0);
                    sortedProducts.add(mainProduct);
                } else {
                    List<Product> subProducts = groupProduct.getGroupProducts();
                    long groupBatchUid = AmountUtils.generateLongId();
                    long packageUid = AmountUtils.generateLongId();
                    for (int j = 0; j < subProducts.size(); j++) {
                        Product subProduct = subProducts.get(j);
                        subProduct.setGroupIndex(i);
                        subProduct.setGroupPosition(j);
                        subProduct.setGroupUid(groupProduct.getGroupUid());
                        subProduct.setGroupBatchUId(groupBatchUid);
                        // PROMOTION_GROUP gets a standard package priced at the group subtotal;
                        // any other group type gets a combo package built from its combo group.
                        if (groupProduct.getGroupType().equals("PROMOTION_GROUP")) {
                            TicketItemStandardPackage tisp = new TicketItemStandardPackage();
                            tisp.setName(ManagerApp.getContext().getString(R.string.standard_package_combo));
                            tisp.setQty(groupProduct.getGroupQty());
                            tisp.setUid(packageUid);
                            tisp.setGroupBatchUId(groupBatchUid);
                            tisp.setPrice(groupProduct.getGroupSubtotal());
                            tisp.setSellPrice(groupProduct.getGroupSubtotal());
                            subProduct.setTicketItemStandardPackage(tisp);
                        } else {
                            subProduct.setTicketItemPackage(TicketItemPackage.createTicketItemPackage(groupProduct.getPromotionComboGroup(),
                                    groupProduct.getGroupQty(), "" + packageUid, groupProduct.getGroupSubtotal()));
                        }
                        sortedProducts.add(subProduct);
                    }
                }
            }
            // Finally sorted by each product's order value, so cart order wins over grouping order
            // while groupIndex and groupPosition keep the grouping; the sort is stable for equal
            // values.
            Collections.sort(sortedProducts, new Comparator<Product>() {
                @Override
                public int compare(Product product, Product product1) {
                    long order = product.getOrder();
                    long order1 = product1.getOrder();
                    if (order < order1) {
                        return -1;
                    }
                    if (order > order1) {
                        return 1;
                    }
                    return 0;
                }
            });
        }
        PromotionResult promotionResult = new PromotionResult();
        promotionResult.setAmount(totalAmount);
        promotionResult.setProducts(sortedProducts);
        promotionResult.setTaxFee(discountResult.getTaxFee());
        promotionResult.setServiceFee(discountResult.getServiceFee());
        return promotionResult;
    }

    /**
     * 拆分单据
     */
    public static void splitHangChanges(List<Product> cartProducts, long vallaDorUid) {
        // Every product is reported at quantity 0 under its own receipt and item uid, with its
        // manual discount and current sell price, in one change job for the original order.
        List<SocketHangItemChange> socketHangItemChanges = new ArrayList<>(cartProducts.size());
        SocketHangItemChange socketHangItemChange;

        for (Product cartProduct : cartProducts) {
            socketHangItemChange = new SocketHangItemChange();
            socketHangItemChange.setVallaDorUid(cartProduct.getHangReceiptUid());
            socketHangItemChange.setVallaDorItemUid(cartProduct.getHangItemUid());
            socketHangItemChange.setQuantity(BigDecimal.ZERO);
            socketHangItemChange.setDiscount(cartProduct.getManualDiscount());
            socketHangItemChange.setPrice(cartProduct.getSdkProduct().getSellPrice());
            socketHangItemChanges.add(socketHangItemChange);
        }

        HangItemChange hangItemChange = new HangItemChange();
        hangItemChange.setOriginalOrderUid(vallaDorUid);
        hangItemChange.setSocketHangItemChanges(socketHangItemChanges);
        hangItemChange.setSplitAction(true);

        HangSocketClient.offerJob(hangItemChange);
    }

    /**
     * 将优惠后的商品及金额分配回各挂单，税费和服务费计入第一条挂单
     *
     * @return 与 exchangeProduct 对应的商品副本
     */
    public static Product applyPromotionToReceipts(List<HangReceipt> hangReceipts, Product exchangeProduct, PromotionResult promotionResult) {
        // Products are handed out by receipt uid: A(receipt 1, 30), B(receipt 2, 20), C(receipt 1,
        // 10) give receipt 1 products A and C with 40 and receipt 2 product B with 20; products
        // matching no receipt are dropped.
        Product exchangedProduct = null;
        List<Product> products = promotionResult.getProducts();

        for (HangReceipt hangReceipt : hangReceipts) {
            long hangReceiptUid = hangReceipt.getUid();
            Logger2.debug("receiptUid = " + hangReceiptUid);
            List<Product> subProducts = new ArrayList<>(10);

            BigDecimal subAmount = BigDecimal.ZERO;
            boolean hasExchangedProduct = false;

            for (Product cartProduct : products) {
                Logger2.debug("product = " + cartProduct.getSdkProduct().getName() + ", qty = " + cartProduct.getQty());
                if (cartProduct.getHangReceiptUid() == hangReceiptUid) {
                    Logger2.debug("receiptUid same");
                    subProducts.add(cartProduct);
                    subAmount = subAmount.add(cartProduct.getAmount());
                }

                // The flag resets for each receipt, so the matching product is deep-copied once
                // per receipt and the copy from the last pass is returned.
                if (exchangeProduct != null
                        && (cartProduct.getHangReceiptUid() == exchangeProduct.getHangReceiptUid())
                        && cartProduct.getHangItemUid() == exchangeProduct.getHangItemUid()
                        && !hasExchangedProduct) {
                    exchangedProduct = cartProduct.deepCopy();
                    hasExchangedProduct = true;
                }
            }

            Logger2.debug("receiptAmount = " + subAmount);
            hangReceipt.setProducts(subProducts);
            hangReceipt.setAmount(subAmount);
            // Fees are cleared on every receipt and put back on the first one only.
            hangReceipt.setTaxFee(BigDecimal.ZERO);
            hangReceipt.setServiceFee(BigDecimal.ZERO);
            HangReceiptDao.getInstance().updateAmount(hangReceipt, hangReceipt.getAmount());
        }

        BigDecimal tax = promotionResult.getTaxFee();
        BigDecimal service = promotionResult.getServiceFee();
        HangReceipt hangReceipt = hangReceipts.get(0);

        BigDecimal totalPay = hangReceipt.getAmount();
        // The first receipt must exist. Tax is added to its total only when table select is off;
        // service fee always, then rounded by config, e.g. 40 plus tax 2 plus service 4 gives 46
        // before rounding. A null service fee throws here.
        if (!AppSettings.enableTableSelect && tax != null) {
            totalPay = totalPay.add(tax);
        }

        totalPay = totalPay.add(service);
        totalPay = AmountUtils.roundByConfig(totalPay);

        hangReceipt.setAmount(totalPay);
        hangReceipt.setTaxFee(tax);
        hangReceipt.setServiceFee(service);
        HangReceiptDao.getInstance().updateAmount(hangReceipt, hangReceipt.getAmount());
        return exchangedProduct;
    }

    /**
     * 过滤出有效挂单，同一餐桌（或同一单号）只保留一条
     */
    public static List<HangReceipt> filterValidReceipts(List<HangReceipt> oldReceipts) {
        // Keeps receipts that fit the store's mode, one per group, in input order.
        List<HangReceipt> newReceipts = new LinkedList<>();

        if (oldReceipts == null || oldReceipts.size() == 0) {
            return newReceipts;
        }

        int oldSize = oldReceipts.size();
        Logger2.debug("XXXXX oldReceipts.size = " + oldSize);
        List<SdkRestaurantTable> restaurantTables;
        int index;
        int size;
        for (int i = 0; i < oldSize; ++i) {
            HangReceipt hangReceipt = oldReceipts.get(i);
            Logger2.debug("XXXXXXXX hangReceipt.getSdkRestaurantTables() = " + hangReceipt.getSdkRestaurantTables());
            Logger2.debug("XXXXXXXX hangReceipt.getExpectPromotions() = " + hangReceipt.getExpectPromotions());
            restaurantTables = hangReceipt.getSdkRestaurantTables();

            // Without areas, receipts with tables are dropped; with areas, receipts without tables
            // or whose first table's area is not loaded are dropped.
            if (!ListUtil.isNotEmpty(RamStatic.restaurantAreas)) {
                if (ListUtil.isNotEmpty(restaurantTables)) {
                    continue;
                }
            } else {
                if (!ListUtil.isNotEmpty(restaurantTables)) {
                    continue;
                }

                long areaUid = hangReceipt.getSdkRestaurantTables().get(0).getRestaurantAreaUid();
                // 查找挂单所属区域，找不到则跳过
                for (index = 0; index < RamStatic.restaurantAreas.size()
                        && RamStatic.restaurantAreas.get(index).getUid() != areaUid; ++index) {
                }
                if (index == RamStatic.restaurantAreas.size()) {
                    continue;
                }
            }

            // Duplicates are found by sameId with areas, or by mark number ignoring case without;
            // a later duplicate lends its nonzero people count to a kept receipt whose count is 0.
            if (newReceipts.size() != 0) {
                size = newReceipts.size();
                for (index = 0; index < size; ++index) {
                    HangReceipt r1 = newReceipts.get(index);

                    if (ListUtil.isNotEmpty(RamStatic.restaurantAreas)) {
                        if (r1.getSameId() == hangReceipt.getSameId()) {
                            if (r1.getCnt() == 0 && hangReceipt.getCnt() != 0) {
                                r1.setCnt(hangReceipt.getCnt());
                            }
                            break;
                        }
                    } else if (r1.getMarkNO().equalsIgnoreCase(hangReceipt.getMarkNO())) {
                        if (r1.getCnt() == 0 && hangReceipt.getCnt() != 0) {
                            r1.setCnt(hangReceipt.getCnt());
                        }
                        break;
                    }
                }

                // index reaching size means the loop found no duplicate, so the receipt is kept.
                if (size == index) {
                    Logger2.debug("YYYYY hangReceipt.sameId = " + hangReceipt.getSameId());
                    newReceipts.add(hangReceipt);
                }
                continue;
            }

            Logger2.debug("XXXXX hangReceipt.sameId = " + hangReceipt.getSameId());
            newReceipts.add(hangReceipt);
        }

        return newReceipts;
    }

    public static void deleteSelfOrderNos(List<HangReceipt> receiptList) {
        // Does nothing unless the label-footer setting is on and occupation release is not
        // skipped.
        if (!AppSettings.enableLabelFooter) {
            return;
        }

        if (AppSettings.skipOccupationRelease) {
            return;
        }

        List<String> selfOrderNos;

        // Per receipt, its self order numbers are reconciled when present, then the occupations of
        // its sameId.
        for (HangReceipt hangReceipt : receiptList) {
            selfOrderNos = hangReceipt.getSelfOrderNos();
            if (ListUtil.isNotEmpty(selfOrderNos)) {
                StockOccupationSyncer.reconcileSelfOrderOccupations(selfOrderNos);
            }

            StockOccupationSyncer.reconcileOrderOccupations("" + hangReceipt.getSameId());
        }
    }

    /**
     * 把挂单恢复到销售界面
     */
    public static void restoreHangState(List<HangReceipt> receipts) {
        // The first receipt supplies the remark and discount; the session's hang list becomes only
        // the merged receipt.
        HangReceipt deep = receipts.get(0);

        SellingManager session = RamStatic.session;
        session.isHangReceipt = true;
        session.sellingData.remark = deep.getRemark();

        // 合并挂单
        HangReceipt merged = mergeHangReceipts(receipts);

        // 如果恢复的订单含有预约信息 则恢复预约
        if (merged.getAppointmentUid() != 0) {
            List<Appointment> appointments = AppointmentDao.getInstance().queryByUid(merged.getAppointmentUid());
            if (ListUtil.isNotEmpty(appointments)) {
                RamStatic.session.setAppointment(appointments.get(0));
            }
        }

        RamStatic.session.hangReceiptList = new ArrayList<>();
        RamStatic.session.hangReceiptList.add(merged);

        RamStatic.session.sellingData.discount = deep.getDiscount();

        List<SdkSaleGuider> sdkSaleGuiders = merged.getSaleGuiderList();
        if (ListUtil.isNotEmpty(sdkSaleGuiders)) {
            // The first sale guider is resolved to a full guider for the session.
            RamStatic.session.sellingData.guider = SaleGuiderUtil.findGuiderByUid(sdkSaleGuiders.get(0));
        }
    }

    public static void removeHangReceipts(List<HangReceipt> receipts, boolean isSameTable) {
        // isSameTable true removes every receipt whose mark matches ignoring case; false removes
        // the first one with the same mark and the same datetime.
        for (HangReceipt deep : receipts) {
            String findMark = deep.getMarkNO();
            String datetime = deep.getDatetime();
            List<HangReceipt> delHangReceipts = new ArrayList<>();

            for (HangReceipt hangReceipt : RamStatic.hangReceipts) {
                if (isSameTable) {
                    if (hangReceipt.getMarkNO().equalsIgnoreCase(findMark)) {
                        delHangReceipts.add(hangReceipt);
                    }
                    continue;
                }
                if (hangReceipt.getMarkNO().equalsIgnoreCase(findMark) && hangReceipt.getDatetime().equals(datetime)) {
                    delHangReceipts.add(hangReceipt);
                    break;
                }

            }

            // Rows are deleted first, then the receipts leave the flat list; the maps are not
            // touched here.
            if (delHangReceipts.size() > 0) {
                for (HangReceipt delHangReceipt : delHangReceipts) {
                    // 数据库处理
                    dbHelper.deleteWithItems(delHangReceipt);
                    DatabaseHelper
                            .getDatabase()
                            .delete("vallaDorItem", "hangReceiptUid=?", new String[]{"" + delHangReceipt.getUid()});
                }

                RamStatic.hangReceipts.removeAll(delHangReceipts);
            }
        }
    }

    /**
     * 合并挂单
     */
    public static HangReceipt mergeHangReceipts(List<HangReceipt> oldReceipts) {
        // Header fields come from the first receipt and totals from all: amount, tax, service fee
        // and reward points, with null fees and points skipped. An empty or null list gives null.
        if (oldReceipts != null && oldReceipts.size() > 0) {
            HangReceipt mergedReceipt = new HangReceipt();
            HangReceipt temp = oldReceipts.get(0);
            mergedReceipt.setCnt(temp.getCnt());
            mergedReceipt.setDatetime(temp.getDatetime());
            mergedReceipt.setMarkNO(temp.getMarkNO());
            mergedReceipt.setSameId(temp.getSameId());
            mergedReceipt.setSdkCustomer(temp.getSdkCustomer());
            mergedReceipt.setSdkRestaurantTables(temp.getSdkRestaurantTables());
            mergedReceipt.setTableUids(temp.getTableUids());
            mergedReceipt.setUid(temp.getUid());

            List<Product> mergedProducts = new LinkedList<>();
            mergedReceipt.setProducts(mergedProducts);
            BigDecimal totalAmount = BigDecimal.ZERO;
            StringBuilder prohibitingMergingRemarkBuilder = new StringBuilder(256);
            String remark;
            BigDecimal tax = BigDecimal.ZERO;
            BigDecimal service = BigDecimal.ZERO;
            BigDecimal point = BigDecimal.ZERO;

            List<Long> selfOrderUids = new ArrayList<>();
            List<String> selfOrderNos = new ArrayList<>();
            mergedReceipt.setSelfOrderUids(selfOrderUids);
            mergedReceipt.setSelfOrderNos(selfOrderNos);

            for (HangReceipt deep : oldReceipts) {
                // The uid of every merged receipt is kept in the self order uid list.
                selfOrderUids.add(deep.getUid());

                if (deep.getSelfOrderNo() != null) {
                    selfOrderNos.add(deep.getSelfOrderNo());
                }

                totalAmount = totalAmount.add(deep.getAmount());
                if (mergedReceipt.getSdkCustomer() == null && deep.getSdkCustomer() != null) {
                    mergedReceipt.setSdkCustomer(deep.getSdkCustomer());
                }

                for (Product cartProduct : deep.getProducts()) {
                    // Products are deep copies, so changes to the merged receipt leave the
                    // originals alone.
                    mergedProducts.add(cartProduct.deepCopy());
                }

                // Non-blank remarks are joined with commas, e.g. "no ice" and "spicy" give "no
                // ice,spicy".
                remark = deep.getRemark();
                if (remark != null && remark.trim().length() > 0) {
                    prohibitingMergingRemarkBuilder.append(remark);
                    prohibitingMergingRemarkBuilder.append(",");
                }

                BigDecimal tf = deep.getTaxFee();
                BigDecimal ff = deep.getServiceFee();

                if (tf != null) {
                    tax = tax.add(tf);
                }

                if (ff != null) {
                    service = service.add(ff);
                }

                BigDecimal rewardPoint = deep.getCustomerRewardPoint();
                if (rewardPoint != null) {
                    point = point.add(rewardPoint);
                }
            }

            if (prohibitingMergingRemarkBuilder.length() > 0) {
                prohibitingMergingRemarkBuilder.delete(prohibitingMergingRemarkBuilder.length() - 1, prohibitingMergingRemarkBuilder.length());
            }

            mergedReceipt.setRemark(prohibitingMergingRemarkBuilder.toString());

            if (mergedReceipt.getCashierUid() == 0) {
                mergedReceipt.setCashierUid(temp.getCashierUid());
            }

            mergedReceipt.setAmount(totalAmount);
            // Expected promotions come from the session, which addHangReceipt and
            // addExpectPromotions fill, not from the receipts being merged.
            mergedReceipt.setExpectPromotions(RamStatic.session.sellingData.expectPromotions);
            mergedReceipt.setSdkGuider(oldReceipts.get(0).getSdkGuider());
            mergedReceipt.setTaxFee(tax);
            mergedReceipt.setServiceFee(service);
            mergedReceipt.setCustomerRewardPoint(point);
            mergedReceipt.setFlag(temp.getFlag());

            List<SdkRestaurantTable> sdkRestaurantTables = mergedReceipt.getSdkRestaurantTables();
            if (ListUtil.isNotEmpty(sdkRestaurantTables)) {
                sdkRestaurantTables.get(0).setShowName(temp.getShowName());
            }

            // 确保预约被追加进来
            mergedReceipt.setAppointmentUid(temp.getAppointmentUid());

            mergedReceipt.setDiscount(temp.getDiscount());
            mergedReceipt.setSaleGuiderList(temp.getSaleGuiderList());
            mergedReceipt.setPayFlag(temp.getPayFlag());
            mergedReceipt.setPaymentInfo(temp.getPaymentInfo());
            mergedReceipt.setSelfServiceOrderId(temp.getSelfServiceOrderId());
            mergedReceipt.setSelfOrderNo(temp.getSelfOrderNo());
            return mergedReceipt;
        } else {
            return null;
        }
    }

    public static final boolean removeHangReceiptsBySameId(List<Long> mergingSameIds, boolean refresh) {
        boolean hasRemoved;
        // Returns whether anything was removed.
        List<HangReceipt> delHangReceipts = new ArrayList<>(10);

        // With areas, every receipt under the given sameIds is removed from tables and maps and
        // deleted remotely; a sameId absent from the map throws.
        if (ListUtil.isNotEmpty(RamStatic.restaurantAreas)) {
            for (Long id : mergingSameIds) {
                delHangReceipts.addAll(RamStatic.hangReceiptsByUid.get(id));
            }

            removeSameIdReceipts(delHangReceipts);
            VallaDorSync.delVallaDorRemote(delHangReceipts);
        } else {
            // Without areas, receipts are picked by sameId, then every other receipt sharing one
            // of their mark numbers is added.
            for (HangReceipt hangReceipt : RamStatic.hangReceipts) {
                if (mergingSameIds.contains(hangReceipt.getSameId()) && !delHangReceipts.contains(hangReceipt)) {
                    delHangReceipts.add(hangReceipt);
                }
            }

            // 同单号的其它挂单一起删除
            List<HangReceipt> anotherHangReceipts = new ArrayList<>(10);
            for (HangReceipt hangReceipt : delHangReceipts) {
                String markNO = hangReceipt.getMarkNO();
                for (HangReceipt hangReceipt2 : RamStatic.hangReceipts) {
                    if (!delHangReceipts.contains(hangReceipt2) && markNO.equals(hangReceipt2.getMarkNO())) {
                        anotherHangReceipts.add(hangReceipt2);
                    }
                }
            }
            delHangReceipts.addAll(anotherHangReceipts);
        }

        // Unless refresh is true, the removed receipts are merged and printed once as status 1,
        // which gives kitchen action -1 with the refund mark and no table slip.
        if (ListUtil.isNotEmpty(delHangReceipts) && !refresh) {
            HangReceipt finalReceipt = mergeHangReceipts(delHangReceipts);
            finalReceipt.setStatus(1);

            boolean reprint = false;
            boolean printSimple = false;
            printHangReceiptSimple(finalReceipt, reprint, printSimple);
        }

        // Each removed receipt is deleted from the database with its items.
        for (HangReceipt delHangReceipt : delHangReceipts) {
            Logger2.debug("removeHangReceiptBySameIds delHangReceipt");
            HangReceiptDao.getInstance().deleteWithItems(delHangReceipt);
        }

        RamStatic.hangReceipts.removeAll(delHangReceipts);
        hasRemoved = ListUtil.isNotEmpty(delHangReceipts);

        delHangReceipts.clear();
        return hasRemoved;
    }

    public static List<SdkProductAttribute> toSdkProductAttributes(List<SdkProductAttribute4Hang> socketSdkAttributes) {
        // Rebuilds attributes from the socket form; the original value and package uid come from
        // the local row with that uid, falling back to the sent price. A null list throws.
        List<SdkProductAttribute> sdkAttributes = new ArrayList<>();
        long uid;
        SdkProductAttribute sdkProductAttribute4Hang;
        for (SdkProductAttribute4Hang socketSdkAttribute : socketSdkAttributes) {
            sdkProductAttribute4Hang = new SdkProductAttribute();
            uid = socketSdkAttribute.getId();
            sdkProductAttribute4Hang.setUid(uid);
            sdkProductAttribute4Hang.setAttributeName(socketSdkAttribute.getName());
            sdkProductAttribute4Hang.setAttributeGroup(socketSdkAttribute.getGroup());
            sdkProductAttribute4Hang.setAttributeValue(socketSdkAttribute.getPrice());
            ArrayList<SdkProductAttribute> sdkProductAttributes = ProductAttributeDao.getInstance().query("uid=?", new String[]{"" + uid});
            if (ListUtil.isNotEmpty(sdkProductAttributes)) {
                SdkProductAttribute localAttr = sdkProductAttributes.get(0);
                sdkProductAttribute4Hang.setOriginalAttributeValue(localAttr.getOriginalAttributeValue());
                sdkProductAttribute4Hang.setPackageUid(localAttr.getPackageUid());
            } else {
                sdkProductAttribute4Hang.setOriginalAttributeValue(sdkProductAttribute4Hang.getAttributeValue());
            }
            sdkAttributes.add(sdkProductAttribute4Hang);
        }
        return sdkAttributes;
    }

    public static void removeSameIdReceipts(List<HangReceipt> delReceipts) {
        // For each receipt, its whole sameId group is deleted from the database, its tables are
        // reset or recalculated, and the group leaves both maps and the flat list.
        long id;
        SdkRestaurantArea optArea;
        for (HangReceipt tmp : delReceipts) {
            id = tmp.getSameId();

            List<HangReceipt> delHangReceipts = RamStatic.hangReceiptsByUid.get(id);
            if (ListUtil.isNotEmpty(delHangReceipts)) {
                Logger2.debug("delHangReceipts.size = " + delHangReceipts.size());

                for (HangReceipt delHangReceipt : delHangReceipts) {
                    // 数据库处理
                    dbHelper.deleteWithItems(delHangReceipt);
                    DatabaseHelper
                            .getDatabase()
                            .delete("vallaDorItem", "hangReceiptUid=?", new String[]{"" + delHangReceipt.getUid()});
                }

                List<SdkRestaurantTable> sdkRestaurantTables = tmp.getSdkRestaurantTables();

                optArea = null;
                for (SdkRestaurantArea area : RamStatic.restaurantAreas) {
                    if (area.getUid() == sdkRestaurantTables.get(0).getRestaurantAreaUid()) {
                        optArea = area;
                        break;
                    }
                }

                // A missing area returns from the whole method, leaving later receipts in the list
                // unprocessed.
                if (optArea == null) {
                    return;
                }

                List<Long> sameIds;
                List<SdkRestaurantTable> areaTables;

                for (SdkRestaurantTable delTable : sdkRestaurantTables) {
                    // 找到桌子对应的sameId
                    sameIds = RamStatic.areaProductUids.get(delTable.getUid());

                    // Tables without a mapping are skipped.
                    if (sameIds == null) {
                        continue;
                    }

                    areaTables = optArea.getSdkRestaurantTables();
                    // The only group on the table: the table is reset and its mapping removed.
                    if (sameIds.size() == 1) {
                        // 基于当前桌子更改
                        for (SdkRestaurantTable tmpTable : areaTables) {
                            if (tmpTable.getUid() == delTable.getUid()) {
                                tmpTable.setAmount(BigDecimal.ZERO);
                                tmpTable.setCnt(0);
                                tmpTable.setDatetime("");
                                tmpTable.setSameId(-1L);
                                tmpTable.setShowState(0);
                                tmpTable.setServiceState(0);
                                tmpTable.setShowName("");
                            }
                        }

                        // 清桌子映射
                        RamStatic.areaProductUids.remove(Long.valueOf(delTable.getUid()));
                    } else if (sameIds.size() > 1) {
                        // Several groups: the removed group's people count is subtracted and the
                        // amount rebuilt from the remaining groups, e.g. groups of 30, 20 and 10
                        // minus the 20 group gives 40.
                        BigDecimal totalAmount;
                        String showName;
                        // 重新计算总额
                        for (SdkRestaurantTable tmpTable : areaTables) {
                            if (tmpTable.getUid() == delTable.getUid()) {
                                // 扣除当前挂单的人数
                                tmpTable.setCnt(tmpTable.getCnt() - tmp.getCnt());

                                totalAmount = BigDecimal.ZERO;
                                showName = null;
                                for (Long tmpSameId : sameIds) {
                                    if (tmp.getSameId() != tmpSameId.longValue()) {
                                        for (HangReceipt r : RamStatic.hangReceiptsByUid.get(tmpSameId)) {
                                            totalAmount = totalAmount.add(r.getAmount());
                                            if (showName == null) {
                                                showName = r.getShowName();
                                            }
                                        }
                                    }
                                }
                                tmpTable.setAmount(totalAmount);

                                // 剩下一个挂单时恢复单挂单状态
                                if (sameIds.size() == 2) {
                                    // Two groups before removal means one remains: state 5 keeps
                                    // its state, any other table goes to state 1 with the show
                                    // name cleared, whatever the industry check set just before.
                                    if (IndustryChecks.showRemainingName()) {
                                        tmpTable.setShowName(showName);
                                    }

                                    if (tmpTable.getShowState() != 5) {
                                        tmpTable.setShowState(1);
                                        tmpTable.setShowName(null);
                                    }
                                }

                            }
                        }

                        // Removing the sameId from the shared list updates every table that shares
                        // that list.
                        sameIds.remove(Long.valueOf(tmp.getSameId()));
                    }
                }

                // 删除同桌挂单
                RamStatic.hangReceiptsByUid.remove(Long.valueOf(tmp.getSameId()));
                RamStatic.hangReceipts.removeAll(delHangReceipts);
            }
        }
    }

    /**
     * 将网络订单转换成挂单
     */
    public static HangReceipt socketOrderToReceipt(SocketVallaDor socketVallaDor) {
        // Used for host responses; products come from itemToProduct, and expected promotions are
        // rebuilt from group uids when the order carries none or when an item has a package.
        boolean hasExpectPromotions = ListUtil.isNotEmpty(socketVallaDor.getExpectPromotions());

        List<SocketVallaDorItem> socketVallaDorItems = socketVallaDor.getItems();

        ArrayList<Product> cartItems = new ArrayList<>();
        Map<Long, List<BasketItem>> comboMap = new HashMap<>();

        for (SocketVallaDorItem socketVallaDorItem : socketVallaDorItems) {
            Product cartProduct = itemToProduct(socketVallaDorItem);

            cartItems.add(cartProduct);

            // An item with a package clears the flag, so grouped items after it that have no
            // package are collected into baskets keyed by group uid.
            if (!TextUtils.isEmpty(socketVallaDorItem.getPackage())) {
                hasExpectPromotions = false;
            }

            if (!hasExpectPromotions && socketVallaDorItem.getGroupUId() > 0 && TextUtils.isEmpty(socketVallaDorItem.getPackage())) {
                BasketItem basketItem = DiscountCalculator.createBasketItem(cartProduct, socketVallaDor.getSdkCustomer());

                if (basketItem != null) {
                    long groupId = socketVallaDorItem.getGroupUId();
                    if (comboMap.containsKey(groupId)) {
                        comboMap.get(groupId).add(basketItem);
                    } else {
                        List<BasketItem> basketItemList = new ArrayList<>();
                        basketItemList.add(basketItem);
                        comboMap.put(groupId, basketItemList);
                    }
                }
            }

        }

        // Each group uid is turned into its combo group's rule uid; groups with no rule (uid of 0
        // or less) are left out, and the snapshots are also written back into the socket order.
        if (comboMap.size() > 0) {
            List<BasketSnapshot> expectPromotions = new ArrayList<>();

            for (Long groupId : comboMap.keySet()) {

                BasketSnapshot basketSnapshot = new BasketSnapshot();

                long uid = PromotionComboGroupDao.getInstance().getRuleUid(groupId);

                if (uid > 0) {
                    basketSnapshot.setUid(uid);
                    basketSnapshot.setItems(comboMap.get(groupId));
                    expectPromotions.add(basketSnapshot);
                }

            }

            socketVallaDor.setExpectPromotions(expectPromotions);
            hasExpectPromotions = true;
        }

        List<SdkRestaurantTable> opSelectedTables = socketVallaDor.getSdkRestaurantTables();

        SdkRestaurantArea optArea = socketVallaDor.getSdkRestaurantArea();

        // Tables take area name, uid and seating-fee name from the order's area, and a missing
        // table number is filled with the table name.
        if (optArea != null && (opSelectedTables != null && opSelectedTables.size() > 0)) {

            for (SdkRestaurantTable table : opSelectedTables) {
                table.setRestaurantAreaName(optArea.getName());
                table.setRestaurantAreaUid(optArea.getUid());
                table.setAreaSeatingFeeName(optArea.getSeatingFeeName());
                if (table.getNumber() == null) {
                    table.setNumber(table.getName());
                }
            }
        }
        Logger2.debug("YYYYYY socketVallaDor.getMarkNO() = " + socketVallaDor.getMarkNO());
        HangReceipt hangReceipt = new HangReceipt(socketVallaDor.getUid(),
                socketVallaDor.getDatetime(), socketVallaDor.getMarkNO(), cartItems,
                socketVallaDor.getSdkCustomer(), opSelectedTables);

        SdkRestaurantArea optArea2 = socketVallaDor.getSdkRestaurantArea();
        List<SdkRestaurantTable> opSelectedTables2 = socketVallaDor.getSdkRestaurantTables();

        if (optArea2 != null && (opSelectedTables2 != null && opSelectedTables2.size() > 0)) {
            for (SdkRestaurantTable table : opSelectedTables2) {
                table.setRestaurantAreaUid(optArea2.getUid());
            }
        }

        hangReceipt.setSdkRestaurantTables(opSelectedTables2);

        // Unlike socketOrderToHangReceipt, this also copies the web order number and the payment
        // fields.
        hangReceipt.setCnt(socketVallaDor.getCount());
        hangReceipt.setAmount(socketVallaDor.getNetAmount());
        hangReceipt.setSameId(socketVallaDor.getSameId());
        hangReceipt.setFlag(socketVallaDor.getFlag());
        hangReceipt.setServingTime(socketVallaDor.getServingTime());
        hangReceipt.setCashierUid(socketVallaDor.getCashierUid());
        hangReceipt.setRemark(socketVallaDor.getRemark());

        hangReceipt.setCID(socketVallaDor.getCID());
        hangReceipt.setEdition(socketVallaDor.getEdition());

        hangReceipt.setTaxFee(socketVallaDor.getTaxFee());
        hangReceipt.setServiceFee(socketVallaDor.getServiceFee());

        hangReceipt.setWebOrderNo(socketVallaDor.getWebOrderNo());
        hangReceipt.setShowName(socketVallaDor.getShowName());
        hangReceipt.setPayFlag(socketVallaDor.getPayFlag());
        hangReceipt.setPaymentInfo(socketVallaDor.getPaymentInfo());

        if (hasExpectPromotions) {
            hangReceipt.setExpectPromotions(socketVallaDor.getExpectPromotions());
        }

        hangReceipt.setDiscount(socketVallaDor.getDiscount());

        List<SdkSaleGuider> sdkSaleGuiders = socketVallaDor.getSaleGuiderList();
        hangReceipt.setSaleGuiderList(sdkSaleGuiders);
        if (ListUtil.isNotEmpty(sdkSaleGuiders)) {
            // The first sale guider is resolved against RamStatic.guiders so printed tickets can
            // show the guider.
            long tmpGuiderUid = sdkSaleGuiders.get(0).getGuiderUid();
            if (tmpGuiderUid != 0 && ListUtil.isNotEmpty(RamStatic.guiders)) {
                for (SdkGuider sdkGuider : RamStatic.guiders) {
                    if (sdkGuider.getUid() == tmpGuiderUid) {
                        hangReceipt.setSdkGuider(sdkGuider);
                        break;
                    }
                }
            }
        }

        hangReceipt.setOriginalOrderUid(socketVallaDor.getOriginalOrderUid());

        // 自助单支付信息
        hangReceipt.setSelfServiceOrderId(socketVallaDor.getSelfServiceOrderId());
        hangReceipt.setSelfOrderNo(socketVallaDor.getSelfServiceOrderNo());

        return hangReceipt;
    }

    private static Ticket receiptToTicket(HangReceipt hangReceipt) {
        // Builds a printable ticket from the receipt; the cashier is looked up by the receipt's
        // cashier uid, falling back to the logged-in one.
        SdkTicket sdkTicket = new SdkTicket(hangReceipt.getUid());
        sdkTicket.setDatetime(hangReceipt.getDatetime());
        SdkCashier cashier = RamStatic.cashierData.getLoginCashier();

        //需要查询数据库，否则打印界面没有显示操作人信息
        List<SdkCashier> cashiers = CashierDao.getInstance().query("uid=?", new String[]{"" + hangReceipt.getCashierUid()});
        cashier = cashiers != null && cashiers.size() > 0 ? cashiers.get(0) : cashier;
        sdkTicket.setSdkCashier(cashier);
        sdkTicket.setSdkCustomer(hangReceipt.getSdkCustomer());
        sdkTicket.setTotalAmount(hangReceipt.getAmount());

        // Deliver type 3 gives the subscribe-order type in either mode; otherwise current-order
        // mode uses CURRENT and other modes HANG.
        int deliverType = hangReceipt.getDeliverType();
        if (IndustryChecks.isCurrentOrderMode()) {

            if (deliverType == 3) {
                sdkTicket.setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.SUBSCRIBE_ORDER.getSdkTicketDeliveryType());
            } else {
                sdkTicket.setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType());
            }

        } else {
            if (deliverType == 3) {
                sdkTicket.setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.SUBSCRIBE_ORDER.getSdkTicketDeliveryType());
            } else {
                sdkTicket.setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.HANG.getSdkTicketDeliveryType());
            }

        }

        sdkTicket.setPeopleNum(hangReceipt.getCnt());
        sdkTicket.setTaxFee(hangReceipt.getTaxFee());
        sdkTicket.setServiceFee(hangReceipt.getServiceFee());

        BigDecimal originDis = hangReceipt.getDiscount();
        // A null discount prints as 100.
        BigDecimal discount = originDis == null ? AmountUtils.HUNDRED : originDis;
        sdkTicket.setDiscount(discount);
        sdkTicket.setSdkCustomer(hangReceipt.getSdkCustomer());
        sdkTicket.setTaxFee(hangReceipt.getTaxFee());
        sdkTicket.setServiceFee(hangReceipt.getServiceFee());

        Ticket ticket = new Ticket(sdkTicket, null, null, null, null, 0, 0);
        ticket.setSdkRestaurantTables(hangReceipt.getSdkRestaurantTables());
        ticket.setMarkNO(hangReceipt.getMarkNO());
        ticket.setSameId(hangReceipt.getSameId());
        ticket.setRemark(hangReceipt.getRemark());
        ticket.setSdkGuider(hangReceipt.getSdkGuider());
        ticket.setCustomerRewardPoint(hangReceipt.getCustomerRewardPoint());
        ticket.setSellTicketUid(hangReceipt.getUid());

        ticket.setShowName(hangReceipt.getShowName());
        ticket.setSaleGuiderList(hangReceipt.getSaleGuiderList());
        ticket.setReservationTime(hangReceipt.getReservationTime());
        ticket.setInStoreTime(hangReceipt.getDatetime());
        ticket.setOrderOperationName(hangReceipt.getOrderOperationName());
        ticket.setPendingOrderNo(hangReceipt.getPendingOrderNo());
        String hangWebOrderNo = hangReceipt.getWebOrderNo();
        // With a web order number, a locally stored copy of that order fills further ticket
        // fields.
        if (StringUtil2.isNotEmpty(hangWebOrderNo)) {
            sdkTicket.setWebOrderNo(hangWebOrderNo);

            // 获取本地备份的网络订单
            ProductOrderAndItems localWebOrder = TakeoutOrderDao.getInstance().queryByOrderNo(hangWebOrderNo);
            if (localWebOrder != null) {
                ProductUtilKt.applyOrderInfo(ticket, localWebOrder);
            }
        }

        ticket.setDishDelReason(hangReceipt.getDishDelReason());
        ticket.setOriginalVallaDorUid(hangReceipt.getOriginalOrderUid());

        // Payment info is parsed against the receipt amount; a null parse leaves an empty payment
        // list.
        if (!TextUtils.isEmpty(hangReceipt.getPaymentInfo())) {
            List<SdkTicketPayment> sdkTicketPayments = new ArrayList<>(1);
            List<SdkTicketPayment> sdkTicketPayments2 = CheckoutTicket.parseHangPayments(hangReceipt.getPaymentInfo(), hangReceipt.getAmount());

            if (sdkTicketPayments2 != null) {
                sdkTicketPayments.addAll(sdkTicketPayments2);
            }
            ticket.setSdkTicketpayments(sdkTicketPayments);
        }
        return ticket;
    }

    /**
     * 移除一条挂单并重新计算同sameId挂单的优惠及金额
     */
    public static void updateHangReceiptAmounts(HangReceipt hangReceipt, boolean reprint, boolean printSimple) {
        // Removes one receipt from its group: a group of one goes through removeSameIdReceipts;
        // otherwise the rest are repriced and stored. The group must exist in the map.
        long sameId = hangReceipt.getSameId();
        List<HangReceipt> receipts = RamStatic.hangReceiptsByUid.get(sameId);
        HangReceipt averageReceipt;
        HangReceipt tFood;

        if (receipts.size() == 1) {
            removeSameIdReceipts(receipts);
            return;
        }

        // When the removed receipt carried a people count, the receipt at index 1 takes it over
        // and is stored, e.g. a first receipt with 4 people removed leaves receipt 2 with 4.
        if (receipts.size() > 1 && hangReceipt.getCnt() != 0) {
            averageReceipt = receipts.get(1);
            averageReceipt.setCnt(hangReceipt.getCnt());
            dbHelper.updateCnt(averageReceipt);

            if (receipts.size() > 2) {
                for (int ii = 2; ii < receipts.size(); ii++) {
                    tFood = receipts.get(ii);
                }
            }
        }

        // The row and items go first, then the receipt leaves the group list by uid.
        dbHelper.deleteWithItems(hangReceipt);

        List<HangReceipt> delReceipts = new ArrayList<>();
        for (HangReceipt h : receipts) {
            if (h.getUid() == hangReceipt.getUid()) {
                delReceipts.add(h);
            }
        }

        receipts.removeAll(delReceipts);
        RamStatic.hangReceiptsByUid.put(sameId, receipts);
        List<SdkRestaurantTable> sdkRestaurantTables = hangReceipt.getSdkRestaurantTables();
        SdkCustomer optCustomer = null;
        SdkRestaurantArea optArea = null;
        for (SdkRestaurantArea area : RamStatic.restaurantAreas) {
            if (area.getUid() == sdkRestaurantTables.get(0).getRestaurantAreaUid()) {
                optArea = area;
                break;
            }
        }

        // A missing area returns before any repricing.
        if (optArea == null) {
            return;
        }

        List<Product> hangReceiptProducts = new LinkedList<>();
        for (HangReceipt r1 : receipts) {
            List<Product> cartProducts = r1.getProducts();

            for (Product product : cartProducts) {
                product.setHangReceiptUid(r1.getUid());
            }

            hangReceiptProducts.addAll(cartProducts);

            if (optCustomer == null && r1.getSdkCustomer() != null) {
                optCustomer = r1.getSdkCustomer();
            }

        }

        // reprint selects calculator type 2, otherwise type 1.
        DiscountCalculator app = reprint ? DiscountCalculator.forType(2) : DiscountCalculator.forType(1);

        PromotionResult promotionResult = buildPromotionResult(app.calculateSimple(hangReceiptProducts, optCustomer, false), hangReceiptProducts);

        Logger2.debug("refreshPromotionResults amount = " + promotionResult.getAmount());
        BigDecimal subAmount;
        List<Product> subProducts;

        // Each remaining receipt gets its own products and amount from the recalculation and is
        // written back with its items; no tax or service fee is added here, unlike
        // applyPromotionToReceipts.
        for (HangReceipt r1 : receipts) {
            long receiptUid = r1.getUid();
            subProducts = new ArrayList<>(10);
            subAmount = BigDecimal.ZERO;
            for (Product cp : promotionResult.products) {
                if (cp.getHangReceiptUid() == receiptUid) {
                    subProducts.add(cp);
                    subAmount = subAmount.add(cp.getAmount());
                }
            }

            r1.setProducts(subProducts);
            r1.setAmount(subAmount);
            dbHelper.updateAmount(r1, r1.getAmount());
            VallaDorItemDao.getInstance().updateReceiptProducts(r1);
        }

        RamStatic.hangReceiptsByUid.put(hangReceipt.getSameId(), receipts);

        // Table amounts are updated only when printSimple is true; printHangReceiptTable passes
        // true.
        if (!printSimple) return;

        List<Long> tableSameIds;
        List<SdkRestaurantTable> areaTables;
        BigDecimal amount2;
        for (SdkRestaurantTable sdkRestaurantTable : sdkRestaurantTables) {
            tableSameIds = RamStatic.areaProductUids.get(sdkRestaurantTable.getUid());
            if (tableSameIds != null) {
                areaTables = optArea.getSdkRestaurantTables();
                // 只有一个挂单
                if (tableSameIds.size() == 1) {
                    for (SdkRestaurantTable areaTable : areaTables) {
                        if (areaTable.getUid() == sdkRestaurantTable.getUid()) {
                            areaTable.setAmount(promotionResult.amount);
                        }
                    }
                } else if (tableSameIds.size() > 1) {
                    for (SdkRestaurantTable areaTable : areaTables) {
                        if (areaTable.getUid() == sdkRestaurantTable.getUid()) {
                            amount2 = BigDecimal.ZERO;
                            for (Long tmpSameId : tableSameIds) {
                                for (HangReceipt receipt : RamStatic.hangReceiptsByUid.get(tmpSameId)) {
                                    amount2 = amount2.add(receipt.getAmount());
                                }
                            }

                            areaTable.setAmount(amount2);
                        }
                    }
                }
            }
        }

    }

    /**
     * 创建桌台费商品，不满足条件时返回null
     */
    public static Product createSeatFeeProduct(SdkRestaurantTable sdkRestaurantTable, int peopleCount, BigDecimal seatFee) {
        // Returns null outside catering or current-order modes, or when the fee or people count is
        // not positive, e.g. fee 0 or 0 people.
        if (!(IndustryChecks.isCateringMode()
                || IndustryChecks.isCateringMode()
                || IndustryChecks.isCurrentOrderMode())
                || seatFee == null
                || seatFee.compareTo(BigDecimal.ZERO) <= 0
                || peopleCount <= 0) {
            return null;
        }

        // The fixed uid and matching barcode are how findSeatFeeProduct and the socket converters
        // recognise the seat fee.
        SdkProduct sdkProduct = new SdkProduct(999912388869479999L);
        if (!TextUtils.isEmpty(sdkRestaurantTable.getAreaSeatingFeeName())) {
            sdkProduct.setName(sdkRestaurantTable.getAreaSeatingFeeName());
        } else {
            sdkProduct.setName(ManagerApp.getContext().getString(R.string.seat_fee_str));
        }

        sdkProduct.setBarcode("999912388869479999");
        sdkProduct.setSellPrice(seatFee);
        sdkProduct.setBuyPrice(seatFee);
        sdkProduct.setCustomerPrice(seatFee);
        sdkProduct.setStock(AmountUtils.HUNDRED);
        sdkProduct.setEnable(1);

        // Quantity is the people count and the amount is fee times people, e.g. 6 times 3 gives
        // 18.
        BigDecimal peopleDecimal = BigDecimal.valueOf(peopleCount);
        Product cartProduct = new Product(sdkProduct, peopleDecimal);
        BigDecimal amount = seatFee.multiply(peopleDecimal);
        cartProduct.setSubTotal(amount);
        cartProduct.setAmount(amount);
        cartProduct.setDiscountedSellPrice(seatFee);
        return cartProduct;

    }

    public static void addExpectPromotions(HangReceipt temp) {
        // Appends to the session list, creating it when null; addHangReceipt resets the list
        // before looping.
        SellingData sellingData = RamStatic.session.sellingData;

        if (sellingData.expectPromotions == null) {
            sellingData.expectPromotions = new ArrayList<>(1);
        }

        if (ListUtil.isNotEmpty(temp.getExpectPromotions())) {
            RamStatic.session.sellingData.expectPromotions.addAll(temp.getExpectPromotions());
        }
    }


    public static Product createSeatFeeProductNoTax(SdkRestaurantTable sdkRestaurantTable, int peopleCount, BigDecimal amount) {
        // Derives the per-person fee from a total, e.g. 20 over 4 people gives 5 each with amount
        // 20; there are no mode or zero checks, so 0 people is passed to divideScaled as the
        // divisor.
        SdkProduct sdkProduct = new SdkProduct(999912388869479999L);
        if (!TextUtils.isEmpty(sdkRestaurantTable.getAreaSeatingFeeName())) {
            sdkProduct.setName(sdkRestaurantTable.getAreaSeatingFeeName());
        } else {
            sdkProduct.setName(ManagerApp.getContext().getString(R.string.seat_fee_str));
        }

        BigDecimal peopleDecimal = BigDecimal.valueOf(peopleCount);
        BigDecimal seatFee = AmountUtils.divideScaled(amount, peopleDecimal);

        sdkProduct.setBarcode("999912388869479999");
        sdkProduct.setSellPrice(seatFee);
        sdkProduct.setBuyPrice(seatFee);
        sdkProduct.setCustomerPrice(seatFee);
        sdkProduct.setStock(AmountUtils.HUNDRED);
        sdkProduct.setEnable(1);

        Product cartProduct = new Product(sdkProduct, peopleDecimal);
        cartProduct.setSubTotal(amount);
        cartProduct.setAmount(amount);
        cartProduct.setDiscountedSellPrice(seatFee);
        return cartProduct;
    }


    //传递 挂单信息
    private static Map<Long, List<SocketVallaDor>> socketOrderMap(Map<Long, List<HangReceipt>> hangReceiptMap) {
        // Each sameId group is converted and ordered by time.
        Map<Long, List<SocketVallaDor>> socketOrderMap = new HashMap<>();
        for (Long sameId : hangReceiptMap.keySet()) {
            List<HangReceipt> hangReceipts = hangReceiptMap.get(sameId);
            socketOrderMap.put(sameId, sortedSocketOrders(hangReceipts, HangJob.VERSIONTYPE_TABLE));
        }
        return socketOrderMap;
    }

    /**
     * 换桌
     *
     * @return 0：成功；1：原桌空闲；2：原桌为合并桌；3：原桌有多个挂单；4：目标桌非空闲
     */
    public static int exchangeTables(SdkRestaurantTable oldTable, SdkRestaurantTable tmpTable) {
        Logger2.debug("DDDDDD exchangeTables");
        long uid;
        List<HangReceipt> hangReceipts;
        if (oldTable.getShowState() == 0) {
            return 1;
        } else if (oldTable.getShowState() == 3) {
            // 合并状态下 不可换桌
            return 2;
        } else if (oldTable.getShowState() == 2) {
            return 3;
        } else if (tmpTable.getShowState() != 0) {
            return 4;
        }

        // Every receipt under the old table's groups moves to the new table alone, is renamed
        // after it, stored and synced.
        uid = oldTable.getUid();
        List<SdkRestaurantTable> tables = new ArrayList<>();
        tables.add(tmpTable);
        List<Long> sameIds = RamStatic.areaProductUids.get(uid);
        for (Long sameId : sameIds) {
            hangReceipts = RamStatic.hangReceiptsByUid.get(sameId);
            if (hangReceipts != null) {
                for (HangReceipt r : hangReceipts) {
                    r.setSdkRestaurantTables(tables);
                    r.setMarkNO(tableNamesJoined(tables));
                    dbHelper.updateTableUids(r);
                    VallaDorSync.saveVallaDor(r, "ManagerHangReceipt-exchangeTables");
                }
            }
        }

        // 清除该桌
        RamStatic.areaProductUids.remove(Long.valueOf(uid));
        // 更新桌台id
        RamStatic.areaProductUids.put(tmpTable.getUid(), sameIds);
        // Display fields are carried over; show name, table sameId and host fields are not touched
        // here.
        tmpTable.setShowState(1);
        tmpTable.setServiceState(oldTable.getServiceState());
        tmpTable.setAmount(oldTable.getAmount());
        tmpTable.setCnt(oldTable.getCnt());
        tmpTable.setDatetime(oldTable.getDatetime());

        oldTable.setShowState(0);
        oldTable.setServiceState(0);
        oldTable.setAmount(BigDecimal.ZERO);
        oldTable.setCnt(0);
        oldTable.setDatetime("");
        // 打印换桌单
        reprintTableOrders(oldTable, tmpTable);
        Logger2.debug("DDDDDD exchangeTables success");
        return 0;
    }

    private static Map<Long, List<HangReceipt>> receiptMapFromSocket
            (Map<Long, List<SocketVallaDor>> socketOrdersMap) {
        // A null map gives an empty map.
        Map<Long, List<HangReceipt>> hangReceiptMap = new HashMap<>();
        if (socketOrdersMap != null) {
            for (Long sameId : socketOrdersMap.keySet()) {
                List<SocketVallaDor> socketHangOrders = socketOrdersMap.get(sameId);

                List<HangReceipt> receipts = new LinkedList<>();
                HangReceipt hangReceipt;
                for (SocketVallaDor socketVallaDor : socketHangOrders) {
                    hangReceipt = socketOrderToReceipt(socketVallaDor);

                    if (hangReceipt != null) {
                        receipts.add(hangReceipt);
                    } else {
                        Logger2.debug("net2Local == null");
                    }
                }

                hangReceiptMap.put(sameId, receipts);
            }
        }

        return hangReceiptMap;
    }

    public static Product findSeatFeeProduct(List<Product> cartProducts) {
        if (!ListUtil.isNotEmpty(cartProducts)) {
            return null;
        }

        for (Product cartProduct : cartProducts) {
            if (cartProduct.getSdkProduct() == null) {
                continue;
            }

            // Returns the first product whose uid is the seat-fee uid; products without an
            // SdkProduct are skipped.
            if (cartProduct.getSdkProduct().getUid() == 999912388869479999L) {
                return cartProduct;
            }
        }

        return null;
    }

    /**
     * 由销售数据创建挂单，hangReceipt 不为空时表示追加到该挂单
     */
    public static HangReceipt buildHangReceipt(long vallaDorUid, long sameId, SellingData sessionData, String markNo, boolean isPendingOrder, HangReceipt hangReceipt) {
        // Cart products are tagged in place: existing hang item uids are kept, new ones assigned,
        // and every product points to the new receipt uid.
        List<Product> cartProducts = sessionData.products;
        SdkCustomer customer = sessionData.customer;

        List<Product> hangProducts = new ArrayList<>();
        for (Product cartProduct : cartProducts) {
            if (cartProduct.getHangItemUid() == 0) {
                cartProduct.setHangItemUid(AmountUtils.generateLongId());
            }

            cartProduct.setHangReceiptUid(vallaDorUid);

            // For add-ons, each product's guiders become the session guider alone.
            if (hangReceipt != null && sessionData.guider != null) {
                List<SdkGuider> guiders = new ArrayList<>(1);
                guiders.add(sessionData.guider);
                cartProduct.setSdkGuiders(guiders);
            }

            hangProducts.add(cartProduct);
        }

        String datetimeStr = DateUtil.getNowDateTime();

        int status;
        String originMark;
        Integer orderFlag = 0;

        // Add-on: tables, sameId, people count, flag and show name come from the existing hang
        // with status 9, and the session's tables and people count are overwritten too. New:
        // status 10 with flag 5 when pending, else 0.
        if (hangReceipt != null) {
            sessionData.sdkRestaurantTables = hangReceipt.getSdkRestaurantTables();
            sameId = hangReceipt.getSameId();
            sessionData.peopleCount = hangReceipt.getCnt();
            orderFlag = hangReceipt.getFlag();
            originMark = hangReceipt.getShowName();
            status = 9;
        } else {
            originMark = "";
            if (isPendingOrder) {
                orderFlag = 5;
                status = 10;
            } else {
                status = 0;
            }
        }

        HangReceipt receipt = new HangReceipt(vallaDorUid, datetimeStr,
                markNo, hangProducts, customer,
                sessionData.sdkRestaurantTables);
        receipt.setAmount(sessionData.amount);
        receipt.setCnt(sessionData.peopleCount);
        receipt.setSameId(sameId);
        receipt.setSdkRestaurantTables(sessionData.sdkRestaurantTables);
        if (RamStatic.cashierData.getLoginCashier() != null) {
            receipt.setCashierUid(RamStatic.cashierData.getLoginCashier().getUid());
        }
        receipt.setRemark(sessionData.remark);
        receipt.setSdkGuider(sessionData.guider);

        DiscountResult discountResult = sessionData.discountResult;
        if (discountResult != null) {
            receipt.setTaxFee(discountResult.getTaxFee());
            receipt.setServiceFee(sessionData.discountResult.getServiceFee());
            receipt.setCustomerRewardPoint(sessionData.discountResult.getCustomerRewardPoint());
        }

        // A session show name wins over the inherited one.
        if (!TextUtils.isEmpty(sessionData.showName)) {
            receipt.setShowName(sessionData.showName);
        } else {
            receipt.setShowName(originMark);
        }

        // 自助单
        if (sessionData.selfServiceOrder != null) {
            receipt.setSelfOrderNo(sessionData.selfServiceOrder.getOrderNo());
            receipt.setSelfServiceOrderId(sessionData.selfServiceOrder.getId());

            receipt.setSelfOrderNos(new ArrayList<>());
            receipt.getSelfOrderNos().add(sessionData.selfServiceOrder.getOrderNo());
        }

        receipt.setFlag(orderFlag);
        receipt.setStatus(status);
        receipt.setCustomerPromotionInfo(buildCustomerPromotionInfo(sessionData));
        receipt.setDiscount(sessionData.discount);
        receipt.setExpectedRule(sessionData.expectedRule);

        if (sessionData.guider != null && sessionData.guider.getUid() != 0) {
            receipt.setSaleGuiderList(SaleGuiderUtil.toSaleGuiders(sessionData.guider));
        }

        // Self-service pay infos are stored as a JSON list, and the first one's pay method code
        // becomes the pay flag that findReceiptByPayFlag and hasUnpaidHang compare with 0.
        if (ListUtil.isNotEmpty(sessionData.payInfos)) {
            List<HangPaymentInfo> paymentInfos = new ArrayList<>(sessionData.payInfos.size());

            HangPaymentInfo paymentInfo;
            for (SyncSelfServiceOrderPayInfo item : sessionData.payInfos) {
                paymentInfo = new HangPaymentInfo();
                paymentInfo.setUserId(item.getUserId());
                paymentInfo.setVallaDorUid(item.getProductOrderId());
                paymentInfo.setLocalOrderNo(item.getOrderNo());
                paymentInfo.setPayAmount(item.getPayAmount());
                paymentInfo.setPayTime(item.getDatetime());
                paymentInfo.setPayMethodCode(item.getPayMethodCode());
                paymentInfo.setPayMethod(item.getPayMethodName());
                paymentInfo.setExternalOrderNo(item.getExtendOrderNo());
                paymentInfos.add(paymentInfo);
            }

            receipt.setPayFlag(paymentInfos.get(0).getPayMethodCode());
            receipt.setPaymentInfo(JsonUtil.getGson().toJson(paymentInfos));
        }
        return receipt;
    }

    public static List<HangReceipt> findSameTableReceipts(HangReceipt hangReceipt) {
        // With areas, the live sameId list from the map is returned, null or empty as is; without
        // areas, a new list of receipts sharing the mark ignoring case. A missing customer on the
        // argument is filled from the first group receipt that has one.
        Logger2.debug("firstHangReceipt.getSameId = " + hangReceipt.getSameId());
        List<HangReceipt> sameIdReceipts;

        if (RamStatic.restaurantAreas != null && RamStatic.restaurantAreas.size() > 0) {
            Logger2.debug("ManagerComm.sameIdMap = " + RamStatic.hangReceiptsByUid);
            sameIdReceipts = RamStatic.hangReceiptsByUid.get(hangReceipt.getSameId());

            if (!ListUtil.isNotEmpty(sameIdReceipts)) {
                return sameIdReceipts;
            }

            if (hangReceipt.getSdkCustomer() == null) {
                for (HangReceipt temp : sameIdReceipts) {
                    if (temp.getSdkCustomer() != null) {
                        hangReceipt.setSdkCustomer(temp.getSdkCustomer());
                        break;
                    }
                }
            }
        } else {
            sameIdReceipts = new LinkedList<>();

            for (HangReceipt temp : RamStatic.hangReceipts) {
                // 同单号的挂单
                if (temp.getMarkNO().equalsIgnoreCase(hangReceipt.getMarkNO())) {
                    sameIdReceipts.add(temp);

                    if (hangReceipt.getSdkCustomer() == null
                            && temp.getSdkCustomer() != null) {
                        hangReceipt.setSdkCustomer(temp.getSdkCustomer());
                    }
                }
            }

        }
        return sameIdReceipts;
    }

    /**
     * 单桌挂单时按顺序生成显示名（01、02…）
     */
    private static void assignTableShowName(HangReceipt hangReceipt) {
        List<SdkRestaurantTable> sdkRestaurantTables = hangReceipt.getSdkRestaurantTables();
        // Only single-table hangs are named here.
        if (sdkRestaurantTables != null && sdkRestaurantTables.size() == 1) {
            SdkRestaurantTable table = sdkRestaurantTables.get(0);
            List<Long> sameIds = RamStatic.areaProductUids.get(table.getUid());

            if (ListUtil.isNotEmpty(sameIds)) {
                if (TextUtils.isEmpty(hangReceipt.getShowName())) {
                    // With groups already on the table and no show name given, the name follows
                    // the last group's first receipt: "03" becomes "04"; blank or non-numeric
                    // falls back to group count plus one, e.g. two groups give "03".
                    int size = sameIds.size();
                    String lastShowName = RamStatic.hangReceiptsByUid.get(sameIds.get(size - 1)).get(0).getShowName();

                    String showName;
                    if (TextUtils.isEmpty(lastShowName)) {
                        showName = String.format(Locale.CHINA, "%02d", size + 1);
                    } else {
                        try {
                            int lastIndex = Integer.parseInt(lastShowName);
                            showName = String.format(Locale.CHINA, "%02d", lastIndex + 1);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            showName = String.format(Locale.CHINA, "%02d", size + 1);
                        }
                    }

                    hangReceipt.setShowName(showName);
                    table.setShowName(showName);
                }
            } else {
                // First hang on the table: the show name is cleared unless the industry check
                // keeps it.
                if (!IndustryChecks.keepShowName()) {
                    hangReceipt.setShowName("");
                }
            }
        }
    }

    private static CustomerPromotionInfo buildCustomerPromotionInfo(SellingData sessionData) {
        // Copies point and coupon choices from the session so they stay with the receipt.
        CustomerPromotionInfo customerPromotionInfo = new CustomerPromotionInfo();
        customerPromotionInfo.setPayPoint(sessionData.payPoint);
        customerPromotionInfo.setUsePointEx(sessionData.usePointEx);
        customerPromotionInfo.setUsePassProductOption(sessionData.usePassProductOption);
        customerPromotionInfo.setExpectedCustomerPassProductUids(sessionData.expectedPassProductUids);
        customerPromotionInfo.setPromotionCoupons(sessionData.promotionCoupons);
        return customerPromotionInfo;
    }

    /**
     * socket挂单转换为挂单实体
     *
     * @param setZeroPeopleCount 为 true 时人数置0
     */
    public static HangReceipt socketOrderToHangReceipt(SocketVallaDor socketVallaDor, boolean setZeroPeopleCount) {
        // Host-side converter: each item's product is looked up locally and its sell price set to
        // the specified price or, failing that, the item's selling price.
        List<SocketVallaDorItem> socketVallaDorItems = socketVallaDor.getItems();
        List<Product> cartItems = new ArrayList<>();

        ProductDao pdUtil = ProductDao.getInstance();
        List<SdkProduct> optProducts;
        Product cartProduct;
        SdkProduct sdkProduct;
        BigDecimal price;
        boolean hasExpectPromotions = ListUtil.isNotEmpty(socketVallaDor.getExpectPromotions());

        Map<Long, List<BasketItem>> comboMap = new HashMap<>();
        long pUid;
        for (SocketVallaDorItem socketVallaDorItem : socketVallaDorItems) {
            Logger2.debug("77889ZZZZ socketVallaDorItem.n = " + socketVallaDorItem.getProductName());
            optProducts = pdUtil.queryProducts("uid=?", new String[]{"" + socketVallaDorItem.getProductUid()});
            Logger2.debug("sdkProducts.s = " + optProducts.size());
            if (optProducts.size() > 0) {
                sdkProduct = optProducts.get(0);
                price = socketVallaDorItem.getSpecifiedPrice();
                if (price != null) {
                    sdkProduct.setSellPrice(price);
                } else {
                    sdkProduct.setSellPrice(socketVallaDorItem.getProductSellingPrice());
                }
                Logger2.debug("sdkProduct.n = " + sdkProduct.getName());
            } else {
                // Unknown products get a stub; the seat-fee uid gets the seat-fee name.
                sdkProduct = new SdkProduct(socketVallaDorItem.getProductUid());
                if (socketVallaDorItem.getProductUid() == 999912388869479999L) {
                    sdkProduct.setName(ManagerApp.getContext().getString(R.string.seat_fee_str));
                } else {
                    sdkProduct.setName(socketVallaDorItem.getProductName());
                }
                price = socketVallaDorItem.getSpecifiedPrice();
                if (price != null) {
                    sdkProduct.setSellPrice(price);
                } else {
                    sdkProduct.setSellPrice(socketVallaDorItem.getProductSellingPrice());
                }
                sdkProduct.setBuyPrice(socketVallaDorItem.getProductBuyingPrice());
                sdkProduct.setBarcode("");
            }
            cartProduct = new Product(sdkProduct, socketVallaDorItem.getQuantity());

            cartProduct.setUid(socketVallaDorItem.getUid());
            cartProduct.setRemarks(socketVallaDorItem.getRemark());

            List<SdkProductAttribute4Hang> socketSdkAttributes = socketVallaDorItem.getExistingRemarks();
            List<SdkProductAttribute> sdkAttributes = toSdkProductAttributes(socketSdkAttributes);

            // Attribute values are summed as surcharges.
            BigDecimal attributeExtra = BigDecimal.ZERO;
            if (ListUtil.isNotEmpty(sdkAttributes)) {
                for (SdkProductAttribute a : sdkAttributes) {
                    attributeExtra = attributeExtra.add(AmountUtils.parseDecimalOrZero(a.getAttributeValue()));
                }
            }

            cartProduct.setTags(sdkAttributes);
            cartProduct.setManualDiacountType(socketVallaDorItem.getDiscount().signum() >= 0 ? 0 : 1);
            cartProduct.setManualDiscount(socketVallaDorItem.getDiscount().signum() >= 0 ? socketVallaDorItem.getDiscount() : socketVallaDorItem.getDiscount().negate());
            // A provisional amount of price times quantity times discount over 100, plus surcharge
            // times quantity: 10 times 2 at 90 with surcharge 1 gives 18 plus 2, that is 20. The
            // item's net amount replaces it below.
            BigDecimal subTotal = sdkProduct.getSellPrice().multiply(cartProduct.getQty());
            if (cartProduct.getManualDiscount().compareTo(AmountUtils.HUNDRED) != 0) {
                subTotal = subTotal.multiply(cartProduct.getManualDiscount()).divide(AmountUtils.HUNDRED);
            }

            if (attributeExtra.compareTo(BigDecimal.ZERO) != 0) {
                subTotal = subTotal.add(attributeExtra.multiply(cartProduct.getQty()));
            }

            cartProduct.setHangItemUid(socketVallaDorItem.getUid());
            cartProduct.setHangReceiptUid(socketVallaDor.getUid());
            cartProduct.setAmount(subTotal);

            // 通过导购员Id查询最新的导购员信息
            List<Long> guiderUids = socketVallaDorItem.getGuiderUids();
            if (ListUtil.isNotEmpty(guiderUids)) {
                List<SdkGuider> opGuiders = new ArrayList<>(guiderUids.size());
                for (Long guiderUid : guiderUids) {
                    opGuiders.addAll(GuiderDao.getInstance().query("uid=?", new String[]{"" + guiderUid}));
                }
                cartProduct.setSdkGuiders(opGuiders);
            }

            cartProduct.setTaxFee(socketVallaDorItem.getTaxFee());
            // The net amount sent with the item is the amount the product keeps.
            cartProduct.setAmount(socketVallaDorItem.getNetAmount());

            long groupUId = socketVallaDorItem.getGroupUId();
            cartProduct.setGroupUid(groupUId);
            cartProduct.setGroupBatchUId(socketVallaDorItem.getGroupBatchUId());
            if (!TextUtils.isEmpty(socketVallaDorItem.getPackage())) {
                cartProduct.setTicketItemPackage(JsonUtil.getGson().fromJson(socketVallaDorItem.getPackage(), TicketItemPackage.class));
            }

            if (!TextUtils.isEmpty(socketVallaDorItem.getPackage())) {
                hasExpectPromotions = false;
            }

            // As in socketOrderToReceipt, grouped items without a package feed the combo baskets,
            // and here each also gets its rule uid as promotion uid.
            if (!hasExpectPromotions && groupUId > 0 && TextUtils.isEmpty(socketVallaDorItem.getPackage())) {
                BasketItem basketItem = DiscountCalculator.createBasketItem(cartProduct, socketVallaDor.getSdkCustomer());
                if (basketItem != null) {
                    if (comboMap.containsKey(groupUId)) {
                        comboMap.get(groupUId).add(basketItem);
                    } else {
                        List<BasketItem> basketItemList = new ArrayList<>();
                        basketItemList.add(basketItem);
                        comboMap.put(groupUId, basketItemList);
                    }
                    pUid = PromotionComboGroupDao.getInstance().getRuleUid(groupUId);
                    cartProduct.setPromotionUid(pUid);
                }
            }

            cartItems.add(cartProduct);
        }

        List<BasketSnapshot> expectPromotions = new ArrayList<>();
        if (comboMap.size() > 0) {
            BasketSnapshot basketSnapshot;
            long uid;
            for (Long groupId : comboMap.keySet()) {
                basketSnapshot = new BasketSnapshot();
                uid = PromotionComboGroupDao.getInstance().getRuleUid(groupId);
                if (uid > 0) {
                    basketSnapshot.setUid(uid);
                    basketSnapshot.setItems(comboMap.get(groupId));
                    expectPromotions.add(basketSnapshot);
                }
            }
            socketVallaDor.setExpectPromotions(expectPromotions);
            hasExpectPromotions = true;
        }

        // Tables take area name, uid and seating-fee name from the order's area.
        List<SdkRestaurantTable> areaSelectedTables = socketVallaDor.getSdkRestaurantTables();
        SdkRestaurantArea socketVallaDorArea = socketVallaDor.getSdkRestaurantArea();
        if (socketVallaDorArea != null && (areaSelectedTables != null && areaSelectedTables.size() > 0)) {
            for (SdkRestaurantTable table : areaSelectedTables) {
                table.setRestaurantAreaName(socketVallaDorArea.getName());
                table.setRestaurantAreaUid(socketVallaDorArea.getUid());
                table.setAreaSeatingFeeName(socketVallaDorArea.getSeatingFeeName());
            }
        }

        HangReceipt hangReceipt = new HangReceipt(socketVallaDor.getUid(), socketVallaDor
                .getDatetime(), socketVallaDor.getMarkNO(), cartItems,
                socketVallaDor.getSdkCustomer(), areaSelectedTables);

        hangReceipt.setAmount(socketVallaDor.getNetAmount());
        hangReceipt.setFlag(socketVallaDor.getFlag());
        hangReceipt.setServingTime(socketVallaDor.getServingTime());
        hangReceipt.setCashierUid(socketVallaDor.getCashierUid());

        // true zeroes the people count, as applySocketVallaDorCopy needs for add-ons.
        if (setZeroPeopleCount) {
            hangReceipt.setCnt(0);
        } else {
            hangReceipt.setCnt(socketVallaDor.getCount());
        }

        hangReceipt.setSameId(socketVallaDor.getSameId());

        hangReceipt.setRemark(socketVallaDor.getRemark());
        hangReceipt.setCID(socketVallaDor.getCID());
        hangReceipt.setEdition(socketVallaDor.getEdition());

        if (hasExpectPromotions) {
            hangReceipt.setExpectPromotions(socketVallaDor.getExpectPromotions());
        }

        hangReceipt.setDiscount(socketVallaDor.getDiscount());

        List<SdkSaleGuider> sdkSaleGuiders = socketVallaDor.getSaleGuiderList();
        hangReceipt.setSaleGuiderList(sdkSaleGuiders);
        hangReceipt.setShowName(socketVallaDor.getShowName());

        // 小票要打印 导购员信息
        if (ListUtil.isNotEmpty(sdkSaleGuiders)) {
            long tmpGuiderUid = sdkSaleGuiders.get(0).getGuiderUid();
            if (tmpGuiderUid != 0 && ListUtil.isNotEmpty(RamStatic.guiders)) {
                for (SdkGuider guider : RamStatic.guiders) {
                    if (guider.getUid() == tmpGuiderUid) {
                        hangReceipt.setSdkGuider(guider);
                        break;
                    }
                }
            }
        }

        hangReceipt.setOriginalOrderUid(socketVallaDor.getOriginalOrderUid());

        hangReceipt.setSelfServiceOrderId(socketVallaDor.getSelfServiceOrderId());
        hangReceipt.setSelfOrderNo(socketVallaDor.getSelfServiceOrderNo());

        hangReceipt.setTaxFee(socketVallaDor.getTaxFee());
        hangReceipt.setServiceFee(socketVallaDor.getServiceFee());

        return hangReceipt;
    }


    /**
     * @return [挂单数, 挂单总金额]
     */
    public static BigDecimal[] getHangCounts() {
        // With areas: the count is the number of sameId groups and the amount the sum over all
        // receipts. Without: the count is distinct marks ignoring case, e.g. "A1", "a1" and "B2"
        // count 2.
        BigDecimal hangCount = BigDecimal.ZERO;
        BigDecimal hangAmount = BigDecimal.ZERO;
        if (ListUtil.isNotEmpty(RamStatic.restaurantAreas)) {
            if (RamStatic.hangReceiptsByUid != null) {
                hangCount = new BigDecimal(RamStatic.hangReceiptsByUid.size());
                Iterator<Map.Entry<Long, List<HangReceipt>>> entryIterator = RamStatic.hangReceiptsByUid.entrySet().iterator();
                Map.Entry<Long, List<HangReceipt>> entry;
                List<HangReceipt> entryReceipts;
                while (entryIterator.hasNext()) {
                    entry = entryIterator.next();
                    entryReceipts = entry.getValue();
                    if (ListUtil.isNotEmpty(entryReceipts)) {
                        for (HangReceipt r : entryReceipts) {
                            hangAmount = hangAmount.add(r.getAmount());
                        }
                    }
                }
            }
        } else {
            if (ListUtil.isNotEmpty(RamStatic.hangReceipts)) {
                HashMap<String, BigDecimal> markNOHashMap = new HashMap<>();
                BigDecimal integer;
                String mark;
                for (HangReceipt tmp : RamStatic.hangReceipts) {
                    // 单号不区分大小写去重
                    mark = tmp.getMarkNO().toLowerCase();
                    integer = markNOHashMap.get(mark);
                    if (integer == null) {
                        markNOHashMap.put(mark, BigDecimal.ONE);
                    } else {
                        markNOHashMap.put(mark, integer.add(BigDecimal.ONE));
                    }

                    hangAmount = hangAmount.add(tmp.getAmount());
                }

                hangCount = new BigDecimal(markNOHashMap.size());
            }
        }

        return new BigDecimal[]{hangCount, hangAmount};
    }

    /**
     * socket挂单商品转换为购物车商品
     */
    public static Product itemToProduct(SocketVallaDorItem socketVallaDorItem) {
        // Used by socketOrderToReceipt; unlike socketOrderToHangReceipt, a known product keeps its
        // stored price unless a specified price is sent, and unknown ones are priced at the
        // specified price or zero.
        SdkProduct sdkProduct;
        Product cartProduct;

        Logger2.debug("77889XXXX socketVallaDorItem.n = " + socketVallaDorItem.getProductName());
        List<SdkProduct> sdkProducts = ProductDao.getInstance().queryProducts("uid=?", new String[]{"" + socketVallaDorItem.getProductUid()});
        Logger2.debug("sdkProducts.s = " + sdkProducts.size());
        if (sdkProducts.size() > 0) {
            sdkProduct = sdkProducts.get(0);
            BigDecimal sv = socketVallaDorItem.getSpecifiedPrice();
            if (sv != null) {
                sdkProduct.setSellPrice(sv);
            }
        } else {
            sdkProduct = new SdkProduct(socketVallaDorItem.getProductUid());

            if (socketVallaDorItem.getProductUid() == 999912388869479999L) {
                sdkProduct.setName(ManagerApp.getContext().getString(StringIds.table_fee));
            } else {
                Logger2.debug("socketVallaDorItem2Product = null");
                sdkProduct.setName(ManagerApp.getContext().getString(StringIds.no_code_product));
            }

            BigDecimal vs = socketVallaDorItem.getSpecifiedPrice();
            if (vs == null) {
                vs = BigDecimal.ZERO;
            }

            sdkProduct.setSellPrice(vs);
            sdkProduct.setBuyPrice(vs);
            sdkProduct.setBarcode("");
            sdkProduct.setIsPoint(0);
            sdkProduct.setStock(BigDecimal.ONE);
        }
        Logger2.debug("sdkProduct.n = " + sdkProduct.getName());

        cartProduct = new Product(sdkProduct, socketVallaDorItem.getQuantity());
        cartProduct.setUid(socketVallaDorItem.getUid());
        cartProduct.setRemarks(socketVallaDorItem.getRemark());

        List<SdkProductAttribute4Hang> socketSdkAttributes = socketVallaDorItem.getExistingRemarks();
        List<SdkProductAttribute> sdkAttributes = toSdkProductAttributes(socketSdkAttributes);

        cartProduct.setTags(sdkAttributes);
        // The discount type follows the sign, and the magnitude is stored, the same way the other
        // converter does.
        cartProduct.setManualDiacountType(socketVallaDorItem.getDiscount().signum() >= 0 ? 0 : 1);
        // The magnitude is stored with trailing zeros stripped, e.g. -90.00 gives type 1 and
        // discount 90.
        BigDecimal discount = AmountUtils.stripZeros(socketVallaDorItem.getDiscount().abs());
        cartProduct.setManualDiscount(discount);

        BigDecimal itemAmount = socketVallaDorItem.getNetAmount();
        // Without a net amount: price times quantity times discount over 100, e.g. 12 times 3 at
        // 50 gives 18.
        if (itemAmount != null) {
            cartProduct.setAmount(itemAmount);
        } else {
            // 没有净额时按折扣计算
            cartProduct.setAmount(sdkProduct.getSellPrice().multiply(cartProduct.getQty()).multiply(discount).divide(AmountUtils.HUNDRED));
        }

        cartProduct.setFlag(socketVallaDorItem.getFlag());
        cartProduct.setServingTime(socketVallaDorItem.getServingtime());
        cartProduct.setHangItemUid(socketVallaDorItem.getUid());
        // The receipt uid comes from the item's order uid, which the senders fill with the receipt
        // or order uid.
        cartProduct.setHangReceiptUid(socketVallaDorItem.getOrderUid());

        // 通过导购员Id查询最新的导购员信息
        List<Long> guiderUids = socketVallaDorItem.getGuiderUids();
        if (ListUtil.isNotEmpty(guiderUids)) {
            List<SdkGuider> opGuiders = new ArrayList<>(guiderUids.size());
            for (Long guiderUid : guiderUids) {
                opGuiders.addAll(GuiderDao.getInstance().query("uid=?", new String[]{"" + guiderUid}));
            }
            cartProduct.setSdkGuiders(opGuiders);
        }

        cartProduct.setDisableMergeAndSplit(socketVallaDorItem.isDisableMergeAndSplit() ? 1 : 0);
        cartProduct.setGroupUid(socketVallaDorItem.getGroupUId());
        cartProduct.setGroupBatchUId(socketVallaDorItem.getGroupBatchUId());
        if (!TextUtils.isEmpty(socketVallaDorItem.getPackage())) {
            cartProduct.setTicketItemPackage(JsonUtil.getGson().fromJson(socketVallaDorItem.getPackage(), TicketItemPackage.class));
        }

        return cartProduct;
    }

    public static List<HangReceipt> getTableReceipts(SdkRestaurantTable sdkRestaurantTable) {
        // Null without areas or when the table has no groups; otherwise all receipts of all its
        // groups in group order, skipping groups missing from the map.
        if (RamStatic.restaurantAreas == null || RamStatic.restaurantAreas.size() == 0) {
            return null;
        }
        List<Long> sameIds = RamStatic.areaProductUids.get(sdkRestaurantTable.getUid());
        if (sameIds != null && sameIds.size() > 0) {
            List<HangReceipt> hangReceipts = new ArrayList<>();

            for (Long sameId : sameIds) {
                Logger2.debug("XXXXX sameId = " + sameId);
                List<HangReceipt> temp = RamStatic.hangReceiptsByUid.get(sameId);
                if (temp != null) {
                    hangReceipts.addAll(temp);
                }
            }

            Logger2.debug("hangReceipts = " + hangReceipts);
            return hangReceipts;
        }

        return null;
    }

    public static int updatePayStatus(long uid, String paymentInfo, int payFlag) {
        // Updates every in-memory receipt with that uid across all groups, then the database; the
        // DAO's result is returned.
        Map<Long, List<HangReceipt>> hangReceiptMap = RamStatic.hangReceiptsByUid;

        if (hangReceiptMap != null) {
            Iterator<Map.Entry<Long, List<HangReceipt>>> iterator = hangReceiptMap.entrySet().iterator();
            while (iterator.hasNext()) {
                for (HangReceipt hangReceipt : iterator.next().getValue()) {
                    if (uid == hangReceipt.getUid()) {
                        hangReceipt.setPayFlag(payFlag);
                        hangReceipt.setPaymentInfo(paymentInfo);
                    }
                }
            }
        }

        return HangReceiptDao.getInstance().updatePayInfo(uid, paymentInfo, payFlag);
    }

    /**
     * 拼接桌台名称，没有桌台时返回"0"
     */
    public static String tableNamesJoined(List<SdkRestaurantTable> tables) {

        if (tables == null || tables.size() <= 0) {
            return "0";
        }

        // Sorts the caller's list in place.
        Collections.sort(tables);

        StringBuilder sb = new StringBuilder(32);
        long areaUid;
        SdkRestaurantTable table;
        String lastAreaName = "";

        for (int i = 0; i < tables.size(); ++i) {
            table = tables.get(i);

            // A missing area name is read from the area table by uid, and an unknown area leaves
            // it empty.
            String areaName = table.getRestaurantAreaName();
            if (areaName == null || areaName.equals("")) {
                areaUid = table.getRestaurantAreaUid();
                List<SdkRestaurantArea> areas = RestaurantAreaDao.getInstance().query("uid=?", new String[]{"" + areaUid});
                if (areas != null && areas.size() > 0) {
                    areaName = areas.get(0).getName();
                } else {
                    areaName = "";
                }
            }

            // 同一区域只写一次区域名
            if ((i == 0) || (!lastAreaName.equals(areaName))) {
                sb.append(areaName);
                lastAreaName = areaName;
            }

            // E.g. tables A1, A2 and B1 give "A1,2,B1".
            sb.append(table.getName()).append(",");
        }

        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        Logger2.debug("SBSBSBSBSSB:" + sb);

        return sb.toString();
    }

    public static void syncHangStock(HangReceipt hangReceipt, List<Product> products, BigDecimal discount) {
        // Replaces the receipt's item rows with the given products and stores the discount
        // argument through updateAmount, which elsewhere receives the receipt amount.
        VallaDorItemDao.getInstance().deleteByReceipt(hangReceipt);
        for (Product product : products) {
            VallaDorItemDao.getInstance().insertProduct(product);
        }

        HangReceiptDao.getInstance().updateAmount(hangReceipt, discount);
    }

    private static List<MaterialRecipe> buildMaterialRecipes(SdkProduct sdkProduct, long index) {
        // Materials are listed only for a nonzero printer index whose configured printer has KDS
        // material display set to 1.
        List<MaterialRecipe> materialRecipes = new ArrayList<>();

        int kdsShowMaterial = 0;
        for (LocalUserPrinter localPrinter : PrintConfig.userPrinters) {
            if (index != 0 && index == localPrinter.getSyncUserPrinter().getUid()) {
                kdsShowMaterial = localPrinter.getKdsShowMaterial();
                break;
            }
        }

        // 1，显示，应该添加原料
        if (kdsShowMaterial == 1) {
            List<SdkCaseProductItem> caseProductItems = CaseProductItemDao.getInstance().queryByProduct(sdkProduct);
            if (ListUtil.isNotEmpty(caseProductItems)) {
                SdkProduct tmpMaterial;
                String productUnitName;

                for (SdkCaseProductItem temp : caseProductItems) {
                    tmpMaterial = ProductDao.getInstance().findByUid(temp.getCaseItemProductUid());

                    // Each case item with a local product gives name, quantity and unit name, with
                    // a blank unit name when no unit is set.
                    SyncProductUnit productUnit;
                    if (temp.getCaseItemProductUnitUid() > 0
                            && (productUnit = ProductUnitDao.getInstance().queryByUid(temp.getCaseItemProductUnitUid())) != null) {
                        productUnitName = productUnit.getName();
                    } else {
                        productUnitName = "";
                    }

                    if (tmpMaterial != null) {
                        materialRecipes.add(new MaterialRecipe(tmpMaterial.getName(), temp.getCaseItemProductQuantity(), productUnitName));
                    }
                }
            }
        }

        return materialRecipes;
    }

    /**
     * Builds the kitchen order and submits it to the given printer index.
     */
    public static void printKitchenOrder(Ticket ticket, List<Product> products, List<SdkTicketItem> ticketItems, long kitchenIndex, int orderStatus, String webDeviceId, String webEdtion) {
        buildKitchenOrder(ticket, products, ticketItems, kitchenIndex, orderStatus, webDeviceId, webEdtion, true);
    }

    public static void printKitchen(HangReceipt hangReceipt) {
        printKitchenTicket(hangReceipt, false);
    }

    /**
     * Sends the client cart with 0 in the people-count slot.
     */
    public static void hangHostOrder() {
        addHostVallaDor(0);
    }

    /**
     * Kitchen and table printing are allowed; only reprint and printSimple vary.
     */
    public static void printHangReceiptSimple(HangReceipt hangReceipt, boolean reprint, boolean printSimple) {
        boolean allowKitchenPrint = true;
        boolean isCountOrFoot = true;
        boolean allowTablePrint = true;

        printHangReceipt(hangReceipt, null, reprint, printSimple, allowKitchenPrint, isCountOrFoot, allowTablePrint);
    }

    /**
     * Removes the receipt from its group and updates table amounts; calculateTables selects the
     * calculator type.
     */
    public static void printHangReceiptTable(HangReceipt hangReceipt, boolean calculateTables) {
        updateHangReceiptAmounts(hangReceipt, calculateTables, true);
    }

    /**
     * Holds one recalculation: amount before tax and service, products in cart order, and the two
     * fees; addHangReceipt and updateHangReceiptAmounts read the amount and products fields
     * directly.
     */
    public static class PromotionResult {
        private BigDecimal service;
        private BigDecimal tax;
        private BigDecimal amount;
        private List<Product> products;

        public BigDecimal getAmount() {
            return amount;
        }

        public List<Product> getProducts() {
            return products;
        }

        public BigDecimal getServiceFee() {
            return service;
        }

        public BigDecimal getTaxFee() {
            return tax;
        }

        public void setAmount(BigDecimal amount) {
            this.amount = amount;
        }

        public void setProducts(List<Product> products) {
            this.products = products;
        }

        public void setServiceFee(BigDecimal service) {
            this.service = service;
        }

        public void setTaxFee(BigDecimal tax) {
            this.tax = tax;
        }

    }
}
