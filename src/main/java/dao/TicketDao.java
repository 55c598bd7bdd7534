/*
 * Stores point-of-sale tickets in the local "ticket" table and reads them back in three shapes.
 * The first is full Ticket objects, enriched with cashier, customer, payment, card-cost, coupon,
 * subsidy and extension rows from sibling DAOs. The second is lighter Ticket lists, and the third
 * is SdkTicketAdd payloads built from stored rows. The two insert paths write the child rows
 * (customer cache, payments, shopping-card and prepaid-card costs, subsidies) first and then the
 * ticket row built by buildTicketValues or buildAddValues, while a group of small updaters moves
 * rows between sentState values and tracks uploadCount. One lazily created instance owns the
 * database handle and a shared Gson, and most writers are synchronized on it. The row readers mix
 * fixed column positions with named lookups, so the column order of the ticket table must stay
 * stable.
 */
package dao;



import app.db.DatabaseHelper;
import app.db.CustomerCache;
import app.db.CashierDao;
import app.db.CreateCouponTable;
import app.db.PaymentTable;
import app.db.PrepaidCardCostDao;
import app.db.ShoppingCardUsageDao;
import app.db.SubsidyTicketDb;
import app.db.TicketExtDao;
import app.db.UsedCouponDao;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.Nullable;


import app.config.RamStatic;
import app.log.AppLogger;
import app.log.DataUploader;
import app.checkout.CheckoutTicket;
import settings.AppSettings;
import app.settings.OperateLogger;
import app.settings.TicketSyncHelper;
import cn.valririo.www.mo.PromotionSummary;
import cn.valririo.www.mo.SdkCreateCoupon;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.mo.SelfServiceOrderSimpleInfo;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.mo.TicketDiscountDetailDto;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.CashCouponPaySummary;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProductOrderPackage;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.SdkTicketAddItem;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketNextConsumptionReminder;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.ShoppingCardCost;
import cn.valririo.www.vo.SubsidyAmount;
import cn.valririo.www.vo.TicketCustomerPassProductCostPrint;
import cn.valririo.www.vo.TicketOnTable;
import cn.valririo.www.vo.TicketMelveRelDto;
import cn.valririo.www.vo.WechatCouponFee;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import log.Logger2;

public class TicketDao {
    /**
     * Marked volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads; without it a thread could see a non-null reference before the
     * constructor has set database.
     */
    private static volatile TicketDao instance;
    /**
     * Taken from DatabaseHelper when the instance is built and taken again in createTables; every
     * query, update, insert and delete in this class goes through this one handle.
     */
    private SQLiteDatabase database;
    /**
     * Shared serializer for the JSON text columns (tables, guiders, tag uids, discount details,
     * coupon summaries and others); readers decode with the same type shapes the writers encode,
     * so a change on one side needs the matching change on the other.
     */
    private Gson gson = JsonUtil.getGson();
    /**
     * Static, so it spans both insert paths: insertTicket and insertTicketAdd stamp it after each
     * insert, and a failed insertTicket logs the milliseconds elapsed since the previous stamp.
     */
    private static long lastInsertTime;

    /**
     * Builds display-level Ticket objects: the SdkTicket gets a null cashier, customer and
     * delivery type, and only payments are joined in from PaymentTable, which keeps this cheaper
     * than readTicket. Columns are read by fixed position (2 through 35, then 48), so the cursor
     * must select every column of the ticket table in schema order, as queryRecentTickets does by
     * passing null columns. A null or empty cursor yields an empty list, and the cursor is closed
     * here.
     */
    private List<Ticket> readTicketList(Cursor cursor) {
        List<Ticket> ts = new LinkedList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(2);
                    String sn = cursor.getString(4);
                    String datetime = cursor.getString(5);
                    // The BigDecimal constructor throws NumberFormatException on null or
                    // non-numeric text, so these positional amount columns must hold a number
                    // string for the row to load; the writers fill them through
                    // AmountUtils.formatQuantity.
                    BigDecimal totalAmount = new BigDecimal(cursor.getString(6));
                    BigDecimal totalProfit = new BigDecimal(cursor.getString(7));
                    BigDecimal discount = new BigDecimal(cursor.getString(8));
                    BigDecimal rounding = new BigDecimal(cursor.getString(9));
                    String payMethod = cursor.getString(10);
                    int reversed = cursor.getInt(11);
                    int locked = cursor.getInt(12);
                    int refund = cursor.getInt(13);
                    String webOrderNo = cursor.getString(22);
                    String lakalaOrderNo = cursor.getString(23);
                    long sellTicketUID = cursor.getLong(25);
                    BigDecimal taxFee = new BigDecimal(cursor.getString(34));
                    BigDecimal serviceFee = new BigDecimal(cursor.getString(35));
                    BigDecimal shippingFee = new BigDecimal(cursor.getString(48));
                    // Looked up by name rather than by position, so these two columns must exist
                    // in the table; getColumnIndex would otherwise return -1.
                    BigDecimal gratuity = new BigDecimal(cursor.getString(cursor.getColumnIndex("gratuity")));
                    BigDecimal creditAmount = new BigDecimal(cursor.getString(cursor.getColumnIndex("creditAmount")));

                    SdkTicket sdkTicket = new SdkTicket(uid, null, null, null, sn, datetime, totalAmount,
                            totalProfit, discount, rounding, payMethod, refund, reversed, locked, webOrderNo, lakalaOrderNo);
                    sdkTicket.setTaxFee(taxFee);
                    sdkTicket.setShippingFee(shippingFee);
                    sdkTicket.setServiceFee(serviceFee);
                    sdkTicket.setGratuity(gratuity);
                    sdkTicket.setCreditAmount(creditAmount);

                    BigDecimal takeMoney = new BigDecimal(cursor.getString(16));
                    BigDecimal changeMoney = new BigDecimal(cursor.getString(17));
                    BigDecimal customerBalance = new BigDecimal(cursor.getString(18));
                    BigDecimal customerPoint = new BigDecimal(cursor.getString(19));
                    int sentState = cursor.getInt(20);
                    int printedState = cursor.getInt(21);
                    String markNO = cursor.getString(32);

                    Ticket ticket = new Ticket(sdkTicket, takeMoney, changeMoney, customerBalance, customerPoint, sentState, printedState);
                    // One PaymentTable query per row, keyed by the ticket sn, so payments are
                    // found only if they were stored under the same sn, as insertTicket and
                    // insertTicketAdd do.
                    ticket.setSdkTicketpayments(PaymentTable.getInstance().queryPayments("sn=?", new String[]{sn}));
                    ticket.setMarkNO(markNO);
                    ticket.setSellTicketUid(sellTicketUID);
                    ts.add(ticket);

                    cursor.moveToNext();
                }
            }

            // Closed here after the loop, so the caller hands over the cursor and must not use it
            // afterwards.
            cursor.close();
        }

        return ts;
    }

    /**
     * Same iteration as readTicketList but through readTicket, so each row costs several extra
     * queries (cashier, customer, payments, card costs, extension, coupons, subsidies) and the
     * total grows with the row count.
     */
    private List<Ticket> readTickets(Cursor cursor) {
        List<Ticket> ts = new LinkedList<Ticket>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    Ticket ticket = readTicket(cursor);
                    ts.add(ticket);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return ts;
    }

    /**
     * Turns an SdkTicketAdd payload into a new ticket row. Several columns are fixed rather than
     * copied: deliveryId 0, takeMoney equal to totalAmount, changeMoney and customerBalance "0",
     * printState -999, and sentState chosen from the reversed flag. Table information arrives as a
     * TicketOnTable and is resolved against the in-memory restaurant areas through findTables
     * before being stored as JSON.
     */
    private ContentValues buildAddValues(SdkTicketAdd ticket) {
        ContentValues cv = new ContentValues();
        // Both builders store userId as 0 unconditionally.
        cv.put("userId", 0);
        cv.put("uid", ticket.getUid());
        cv.put("deliveryId", 0);
        cv.put("sn", ticket.getSn());
        cv.put("datetime", ticket.getDatetime());
        cv.put("totalAmount", AmountUtils.formatQuantity(ticket.getTotalAmount()));
        cv.put("totalProfit", AmountUtils.formatQuantity(ticket.getTotalProfit()));
        cv.put("discount", AmountUtils.formatQuantity(ticket.getDiscount()));
        cv.put("rounding", AmountUtils.formatQuantity(ticket.getRounding()));
        cv.put("payMethod", ticket.getPayMethod());
        cv.put("reversed", ticket.getReversed());
        cv.put("locked", ticket.getLocked());
        cv.put("refund", ticket.getRefund());
        cv.put("cashierUid", ticket.getCashierUid());
        cv.put("customerUid", ticket.getCustomerUid());
        // takeMoney is filled from totalAmount rather than from a tendered amount, so takeMoney
        // minus totalAmount is zero, consistent with the changeMoney "0" written next.
        cv.put("takeMoney", AmountUtils.formatQuantity(ticket.getTotalAmount()));
        cv.put("changeMoney", "0");
        cv.put("customerBalance", "0");
        cv.put("customerPoint", AmountUtils.formatQuantity(ticket.getCustomerPoint()));
        // Example: a payload with getReversed()==1 is stored with sentState 2, and any other value
        // gets 0. deleteExpiredTickets purges rows in states 0, 2 and 4 once they fall outside the
        // retention window, so both outcomes are purgeable later.
        if (ticket.getReversed() == 1) {
            cv.put("sentState", 2);
        } else {
            cv.put("sentState", 0);
        }
        cv.put("printState", -999);
        Logger2.info("KKKKKKKDDD webOrderNo = " + ticket.getWebOrderNo());
        cv.put("webOrderNo", ticket.getWebOrderNo());
        cv.put("sellTicketUid", ticket.getSellTicketUid());
        cv.put("alreadyCalculatePointToMoney", ticket.getAlreadyCalculatePointToMoney());
        cv.put("remark", ticket.getRemark());
        cv.put("taxFee", AmountUtils.formatQuantity(ticket.getTaxFee()));
        cv.put("serviceFee", AmountUtils.formatQuantity(ticket.getServiceFee()));

        cv.put("peopleNum", ticket.getPeopleNum());
        cv.put("spendOutStore", ticket.getSpendOutStore());
        // Lists go in as JSON text; readTicket and queryTicketAdds parse userTicketTagUids back as
        // List<Long> and skip the column when it has no text.
        cv.put("userTicketTagUids", gson.toJson(ticket.getUserTicketTagUidList()));
        cv.put("surchargeAmount", AmountUtils.formatTwoDecimals(ticket.getExtraCharge()));
        cv.put("externalOrderNo", ticket.getExternalOrderNo());
        cv.put("localOrderNo", ticket.getLocalOrderNo());
        cv.put("shippingFee", AmountUtils.formatQuantity(ticket.getShippingFee()));
        cv.put("saleGuiderList", gson.toJson(ticket.getSaleGuiderList()));
        cv.put("gratuity", AmountUtils.formatQuantity(ticket.getGratuity()));
        cv.put("creditAmount", AmountUtils.formatQuantity(ticket.getCreditAmount()));
        cv.put("ticketNextConsumptionReminder", gson.toJson(ticket.getSdkTicketNextConsumptionReminder()));

        // findTables returns null when areas are not loaded, no TicketOnTable is given or nothing
        // matched; the tables column is then left out of the row instead of being written as an
        // empty list. markNo comes from the TicketOnTable card number and is null without a
        // TicketOnTable.
        List<SdkRestaurantTable> tables = findTables(ticket.getTicketOnTable());
        if (tables != null) {
            cv.put("tables", gson.toJson(tables));
        }
        cv.put("markNo", getTableCardNo(ticket.getTicketOnTable()));

        cv.put("pointExchangeRuleUserId", ticket.getPointExchangeRuleUserId());
        cv.put("pointExchangeRuleUid", ticket.getPointExchangeRuleUid());
        cv.put("pointExchangeQuantity", ticket.getPointExchangeQuantity());

        // The explicit ArrayList<TicketDiscountDetailDto> type matches the TypeToken used when
        // readTicket and queryTicketAdds decode discountDetails.
        cv.put("discountDetails", gson.toJson(ticket.getDiscountDetails(),
                new TypeToken<ArrayList<TicketDiscountDetailDto>>() {
                }.getType()));

        cv.put("originalTotalAmount", AmountUtils.formatQuantity(ticket.getOriginalTotalAmount()));
        cv.put("shippingFeeOrign", AmountUtils.formatQuantity(ticket.getShippingFeeOrign()));
        cv.put("notNeedRewardPoint", ticket.getNotNeedRewardPoint());

        cv.put("cashCouponPaySummary", gson.toJson(ticket.getCashCouponPaySummary()));

        cv.put("isSelfCashiering", ticket.getIsSelfCashiering());
        cv.put("selfServiceOrderId", ticket.getSelfServiceOrderId());
        cv.put("selfServiceOrderIds", gson.toJson(ticket.getSelfServiceOrderIds()));

        // A non-empty hang time is stored and sets isHangReceipt to 1; otherwise isHangReceipt is
        // 0 and hangDatetime is left out of the row.
        if (!TextUtils.isEmpty(ticket.getHangDatetime())) {
            cv.put("hangDatetime", ticket.getHangDatetime());
            cv.put("isHangReceipt", 1);
        } else {
            cv.put("isHangReceipt", 0);
        }
        cv.put("ticketGroupUid", ticket.getTicketGroupUid());
        cv.put("selfServiceOrderSimpleInfos", gson.toJson(ticket.getSelfServiceOrderSimpleInfos()));
        cv.put("isWholeTicketRefund", ticket.getIsWholeTicketRefund());
        cv.put("allProductHasRefund", ticket.getAllProductHasRefund());

        return cv;
    }

    /**
     * Maps a full Ticket onto ticket columns for insertTicket and updateTicket. Most amounts go
     * through AmountUtils.formatQuantity; surchargeAmount uses formatDefault and packageFee uses
     * formatTwoDecimals. appointmentUids, packageFee, productOrderPackages, taxFeeOrign,
     * coverChargeOrign and serviceFeeOrign are put only when present. An updateTicket therefore
     * leaves those columns holding their earlier values when the ticket now lacks them.
     */
    private ContentValues buildTicketValues(Ticket ticket) {
        SdkTicket sdkTicket = ticket.getSdkTicket();
        ContentValues cv = new ContentValues();
        cv.put("userId", 0);
        cv.put("uid", sdkTicket.getUid());

        Logger2.info("QQQQQQ deliveryId = " + sdkTicket.getSdkTicketDeliveryType());
        // A missing delivery type is stored as 0; readTicket turns the stored id back into an
        // object through SdkTicketDeliveryTypeEnum.
        cv.put("deliveryId", sdkTicket.getSdkTicketDeliveryType() == null ? 0L : sdkTicket.getSdkTicketDeliveryType().getId());
        cv.put("sn", sdkTicket.getSn());
        cv.put("datetime", sdkTicket.getDatetime());
        cv.put("totalAmount", AmountUtils.formatQuantity(sdkTicket.getTotalAmount()));
        cv.put("totalProfit", AmountUtils.formatQuantity(sdkTicket.getTotalProfit()));
        cv.put("discount", AmountUtils.formatQuantity(sdkTicket.getDiscount()));
        cv.put("rounding", AmountUtils.formatQuantity(sdkTicket.getRounding()));
        cv.put("payMethod", sdkTicket.getPayMethod());
        cv.put("reversed", sdkTicket.getReversed());
        cv.put("locked", sdkTicket.getLocked());
        cv.put("refund", sdkTicket.getRefund());
        // Without a cashier the column is omitted, so an insert leaves it to the table default and
        // an update keeps the uid already stored.
        if (sdkTicket.getSdkCashier() != null) {
            cv.put("cashierUid", sdkTicket.getSdkCashier().getUid());
        }

        // getSdkCustomer() is dereferenced without a null check here and again for customerNumber
        // and customerTel, so the ticket must carry a customer; readTicket supplies a placeholder
        // with uid 0 when none is cached.
        Logger2.info("DDDDDD getSdkCustomer.uid=" + sdkTicket.getSdkCustomer().getUid());

        cv.put("customerUid", sdkTicket.getSdkCustomer().getUid());
        cv.put("takeMoney", AmountUtils.formatQuantity(ticket.getTakeMoney()));
        cv.put("changeMoney", AmountUtils.formatQuantity(ticket.getChangeMoney()));
        cv.put("customerBalance", AmountUtils.formatQuantity(ticket.getCustomerBalance()));
        cv.put("customerPoint", AmountUtils.formatQuantity(ticket.getCustomerPoint()));
        cv.put("sentState", ticket.getSentState());
        cv.put("printState", ticket.getPrintedState());
        Logger2.info("KKKKKKKDDD webOrderNo = " + sdkTicket.getWebOrderNo());
        cv.put("webOrderNo", sdkTicket.getWebOrderNo());
        cv.put("lakalaOrderNo", sdkTicket.getLakalaOrderNo());
        cv.put("sellTicketUid", ticket.getSellTicketUid());
        cv.put("alreadyCalculatePointToMoney", ticket.getAlreadyCalculatePointToMoney());
        cv.put("customerRewardPoint", AmountUtils.formatQuantity(ticket.getCustomerRewardPoint()));
        cv.put("reverCashierUid", ticket.getReverCashierUid());
        cv.put("reverTime", ticket.getReverTime());
        cv.put("reverRemark", ticket.getReverRemark());
        cv.put("appliedMoneyFromCustomerPoint", AmountUtils.formatQuantity(ticket.getAppliedMoneyFromCustomerPoint()));
        cv.put("markNo", ticket.getMarkNO());
        // Unlike buildAddValues, this column is written unconditionally; Gson encodes a null list
        // as the text "null", which readTicket decodes back to a null list.
        cv.put("tables", gson.toJson(ticket.getSdkRestaurantTables()));
        cv.put("remark", ticket.getRemark());
        cv.put("taxFee", AmountUtils.formatQuantity(sdkTicket.getTaxFee()));
        cv.put("serviceFee", AmountUtils.formatQuantity(sdkTicket.getServiceFee()));
        cv.put("peopleNum", sdkTicket.getPeopleNum());
        cv.put("spendOutStore", sdkTicket.getSpendOutStore());
        cv.put("sdkGuider", gson.toJson(ticket.getSdkGuider()));
        cv.put("userTicketTagUids", gson.toJson(ticket.getUserTicketTagUids()));
        // The surcharge is stored with formatDefault; readTicket restores it with
        // parseDecimalOrZero, and queryTicketAdds passes the same text to setExtraCharge.
        cv.put("surchargeAmount", AmountUtils.formatDefault(ticket.getSurchargeAmount()));
        cv.put("melveRelType", ticket.getMelveRelType());
        //预结单
        cv.put("prePay", ticket.getPrePay());
        Logger2.debug("xyz", "insert ticket  prepay = == " + ticket.getPrePay());
        cv.put("warehouseUserId", ticket.getWarehouseUserId());
        cv.put("warehouseUserName", ticket.getWarehouseUserName());
        cv.put("externalOrderNo", ticket.getExternalOrderNo());
        cv.put("localOrderNo", ticket.getLocalOrderNo());

        cv.put("isHangReceipt", ticket.getIsHangReceipt());
        cv.put("shippingFee", AmountUtils.formatQuantity(sdkTicket.getShippingFee()));
        cv.put("pickupType", ticket.getPickupType());
        cv.put("saleGuiderList", gson.toJson(ticket.getSaleGuiderList()));
        cv.put("vallaDorTempUids", gson.toJson(ticket.getVallaDorTempUids()));
        cv.put("gratuity", AmountUtils.formatQuantity(sdkTicket.getGratuity()));
        cv.put("creditAmount", AmountUtils.formatQuantity(sdkTicket.getCreditAmount()));
        cv.put("ticketCustomerPassProductCostPrints", gson.toJson(ticket.getTicketCustomerPassProductCostPrints()));
        cv.put("ticketNextConsumptionReminder", gson.toJson(sdkTicket.getSdkTicketNextConsumptionReminder()));
        cv.put("pointExchangeRuleUserId", sdkTicket.getPointExchangeRuleUserId());
        cv.put("pointExchangeRuleUid", sdkTicket.getPointExchangeRuleUid());
        cv.put("pointExchangeQuantity", sdkTicket.getPointExchangeQuantity());

        cv.put("discountDetails", gson.toJson(sdkTicket.getDiscountDetails(),
                new TypeToken<ArrayList<TicketDiscountDetailDto>>() {
                }.getType()));

        cv.put("originalTotalAmount", AmountUtils.formatQuantity(sdkTicket.getOriginalTotalAmount()));
        cv.put("totalOriginalMoneyWithTax", AmountUtils.formatQuantity(sdkTicket.getTotalOriginalMoneyWithTax()));
        cv.put("shippingFeeOrign", AmountUtils.formatQuantity(sdkTicket.getShippingFeeOrign()));
        cv.put("notNeedRewardPoint", ticket.getNotNeedRewardPoint());

        cv.put("cashCouponPaySummary", gson.toJson(ticket.getCashCouponPaySummary()));
        cv.put("reservationTime", ticket.getReservationTime());
        // Customer number and phone are copied onto the ticket row so that the search branches of
        // queryPendingCursor and queryPendingNotReversedCursor can match them with LIKE without a
        // join.
        cv.put("customerNumber", sdkTicket.getSdkCustomer().getNumber());
        cv.put("customerTel", sdkTicket.getSdkCustomer().getTel());
        cv.put("isSelfCashiering", ticket.getIsSelfCashiering());
        cv.put("usePrepareCoupons", gson.toJson(ticket.getUsePrepareCoupons()));
        cv.put("selfServiceOrderId", ticket.getSelfServiceOrderId());
        cv.put("inStoreTime", ticket.getInStoreTime());
        // The appointment list is written only when it has elements; getAppointmentUids returns
        // null for a row whose column has no text.
        if (ListUtil.isNotEmpty(ticket.getAppointmentUids())) {
            cv.put("appointmentUids", gson.toJson(ticket.getAppointmentUids()));
        }
        cv.put("isWholeTicketRefund", sdkTicket.getIsWholeTicketRefund());
        if (sdkTicket.getPackageFee() != null) {
            cv.put("packageFee", AmountUtils.formatTwoDecimals(sdkTicket.getPackageFee()));
        }
        if (ListUtil.isNotEmpty(ticket.getProductOrderPackages())) {
            cv.put("productOrderPackages", gson.toJson(ticket.getProductOrderPackages()));
        }
        cv.put("selfServiceOrderIds", gson.toJson(ticket.getSelfServiceOrderIds()));
        // Stored as 1 or 0; readTicket maps only the value 1 back to true.
        cv.put("isExchangeMode", ticket.getIsExchangeMode() ? 1 : 0);
        cv.put("ticketGroupUid", ticket.getTicketGroupUid());
        cv.put("hangDatetime", ticket.getHangDatetime());
        cv.put("webOriginalOrderSource", ticket.getWebOriginalOrderSource());
        cv.put("webOriginalDeliveryType", ticket.getWebOriginalDeliveryType());

        if (sdkTicket.getTaxFeeOrign() != null) {
            cv.put("taxFeeOrign", AmountUtils.formatQuantity(sdkTicket.getTaxFeeOrign()));
        }
        cv.put("customerBalanceUsedLog", ticket.getCustomerBalanceUsedLog());
        cv.put("tableQuantity", ticket.getTableQuantity());
        cv.put("selfServiceOrderSimpleInfos", gson.toJson(ticket.getSelfServiceOrderSimpleInfos()));
        cv.put("allProductHasRefund", sdkTicket.getAllProductHasRefund());
        cv.put("selfServiceOrderExtData", ticket.getSelfServiceOrderExtData());

        if (sdkTicket.getCoverChargeOrign() != null) {
            cv.put("coverChargeOrign", AmountUtils.formatQuantity(sdkTicket.getCoverChargeOrign()));
        }

        if (sdkTicket.getServiceFeeOrign() != null) {
            cv.put("serviceFeeOrign", AmountUtils.formatQuantity(sdkTicket.getServiceFeeOrign()));
        }

        return cv;
    }

    /**
     * Double-checked locking: the unsynchronized first test skips the lock once the instance
     * exists, and the second test inside the lock stops two threads that both saw null from
     * creating two instances.
     */
    public static TicketDao getInstance() {
        if (instance == null) {
            synchronized (TicketDao.class) {
                if (instance == null) {
                    instance = new TicketDao();
                }
            }
        }

        return instance;
    }

    /**
     * Private so callers go through getInstance; the handle taken here is reused until
     * createTables fetches it again.
     */
    private TicketDao() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * 根据主桌的区域和tableUid（或子桌的名称）查询对应的餐桌
     *
     * @param ticketOnTable 主桌
     */
    private List<SdkRestaurantTable> findTables(TicketOnTable ticketOnTable) {
        // Resolves a TicketOnTable to the SdkRestaurantTable objects held in
        // RamStatic.restaurantAreas. With zero or one detail, it finds the area whose uid equals
        // tableAreaUid and then the table in it whose uid equals tableUid. With two or more
        // details, it matches each detail by area uid and table name across all areas. Example:
        // details A1 in area 5 and B2 in area 7 give [A1, B2] when those names exist there.
        // Returns null, not an empty list, when nothing is found.
        if (RamStatic.restaurantAreas == null || ticketOnTable == null) {
            return null;
        }
        List<SdkRestaurantTable> tables = new ArrayList<>();
        // Both uids of the main table must be set even for the multi-detail branch, which does not
        // otherwise use them; with either one missing the result is null.
        if (ticketOnTable.getTableUid() != null && ticketOnTable.getTableAreaUid() != null) {
            for (SdkRestaurantArea area : RamStatic.restaurantAreas) {
                // The detail count is tested inside the area loop but does not change there, so
                // one branch applies to the whole scan.
                if (ticketOnTable.getDetails() == null || ticketOnTable.getDetails().size() <= 1) {
                    if (area.getUid() == ticketOnTable.getTableAreaUid().longValue()) {
                        for (SdkRestaurantTable table : area.getSdkRestaurantTables()) {
                            if (table.getUid() == ticketOnTable.getTableUid().longValue()) {
                                tables.add(table);
                                break;
                            }
                        }
                        // Breaks after the first area with the right uid whether or not a table
                        // matched, so later areas are not searched.
                        break;
                    }
                } else {
                    // Each detail's getTableAreaUid() is unboxed with longValue(), so every detail
                    // must carry an area uid.
                    for (TicketOnTable t : ticketOnTable.getDetails()) {
                        if (area.getUid() != t.getTableAreaUid().longValue()) {
                            continue;
                        }
                        for (SdkRestaurantTable table : area.getSdkRestaurantTables()) {
                            // Matching is by name, not uid; every table in the area with that name
                            // is added, so duplicate names in one area add several tables.
                            if (t.getTableName() != null && t.getTableName().equals(table.getName())) {
                                tables.add(table);
                            }
                        }
                    }
                }
            }
        }
        return tables.isEmpty() ? null : tables;
    }

    /**
     * Rebuilds a complete Ticket from the current cursor row without moving the cursor; callers
     * handle iteration and closing. Core columns are read by fixed position 1 to 40 and newer ones
     * by name, and most optional columns are guarded by getColumnIndex > -1 so that rows from a
     * table lacking them still load. Related data comes from CashierDao, CustomerCache,
     * PaymentTable, ShoppingCardUsageDao, PrepaidCardCostDao, TicketExtDao, UsedCouponDao and
     * SubsidyTicketDb, keyed either by sn or by ticket uid.
     */
    private Ticket readTicket(Cursor cursor) {
        long _id = cursor.getLong(1);
        long uid = cursor.getLong(2);
        int deliveryId = cursor.getInt(3);
        String sn = cursor.getString(4);
        String datetime = cursor.getString(5);
        BigDecimal totalAmount = new BigDecimal(cursor.getString(6));
        BigDecimal totalProfit = new BigDecimal(cursor.getString(7));
        BigDecimal discount = new BigDecimal(cursor.getString(8));
        BigDecimal rounding = new BigDecimal(cursor.getString(9));
        String payMethod = cursor.getString(10);
        int reversed = cursor.getInt(11);
        int locked = cursor.getInt(12);
        int refund = cursor.getInt(13);
        long cashierUid = cursor.getLong(14);
        long customerUid = cursor.getLong(15);
        String webOrderNo = cursor.getString(22);
        String lakalaOrderNo = cursor.getString(23);
        long sellTicketUID = cursor.getLong(25);
        int alreadyCalculatePointToMoney = cursor.getInt(26);
        BigDecimal taxFee = new BigDecimal(cursor.getString(34));
        BigDecimal serviceFee = new BigDecimal(cursor.getString(35));
        // A SQL NULL maps to a null Integer here instead of the 0 that getInt would return.
        Integer peopleNum = cursor.isNull(36) ? null : cursor.getInt(36);
        Integer spendOutStore = cursor.isNull(37) ? null : cursor.getInt(37);
        String json = cursor.getString(38);

        SdkGuider sdkGuider = null;

        // An empty or missing guider JSON leaves sdkGuider null instead of being passed to Gson.
        if (StringUtil2.hasText(json)) {
            sdkGuider = gson.fromJson(json, SdkGuider.class);
        }

        String userTicketTagUids = cursor.getString(39);
        String surchargeAmount = cursor.getString(40);
        // These named columns have no existence guard, so each must be present in the table for
        // the row to load.
        int melveRelType = cursor.getInt(cursor.getColumnIndex("melveRelType"));
        int prepay = cursor.getInt(cursor.getColumnIndex("prePay"));
        long warehouseUserId = cursor.getLong(cursor.getColumnIndex("warehouseUserId"));
        String warehouseUserName = cursor.getString(cursor.getColumnIndex("warehouseUserName"));
        String externalOrderNo = cursor.getString(cursor.getColumnIndex("externalOrderNo"));
        String localOrderNo = cursor.getString(cursor.getColumnIndex("localOrderNo"));
        int isHangReceipt = cursor.getInt(cursor.getColumnIndex("isHangReceipt"));

        BigDecimal shippingFee = new BigDecimal(cursor.getString(cursor.getColumnIndex("shippingFee")));
        int pickUpType = cursor.getInt(cursor.getColumnIndex("pickupType"));
        String saleGuiderJson = cursor.getString(cursor.getColumnIndex("saleGuiderList"));
        String hangTempUidsJson = cursor.getString(cursor.getColumnIndex("vallaDorTempUids"));
        BigDecimal gratuity = new BigDecimal(cursor.getString(cursor.getColumnIndex("gratuity")));
        BigDecimal creditAmount = new BigDecimal(cursor.getString(cursor.getColumnIndex("creditAmount")));
        String ticketPassProductCostPrintsStr = cursor.getString(cursor.getColumnIndex("ticketCustomerPassProductCostPrints"));
        int ticketNextConsumptionReminderIndex = cursor.getColumnIndex("ticketNextConsumptionReminder");
        SdkTicketNextConsumptionReminder sdkTicketNextConsumptionReminder = null;
        // Read only when the column exists and is not NULL, so older rows load with no reminder.
        if (ticketNextConsumptionReminderIndex > -1 && !cursor.isNull(ticketNextConsumptionReminderIndex)) {
            String ticketNextConsumptionReminderJson = cursor.getString(ticketNextConsumptionReminderIndex);
            sdkTicketNextConsumptionReminder = gson.fromJson(ticketNextConsumptionReminderJson, SdkTicketNextConsumptionReminder.class);
        }

        int isSelfCashieringIndex = cursor.getColumnIndex("isSelfCashiering");
        // Falls back to 0 when the column is absent or NULL.
        int isSelfCashiering = (isSelfCashieringIndex > -1 && !cursor.isNull(isSelfCashieringIndex)) ? cursor.getInt(isSelfCashieringIndex) : 0;

        int pointExchangeRuleUserIdIndex = cursor.getColumnIndex("pointExchangeRuleUserId");
        int pointExchangeRuleUserId = pointExchangeRuleUserIdIndex > -1 ? cursor.getInt(pointExchangeRuleUserIdIndex) : 0;

        int pointExchangeRuleUidIndex = cursor.getColumnIndex("pointExchangeRuleUid");
        long pointExchangeRuleUid = pointExchangeRuleUidIndex > -1 ? cursor.getLong(pointExchangeRuleUidIndex) : 0L;

        int pointExchangeQuantityIndex = cursor.getColumnIndex("pointExchangeQuantity");
        int pointExchangeQuantity = pointExchangeQuantityIndex > -1 ? cursor.getInt(pointExchangeQuantityIndex) : 0;

        String discountDetailsJson = cursor.getString(cursor.getColumnIndex("discountDetails"));
        BigDecimal originalTotalAmount = AmountUtils.parseDecimalOrZero(cursor.getString(cursor.getColumnIndex("originalTotalAmount")));
        BigDecimal totalOriginalMoneyWithTax = AmountUtils.parseDecimalOrZero(cursor.getString(cursor.getColumnIndex("totalOriginalMoneyWithTax")));
        BigDecimal shippingFeeOrign = AmountUtils.parseDecimalOrZero(cursor.getString(cursor.getColumnIndex("shippingFeeOrign")));

        // Looks the cashier up by uid and keeps the first match, whose auth list is replaced with
        // an empty list on the returned object. With no match the SdkTicket gets a null cashier,
        // which buildTicketValues tolerates by omitting cashierUid.
        ArrayList<SdkCashier> cashiers = CashierDao.getInstance().query("uid=?", new String[]{cashierUid + ""});
        SdkCashier cashier = null;
        if (cashiers.size() > 0) {
            cashier = cashiers.get(0);
            cashier.setSdkCashierAuths(new ArrayList<>());
        }

        SdkCustomer sdkCustomer = null;
        CustomerCache customerTable = CustomerCache.getInstance();
        // The customer is found by ticket sn, the key under which insertTicket and insertTicketAdd
        // cache a non-zero customer. A zero customerUid and an empty cache result both produce a
        // placeholder SdkCustomer with uid 0 and created date "1970-01-01 00:00:00".
        if (customerUid != 0) {
            List<TicketCustomer> customers = customerTable.searchData("sn=?", new String[]{sn});
            if (customers.size() > 0) {
                sdkCustomer = customers.get(0).getSdkCustomer();
            } else {
                sdkCustomer = new SdkCustomer(0L);
                sdkCustomer.setCreatedDate("1970-01-01 00:00:00");
            }
        } else {
            sdkCustomer = new SdkCustomer(0L);
            sdkCustomer.setCreatedDate("1970-01-01 00:00:00");
        }

        // The stored int id is turned back into a delivery type; 0 is what the writers store when
        // there was none.
        SdkTicketDeliveryType sdkTicketDeliveryType = SdkTicketDeliveryTypeEnum.getSdkTicketDeliveryType(deliveryId);
        SdkTicket sdkTicket = new SdkTicket(uid, cashier, sdkCustomer, sdkTicketDeliveryType, sn, datetime, totalAmount,
                totalProfit, discount, rounding, payMethod, refund, reversed, locked, webOrderNo, lakalaOrderNo);

        sdkTicket.setTaxFee(taxFee);
        sdkTicket.setServiceFee(serviceFee);
        sdkTicket.setPeopleNum(peopleNum);
        sdkTicket.setSpendOutStore(spendOutStore);
        sdkTicket.setShippingFee(shippingFee);
        sdkTicket.setGratuity(gratuity);
        sdkTicket.setCreditAmount(creditAmount);
        sdkTicket.setSdkTicketNextConsumptionReminder(sdkTicketNextConsumptionReminder);
        sdkTicket.setPointExchangeRuleUserId(pointExchangeRuleUserId);
        sdkTicket.setPointExchangeRuleUid(pointExchangeRuleUid);
        sdkTicket.setPointExchangeQuantity(pointExchangeQuantity);

        // Empty text leaves the discount details unset instead of being passed to Gson.
        if (!TextUtils.isEmpty(discountDetailsJson)) {
            sdkTicket.setDiscountDetails(gson.fromJson(discountDetailsJson, new TypeToken<ArrayList<TicketDiscountDetailDto>>() {
            }.getType()));
        }

        sdkTicket.setTotalOriginalMoneyWithTax(totalOriginalMoneyWithTax);
        sdkTicket.setShippingFeeOrign(shippingFeeOrign);

        // These amounts use the BigDecimal constructor, so the columns must hold numeric text; a
        // NULL here stops the whole read.
        BigDecimal takeMoney = new BigDecimal(cursor.getString(16));
        BigDecimal changeMoney = new BigDecimal(cursor.getString(17));
        BigDecimal customerBalance = new BigDecimal(cursor.getString(18));

        BigDecimal customerPoint = new BigDecimal(cursor.getString(19));
        int sentState = cursor.getInt(20);

        int printState = cursor.getInt(21);

        BigDecimal cusRewardPoint = new BigDecimal(cursor.getString(27));
        Long rcUID = cursor.getLong(28);
        String reverTime = cursor.getString(29);
        String reverRemark = cursor.getString(30);
        BigDecimal appliedMoneyFromCloudPoint = new BigDecimal(cursor.getString(31));
        String markNO = cursor.getString(32);
        String tables = cursor.getString(33);
        String remark = cursor.getString(24);
        Integer notNeedRewardPoint = cursor.getInt(cursor.getColumnIndex("notNeedRewardPoint"));

        // The tables column is decoded as a plain List<SdkRestaurantTable>; a NULL column or the
        // text "null" gives a null list.
        Type sdkRestaurantTableType = new TypeToken<List<SdkRestaurantTable>>() {
        }.getType();
        List<SdkRestaurantTable> sdkRestaurantTables = gson.fromJson(tables, sdkRestaurantTableType);

        int packageFeeIndex = cursor.getColumnIndex("packageFee");
        if (packageFeeIndex > -1) {
            sdkTicket.setPackageFee(AmountUtils.parseDecimalOrZero(cursor.getString(packageFeeIndex)));
        }
        Ticket ticket = new Ticket(sdkTicket, takeMoney, changeMoney, customerBalance, customerPoint, sentState, printState);
        ticket.setCustomerRewardPoint(cusRewardPoint);
        ticket.setReverCashierUid(rcUID);
        ticket.setReverTime(reverTime);
        ticket.setReverRemark(reverRemark);
        ticket.setAppliedMoneyFromCustomerPoint(appliedMoneyFromCloudPoint);
        ticket.setMarkNO(markNO);
        ticket.setSdkRestaurantTables(sdkRestaurantTables);
        ticket.setRemark(remark);

        // Payments are joined by sn, while shopping-card costs, used coupons and subsidies are
        // joined by ticket uid; child rows must be written with the matching key to be found here.
        List<SdkTicketPayment> sdkTicketPayments = PaymentTable.getInstance().queryPayments("sn=?", new String[]{sn});
        ticket.setSdkTicketpayments(sdkTicketPayments);

        ShoppingCardUsageDao scUsageDao = ShoppingCardUsageDao.getInstance();
        List<ShoppingCardCost> costs = scUsageDao.queryCosts("ticketUid=?", new String[]{uid + ""});
        ticket.setShoppingCardCostList(costs);
        ticket.setSdkGuider(sdkGuider);

        if (StringUtil2.hasText(userTicketTagUids)) {
            Type userTicketTagUidsType = new TypeToken<List<Long>>() {
            }.getType();
            ticket.setUserTicketTagUids(gson.fromJson(userTicketTagUids, userTicketTagUidsType));
        }
        ticket.setSurchargeAmount(AmountUtils.parseDecimalOrZero(surchargeAmount));
        ticket.setMelveRelType(melveRelType);
        ticket.setPrePay(prepay);
        ticket.setWarehouseUserId(warehouseUserId);
        ticket.setWarehouseUserName(warehouseUserName);
        ticket.setExternalOrderNo(externalOrderNo);
        ticket.setLocalOrderNo(localOrderNo);
        ticket.setSellTicketUid(sellTicketUID);
        ticket.setAlreadyCalculatePointToMoney(alreadyCalculatePointToMoney);
        ticket.setIsHangReceipt(isHangReceipt);

        // Prepaid costs are set only when some exist, so an empty query leaves whatever list the
        // Ticket already holds.
        PrepaidCardCostDao prepaidCardCostDao = PrepaidCardCostDao.getInstance();
        ArrayList<PrepaidCardCost> prepaidCardCostList = prepaidCardCostDao.query("sn=?", new String[]{sn});
        if (ListUtil.isNotEmpty(prepaidCardCostList)) {
            ticket.setPrepaidCardCostList(prepaidCardCostList);
        }

        ticket.setPickupType(pickUpType);
        if (StringUtil2.hasText(saleGuiderJson)) {
            ticket.setSaleGuiderList(gson.fromJson(saleGuiderJson, new TypeToken<ArrayList<SdkSaleGuider>>() {
            }.getType()));
        }
        if (StringUtil2.hasText(hangTempUidsJson)) {
            Type listType = new TypeToken<List<Long>>() {
            }.getType();
            ticket.setVallaDorTempUids(gson.fromJson(hangTempUidsJson, listType));
        }
        if (StringUtil2.hasText(ticketPassProductCostPrintsStr)) {
            ticket.setTicketCustomerPassProductCostPrints(gson.fromJson(ticketPassProductCostPrintsStr, new TypeToken<ArrayList<TicketCustomerPassProductCostPrint>>() {
            }.getType()));
        }

        // Extension data is attached only when TicketExtDao finds a row for this uid.
        TicketExt ticketExt = TicketExtDao.getInstance().findByTicketUid(ticket.getSdkTicket().getUid());
        if (ticketExt != null) {
            ticket.setTicketExt(ticketExt);
        }

        ticket.setTicketUsedCoupons(UsedCouponDao.getInstance().queryCoupons("ticketUid=?", new String[]{uid + ""}));

        ArrayList<SubsidyAmount> subsidyAmounts = SubsidyTicketDb.getInstance().queryAmounts("ticketUid=?", new String[]{uid + ""});
        if (ListUtil.isNotEmpty(subsidyAmounts)) {
            ticket.setSubsidyAmoutList(subsidyAmounts);
        }
        ticket.setNotNeedRewardPoint(notNeedRewardPoint);
        ticket.setIsSelfCashiering(isSelfCashiering);

        // Decoded only when the column exists and is not NULL; otherwise the ticket keeps no
        // summary.
        int cashCouponPaySummaryIndex = cursor.getColumnIndex("cashCouponPaySummary");
        if (cashCouponPaySummaryIndex > -1 && !cursor.isNull(cashCouponPaySummaryIndex)) {
            String summaryJson = cursor.getString(cashCouponPaySummaryIndex);
            ticket.setCashCouponPaySummary(gson.fromJson(summaryJson, CashCouponPaySummary.class));
        }

        int reservationTimeIndex = cursor.getColumnIndex("reservationTime");
        if (reservationTimeIndex > -1) {
            ticket.setReservationTime(cursor.getString(reservationTimeIndex));
        }

        // There is no text check here: Gson returns null for a null string, so a NULL column
        // leaves the list null.
        int usePrepareCouponsIndex = cursor.getColumnIndex("usePrepareCoupons");
        if (usePrepareCouponsIndex > -1) {
            String usePrepareCouponsListString = cursor.getString(usePrepareCouponsIndex);
            Type type = new TypeToken<List<UsePrepareCoupon>>() {
            }.getType();
            ticket.setUsePrepareCoupons(gson.fromJson(usePrepareCouponsListString, type));
        }
        int selfServiceOrderIdIndex = cursor.getColumnIndex("selfServiceOrderId");
        if (selfServiceOrderIdIndex > -1) {
            ticket.setSelfServiceOrderId(cursor.getLong(selfServiceOrderIdIndex));
        }
        int inStoreTimeIndex = cursor.getColumnIndex("inStoreTime");
        if (inStoreTimeIndex > -1) {
            ticket.setInStoreTime(cursor.getString(inStoreTimeIndex));
        }

        int appointmentUidsIndex = cursor.getColumnIndex("appointmentUids");
        if (appointmentUidsIndex > -1) {
            String appointmentUidsListString = cursor.getString(appointmentUidsIndex);
            if (StringUtil2.hasText(appointmentUidsListString)) {
                ticket.setAppointmentUids(gson.fromJson(appointmentUidsListString, new TypeToken<List<Long>>() {
                }.getType()));
            }
        }

        // The selfServiceOrderIds JSON is decoded into a Set<Long>, so repeated ids in the stored
        // text collapse into one.
        int productOrderPackagesIndex = cursor.getColumnIndex("selfServiceOrderIds");
        if (productOrderPackagesIndex > -1) {
            String selfServiceOrderIdsJson = cursor.getString(productOrderPackagesIndex);
            ticket.setSelfServiceOrderIds(gson.fromJson(selfServiceOrderIdsJson, new TypeToken<Set<Long>>() {
            }.getType()));
        }

        // Only the stored value 1 reads as true, matching the 1/0 written by buildTicketValues.
        int isExchangeModeIndex = cursor.getColumnIndex("isExchangeMode");
        if (isExchangeModeIndex > -1) {
            ticket.setIsExchangeMode(cursor.getInt(isExchangeModeIndex) == 1);
        }
        int ticketGroupUidIndex = cursor.getColumnIndex("ticketGroupUid");
        if (ticketGroupUidIndex > -1) {
            ticket.setTicketGroupUid(cursor.getLong(ticketGroupUidIndex));
        }
        final int hangDatetimeIndex = cursor.getColumnIndex("hangDatetime");
        if (hangDatetimeIndex > -1) {
            ticket.setHangDatetime(cursor.getString(hangDatetimeIndex));
        }

        final int webOriginalOrderSourceIndex = cursor.getColumnIndex("webOriginalOrderSource");
        if (webOriginalOrderSourceIndex > -1) {
            ticket.setWebOriginalOrderSource(cursor.getString(webOriginalOrderSourceIndex));
        }

        final int webOriginalDeliveryTypeIndex = cursor.getColumnIndex("webOriginalDeliveryType");
        if (webOriginalDeliveryTypeIndex > -1) {
            ticket.setWebOriginalDeliveryType(cursor.getInt(webOriginalDeliveryTypeIndex));
        }

        // Read by name with no existence guard, so the uploadCount column must exist.
        int uploadCount = cursor.getInt(cursor.getColumnIndex("uploadCount"));
        if (uploadCount > -1) {
            ticket.setUploadCount(uploadCount);
        }

        int customerBalanceUsedLogIndex = cursor.getColumnIndex("customerBalanceUsedLog");
        if (customerBalanceUsedLogIndex > -1) {
            ticket.setCustomerBalanceUsedLog(cursor.getString(customerBalanceUsedLogIndex));
        }

        int tableQuantityIndex = cursor.getColumnIndex("tableQuantity");
        if (tableQuantityIndex > -1 && !cursor.isNull(tableQuantityIndex)) {
            ticket.setTableQuantity(cursor.getInt(tableQuantityIndex));
        }

        int selfServiceOrderSimpleInfosIndex = cursor.getColumnIndex("selfServiceOrderSimpleInfos");
        if (selfServiceOrderSimpleInfosIndex > -1) {
            String selfServiceOrderSimpleInfosJson = cursor.getString(selfServiceOrderSimpleInfosIndex);
            ticket.setSelfServiceOrderSimpleInfos(gson.fromJson(selfServiceOrderSimpleInfosJson, new TypeToken<List<SelfServiceOrderSimpleInfo>>() {
            }.getType()));
        }

        int selfServiceOrderExtDataIndex = cursor.getColumnIndex("selfServiceOrderExtData");
        if (selfServiceOrderExtDataIndex > -1) {
            ticket.setSelfServiceOrderExtData(cursor.getString(selfServiceOrderExtDataIndex));
        }

        return ticket;
    }

    /**
     * 获取单据要存储的时间
     *
     * @return -天数
     */
    public static int getTicketSaveDays() {
        // Maps the retention setting to a negative day offset for DateUtil. Setting 0 gives -7, or
        // -2 when IndustryChecks.isFreshSupermarketLarge or isFreshSupermarketBigOnly is true; 1
        // gives -10, 2 gives -15 and 3 gives -30. Any other value keeps -7. Example: setting 2
        // returns -15, so queryPendingCursor looks back 15 days and deleteExpiredTickets purges
        // rows older than that.
        int ticketSaveTimeValue = AppSettings.getTicketSaveTimeValue();
        //默认保留7天订单
        int days = -7;
        switch (ticketSaveTimeValue) {
            case 0:
                if (IndustryChecks.isFreshSupermarketLarge() || IndustryChecks.isFreshSupermarketBigOnly()) {
                    days = -2;
                } else {
                    days = -7;
                }
                break;
            case 1:
                days = -10;
                break;
            case 2:
                days = -15;
                break;
            case 3:
                days = -30;
                break;
            default:
        }
        return days;
    }

    /**
     * 获取队列中的单据
     */
    public Cursor queryPendingCursor(String fuzzy, long ticketGroupUid, boolean allTime) {
        // Returns a summary cursor, newest first, that the caller must close. Without a search
        // term it lists rows from the retention window whose sn does not end in 9999 and whose
        // sentState is not 10, 15 or 12; a non-zero ticketGroupUid narrows this to unreversed rows
        // of that group. With a search term the sn suffix filter is dropped, and the term is
        // matched anywhere in sn, webOrderNo, customerNumber or customerTel.
        String timeThreshold = DateUtil.getDateTimeAfterDays(getTicketSaveDays());
        if (TextUtils.isEmpty(fuzzy)) {
            // Example: with getTicketSaveDays() at -7 the first argument is the date-time seven
            // days back, and the three state placeholders receive "10", "15" and "12".
            String selection = "datetime>=? AND sn NOT LIKE '%9999' AND sentState NOT IN (?,?,?)";
            if (ticketGroupUid != 0) {
                // ticketGroupUid is a long, so concatenating it puts only digits and an optional
                // minus sign into the SQL text.
                selection = "reversed=0 AND datetime>=? AND sn NOT LIKE '%9999' AND ticketGroupUid=" + ticketGroupUid + " AND sentState NOT IN (?,?,?)";
            }
            return queryTicketCursor(selection, new String[]{timeThreshold, "10", "15", "12"});
        } else {
            // The lower bound starts at the epoch, which admits every row; only when allTime is
            // true is it raised to the retention threshold.
            String timeStr = "1970-01-01 00:00:00";
            if (allTime) {
                timeStr = timeThreshold;
            }
            String selection = "datetime>=? AND sentState NOT IN (?,?,?) AND (sn like ? OR webOrderNo like ? OR customerNumber like ? OR customerTel like ?)";
            // The term is wrapped in % on both sides, so "123" matches any value containing 123; a
            // % or _ inside the term also acts as a LIKE wildcard.
            String sn = "%" + fuzzy + "%";
            return queryTicketCursor(selection, new String[]{timeStr, "10", "15", "12", sn, sn, sn, sn});
        }
    }

    /**
     * 获取所有未反结账的单据
     */
    public Cursor queryPendingNotReversedCursor(String fuzzy, long ticketGroupUid, boolean allTime) {
        // Same selection logic as queryPendingCursor with reversed=0 added to every branch, so
        // reversed rows do not appear in either the plain or the search listing.
        String timeThreshold = DateUtil.getDateTimeAfterDays(getTicketSaveDays());
        if (TextUtils.isEmpty(fuzzy)) {
            String selection = "reversed=? AND datetime>=? AND sn NOT LIKE '%9999' AND sentState NOT IN (?,?,?)";
            if (ticketGroupUid != 0) {
                selection = "reversed=? AND datetime>=? AND sn NOT LIKE '%9999' AND ticketGroupUid=" + ticketGroupUid + " AND sentState NOT IN (?,?,?)";
            }
            return queryTicketCursor(selection, new String[]{"0", timeThreshold, "10", "15", "12"});
        } else {
            String timeStr = "1970-01-01 00:00:00";
            if (allTime) {
                timeStr = timeThreshold;
            }
            String selection = "reversed=? AND datetime>=? AND sentState NOT IN (?,?,?) AND (sn like ? OR webOrderNo like ? OR customerNumber like ? OR customerTel like ?)";
            String sn = "%" + fuzzy + "%";
            return queryTicketCursor(selection, new String[]{"0", timeStr, "10", "15", "12", sn, sn, sn, sn});
        }
    }


    /**
     * 补单：仅处理本地状态为15的单据，更新其状态，并在交班后产生的单据计入当前交班统计
     */
    public synchronized boolean supplementTicket(boolean isManual, Ticket ticket, List<SdkTicketItem>
            promotionPassProducts) {
        // Acts only when a row with this uid is in sentState 15; otherwise nothing is written and
        // false is returned. It copies remark, sentState and any non-empty order numbers from the
        // given ticket and logs who triggered it. It then resets this ticket's created coupons
        // from sendState 3 to 0. When the ticket is newer than the current login, it adds the
        // ticket to the shift statistics and adjusts stock. Manual runs also trigger an upload.
        SdkTicket sdkTicket = ticket.getSdkTicket();
        if (existsTicketWithState(sdkTicket.getUid(), 15)) {
            ContentValues cv = new ContentValues();
            cv.put("remark", ticket.getRemark());
            cv.put("sentState", ticket.getSentState());
            // Empty order numbers are left out so they do not overwrite values already on the row.
            if (!TextUtils.isEmpty(ticket.getLocalOrderNo())) {
                cv.put("localOrderNo", ticket.getLocalOrderNo());
            }
            if (!TextUtils.isEmpty(ticket.getExternalOrderNo())) {
                cv.put("externalOrderNo", ticket.getExternalOrderNo());
            }

            String where = "uid=?";
            // update returns the number of rows changed, and any result other than -1 counts as
            // success here, including 0.
            if (-1 != database.update("ticket", cv, where, new String[]{sdkTicket.getUid() + ""})) {
                if (isManual) {
                    String cashierJobNumber = "";
                    if (RamStatic.cashierData != null && RamStatic.cashierData.getLoginCashier() != null) {
                        cashierJobNumber = RamStatic.cashierData.getLoginCashier().getJobNumber();
                    }
                    AppLogger.getInstance().logMessage("收银员 " + cashierJobNumber + " " +
                            "手动补单" +
                            " sn：" + ticket.getSdkTicket().getSn());
                } else {
                    AppLogger.getInstance().logMessage("后台轮询自动补单" +
                            " sn：" + ticket.getSdkTicket().getSn());
                }
                // Created coupons for this ticket in sendState 3 are put back to 0 and saved one
                // by one through CreateCouponTable.
                List<SdkCreateCoupon> sdkCreateCoupons = CreateCouponTable.getInstance().queryCoupons("ticketUid=? AND " +
                        "sendState==?", new String[]{sdkTicket.getUid() + "", "3"});
                if (ListUtil.isNotEmpty(sdkCreateCoupons)) {
                    for (SdkCreateCoupon coupon : sdkCreateCoupons) {
                        coupon.setSendState(0);
                        CreateCouponTable.getInstance().saveCoupon(coupon);
                    }
                }

                if (RamStatic.cashierData != null) {
                    String ticketDate = RamStatic.cashierData.getLoginDatetime();
                    String ticketDate2 = sdkTicket.getDatetime();
                    AppLogger.getInstance().logMessage("最近一次交班时间：" + ticketDate + ",补单单据时间：" + ticketDate2);
                    // The comparison is lexicographic on the two date-time strings, which orders
                    // them chronologically only when both use the same fixed-width format; the
                    // ticket joins the shift only when it is strictly later than the login time.
                    if (!TextUtils.isEmpty(ticketDate) && !TextUtils.isEmpty(ticketDate2) && ticketDate
                            .compareTo(ticketDate2) < 0) {
                        BigDecimal ticketAmount = sdkTicket.getTotalAmount();
                        // Refund codes 1 and 3 count as refunds for the shift data, and stock is
                        // adjusted with !isRefund, so a refund moves stock the other way.
                        boolean isRefund = sdkTicket.getRefund() == 3 || sdkTicket.getRefund() == 1;
                        RamStatic.cashierData.saveReceiptData(false, isRefund, ticketAmount, ticket.getSdkTicketpayments(), sdkTicket.getWebOrderNo(), sdkTicket.getTaxFee(), sdkTicket.getServiceFee(), CheckoutTicket
                                .getPromotionPassProductDatasByItems(promotionPassProducts), sdkTicket.getUid(), ticket.getOrderSource(), ticket.getSurchargeAmount());

                        AppLogger.getInstance().logMessage("补单单据加入当前交班统计中" + " sn：" + sdkTicket.getSn());

                        TicketSyncHelper.updateTicketItemStock(promotionPassProducts, !isRefund);

                    }
                }
                // Only manual supplements trigger DataUploader; background ones do not trigger it
                // here.
                if (isManual) {
                    DataUploader.triggerUpload();
                }
                return true;
            }
        }

        return false;
    }


    /**
     * 查询单据
     */
    public List<Ticket> queryTickets(String where, String[] whereArgs) {
        // Selects every column with no ordering or limit and builds full Ticket objects through
        // readTickets, so each row costs several related-table queries.
        Cursor cursor = database.query("ticket", null, where, whereArgs, null, null, null);
        return readTickets(cursor);
    }

    /**
     * 查询前limit条单据
     */
    public List<Ticket> queryRecentTickets(String where, String[] whereArgs) {
        // Caps the result at 10 rows when auto sync is enabled and 100 otherwise, newest first;
        // for one appType value, rows are ordered by sentState descending before datetime. Uses
        // the lighter readTicketList, so cashier, customer and card data are not loaded.
        String limit = config.AppSettings.enableAutoSync ? "10" : "100";
        String orderBy = "datetime desc";
        if (config.AppSettings.appType.equals("landiERP")) {
            orderBy = "sentState desc, datetime desc";
        }
        Cursor cursor = database.query("ticket", null, where, whereArgs, null, null, orderBy, limit);
        return readTicketList(cursor);
    }


    /**
     * 查询小票表
     */
    public Cursor queryTicketCursor(String where, String[] whereArgs) {
        // A null limit means no LIMIT clause, so without auto sync every matching row is returned.
        String limit = config.AppSettings.enableAutoSync ? "10" : null;
        return queryTicketSummaries(where, whereArgs, limit);
    }

    /**
     * Puts uploadCount back to 0 for rows in sentState 1 or 6. countTicketsBySentState ignores
     * rows with uploadCount of 10 or more, so this makes such rows count again.
     */
    public void resetUploadCount() {
        final ContentValues updateValues = new ContentValues();
        updateValues.put("uploadCount", 0);
        String where = "(sentState=? OR sentState=?) AND uploadCount<>0";
        database.update("ticket", updateValues, where, new String[]{"1", "6"});
    }

    /**
     * 获取最近的1张单据
     */
    public Ticket getLatestTicket() {
        // Returns the newest row by datetime text, or null when the table is empty; the cursor is
        // closed here.
        final Cursor cursor = database.query("ticket", null, null, null, null, null, "datetime desc", "1");
        Ticket ticket = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ticket = readTicket(cursor);
            }
            cursor.close();
        }
        return ticket;
    }

    /**
     * Overwrites the balance log text of the row with this uid; no row changes when the uid is
     * unknown.
     */
    public synchronized void updateCustomerBalanceLog(long ticketUid, String log) {
        ContentValues values = new ContentValues();
        values.put("customerBalanceUsedLog", log);

        final String where = "uid=?";
        database.update("ticket", values, where, new String[]{ticketUid + ""});
    }

    /**
     * 更新上传数量
     */
    public synchronized void updateUploadCount(long uid, int uploadCount) {
        final ContentValues values = new ContentValues();
        values.put("uploadCount", uploadCount);

        final String where = "uid=?";
        database.update("ticket", values, where, new String[] {uid + ""});
    }

    /**
     * 按uid更新单据状态和上传次数
     */
    public synchronized void updateSentState(long uid, int sentState, int uploadCount) {
        // The logged result is the number of rows changed, which is 0 when no row has this uid.
        final ContentValues values = new ContentValues();
        values.put("sentState", sentState);
        values.put("uploadCount", uploadCount);

        final String where = "uid=?";
        int res = database.update("ticket", values, where, new String[]{uid + ""});
        AppLogger.getInstance().logMessage("单据状态修改 ticketUid = " + uid + "，新状态 = " + sentState + ",结果 = " + res);
    }

    /**
     * 按sn更新单据状态和上传次数
     */
    public synchronized void updateSentStateBySn(SdkTicketAdd ticketAdd, int sentState, int uploadCount) {
        // Matches by sn, so every row sharing that sn gets the same state and count.
        final ContentValues values = new ContentValues();
        values.put("sentState", sentState);
        values.put("uploadCount", uploadCount);
        final String where = "sn=?";
        database.update("ticket", values, where, new String[]{ticketAdd.getSn()});
    }


    /**
     * 批量更新单据状态和上传次数
     */
    public synchronized void batchUpdateSentState(List<SdkTicketAdd> ticketAdds, int sentState, int uploadCount) {
        // Runs all updates inside one transaction. setTransactionSuccessful is reached only if
        // every update completed without throwing, and endTransaction in finally then commits, or
        // rolls back otherwise. A null or empty list does nothing.
        if (ListUtil.isNotEmpty(ticketAdds)) {
            try {
                //启事务
                database.beginTransaction();
                for (SdkTicketAdd ticketAdd : ticketAdds) {
                    final ContentValues values = new ContentValues();
                    values.put("sentState", sentState);
                    values.put("uploadCount", uploadCount);
                    final String where = "sn=?";
                    int res = database.update("ticket", values, where, new String[]{ticketAdd.getSn()});
                    Logger2.info("xyzll sn==", ticketAdd.getSn());
                    Logger2.info("xyzll res==", res);
                }
                //事务成功
                database.setTransactionSuccessful();
            } finally {
                //关闭事务
                database.endTransaction();
            }
        }
    }

    /**
     * 判断本地单据是否存在
     */
    public boolean existsSn(String sn) {
        // Fetches at most one id for the sn and reports whether any row came back; a null cursor
        // counts as absent.
        final Cursor cursor = database.query("ticket", new String[]{"id"}, "sn=?", new
                String[]{sn}, null, null, null, "1");
        boolean res = false;
        if (cursor != null) {
            res = cursor.getCount() > 0;
            cursor.close();
        }

        return res;
    }

    /**
     * Returns the number of rows changed, so 0 tells the caller that no ticket had this uid.
     */
    public synchronized int updateCashCouponPaySummary(long uid, CashCouponPaySummary cashCouponPaySummary) {
        final ContentValues values = new ContentValues();
        values.put("cashCouponPaySummary", gson.toJson(cashCouponPaySummary));

        final String where = "uid=?";
        return database.update("ticket", values, where, new String[]{uid + ""});
    }

    /**
     * Only non-empty arguments are written, so passing null or "" keeps the stored value instead
     * of clearing it.
     */
    public synchronized void updateOrderNos(long uid, String localOrderNo, String externalOrderNo, String remarks) {
        final ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(localOrderNo)) {
            values.put("localOrderNo", localOrderNo);
        }
        if (!TextUtils.isEmpty(externalOrderNo)) {
            values.put("externalOrderNo", externalOrderNo);
        }
        if (!TextUtils.isEmpty(remarks)) {
            values.put("remark", remarks);
        }
        final String where = "uid=?";
        database.update("ticket", values, where, new String[]{uid + ""});
    }

    /**
     * 删除超过保存天数、且状态为0、2或4的销售单
     */
    public void deleteExpiredTickets() {
        // Deletes tickets older than the retention window whose sentState is 0, 2 or 4, together
        // with their ticketitem and subsidyticket rows. The child deletes run first because their
        // subquery finds the expired tickets in the ticket table; deleting the tickets first would
        // leave that subquery empty and the child rows behind.
        int ticketSaveTimeValue = getTicketSaveDays();
        Logger2.info("pqr---->ticketSaveTimeValue=" + ticketSaveTimeValue);
        // Example: with -7 the cutoff is 00:00:00 on the day seven days ago, so a ticket from
        // later on that day is kept.
        String dateText = DateUtil.getDateStringAfterDays(ticketSaveTimeValue);
        // The date is embedded in the SQL text here but bound as an argument in the ticket delete
        // below; both use the same cutoff string.
        String whereClause = " ticketUid IN (SELECT uid FROM ticket WHERE datetime<'" + dateText
                + " 00:00:00' AND (sentState=0 OR sentState=2 OR sentState=4))";
        //删除销售单产品
        database.delete("ticketitem", whereClause, null);
        database.delete("subsidyticket", whereClause, null);

        //删除销售单
        whereClause = "datetime<? AND (sentState=? OR sentState=? OR sentState=?)";
        database.delete("ticket", whereClause, new String[]{dateText + " 00:00:00", String.valueOf(0),
                String.valueOf(2), String.valueOf(4)});
    }

    /**
     * 创建单据表
     */
    public boolean createTables() {
        // Refreshes the handle first, then hands table creation to app.db.TicketDao, a different
        // class with the same simple name, and returns its result.
        database = DatabaseHelper.getDatabase();
        return app.db.TicketDao.getInstance().createTable();
    }

    /**
     * 删除单据
     */
    public synchronized void deleteTicket(final Ticket ticket) {
        // The ticket row is removed by sn, while its items are removed by ticket uid.
        final String where1 = "sn=?";
        database.delete("ticket", where1, new String[]{ticket.getSdkTicket().getSn()});

        final String where2 = "ticketUid=?";
        database.delete("ticketitem", where2, new String[]{ticket.getSdkTicket().getUid() + ""});
    }

    /**
     * Overwrites the row with this uid using every column buildTicketValues produces, so the row
     * mirrors the in-memory ticket apart from the conditional columns that builder leaves out when
     * empty.
     */
    public synchronized void updateTicket(final Ticket ticket) {
        final SdkTicket sdkTicket = ticket.getSdkTicket();
        Logger2.info("RRRRR editData, uid = " + sdkTicket.getUid());
        Logger2.info("DDDDDD NNNN state = " + ticket.getSentState());
        ContentValues values = buildTicketValues(ticket);
        if (ListUtil.isNotEmpty(ticket.getAppointmentUids())) {
            values.put("appointmentUids", gson.toJson(ticket.getAppointmentUids()));
        }
        final String where = "uid=?";
        database.update("ticket", values, where, new String[]{sdkTicket.getUid() + ""});
    }

    /**
     * Touches only totalAmount, takeMoney and gratuity and leaves every other column as stored, so
     * it is lighter than updateTicket when only these amounts change.
     */
    public synchronized void updateAmounts(final Ticket ticket) {
        final SdkTicket sdkTicket = ticket.getSdkTicket();
        Logger2.info("RRRRR editData, uid = " + sdkTicket.getUid());

        ContentValues values = new ContentValues();
        values.put("totalAmount", AmountUtils.formatQuantity(sdkTicket.getTotalAmount()));
        values.put("takeMoney", AmountUtils.formatQuantity(ticket.getTakeMoney()));
        values.put("gratuity", AmountUtils.formatQuantity(sdkTicket.getGratuity()));

        final String where = "uid=?";
        database.update("ticket", values, where, new String[]{sdkTicket.getUid() + ""});
    }

    /**
     * 获取单据关联的预约uid
     *
     * @param ticketUid 单据uid
     */
    @Nullable
    public List<Long> getAppointmentUids(long ticketUid) {
        // Returns null when no row has this uid or its appointmentUids column is empty; otherwise
        // it returns the decoded list.
        final Cursor cursor = database.query("ticket", new String[]{"appointmentUids"}, "uid=?", new String[]{ticketUid + ""},
                null, null, null, "1");
        List<Long> appointmentUids = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String appointmentUidsListString = cursor.getString(0);
                if (StringUtil2.hasText(appointmentUidsListString)) {
                    appointmentUids = gson.fromJson(appointmentUidsListString, new TypeToken<List<Long>>() {
                    }.getType());
                }
            }

            cursor.close();
        }

        return appointmentUids;
    }

    /**
     * 查询所有有定金的单据
     *
     * @return ticketUid集合
     */
    public List<Long> getDepositTicketUids() {
        // Returns null outside special mode, so callers must tell null apart from an empty list.
        // In special mode it collects each ticketUid that has at least one ticketitem with
        // depositQuantity above 0, with NULL treated as 0; DISTINCT keeps one entry per ticket.
        List<Long> res = null;
        if (RamStatic.isSpecialMode()) {
            res = new ArrayList<>();
            final Cursor cursor = database.rawQuery("select DISTINCT ti.ticketUid from ticketitem ti where IFNULL(ti.depositQuantity, 0) > 0", null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        res.add(cursor.getLong(0));
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }
        }
        return res;
    }

    public synchronized int countTicketsBySentState(int sentState) {
        // Counts by fetching ids and taking the cursor row count; rows with uploadCount of 10 or
        // more are left out.
        String where = "sentState=? AND uploadCount<10";
        Cursor cursor = database.query("ticket", new String[]{"id"}, where, new String[]{sentState + ""}, null, null, null);
        int res = 0;
        if (cursor != null) {
            res = cursor.getCount();
            cursor.close();
            Logger2.info("getTicketConut = ", res);
        }

        return res;
    }

    /**
     * Collects rows in sentState 12, 6 or 1. Integer.MAX_VALUE is positive, so queryTicketAdds
     * turns it into a LIMIT of that size.
     */
    public List<SdkTicketAdd> getUnsentTicketAdds() {
        String where = "sentState=? or sentState=? or sentState=?";
        String[] whereArgs = {"12", "6", "1"};
        return queryTicketAdds(where, whereArgs, Integer.MAX_VALUE);
    }

    /**
     * Counts rows in sentState 15 whose datetime lies within both bounds inclusive, and returns 0
     * when either bound is empty. The summary cursor is used with no limit.
     */
    public int countTicketsInRange(String beginDatetime, String endDatetime) {
        int res = 0;
        if (!TextUtils.isEmpty(beginDatetime) && !TextUtils.isEmpty(endDatetime)) {
            String where = "datetime>=? AND datetime<=? AND sentState==?";
            String[] whereArgs = {beginDatetime, endDatetime, "15"};
            Cursor cursor = queryTicketSummaries(where, whereArgs, null);
            if (cursor != null) {
                res = cursor.getCount();
                cursor.close();
            }
        }

        return res;
    }

    /**
     * 根据收银员和日期范围查询订单，返回该时间段下，该用户触发的所有优惠统计信息
     *
     * @param cashierUid    收银员uid
     * @param beginDatetime 开始时间
     * @param endDatetime   结束时间，为空时使用默认结束时间
     * @return 优惠统计列表
     */
    public List<PromotionSummary> getPromotionSummaries(long cashierUid, String beginDatetime, String endDatetime) {
        // Aggregates discounted ticket items per promotion name for one cashier over
        // [beginDatetime, endDatetime), skipping reversed tickets and items whose discountTypes is
        // NULL, empty, [] or ["NONE"]. Each item adds its amount and quantity to every name in its
        // list, and a name's receipt count grows once per distinct ticket. Example: a ticket with
        // refund 1 and one item of amount 10, quantity 2 and types ["A","B"] adds -10 and -2 to
        // both A and B, each counting the ticket once.
        List<PromotionSummary> res = new ArrayList<>(14);

        // A missing end defaults to the current date-time.
        if (TextUtils.isEmpty(endDatetime)) {
            endDatetime = DateUtil.getCurrentDateTime();
        }

        // 查询该user在时间范围内的所有订单，并且订单没有被反结账的
        String selection = "t.cashierUid=? AND t.reversed=0 AND t.datetime>=? AND t.datetime<?" +
                " AND (ti.discountTypes IS NOT NULL AND ti.discountTypes<>'' AND ti.discountTypes<>'[]'" +
                " AND ti.discountTypes<>'[\"NONE\"]')";
        String[] selectionArgs = {cashierUid + "", beginDatetime, endDatetime};
        // Joining ticketitem gives one cursor row per discounted item, so a ticket appears as many
        // times as it has such items.
        String tables = "ticket t JOIN ticketitem ti ON t.uid=ti.ticketUid";
        String[] columns = {"t.uid", "t.reversed", "t.refund", "ti.totalAmount", "ti.quantity", "ti.discountTypes"};

        Cursor cursor = database.query(tables, columns, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                Type type = new TypeToken<List<String>>() {
                }.getType();
                while (!cursor.isAfterLast()) {

                    long ticketUid = cursor.getLong(0);
                    int reversed = cursor.getInt(1);
                    int refund = cursor.getInt(2);
                    BigDecimal amount = AmountUtils.parseDecimalOrZero(cursor.getString(3));
                    BigDecimal quantity = AmountUtils.parseDecimalOrZero(cursor.getString(4));
                    String discountTypesJson = cursor.getString(5);

                    List<String> discountTypesList = gson.fromJson(discountTypesJson, type);
                    if (ListUtil.isNotEmpty(discountTypesList)) {
                        // 反结账或退款的单据，金额和数量取负
                        if ((reversed + refund) % 2 == 1) {
                            // The sign flips when (reversed + refund) is odd; since the selection
                            // already requires reversed=0, this comes down to an odd refund value
                            // such as 1 or 3.
                            amount = amount.negate();
                            quantity = quantity.negate();
                        }
                        for (String discountType : discountTypesList) {
                            PromotionSummary tmp = new PromotionSummary();
                            tmp.setPromotionName(discountType);
                            // indexOf compares with PromotionSummary.equals against a fresh object
                            // holding only the name, which is how an existing summary for the same
                            // promotion is looked up.
                            int index = res.indexOf(tmp);
                            // 新增summary
                            if (index == -1) {
                                tmp.setAmount(amount);
                                tmp.setItemQty(quantity);
                                tmp.setReceiptCnt(1);
                                tmp.getReceiptUids().add(ticketUid);

                                res.add(tmp);
                            } else {
                                // update the summary in index
                                PromotionSummary summary = res.get(index);
                                summary.setAmount(summary.getAmount().add(amount));
                                summary.setItemQty(summary.getItemQty().add(quantity));

                                // receiptUids keeps the distinct tickets per summary, so a second
                                // discounted item from the same ticket adds amount and quantity
                                // but does not raise the receipt count.
                                List<Long> receiptUids = summary.getReceiptUids();
                                // 去重
                                if (!receiptUids.contains(ticketUid)) {
                                    receiptUids.add(ticketUid);
                                    // 更新单据数量
                                    summary.setReceiptCnt(summary.getReceiptCnt() + 1);
                                }
                            }
                        }
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return res;
    }

    public synchronized int countReverseTickets() {
        // Counts rows with reversed=1 in sentState 8 or 5 by fetching ids and taking the cursor
        // row count.
        String where = "reversed=? AND (sentState=? OR sentState=?)";
        Cursor cursor = database.query("ticket", new String[]{"id"}, where, new String[]{"1", "8", "5"}, null, null, null);
        int res = 0;
        if (cursor != null) {
            res = cursor.getCount();
            cursor.close();
            Logger2.info("getReverseTicketCount = ", res);
        }

        return res;
    }

    /**
     * Builds SdkTicketAdd payloads from full ticket rows, and a limit of 0 or less means no LIMIT.
     * For each row it rebuilds table information from the tables JSON or markNo, takes coupon fees
     * out of payments and totals, and merges shopping-card costs by card uid. It then attaches
     * prepaid costs, subsidies and the decoded JSON columns. Columns are read by fixed position as
     * in readTicket, so the query selects every column.
     */
    public List<SdkTicketAdd> queryTicketAdds(String where, String[] whereArgs, int limit) {
        List<SdkTicketAdd> ticketAdds = new LinkedList<SdkTicketAdd>();
        String limitStr = null;
        if (limit > 0) {
            limitStr = String.valueOf(limit);
        }

        Cursor cursor = database.query("ticket", null, where, whereArgs, null, null, null, limitStr);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long _id = cursor.getLong(1);
                    long uid = cursor.getLong(2);
                    int deliveryId = cursor.getInt(3);
                    String sn = cursor.getString(4);
                    String datetime = cursor.getString(5);
                    // The base amounts tolerate empty text through parseDecimalOrZero, but taxFee,
                    // serviceFee, shippingFee, gratuity, creditAmount and customerRewardPoint
                    // below use the BigDecimal constructor and must hold numeric text.
                    BigDecimal totalAmount = AmountUtils.parseDecimalOrZero(cursor.getString(6));
                    BigDecimal totalProfit = AmountUtils.parseDecimalOrZero(cursor.getString(7));
                    BigDecimal discount = AmountUtils.parseDecimalOrZero(cursor.getString(8));
                    BigDecimal rounding = AmountUtils.parseDecimalOrZero(cursor.getString(9));
                    String payMethod = cursor.getString(10);
                    int reversed = cursor.getInt(11);
                    int locked = cursor.getInt(12);
                    int refund = cursor.getInt(13);
                    long cashierUid = cursor.getLong(14);
                    long customerUid = cursor.getLong(15);
                    BigDecimal takeMoney = AmountUtils.parseDecimalOrZero(cursor.getString(16));
                    BigDecimal changeMoney = AmountUtils.parseDecimalOrZero(cursor.getString(17));
                    BigDecimal customerMoney = AmountUtils.parseDecimalOrZero(cursor.getString(18));
                    BigDecimal customerPoint = AmountUtils.parseDecimalOrZero(cursor.getString(19));
                    String webOrderNo = cursor.getString(22);
                    String lakalaOrderNo = cursor.getString(23);
                    String remark = cursor.getString(24);
                    long sellTicketUid = cursor.getLong(25);
                    int alreadyCalculatePointToMoney = cursor.getInt(26);
                    BigDecimal taxFee = new BigDecimal(cursor.getString(34));
                    BigDecimal serviceFee = new BigDecimal(cursor.getString(35));
                    String json = cursor.getString(38);

                    SdkGuider sdkGuider = null;
                    if (StringUtil2.hasText(json)) {
                        sdkGuider = gson.fromJson(json, SdkGuider.class);
                    }
                    String saleGuiderListJson = cursor.getString(cursor.getColumnIndex("saleGuiderList"));
                    Integer peopleNum = cursor.isNull(36) ? null : cursor.getInt(36);
                    Integer spendOutStore = cursor.isNull(37) ? null : cursor.getInt(37);

                    String userTicketTagUids = cursor.getString(39);
                    String surchargeAmount = cursor.getString(40);
                    int melveRelType = cursor.getInt(cursor.getColumnIndex("melveRelType"));
                    long warehouseUserId = cursor.getLong(cursor.getColumnIndex("warehouseUserId"));
                    String warehouseUserName = cursor.getString(cursor.getColumnIndex("warehouseUserName"));
                    String externalorderno = cursor.getString(cursor.getColumnIndex("externalOrderNo"));
                    String localOrderNo = cursor.getString(cursor.getColumnIndex("localOrderNo"));
                    BigDecimal shippingFee = new BigDecimal(cursor.getString(cursor.getColumnIndex("shippingFee")));
                    String vallaDorTempUidsJson = cursor.getString(cursor.getColumnIndex("vallaDorTempUids"));
                    BigDecimal gratuity = new BigDecimal(cursor.getString(cursor.getColumnIndex("gratuity")));
                    BigDecimal creditAmount = new BigDecimal(cursor.getString(cursor.getColumnIndex("creditAmount")));
                    //单据上传次数
                    int uploadCount = cursor.getInt(cursor.getColumnIndex("uploadCount"));
                    //单据产生积分
                    BigDecimal ticketPoint = new BigDecimal(cursor.getString(cursor.getColumnIndex("customerRewardPoint")));

                    // getInt is boxed straight into Integer, so a NULL column arrives as 0 here,
                    // not as null.
                    Integer notNeedRewardPoint = cursor.getInt(cursor.getColumnIndex("notNeedRewardPoint"));

                    // 是否自助收银
                    int isSelfCashiering = cursor.getInt(cursor.getColumnIndex("isSelfCashiering"));

                    // 自助收银订单uid
                    Long selfServiceOrderId = cursor.getLong(cursor.getColumnIndex("selfServiceOrderId"));

                    String hangDatetime = cursor.getString(cursor.getColumnIndex("hangDatetime"));

                    // 餐台
                    List<TicketOnTable> ticketOnTables = new ArrayList<>();
                    TicketOnTable ticketOnTable = null;
                    String markNO = cursor.getString(32);
                    String tables = cursor.getString(33);
                    // Example: tables T1 and T2 in an area named Hall give a main TicketOnTable
                    // with T1's uid, name, number and area, and card number "Hall T1 T2". They
                    // also give two details, each with tableQuantity 2, finish time set to the
                    // ticket datetime and opening time set to hangDatetime.
                    if (StringUtil2.hasText(tables) && !"[]".equals(tables)) {
                        Type sdkRestaurantTableType = new TypeToken<List<SdkRestaurantTable>>() {
                        }.getType();
                        List<SdkRestaurantTable> sdkRestaurantTables = gson.fromJson(tables, sdkRestaurantTableType);

                        if (ListUtil.isNotEmpty(sdkRestaurantTables)) {
                            ticketOnTable = new TicketOnTable();
                            SdkRestaurantTable sdkRestaurantTable = sdkRestaurantTables.get(0);
                            ticketOnTable.setTableUid(sdkRestaurantTable.getUid());
                            ticketOnTable.setTableName(sdkRestaurantTable.getName());
                            ticketOnTable.setTableNumber(sdkRestaurantTable.getNumber());
                            ticketOnTable.setTableAreaUid(sdkRestaurantTable.getRestaurantAreaUid());
                            StringBuilder sb = new StringBuilder(32);
                            sb.append(sdkRestaurantTable.getRestaurantAreaName()).append(' ');
                            for (SdkRestaurantTable table : sdkRestaurantTables) {
                                sb.append(table.getName()).append(' ');

                                TicketOnTable detail = new TicketOnTable();
                                detail.setTableUid(table.getUid());
                                detail.setTableNumber(table.getNumber());
                                detail.setTableName(table.getName());
                                detail.setTableAreaUid(table.getRestaurantAreaUid());
                                detail.setFinishedTime(datetime);
                                detail.setOpeningTime(hangDatetime);
                                detail.setTableQuantity(sdkRestaurantTables.size());
                                ticketOnTables.add(detail);
                            }

                            // Every table name is followed by a space, so this strips the last
                            // trailing one.
                            if (sb.length() > 0) {
                                sb.deleteCharAt(sb.length() - 1);
                            }
                            ticketOnTable.setDetails(ticketOnTables);
                            ticketOnTable.setTableCardNo(sb.toString());
                            ticketOnTable.setFinishedTime(datetime);
                        }
                    } else if (StringUtil2.hasText(markNO) && !markNO.equals("0")) {
                        // With no usable tables JSON, a markNo other than empty or "0" still
                        // yields a TicketOnTable carrying only the card number.
                        ticketOnTable = new TicketOnTable();
                        ticketOnTable.setTableCardNo(markNO);
                    }

                    BigDecimal appliedMoneyFromCustomerPoint = new BigDecimal(cursor.getString(31));

                    // 是否整单退款
                    int isWholeTicketRefundIndex = cursor.getColumnIndex("isWholeTicketRefund");
                    // Null when the column is missing; otherwise the stored int.
                    Integer isWholeTicketRefund = isWholeTicketRefundIndex != -1 ? cursor.getInt(isWholeTicketRefundIndex) : null;

                    int packgeFeeIndex = cursor.getColumnIndex("packageFee");
                    BigDecimal packageFee = null;
                    if (packgeFeeIndex != -1) {
                        String packgeFeeStr = cursor.getString(packgeFeeIndex);
                        if (!TextUtils.isEmpty(packgeFeeStr)) {
                            packageFee = AmountUtils.parseDecimalOrZero(packgeFeeStr);
                        }
                    }

                    // Each stored SdkProductOrderPackage is converted to an SdkTicketAddItem; the
                    // list stays null when the column is missing or empty.
                    List<SdkTicketAddItem> ticketPackageItems = null;
                    int productOrderPackagesIndex = cursor.getColumnIndex("productOrderPackages");
                    if (productOrderPackagesIndex != -1) {
                        String productOrderPackagesString = cursor.getString(productOrderPackagesIndex);
                        if (!TextUtils.isEmpty(productOrderPackagesString)) {
                            ticketPackageItems = new ArrayList<>();
                            Type type = new TypeToken<List<SdkProductOrderPackage>>() {
                            }.getType();
                            List<SdkProductOrderPackage> sdkProductOrderPackages = JsonUtil.getGson().fromJson(productOrderPackagesString, type);
                            for (SdkProductOrderPackage productOrderPackage : sdkProductOrderPackages) {
                                ticketPackageItems.add(productOrderPackage.SdkProductOrderPackage2SdkTicketAddItem());
                            }
                        }
                    }
                    long ticketGroupUid = cursor.getLong(cursor.getColumnIndex("ticketGroupUid"));

                    int tableQuantityIndex = cursor.getColumnIndex("tableQuantity");
                    // Null when the column is absent or NULL; it is copied onto ticketOnTable
                    // further down.
                    Integer tableQuantity = (tableQuantityIndex > -1 && !cursor.isNull(tableQuantityIndex)) ? cursor.getInt(tableQuantityIndex) : null;
                    // 是否所有商品都已退款
                    int allProductHasRefundIndex = cursor.getColumnIndex("allProductHasRefund");
                    Integer allProductHasRefund = (allProductHasRefundIndex != -1 ? cursor.getInt(allProductHasRefundIndex) : null);

                    final SdkTicketAdd ticketAdd = new SdkTicketAdd();
                    ticketAdd.setUid(uid);
                    ticketAdd.setSn(sn);
                    ticketAdd.setDatetime(datetime);
                    ticketAdd.setTotalAmount(totalAmount);
                    ticketAdd.setTotalProfit(totalProfit);
                    ticketAdd.setDiscount(discount);
                    ticketAdd.setRounding(rounding);
                    ticketAdd.setReversed(reversed);
                    ticketAdd.setLocked(locked);
                    ticketAdd.setRefund(refund);
                    ticketAdd.setCashierUid(cashierUid);
                    ticketAdd.setCustomerUid(customerUid);
                    ticketAdd.setWebOrderNo(webOrderNo);
                    ticketAdd.setSellTicketUid(sellTicketUid);
                    ticketAdd.setAlreadyCalculatePointToMoney(alreadyCalculatePointToMoney);
                    ticketAdd.setCustomerMoney(customerMoney);
                    ticketAdd.setCustomerPoint(customerPoint);
                    ticketAdd.setRemark(remark);
                    ticketAdd.setTaxFee(taxFee);
                    ticketAdd.setServiceFee(serviceFee);
                    ticketAdd.setPeopleNum(peopleNum);
                    ticketAdd.setSpendOutStore(spendOutStore);
                    ticketAdd.setTicketOnTable(ticketOnTable);
                    ticketAdd.setMoneyFromCustomerPoint(appliedMoneyFromCustomerPoint);

                    // Shipping is attached when it is non-zero or for one particular appType, and
                    // shippingFeeOrign is added only when it is also non-zero; otherwise both stay
                    // unset on the payload.
                    if(shippingFee.compareTo(BigDecimal.ZERO) != 0 || "guoquanSelfRetail".equals(config.AppSettings.appType)) {
                        ticketAdd.setShippingFee(shippingFee);
                        final BigDecimal shippingFeeOrign = AmountUtils.parseDecimalOrZero(cursor.getString(cursor.getColumnIndex("shippingFeeOrign")));
                        if(shippingFeeOrign.compareTo(BigDecimal.ZERO) != 0) {
                            ticketAdd.setShippingFeeOrign(shippingFeeOrign);
                        }
                    }
                    ticketAdd.setGratuity(gratuity);
                    ticketAdd.setCreditAmount(creditAmount);
                    ticketAdd.setIsWholeTicketRefund(isWholeTicketRefund);
                    if (sdkGuider != null) {
                        ticketAdd.setGuiderUid(sdkGuider.getUid());
                    }
                    if (StringUtil2.hasText(saleGuiderListJson)) {
                        Type saleGuiderListType = new TypeToken<ArrayList<SdkSaleGuider>>() {
                        }.getType();
                        ticketAdd.setSaleGuiderList(gson.fromJson(saleGuiderListJson, saleGuiderListType));
                    }
                    if (!TextUtils.isEmpty(externalorderno)) {
                        ticketAdd.setExternalOrderNo(externalorderno);
                    }
                    if (!TextUtils.isEmpty(localOrderNo)) {
                        ticketAdd.setLocalOrderNo(localOrderNo);
                    }

                    // Payments are adjusted in place before being attached. Example: payment A of
                    // 50 with coupon fee 5 and payment B of 30 with coupon fee 3, both flagged
                    // isNeedDeductWxCouponFee, become 45 and 27. The running fee reaches 8, and
                    // WechatCouponFee is rebuilt after each payment, so it ends holding 8. A
                    // totalAmount of 100 is then sent as 92, with totalProfit also lowered by 8.
                    List<SdkTicketPayment> sdkTicketPayments = PaymentTable.getInstance().queryPayments("sn=?", new String[]{sn});
                    BigDecimal wechatCouponFeeTotal = BigDecimal.ZERO;
                    for (SdkTicketPayment payment : sdkTicketPayments) {
                        // A code of 0 is turned into null, which also excludes that payment from
                        // the deduction test just below.
                        if (payment.getPayMethodCode() != null && payment.getPayMethodCode() == 0) {
                            payment.setPayMethodCode(null);
                        }
                        if (payment.getPayMethodCode() != null && payment.isNeedDeductWxCouponFee() && payment.getCouponFee()
                                != null) {
                            payment.setAmount(payment.getAmount().subtract(payment.getCouponFee()));
                            wechatCouponFeeTotal = wechatCouponFeeTotal.add(payment.getCouponFee());
                            ticketAdd.setWechatCouponFee(new WechatCouponFee(wechatCouponFeeTotal, localOrderNo));
                        }
                    }
                    if (wechatCouponFeeTotal.compareTo(BigDecimal.ZERO) > 0) {
                        ticketAdd.setTotalAmount(totalAmount.subtract(wechatCouponFeeTotal));
                        ticketAdd.setTotalProfit(totalProfit.subtract(wechatCouponFeeTotal));
                    }

                    ticketAdd.setSdkTicketpayments(sdkTicketPayments);

                    ShoppingCardUsageDao scUsageDao = ShoppingCardUsageDao.getInstance();
                    List<ShoppingCardCost> costs = scUsageDao.queryCosts("ticketUid=?", new String[]{uid + ""});
                    // Costs sharing a card uid are merged into the first one by adding amounts.
                    // Example: uid 3 for 10, uid 3 for 5 and uid 4 for 2 become uid 3 for 15 and
                    // uid 4 for 2, and the first cost object itself is modified.
                    List<ShoppingCardCost> newCosts = new ArrayList<>(costs.size());
                    for (ShoppingCardCost cost : costs) {
                        boolean exist = false;
                        for (ShoppingCardCost newCost : newCosts) {
                            if (newCost.getUid() == cost.getUid()) {
                                newCost.setAmount(newCost.getAmount().add(cost.getAmount()));
                                exist = true;
                                break;
                            }
                        }
                        if (!exist) {
                            newCosts.add(cost);
                        }
                    }
                    ticketAdd.setShoppingCardCostList(newCosts);

                    if (StringUtil2.hasText(userTicketTagUids)) {
                        Type userTicketTagUidsType = new TypeToken<List<Long>>() {
                        }.getType();
                        List<Long> userTicketTagUidList = gson.fromJson(userTicketTagUids, userTicketTagUidsType);
                        if (ListUtil.isNotEmpty(userTicketTagUidList)) {
                            ticketAdd.setUserTicketTagUidList(userTicketTagUidList);
                        }
                    }
                    ticketAdd.setExtraCharge(AmountUtils.parseDecimalOrZero(surchargeAmount));

                    // The relation is attached only for wholesale trade, and the cast narrows
                    // warehouseUserId from long to int, keeping the low 32 bits.
                    if (IndustryChecks.isWholesaleTrade()) {
                        TicketMelveRelDto melveRel = new TicketMelveRelDto();
                        melveRel.setMelveRelType(melveRelType);
                        melveRel.setWarehouseUserId((int) warehouseUserId);
                        ticketAdd.setMelveRel(melveRel);
                    }
                    ArrayList<PrepaidCardCost> prepaidCardCostList = PrepaidCardCostDao.getInstance().query("sn=?", new String[]{sn});
                    // Set even when the query found nothing, whereas readTicket sets only a
                    // non-empty list.
                    ticketAdd.setPrepaidCardCostList(prepaidCardCostList);

                    if (StringUtil2.hasText(vallaDorTempUidsJson)) {
                        Type type = new TypeToken<List<Long>>() {
                        }.getType();
                        ticketAdd.setVallaDorTempUids(gson.fromJson(vallaDorTempUidsJson, type));
                    }

                    int ticketNextConsumptionReminderIndex = cursor.getColumnIndex("ticketNextConsumptionReminder");
                    SdkTicketNextConsumptionReminder sdkTicketNextConsumptionReminder = null;
                    if (ticketNextConsumptionReminderIndex > -1 && !cursor.isNull(ticketNextConsumptionReminderIndex)) {
                        String ticketNextConsumptionReminderJson = cursor.getString(ticketNextConsumptionReminderIndex);
                        sdkTicketNextConsumptionReminder = gson.fromJson(ticketNextConsumptionReminderJson, SdkTicketNextConsumptionReminder.class);
                    }
                    ticketAdd.setSdkTicketNextConsumptionReminder(sdkTicketNextConsumptionReminder);

                    ticketAdd.setUploadCount(uploadCount);

                    int pointExchangeRuleUserIdIndex = cursor.getColumnIndex("pointExchangeRuleUserId");
                    int pointExchangeRuleUserId = pointExchangeRuleUserIdIndex > -1 ? cursor.getInt(pointExchangeRuleUserIdIndex) : 0;

                    int pointExchangeRuleUidIndex = cursor.getColumnIndex("pointExchangeRuleUid");
                    long pointExchangeRuleUid = pointExchangeRuleUidIndex > -1 ? cursor.getLong(pointExchangeRuleUidIndex) : 0L;

                    int pointExchangeQuantityIndex = cursor.getColumnIndex("pointExchangeQuantity");
                    int pointExchangeQuantity = pointExchangeQuantityIndex > -1 ? cursor.getInt(pointExchangeQuantityIndex) : 0;

                    ticketAdd.setPointExchangeRuleUserId(pointExchangeRuleUserId);
                    ticketAdd.setPointExchangeRuleUid(pointExchangeRuleUid);
                    ticketAdd.setPointExchangeQuantity(pointExchangeQuantity);

                    String discountDetailsJson = cursor.getString(cursor.getColumnIndex("discountDetails"));
                    if (!TextUtils.isEmpty(discountDetailsJson)) {
                        ticketAdd.setDiscountDetails(gson.fromJson(discountDetailsJson, new TypeToken<ArrayList<TicketDiscountDetailDto>>() {
                        }.getType()));
                    }

                    // The reward points read from customerRewardPoint are sent through
                    // setTicketGaintPoint.
                    ticketAdd.setTicketGaintPoint(ticketPoint);

                    ArrayList<SubsidyAmount> subsidyAmounts = SubsidyTicketDb.getInstance().queryAmounts("ticketUid=?", new String[]{uid + ""});
                    if (ListUtil.isNotEmpty(subsidyAmounts)) {
                        ticketAdd.setSubsidyAmoutList(subsidyAmounts);
                    }

                    ticketAdd.setNotNeedRewardPoint(notNeedRewardPoint);

                    ticketAdd.setIsSelfCashiering(isSelfCashiering);
                    ticketAdd.setSelfServiceOrderId(selfServiceOrderId);

                    int cashCouponPaySummaryIndex = cursor.getColumnIndex("cashCouponPaySummary");
                    if (cashCouponPaySummaryIndex > -1 && !cursor.isNull(cashCouponPaySummaryIndex)) {
                        String summaryJson = cursor.getString(cashCouponPaySummaryIndex);
                        ticketAdd.setCashCouponPaySummary(gson.fromJson(summaryJson, CashCouponPaySummary.class));
                    }

                    ticketAdd.setPackageFee(packageFee);
                    ticketAdd.setTicketPackageItems(ticketPackageItems);
                    int selfServiceOrderIdsIndex = cursor.getColumnIndex("selfServiceOrderIds");
                    if (selfServiceOrderIdsIndex > -1) {
                        String selfServiceOrderIdsStr = cursor.getString(selfServiceOrderIdsIndex);
                        ticketAdd.setSelfServiceOrderIds(gson.fromJson(selfServiceOrderIdsStr, new TypeToken<Set<Long>>() {
                        }.getType()));
                    }

                    ticketAdd.setTicketGroupUid(ticketGroupUid);
                    ticketAdd.setHangDatetime(hangDatetime);

                    // The table object built above is completed only here, once hangDatetime,
                    // tableQuantity and cashierUid are known; tableQuantity may be null.
                    if (ticketOnTable != null) {
                        ticketOnTable.setOpeningTime(hangDatetime);
                        ticketOnTable.setTableQuantity(tableQuantity);
                        ticketOnTable.setOpenTableCashierUid(cashierUid);
                    }

                    int selfServiceOrderSimpleInfosIndex = cursor.getColumnIndex("selfServiceOrderSimpleInfos");
                    if (selfServiceOrderIdsIndex > -1) {
                        String selfServiceOrderSimpleInfosStr = cursor.getString(selfServiceOrderSimpleInfosIndex);
                        ticketAdd.setSelfServiceOrderSimpleInfos(gson.fromJson(selfServiceOrderSimpleInfosStr, new TypeToken<List<SelfServiceOrderSimpleInfo>>() {
                        }.getType()));
                    }

                    // Attached only when the column exists and is not NULL, while coverChargeOrign
                    // and serviceFeeOrign below are attached whenever their columns exist.
                    int taxFeeOrignIndex = cursor.getColumnIndex("taxFeeOrign");
                    if (taxFeeOrignIndex > -1 && !cursor.isNull(taxFeeOrignIndex)) {
                        ticketAdd.setTaxFeeOrign(AmountUtils.parseDecimalOrZero(cursor.getString(taxFeeOrignIndex)));
                    }
                    ticketAdd.setAllProductHasRefund(allProductHasRefund);

                    final int coverChargeIndex = cursor.getColumnIndex("coverChargeOrign");
                    if(coverChargeIndex > -1) {
                        ticketAdd.setCoverChargeOrign(AmountUtils.parseDecimalOrZero(cursor.getString(coverChargeIndex)));
                    }

                    final int serviceFeeOrignIndex = cursor.getColumnIndex("serviceFeeOrign");
                    if(serviceFeeOrignIndex > -1) {
                        ticketAdd.setServiceFeeOrign(AmountUtils.parseDecimalOrZero(cursor.getString(serviceFeeOrignIndex)));
                    }
                    ticketAdds.add(ticketAdd);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return ticketAdds;
    }

    /**
     * Returns at most one payload, or an empty list when no row has this uid in the given
     * sentState.
     */
    public List<SdkTicketAdd> getTicketAddsByUid(long uid, int status) {
        String where = "uid=? AND sentState=?";
        String[] whereArgs = {uid + "", status + ""};
        return queryTicketAdds(where, whereArgs, 1);
    }

    /**
     * 判断是否存在指定状态的单据
     */
    public synchronized boolean hasTicketWithSentState(int sentState) {
        // The "0,1" limit means offset 0 and count 1, so at most one id is fetched to answer the
        // question.
        String where = "sentState=?";
        Cursor cursor = database.query("ticket", new String[]{"id"}, where, new String[]{sentState + ""}, null, null, null, "0," +
                "1");
        boolean res = false;
        if (cursor != null) {
            int count = cursor.getCount();
            cursor.close();
            res = count > 0;
            Logger2.info("hasTicket getTicketConut = ", count);
        }

        return res;
    }

    /**
     * 写入单据
     */
    public synchronized long insertTicket(final Ticket ticket) {
        // Writes child data first and the ticket row last. The order is a customer cache entry
        // keyed by sn when the customer uid is non-zero, then payments keyed by sn, shopping-card
        // costs, prepaid-card costs and subsidies, then the row from buildTicketValues. These are
        // separate calls with no shared transaction, so a ticket insert that returns -1 leaves the
        // child rows already stored. Returns the row id from insert, or -1.
        final SdkTicket sdkTicket = ticket.getSdkTicket();
        Logger2.info("JJJJJ insertTicket uid = " + sdkTicket.getUid());
        Logger2.info("JJJJJ insertTicket sn = " + sdkTicket.getSn());

        // 写入会员表
        if (sdkTicket.getSdkCustomer().getUid() != 0) {
            // readTicket finds the customer through this same sn key; with uid 0 nothing is cached
            // and readTicket falls back to its placeholder.
            CustomerCache.getInstance().insertData(new TicketCustomer(sdkTicket.getSdkCustomer(), sdkTicket.getSn()));
        }

        // 写入支付方式表
        List<SdkTicketPayment> sdkTicketPayments = ticket.getSdkTicketpayments();
        if (sdkTicketPayments != null && sdkTicketPayments.size() > 0) {
            Logger2.info("QQQQQQ insert payments");
            PaymentTable paymentTable = PaymentTable.getInstance();
            for (SdkTicketPayment payment : sdkTicketPayments) {
                paymentTable.insertPayment(payment, ticket.getSdkTicket().getSn());
            }
        }

        // 写入储值卡表
        List<ShoppingCardCost> shoppingCardCostList = ticket.getShoppingCardCostList();
        if (shoppingCardCostList != null && shoppingCardCostList.size() > 0) {
            for (ShoppingCardCost cost : shoppingCardCostList) {
                ShoppingCardUsageDao.getInstance().insertCost(cost);
            }
        }

        // 写入预付卡表
        List<PrepaidCardCost> prepaidCardCostList = ticket.getPrepaidCardCostList();
        if (prepaidCardCostList != null && prepaidCardCostList.size() > 0) {
            for (PrepaidCardCost cost : prepaidCardCostList) {
                PrepaidCardCostDao.getInstance().insert(cost);
            }
        }

        List<SubsidyAmount> subsidyAmoutList = ticket.getSubsidyAmoutList();
        if (ListUtil.isNotEmpty(subsidyAmoutList)) {
            for (SubsidyAmount subsidyAmount : subsidyAmoutList) {
                SubsidyTicketDb.getInstance().insertAmount(subsidyAmount);
            }
        }

        ContentValues cv = buildTicketValues(ticket);
        long result = database.insert("ticket", null, cv);
        Logger2.info("xyzll >>>> Ticket Insert Result ====", result);
        // On failure both loggers record the ticket uid and the gap since the previous insert
        // attempt.
        if (result == -1) {
            OperateLogger.logCashierListRemoval("单据插入：" + ticket.getSdkTicket().getUid() + " ;Result：" + result + " ;间隔时间：" + (System.currentTimeMillis() - lastInsertTime));
            AppLogger.getInstance().logMessage("单据插入失败：", ticket.getSdkTicket().getUid(), " ;Result：", result, " ;间隔时间：", System
                    .currentTimeMillis() - lastInsertTime);
        }
        // Stamped after success or failure, so the next failure is measured from this attempt.
        lastInsertTime = System.currentTimeMillis();
        return result;
    }


    public synchronized long insertTicketAdd(final SdkTicketAdd ticketAdd, SdkCustomer sdkCustomer) {
        // The customer is optional here, and null or uid 0 skips the cache entry.
        if (sdkCustomer != null && sdkCustomer.getUid() != 0) {
            CustomerCache.getInstance().insertData(new TicketCustomer(sdkCustomer, ticketAdd.getSn()));
        }

        List<SdkTicketPayment> sdkTicketPayments = ticketAdd.getSdkTicketpayments();
        if (sdkTicketPayments != null && sdkTicketPayments.size() > 0) {
            Logger2.info("QQQQQQ insert payments");
            PaymentTable paymentTable = PaymentTable.getInstance();
            for (SdkTicketPayment payment : sdkTicketPayments) {
                // The payment name is set from payMethod before storing, which changes the
                // caller's payment object.
                payment.setName(payment.getPayMethod());
                paymentTable.insertPayment(payment, ticketAdd.getSn());
            }
        }

        // 写入储值卡表
        List<ShoppingCardCost> shoppingCardCostList = ticketAdd.getShoppingCardCostList();
        if (shoppingCardCostList != null && shoppingCardCostList.size() > 0) {
            for (ShoppingCardCost cost : shoppingCardCostList) {
                ShoppingCardUsageDao.getInstance().insertCost(cost);
            }
        }

        // 写入预付卡表
        List<PrepaidCardCost> prepaidCardCostList = ticketAdd.getPrepaidCardCostList();
        if (prepaidCardCostList != null && prepaidCardCostList.size() > 0) {
            for (PrepaidCardCost cost : prepaidCardCostList) {
                PrepaidCardCostDao.getInstance().insert(cost);
            }
        }
        // 写入补贴表
        List<SubsidyAmount> subsidyAmoutList = ticketAdd.getSubsidyAmoutList();
        if (ListUtil.isNotEmpty(subsidyAmoutList)) {
            for (SubsidyAmount subsidyAmount : subsidyAmoutList) {
                SubsidyTicketDb.getInstance().insertAmount(subsidyAmount);
            }
        }

        // Built by buildAddValues, so takeMoney, changeMoney and the initial sentState follow the
        // fixed rules there; a -1 result is returned without the failure logging that insertTicket
        // does.
        ContentValues cv = buildAddValues(ticketAdd);
        long result = database.insert("ticket", null, cv);

        Logger2.info("xyzll >>>> Ticket Insert Result ====", result);

        lastInsertTime = System.currentTimeMillis();

        return result;
    }



    /**
     * 判断本地单据是否是某个状态
     */
    public boolean existsTicketWithState(long ticketUid, int sentState) {
        // True when a row with this uid is in the given sentState; supplementTicket calls it with
        // state 15.
        String where = "uid=? AND sentState=?";
        Cursor cursor = database.query("ticket", new String[]{"id"}, where, new String[]{ticketUid + "", sentState + ""}, null, null,
                null, "1");
        boolean res = false;
        if (cursor != null) {
            res = cursor.getCount() > 0;
            cursor.close();
        }

        return res;
    }

    /**
     * 判断该网单号的本地单据是否存在
     */
    public boolean existsWebOrderNo(String webOrderNo) {
        // Exact match on the web order number, fetching at most one id.
        String where = "webOrderNo=?";
        Cursor cursor = database.query("ticket", new String[]{"id"}, where, new String[]{webOrderNo}, null, null, null, "1");
        boolean res = false;
        if (cursor != null) {
            res = cursor.getCount() > 0;
            cursor.close();
        }

        return res;
    }

    /**
     * Null-safe accessor that buildAddValues uses to fill markNo.
     */
    private String getTableCardNo(TicketOnTable ticketOnTable) {
        if (ticketOnTable == null) {
            return null;
        }
        return ticketOnTable.getTableCardNo();
    }

    /**
     * 查询全部单据信息
     */
    public Cursor queryTicketSummaries(String selection, String[] selectionArgs, String limit) {
        // Returns a light cursor, newest first, which the caller must close. It exposes uid as
        // _id, the column name Android's CursorAdapter requires. Column positions here differ from
        // the full row, so readTicket and readTicketList cannot read this cursor.
        String table = "ticket";
        String[] columns = new String[]{
                "uid AS _id", "sn", "datetime",
                "reversed", "refund", "markNo",
                "totalAmount", "sentState", "takeMoney", "tables"
        };
        String orderBy = "datetime desc";
        final Cursor cursor = database.query(table, columns, selection, selectionArgs, null, null, orderBy, limit);
        return cursor;
    }
}
